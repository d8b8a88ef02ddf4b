/*
 * Lets the user enter an id and look up the matching customer. For non-empty text, the button
 * posts a request with that id as opt1 through DishHomeAsyncTask. On success, the returned
 * DishHomeCustomer and the typed id go into the arguments of a DishHomeDetailsFragment, shown as a
 * dialog tagged "fm_details". On failure, the reply message is shown in a toast, and empty text
 * sets an error on the field instead.
 */
package net.calleza.QPay.Billpayment.dishhome;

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

import net.calleza.QPay.R;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;

import org.json.JSONObject;

public class DishHomeFragment extends Fragment {

    private AppCompatEditText casIdEditText;
    private AppCompatButton seeDetailBttn;
    private String casId;
    private Dialog dialog;
    private boolean billPayList = true;
    /**
     * The same bill code as DishHomeDetailsFragment, sent in the lookup request.
     */
    private String billPayCode = "306";

    private boolean isShowing = false;
    private String selectedItem;
    /**
     * Holds the last details dialog shown; each successful lookup replaces it with a new instance.
     */
    private DishHomeDetailsFragment fragment = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dishhome, container, false);
        return view;
    }

    //getting the request param
    private JSONObject getRequestParam(String casId){

        JSONObject jsonObject = null;

        try{
            jsonObject = new JSONObject();
            jsonObject.put("appId", GeneralPref.getAppId());
            jsonObject.put("id", GeneralPref.getCustId());
            jsonObject.put("lat", LatLngPref.getLat());
            jsonObject.put("lng", LatLngPref.getLng());
            jsonObject.put("billPayCode", billPayCode);
            jsonObject.put("opt1", casId);
            jsonObject.put("opt1", casId);

        }catch (Exception e){
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        casIdEditText = view.findViewById(R.id.cashIdEdiText);
        seeDetailBttn = view.findViewById(R.id.seeDetailsBttn);

        // This try covers only the listener setup. Exceptions thrown later inside the click
        // handler are not caught here.
        try {
            seeDetailBttn.setOnClickListener(v -> {

                //getting the cas id and processing it
                casId = casIdEditText.getText().toString();
                // Only empty text is rejected; text made of spaces passes and is sent.
                if(!casId.isEmpty() && casId != null) {
                    new DishHomeAsyncTask(getActivity(), "https://api.billpay.example/Service.svc/checkpayment", getRequestParam(casId), new DishHomeAsyncTask.DishHomeClickListener() {
                        @Override
                        public void onSuccess(DishHomeCustomer dishHome) {
                            // A fragment detached while the request ran has no activity, so the
                            // result is dropped.
                            if (!isAdded()) return;
                            //show dialog of the details
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            fragment = new DishHomeDetailsFragment();

                            Bundle bundle = new Bundle();
                            // DishHomeDetailsFragment reads these two keys, "details" and "casId",
                            // in its onViewCreated.
                            bundle.putParcelable("details", dishHome);
                            bundle.putString("casId", casId);

                            fragment.setArguments(bundle);
                            fragment.show(fragmentManager, "fm_details");

                        }

                        @Override
                        public void onFailed(String message) {
                            // message is the reply's own text for a status other than "00", or
                            // "Request failed" after a network or parse error.
                            if (!isAdded()) return;
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void noInternetConnection() {


                        }
                    }).execute();
                }else {

                    // Marks the field with an error and moves focus to it; no request is sent.
                    casIdEditText.setError("Field shouldn't be empty");
                    casIdEditText.requestFocus();
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
