/*
 * Shows the account found by SubisuCheckPayment, lets the user pick a renewal plan and starts
 * payment for it. onViewCreated reads the Subisu from the "data" argument and fills the labels and
 * the plan spinner. The spinner keeps planId and the amount field in step with the chosen plan.
 * Submit runs CheckRewardAPI with the amount and, when the reward check hides its progress dialog,
 * opens BillPayListSheet with the amount, bill code, customer id and plan id. The back key and
 * toolbar navigation pop the back stack by SubisuFragment.TAG.
 */
package net.calleza.QPay.Billpayment.subisu;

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
import net.calleza.QPay.Billpayment.barahi.BarahiNetFragment;
import net.calleza.QPay.Billpayment.barahi.Plans;
import net.calleza.QPay.Billpayment.subisu.model.Subisu;
import net.calleza.QPay.CASHBACK.CheckRewardAPI;
import net.calleza.QPay.CustomerKYC.DialogInterface;
import net.calleza.QPay.CustumClasses.FontTextViewRegular;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Decimalformate;

public class SubisuSelectFragment extends Fragment implements View.OnClickListener {

    private FontTextViewRegular customerIdTextView;
    private FontTextViewRegular customerNameTextView;
    private FontTextViewRegular billAmountTextView;
    private FontTextViewRegular CurrentPlanTextView;
    private FontTextViewRegular AccountStatusTextView;
    private FontTextViewRegular AddressTextView;
    private AppCompatSpinner packageSpinner;
    private AppCompatEditText amountEditText;
    private AppCompatButton submitBttn;
    /**
     * Set from the "data" argument in onViewCreated. The other methods here read it and need it to
     * be non-null.
     */
    private Subisu subisu;
    /**
     * Plan id sent with the payment. It follows the spinner selection and stays null when there
     * are no plans.
     */
    private String planId;
    private String id;

    public SubisuSelectFragment() {
        // Required empty public constructor
    }


    public static SubisuSelectFragment newInstance(String param1, String param2) {
        SubisuSelectFragment fragment = new SubisuSelectFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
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
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_subisu_select, container, false);
    }

    private void setPackagesSpinner() {

        // The cast requires getPlans to return an ArrayList. The adapter and the listener below
        // index the same list, so spinner positions line up with plans.
        SpinnerAdapterSubisu adapter = new SpinnerAdapterSubisu(getContext(), (ArrayList<Plans>) subisu.getPlans());
        packageSpinner.setAdapter(adapter);
        packageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking a plan overwrites the amount field with that plan's amount; the user can
                // still edit it before submitting.
                planId = subisu.getPlans().get(position).getPlanId();
                amountEditText.setText(subisu.getPlans().get(position).getPlanAmount());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.submitBttn:
                // Sends whatever the amount field holds at click time, which may differ from the
                // selected plan's amount if the user edited it.
                submitTo(amountEditText.getText().toString(),
                        subisu.getCustomerId(),
                        planId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        ((InternetPayActivity) getActivity()).titleText.setText("Subisu Bill Payment ");
                        // Restores the title and pops the transaction that SubisuFragment pushed
                        // under its TAG, which brings SubisuFragment back. Returning true stops
                        // further handling of the press.
                        getActivity().getSupportFragmentManager().popBackStack(SubisuFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((InternetPayActivity) getActivity()).titleText.setText("Subisu Bill Payment ");

        ((InternetPayActivity) getActivity()).getToolbar().setNavigationOnClickListener(v -> {
            getActivity().getSupportFragmentManager().popBackStack(SubisuFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        });


        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without a "data" argument, subisu stays null and the first getter call below throws.
            subisu = bundle.getParcelable("data");

        }


        customerNameTextView = view.findViewById(R.id.customerNameTextView);
        customerIdTextView = view.findViewById(R.id.customerIdTextView);
        billAmountTextView = view.findViewById(R.id.billAmountTextView);
        AccountStatusTextView = view.findViewById(R.id.AccontStatusTextView);
        AddressTextView = view.findViewById(R.id.AddressTextView);
        CurrentPlanTextView = view.findViewById(R.id.CurrentPlanTextView);
        packageSpinner = view.findViewById(R.id.packagesSpinner);
        amountEditText = view.findViewById(R.id.amountEditText);
        submitBttn = view.findViewById(R.id.submitBttn);

        customerIdTextView.setText(subisu.getCustomerId());
        customerNameTextView.setText(subisu.getCustomerName());
        billAmountTextView.setText("NPR " + subisu.getBillamount());
        AccountStatusTextView.setText(subisu.getAccountStatus());
        AddressTextView.setText(subisu.getAddress());
        CurrentPlanTextView.setText(subisu.getCurrentPlanName());
        submitBttn.setOnClickListener(this);
        // Must run after packageSpinner and amountEditText are bound, because the selection
        // listener writes to the amount field.
        setPackagesSpinner();
        // The first plan is the default until the spinner reports a selection. With no renewal
        // plans, planId stays unset.
        if (!subisu.getPlans().isEmpty()) {
            planId = subisu.getPlans().get(0).getPlanId();
        }
        id = subisu.getCustomerId();
    }

    /**
     * cellNumber receives the customer id and data receives the plan id, as onClick passes them;
     * both go to the sheet unchanged.
     */
    public void submitTo(String amount, String cellNumber, String data) {


        FragmentActivity activity = getActivity();

        QPayProgressDialog progressDialog = new QPayProgressDialog(activity);

        Decimalformate decimailFmt = new Decimalformate();
        // The formatted amount is passed through Double and back, so if decimalFormate returns
        // "500.00", money becomes "500.0". Text that is not a number throws NumberFormatException
        // here, before any request is made.
        String money = String.valueOf(Double.valueOf(decimailFmt.decimalFormate(amount)));


        // The sheet is opened from hideDialog rather than from submitTo itself, so it appears only
        // when hideDialog is called on this object.
        DialogInterface dialogInterface = new DialogInterface() {
            @Override
            public void hideDialog() {
                progressDialog.dismiss();
                // If the fragment was detached while the check ran, getActivity would return null,
                // so the method stops after dismissing the progress dialog.
                if (!isAdded()) return;
                Bundle bundle = new Bundle();
                Decimalformate dec = new Decimalformate();
                // The sheet gets the decimalFormate text of the amount, not the Double-rendered
                // money sent to CheckRewardAPI.
                bundle.putString("money", dec.decimalFormate(amount));
                // Same bill code as the lookup request in SubisuCheckPayment.
                bundle.putString("byt_code", "301");
                bundle.putString("cell_number", cellNumber);
                bundle.putString("user_id", data);
                BillPayListSheet billPayListSheet = new BillPayListSheet();

                billPayListSheet.setArguments(bundle);
                // Shown on the activity's fragment manager under this fragment's own tag.
                billPayListSheet.show(getActivity().getSupportFragmentManager(), getTag());


            }

            @Override
            public void showDialog() {
                progressDialog.show();
            }

        };

        // CheckRewardAPI receives the Double-rendered amount, the same bill code and the interface
        // above for showing and hiding progress.
        new CheckRewardAPI(money, "301", dialogInterface).execute();

    }
}
