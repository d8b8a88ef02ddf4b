/*
 * Shows an input field for a customer id and, on button press, starts a SkyTvCheck lookup with a
 * JSON request built from stored app, customer and location values. When the lookup succeeds, the
 * returned SkyNet is put in a bundle under "data" and handed to a new SkyTvSelectFragment, which
 * replaces the content of R.id.internet_fragment and goes on the back stack. On failure the
 * message is shown as a toast. The fragment casts its host to InternetPayActivity, whose title
 * text and toolbar it sets up in onViewCreated.
 */
package net.calleza.QPay.Billpayment.skynet;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import net.calleza.QPay.Billpayment.Internetbillpay.InternetPayActivity;
import net.calleza.QPay.Billpayment.classictech.GeneralCallback;
import net.calleza.QPay.Billpayment.dishhome.DishHomeDetailsFragment;
import net.calleza.QPay.Billpayment.skynet.model.SkyNet;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;

import org.json.JSONObject;

public class SkyTvFragment extends Fragment implements View.OnClickListener {
    public static String TAG = SkyTvFragment.class.getSimpleName();
    private boolean billPayList = true;
    private String byte_code = "312";
    private Dialog dialog;
    private boolean isShowing = false;
    private DishHomeDetailsFragment fragment = null;
    private AppCompatEditText casIdEditText;
    private AppCompatButton seeDetailBttn;
    private String casId;
    private String selectedItem;

    /**
     * Builds the lookup body from the app id, the customer id and lat/lng read through the
     * preference helpers, the fixed billPayCode from byte_code, and the entered id as opt1, which
     * SkyTvCheck later reads back as the customer id. If a put throws, the exception is only
     * printed and a partly filled object is returned.
     */
    private JSONObject getRequestParam(String number) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("appId", GeneralPref.getAppId());
            jsonObject.put("id", GeneralPref.getCustId());
            jsonObject.put("lat", LatLngPref.getLat());
            jsonObject.put("lng", LatLngPref.getLng());
            jsonObject.put("billPayCode", byte_code);
            jsonObject.put("opt1", number);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;

    }

    /**
     * Both parameters are ignored; the fragment gets an empty argument bundle.
     */
    public static SkyTvFragment newInstance(String param1, String param2) {
        SkyTvFragment fragment = new SkyTvFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.seeDetailsBttn) {
            casId = casIdEditText.getText().toString();

            // An empty field puts an error on the input and moves focus to it instead of sending a
            // request.
            if (!casId.isEmpty() && casId != null) {

                SkyTvCheck skyTvCheck = new SkyTvCheck(getActivity(), "https://api.billing.example/Service.svc/checkpayment",
                        getRequestParam(casId), new GeneralCallback.TechMindsCallback<SkyNet>() {
                    @Override
                    public void onFailed(String message) {
                        // The callbacks run after the network reply, when the fragment may no
                        // longer be attached; a null activity makes them return without touching
                        // the UI.
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(SkyNet skyNet) {
                        if (getActivity() == null) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("data", skyNet);
                        SkyTvSelectFragment skyTvSelectFragment = new SkyTvSelectFragment();
                        skyTvSelectFragment.setArguments(bundle);
                        // The back-stack entry is named by this fragment's TAG.
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.internet_fragment,skyTvSelectFragment)
                                .addToBackStack(TAG)
                                .commit();

                    }

                    @Override
                    public void onNoInternetConnection() {
                        // this is not in use
                    }
                });

                skyTvCheck.execute();

            } else {
                casIdEditText.setError("Field shouldn't be empty");
                casIdEditText.requestFocus();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates fragment_sky_tv; the views are looked up later in onViewCreated.
        return inflater.inflate(R.layout.fragment_sky_tv, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((InternetPayActivity) getActivity()).titleText.setText("Sky Tv ");
        ((InternetPayActivity) getActivity()).getToolbar().setNavigationOnClickListener((View v) -> {
            // The toolbar's back action pops the back stack up to and including the entry named
            // "fragment".
            this.getActivity().getSupportFragmentManager()
                    .popBackStack("fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        });

         casIdEditText=view.findViewById(R.id.cashIdEdiText);
        seeDetailBttn=view.findViewById(R.id.seeDetailsBttn);
        seeDetailBttn.setOnClickListener(this);



    }
}
