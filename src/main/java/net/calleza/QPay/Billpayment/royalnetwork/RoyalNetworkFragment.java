/*
 * Collects a customer username, mobile number and amount, checks them, then runs a reward check
 * and, once its callback fires, opens the bill-pay sheet with the entered values. onViewCreated
 * binds the fields, wires the submit button and points the activity's toolbar back action at this
 * screen's back stack. onClick validates and calls submitTo, which builds a progress dialog and a
 * DialogInterface callback and hands both to CheckRewardAPI under bill-pay code "319".
 */
package net.calleza.QPay.Billpayment.royalnetwork;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import net.calleza.QPay.Billpayment.BillPayListSheet;
import net.calleza.QPay.Billpayment.Internetbillpay.InternetPayActivity;
import net.calleza.QPay.CASHBACK.CheckRewardAPI;
import net.calleza.QPay.CustomerKYC.DialogInterface;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.ValidatorUtils;

public class RoyalNetworkFragment extends Fragment implements View.OnClickListener
{
    private AppCompatEditText userNameEditText, mobileNumberEditText, amountEditText;
    private boolean billPayList = true;
    private AppCompatButton submitBttn;

    @Override
    public void onClick(View v)
    {
        // Only the submit button is handled; any other view routed here is ignored.
        if (v.getId() == R.id.submitBttn)
        {
            String customerId = userNameEditText.getText().toString().trim();
            String customerMobileNumber = mobileNumberEditText.getText().toString().trim();
            // Unlike the two fields above, the amount is not trimmed before validation.
            String amount = amountEditText.getText().toString();

            // The checks run in order and stop at the first failure, so only one field at a time
            // gets an error and focus; later fields are not checked until earlier ones pass.
            if (!ValidatorUtils.validateUserName(customerId))
            {
                userNameEditText.setError("Username shouldn't be empty");
                userNameEditText.requestFocus();
            }
            else if(!ValidatorUtils.validateMobileNumber(customerMobileNumber))
            {
                mobileNumberEditText.setError("Not a valid mobile number");
                mobileNumberEditText.requestFocus();
            }
            else if(!ValidatorUtils.validateAmount(amount,100,100000))
            {
                amountEditText.setError("Amount should be between NPR 100 and NPR 100000");
                amountEditText.requestFocus();
            }
            else
            {
                submitTo(amount,customerId,customerMobileNumber);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_royal_network, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);


        ((InternetPayActivity) getActivity()).getToolbar().setNavigationOnClickListener((view1) ->
        {
            // Pops every back-stack entry down to and including the one named "fragment", leaving
            // this bill-pay flow.
            getFragmentManager().popBackStack("fragment",
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        });

        userNameEditText=view.findViewById(R.id.userNameEditText);
        amountEditText=view.findViewById(R.id.amountEditText);
        mobileNumberEditText=view.findViewById(R.id.mobileNumberEditText);

        submitBttn=view.findViewById(R.id.submitBttn);

        submitBttn.setOnClickListener(this);

    }


    public  void submitTo(final String amount, final String customerId, final String customerMobileNumber)
    {
        final FragmentActivity activity = getActivity();
        final QPayProgressDialog progressDialog = new QPayProgressDialog(activity);
        // The reward check gets the amount as formatted by Decimalformate, the same form later put
        // into the sheet's "money" entry.
        String reward_amount = String.valueOf(new Decimalformate().decimalFormate(amount));

        DialogInterface dialogInterface = new DialogInterface() {
            @Override
            public void hideDialog() {
                progressDialog.dismiss();
                // The callback can arrive after the fragment has been detached; the progress
                // dialog is dismissed first so it never stays on screen, and the sheet is skipped.
                if (!isAdded()) return;

                Bundle bundle = new Bundle();
                bundle.putString("money", new Decimalformate().decimalFormate(amount));
                // "319" must match the code given to CheckRewardAPI below so the reward check and
                // the payment refer to the same biller.
                bundle.putString("byt_code", "319");
                bundle.putString("cell_number", customerId);
                bundle.putString("user_id", customerMobileNumber);

                BillPayListSheet dialog = new BillPayListSheet();
                dialog.setArguments(bundle);
                // This runs later, from the callback; a fragment left meanwhile shows nothing.
                dialog.show(getActivity().getSupportFragmentManager(), getTag());
            }

            @Override
            public void showDialog() {
                progressDialog.show();
            }
        };

        // The sheet appears only when CheckRewardAPI calls hideDialog on this callback; showDialog
        // is what puts the progress dialog on screen.
        CheckRewardAPI checkRewardAPI = new CheckRewardAPI(reward_amount, "319", dialogInterface);
        checkRewardAPI.execute();
    }

}
