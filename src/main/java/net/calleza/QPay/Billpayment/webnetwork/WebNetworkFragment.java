/*
 * Takes a username, mobile number and amount for a bill payment, checks them one after another,
 * and sends valid input to CheckRewardAPI with service code 318. The reward call drives a progress
 * dialog through the DialogInterface passed to it. When hideDialog fires and the fragment is still
 * attached, a BillPayListSheet opens, carrying the amount, that code and the two entered strings
 * in a Bundle. In onViewCreated the host toolbar's back arrow is set to pop the back stack.
 */
package net.calleza.QPay.Billpayment.webnetwork;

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

public class WebNetworkFragment extends Fragment implements View.OnClickListener{

    /**
     * These fields are assigned in onViewCreated; onClick assumes they are non-null.
     */
    private AppCompatButton submitBttn;
    private AppCompatEditText userNameEditText;
    private AppCompatEditText amountEditText;
    private AppCompatEditText mobileNumberEditText;
    private boolean billPayList = true;

    public WebNetworkFragment(){}

    @Override
    public void onClick(View view) {
        // Only the submit button is handled. Username is checked first, then mobile number, then
        // amount, and only the first failing field is marked and focused.
        switch (view.getId()) {
            case R.id.submitBttn:
                String sc = userNameEditText.getText().toString().trim();
                String number = mobileNumberEditText.getText().toString().trim();
                String amount = amountEditText.getText().toString();

                if ((ValidatorUtils.validateUserName(sc))) {
                    if (ValidatorUtils.validateMobileNumber(number)) {

                        // The limits 100 and 100000 must stay in step with the range quoted in the
                        // error text below.
                        if (ValidatorUtils.validateAmount(amount, 100, 100000)) {
                            // This runs only after every check has passed.
                            submitTo(amount, sc, number);
                        } else {
                            amountEditText.setError("Amount should be between NPR 100 and NPR 100000");
                            amountEditText.requestFocus();
                        }

                    } else {
                        mobileNumberEditText.setError("Not a valid mobile number");
                        mobileNumberEditText.requestFocus();
                    }
                } else {
                    userNameEditText.setError("Username shouldn't be empty");
                    userNameEditText.requestFocus();

                }

                break;

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webnetwork, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The host must be an InternetPayActivity or the cast throws. The back arrow pops, through
        // the activity's support manager, every entry down to and including the one named
        // "fragment".
        super.onViewCreated(view, savedInstanceState);
        ((InternetPayActivity) getActivity()).
                getToolbar().setNavigationOnClickListener(v -> getActivity().
                getSupportFragmentManager().
                popBackStack("fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE));

        userNameEditText = view.findViewById(R.id.userNameEditText);
        amountEditText = view.findViewById(R.id.amountEditText);
        mobileNumberEditText = view.findViewById(R.id.mobileNumberEditText);
        submitBttn = view.findViewById(R.id.submitBttn);

        submitBttn.setOnClickListener(this);

    }

    /**
     * A formatted copy of the amount goes to the reward check. The raw amount is kept final so
     * hideDialog can format it again for the sheet.
     */
    public void submitTo(final String amount, final String cellNumber, final String userId) {
        FragmentActivity context = getActivity();
        final QPayProgressDialog d = new QPayProgressDialog(context);

        new Decimalformate();
        String d_amount = String.valueOf(Decimalformate.decimalFormate(amount));
        DialogInterface dialogInterface = new DialogInterface() {
            @Override
            public void hideDialog() {
                d.dismiss();
                // The dialog is dismissed first, then the method stops if the fragment is
                // detached, since getActivity() would then be null when showing the sheet.
                if (!isAdded()) return;
                Bundle b = new Bundle();
                new Decimalformate();
                b.putString("money", Decimalformate.decimalFormate(amount));

                // The byt_code must equal the code given to CheckRewardAPI below.
                b.putString("byt_code", "318");
                b.putString("cell_number", cellNumber);
                b.putString("user_id", userId);

                final BillPayListSheet nobileSheet = new BillPayListSheet();
                nobileSheet.setArguments(b);
                // The sheet is attached under this fragment's tag on the activity's support
                // fragment manager.
                nobileSheet.show(getActivity().getSupportFragmentManager(), getTag());
            }

            @Override
            public void showDialog() {
                d.show();
            }
        };

        // The dialog and the sheet appear only if this request invokes the dialogInterface
        // callbacks.
        new CheckRewardAPI(d_amount, "318", dialogInterface).execute();
    }
}
