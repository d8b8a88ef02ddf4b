/*
 * Shows the list of insurance billers and opens the payment check screen for the one the user
 * taps. After the view is created, it takes the toolbar title from the host activity, which must
 * be an InsuranceActivity or the cast throws. It then sets up the list and starts
 * InsuranceBillerAsync with a JSON body of app, customer and location values. Results come back
 * through onSuccess, which builds the adapter, or onFailed, which shows a toast. onResume depends
 * on onViewCreated having set the title field first.
 */
package net.calleza.QPay.insurance;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.R;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.insurance.adapter.InsuranceGridAdapter;

import org.json.JSONObject;

public class InsuranceFragment extends Fragment implements InsuranceBillerAsync.InsuranceInterface {

    private TextView title;
    private ArrayList<Insurance> insuranceArrayList;
    private RecyclerView recyclerView;
    private InsuranceGridAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_insurance, container, false);
    }

    /**
     * Builds the request body from the stored app and customer ids and the saved latitude and
     * longitude. Any exception is only printed, so the caller gets whatever keys were added before
     * the failure.
     */
    private JSONObject getRequestParam() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("appId", GeneralPref.getAppId());
            jsonObject.put("id", GeneralPref.getCustId());
            jsonObject.put("lat", LatLngPref.getLat());
            jsonObject.put("lng", LatLngPref.getLng());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    @Override
    public void onFailed(String reason) {
        // The reason text from the request is shown to the user as is; the list stays empty.
        Toast.makeText(getActivity(), reason, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title reads "Insurance Payment" while this fragment is resumed and is set back to
        // "Insurance" when Back closes the screen.
        title.setText("Insurance Payment");
        if (getView() == null) {
            return;
        }
        // The key listener only receives events while the root view holds focus, so it is made
        // focusable in touch mode and given focus first.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> {
            // Acting only on ACTION_UP means one Back press finishes the activity once, not on
            // both down and up. Returning true consumes the key.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    title.setText("Insurance");
                    getActivity().finish();
                    return true;
                }
            }
            return false;
        });
    }

    @Override
    public void onSuccess(ArrayList<Insurance> insuranceArrayList) {
        // Each successful response replaces the list and builds a fresh adapter rather than
        // updating the old one.
        this.insuranceArrayList = insuranceArrayList;
        mAdapter = new InsuranceGridAdapter(getActivity(), this.insuranceArrayList, new InsuranceGridAdapter.InsuranceListener() {
            @Override
            public void onClick(Insurance insurance) {
                Fragment fragment = new InsuranceCheckPaymentFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("insurance", insurance);
                fragment.setArguments(bundle);
                // Replaces the container's contents and adds the step to the back stack, so Back
                // returns here. That re-creates this view and runs onViewCreated, which fetches
                // the billers again.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, fragment)
                        .addToBackStack(InsuranceCheckPaymentFragment.TAG)
                        .commit();
            }
        });
        recyclerView.setAdapter(mAdapter);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Toolbar views come from the hosting InsuranceActivity, so this fragment only works
        // inside that activity.
        title = ((InsuranceActivity) getActivity()).getToolbar().findViewById(R.id.title);
        title.setText("Insurance");
        ((InsuranceActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        recyclerView = view.findViewById(R.id.recyclerView);
        // A LinearLayoutManager lays the items out in a single vertical column.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        new InsuranceBillerAsync(getActivity(), getRequestParam(),
                "https://prod.payments.example/Pay.svc/nchlnpigetinsurancebiller", this).execute();


    }
}
