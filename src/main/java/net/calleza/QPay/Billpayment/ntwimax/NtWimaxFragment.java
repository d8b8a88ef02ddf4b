/*
 * Collects a subscriber number and an amount, checks both, then runs a reward check before opening
 * the payment sheet. onViewCreated binds the views and registers the submit button, so it must run
 * before any click. onClick validates the input and passes it to submitTo. submitTo builds a
 * progress dialog and a callback pair and starts CheckRewardAPI with the formatted amount and the
 * code 309. The callback's hideDialog closes the dialog and then opens a BillPayListSheet with the
 * same amount, code and subscriber number.
 */
package net.calleza.QPay.Billpayment.ntwimax;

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

public class NtWimaxFragment extends Fragment implements View.OnClickListener {
    private AppCompatEditText subscriberNumberEditText,amountEditText;
    private AppCompatButton submitBttn;
    private boolean billPayList = true;
    public NtWimaxFragment() {
        // Required empty public constructor
    }

    @Override
    public void onClick(View view) {
        // Only the submit button is registered with this listener, so this single case covers
        // every click it receives.
        switch (view.getId()){
            case R.id.submitBttn:
                // Only the subscriber number is trimmed; the amount reaches validateAmount
                // unchanged, spaces and all.
                String subscriberNumber=subscriberNumberEditText.getText().toString().trim();
                String amount=amountEditText.getText().toString();
                // The subscriber number is checked before the amount, so when both are bad only
                // the subscriber field shows an error and takes focus.
                if (ValidatorUtils.validateUserName(subscriberNumber)){
                    if (ValidatorUtils.validateAmount(amount,10,20000)){
                        submitTo(amount,subscriberNumber);
                    }else {
                        amountEditText.setError("Amount should be between NPR 10 and NPR 20000");
                        amountEditText.requestFocus();
                    }
                }else {
                    subscriberNumberEditText.setError("Field shouldn't be empty");
                    subscriberNumberEditText.requestFocus();
                }
                break;
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_ntwimax, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((InternetPayActivity) getActivity()).getToolbar().setNavigationOnClickListener(v -> getFragmentManager().popBackStack("fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE));
        // The views are bound only here, so clicks and submitTo depend on this having run. The
        // toolbar line above requires the host to be an InternetPayActivity, otherwise the cast
        // throws.
        subscriberNumberEditText=view.findViewById(R.id.subscriberNumberEditText);
        amountEditText=view.findViewById(R.id.amountEditText);
        submitBttn=view.findViewById(R.id.submitBttn);
        submitBttn.setOnClickListener(this);
    }

    public void submitTo(String amount,final String subscriberNumber){
        FragmentActivity currentContext= this.getActivity();
        final QPayProgressDialog progressDialog=new QPayProgressDialog(currentContext);
        // The amount is formatted here for the reward check, and again from the same typed text
        // inside hideDialog for the sheet.
        String money= String.valueOf(new Decimalformate().decimalFormate(amount));
        DialogInterface dialogInterface=new DialogInterface() {
            @Override
            public void hideDialog() {
                progressDialog.dismiss();
                // Dismissal happens before this guard, so the dialog always closes. If the
                // fragment was detached while the request ran, getActivity() would be null, so the
                // sheet is not shown.
                if (!isAdded()) return;
                Bundle bundle=new Bundle();
                bundle.putString("money",new Decimalformate().decimalFormate(amount));
                // The code 309 here matches the code passed to CheckRewardAPI below; if one is
                // changed, the other must change with it.
                bundle.putString("byt_code","309");
                bundle.putString("cell_number",subscriberNumber);
                BillPayListSheet billPayListSheet=new BillPayListSheet();
                billPayListSheet.setArguments(bundle);
                // The sheet is shown through the activity's fragment manager, tagged with this
                // fragment's tag.
                billPayListSheet.show(getActivity().getSupportFragmentManager(),getTag());

            }

            @Override
            public void showDialog() {
                progressDialog.show();

            }
        };
        new CheckRewardAPI(money,"309",dialogInterface).execute();
    }
}
