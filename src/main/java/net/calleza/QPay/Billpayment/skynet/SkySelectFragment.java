/*
 * Shows the Sky Net account passed in as "data" and lets the user pick a renewal plan and pay.
 * Choosing a plan in the spinner stores its id and copies its amount into the editable amount
 * field. Submitting runs a reward check under code "311" and then opens the bill-pay sheet with
 * the amount, customer id and plan id. The back key and the toolbar both pop to SkyFragment's
 * back-stack entry inclusively, returning to the search screen.
 */
package net.calleza.QPay.Billpayment.skynet;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import net.calleza.QPay.Billpayment.BillPayListSheet;
import net.calleza.QPay.Billpayment.Internetbillpay.InternetPayActivity;
import net.calleza.QPay.Billpayment.barahi.Plans;
import net.calleza.QPay.Billpayment.barahi.adapter.SpinnerAdapterBarahi;
import net.calleza.QPay.Billpayment.skynet.model.SkyNet;
import net.calleza.QPay.CASHBACK.CheckRewardAPI;
import net.calleza.QPay.CustomerKYC.DialogInterface;
import net.calleza.QPay.CustumClasses.FontTextViewRegular;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Decimalformate;

public class SkySelectFragment extends Fragment implements View.OnClickListener {


    /**
     * Read from the "data" argument in onViewCreated; the fragment must be started with a SkyNet
     * there, since the views are filled from it unconditionally.
     */
    private SkyNet skyNet;
    private FontTextViewRegular customerNameTextView, customerIdTextView, billAmountTextView;
    private AppCompatSpinner packageSpinner;
    private AppCompatEditText amountEditText;
    private AppCompatButton submitBttn;
    /**
     * Holds the id of the chosen plan: the first plan at start, then whatever the spinner selects.
     */
    private String planId;

    public SkySelectFragment() {

    }

    /**
     * Both parameters are ignored and the arguments bundle stays empty.
     */
    public static SkySelectFragment newInstance(String param1, String param2) {
        SkySelectFragment fragment = new SkySelectFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    private void setPackagesSpinner()
    {
        // The cast requires getPlans to return an ArrayList, which is what SkyNetCheckPayment
        // builds.
        SpinnerAdapterBarahi spinnerAdapterSkyNet=new SpinnerAdapterBarahi(getContext(), (ArrayList<Plans>) skyNet.getPlans());
        packageSpinner.setAdapter(spinnerAdapterSkyNet);
        packageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the same plan list the adapter shows, so the id and amount
                // always come from the selected row; the amount text can still be edited
                // afterwards.
                planId = skyNet.getPlans().get(i).getPlanId();
                amountEditText.setText(skyNet.getPlans().get(i).getPlanAmount());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submitBttn)
        {
            // The typed amount is sent, which may differ from the selected plan's amount.
            submitTo(amountEditText.getText().toString(), skyNet.getCustomerId(), planId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sky_select, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The title is reset to the search screen's text before popping back to it.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    ((InternetPayActivity) getActivity()).titleText.setText("Sky Net ");
                    // Popping SkyFragment.TAG inclusively removes this fragment and returns to the
                    // search screen.
                    getActivity().getSupportFragmentManager().popBackStack(SkyFragment.TAG,
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((InternetPayActivity) getActivity()).titleText.setText("Sky Net Bill Payment ");

        ((InternetPayActivity) getActivity()).getToolbar().setNavigationOnClickListener((view1) ->
        {
            // Same pop as the back key, but the toolbar path does not reset the title.
            getActivity().getSupportFragmentManager().popBackStack(SkyFragment.TAG,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        });


        Bundle bundle=getArguments();
        if(bundle!=null){
            skyNet= (SkyNet) bundle.getParcelable("data");
        }

        customerNameTextView = view.findViewById(R.id.customerNameTextView);
        customerIdTextView = view.findViewById(R.id.customerIdTextView);
        billAmountTextView = view.findViewById(R.id.billAmountTextView);
        packageSpinner = view.findViewById(R.id.packagesSpinner);
        amountEditText = view.findViewById(R.id.amountEditText);
        submitBttn = view.findViewById(R.id.submitBttn);

        customerIdTextView.setText(skyNet.getCustomerId());
        customerNameTextView.setText(skyNet.getCustomerName());
        // The bill amount is shown as received, prefixed with "NPR "; for example "1500" displays
        // as "NPR 1500".
        billAmountTextView.setText("NPR " + skyNet.getBillamount());

        submitBttn.setOnClickListener(this);
        setPackagesSpinner();
        // With no plans, planId stays unset.
        if (!skyNet.getPlans().isEmpty()) {
            // Setting the first plan's id here lets a submit work before the user touches the
            // spinner.
            planId = skyNet.getPlans().get(0).getPlanId();
        }
    }



    public void submitTo(final String amount, final String customerId, final String planId) {
        final FragmentActivity activity = getActivity();
        final QPayProgressDialog progressDialog = new QPayProgressDialog(activity);

        // The value passes through Double, so reward_amount takes Double's text form; for example,
        // "1000.00" becomes "1000.0". Empty or non-numeric text shows an error on the amount field.
        Double amount1;
        try {
            amount1 = Double.valueOf(new Decimalformate().decimalFormate(amount));
        } catch (IllegalArgumentException e) {
            // Double.valueOf throws NumberFormatException, a subclass of IllegalArgumentException,
            // so it is caught here; returning early means no progress dialog and no reward check.
            amountEditText.setError("Enter a valid amount");
            return;
        }
        String reward_amount = String.valueOf(amount1);

        DialogInterface dialogInterface = new DialogInterface() {
            @Override
            public void hideDialog() {
                progressDialog.dismiss();
                // The callback can arrive after the fragment has been detached; the progress
                // dialog is dismissed first, and the sheet is skipped.
                if (!isAdded()) return;


                Bundle bundle = new Bundle();
                // The sheet gets the formatted text, not reward_amount; for example "1000.00" here
                // against "1000.0" sent to the reward check.
                bundle.putString("money", new Decimalformate().decimalFormate(amount));
                bundle.putString("byt_code", "311");
                bundle.putString("cell_number", customerId);
                // Under this biller, "cell_number" carries the customer id and "user_id" carries
                // the selected plan id.
                bundle.putString("user_id", planId);
                // The cash id is always sent empty from this screen.
                bundle.putString("cash_Id", "");
                BillPayListSheet dialog = new BillPayListSheet();
                dialog.setArguments(bundle);
                dialog.show(getActivity().getSupportFragmentManager(), getTag());
            }

            @Override
            public void showDialog() {
                progressDialog.show();
            }
        };

        // The sheet appears only when CheckRewardAPI calls hideDialog on this callback.
        CheckRewardAPI checkRewardAPI = new CheckRewardAPI(reward_amount, "311", dialogInterface);
        checkRewardAPI.execute();
    }

}
