/*
 * Shows a looked-up Barahi customer's name, id and bill, lets the user pick a plan, and starts the
 * payment. The BarahiNet read from the arguments in onViewCreated fills the text views and the
 * plan spinner. Choosing a plan stores its id in planId and copies its amount into the amount
 * field. Submit passes the typed amount, customer id and planId to submitTo, which runs a reward
 * check and opens the bill-pay sheet from that check's hideDialog callback. The back key and the
 * toolbar arrow both pop the back stack through BarahiNetFragment.TAG.
 */
package net.calleza.QPay.Billpayment.barahi;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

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
import net.calleza.QPay.Billpayment.barahi.adapter.SpinnerAdapterBarahi;
import net.calleza.QPay.CASHBACK.CheckRewardAPI;
import net.calleza.QPay.CustomerKYC.DialogInterface;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Decimalformate;

public class BarahiSelectPackage extends Fragment implements View.OnClickListener {

    private TextView customerNameTextView, customerIdTextView, billAmountTextView;
    private AppCompatSpinner packageSpinner;
    private AppCompatEditText amountEditText;
    private AppCompatButton submitBttn;
    /**
     * Lookup result passed in as the "data" argument; the views and the spinner are all filled
     * from it.
     */
    private BarahiNet barahiNet;
    /**
     * Id of the chosen plan, sent as the user_id entry of the payment sheet; it stays null when
     * the plan list is empty.
     */
    private String planId;

    private void setPackagesSpinner() {
        // The adapter takes an ArrayList, so getPlans() must return one at runtime or this cast
        // throws ClassCastException.
        SpinnerAdapterBarahi adapter = new SpinnerAdapterBarahi(getContext(), (ArrayList<Plans>) this.barahiNet.getPlans());
        packageSpinner.setAdapter(adapter);
        packageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the plan by position in the same list given to the adapter; the amount
                // field is overwritten on each selection, so a typed amount is replaced.
                planId = barahiNet.getPlans().get(position).getPlanId();
                amountEditText.setText(barahiNet.getPlans().get(position).getPlanAmount());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.submitBttn) {
          // Sends the amount as typed, not the plan's stored amount; the customer id fills the
          // cellNumber slot and planId the userId slot.
          submitTo(amountEditText.getText().toString(), barahiNet.getBarahiCustomerId(), planId);
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_barahi_package, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus in touch mode lets the root view receive key events, which the back-key listener
        // below needs.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on key release only and consumes it; the press and other keys return false
                // and keep default handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    ((InternetPayActivity)getActivity()).titleText.setText("Barahi Bill Payment");
                    // Inclusive pop removes the entry named BarahiNetFragment.TAG and everything
                    // above it.
                    getActivity().getSupportFragmentManager().popBackStack(BarahiNetFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((InternetPayActivity) getActivity()).titleText.setText("Prabhu Net");
        ((InternetPayActivity) getActivity()).getToolbar().setNavigationOnClickListener(view1 -> {
            ((InternetPayActivity) getActivity()).titleText.setText("Prabhu Net Bill Payment");
            getActivity().getSupportFragmentManager().popBackStack(BarahiNetFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        });
        Bundle bundle = getArguments();
        // Without arguments barahiNet stays null and the setText calls below fail, so this
        // fragment must be created with a "data" parcelable.
        if(bundle != null) {
            this.barahiNet = bundle.getParcelable("data");
        }
        customerNameTextView = view.findViewById(R.id.customerNameTextView);
        customerIdTextView = view.findViewById(R.id.customerIdTextView);
        billAmountTextView = view.findViewById(R.id.billAmountTextView);
        packageSpinner = view.findViewById(R.id.packagesSpinner);

        amountEditText = view.findViewById(R.id.amountEditText);
        submitBttn = view.findViewById(R.id.submitBttn);

        customerIdTextView.setText(barahiNet.getBarahiCustomerId());
        customerNameTextView.setText(barahiNet.getCustomerName());
        billAmountTextView.setText("NPR " + barahiNet.getBillAmount());
        submitBttn.setOnClickListener(this);
        setPackagesSpinner();
        // With no plans, planId stays unset. Otherwise the spinner listener later sets the same
        // value for position 0.
        if (!barahiNet.getPlans().isEmpty()) {
            planId = barahiNet.getPlans().get(0).getPlanId();
        }
    }


    /**
     * Two forms of the amount are used: the Double round-trip goes to the reward check, while the
     * sheet's "money" is decimalFormate applied again to the raw text.
     */
    public void submitTo( final String amount, final String cellNumber,  final String userId){
        FragmentActivity activitys = getActivity();
        final QPayProgressDialog progressDialog = new QPayProgressDialog(activitys);

        // The formatted text goes through a Double and back. For example, "100.00" becomes
        // "100.0". Text that is not numeric marks the amount field with an error and stops here.
        String amt;
        try {
            amt =String.valueOf(Double.valueOf(Decimalformate.decimalFormate(amount)));
        } catch (NumberFormatException e) {
            amountEditText.setError("Enter a valid amount");
            return;
        }
        // The sheet is opened only from hideDialog, so payment goes on only if CheckRewardAPI
        // calls that callback.
        DialogInterface dialogCallback = new DialogInterface(){

            @Override
            public void showDialog() {
                progressDialog.show();
            }

            @Override
            public void hideDialog() {
                progressDialog.dismiss();
                // By the time the check returns the fragment may be detached and getActivity()
                // would return null, so it stops once the dialog is closed.
                if (!isAdded()) return;
                Bundle bundle = new Bundle();
                Decimalformate decimalformates = new Decimalformate();
                String amt = decimalformates.decimalFormate(amount);
                bundle.putString("money", amt);
                // Same code as the one passed to CheckRewardAPI below; the two must stay equal.
                bundle.putString("byt_code", "326");
                bundle.putString("cell_number",cellNumber);
                bundle.putString("user_id", userId);
                bundle.putString("cash_Id", "");
                BillPayListSheet billPayListSheet = new BillPayListSheet();
                billPayListSheet.setArguments(bundle);
                billPayListSheet.show(getActivity().getSupportFragmentManager(), getTag());
            }
        };
        // Starts the reward check with the normalized amount; the sheet appears later, from the
        // callback.
        CheckRewardAPI rewardAPI = new CheckRewardAPI(amt, "326", dialogCallback);
        rewardAPI.execute();
    }
}
