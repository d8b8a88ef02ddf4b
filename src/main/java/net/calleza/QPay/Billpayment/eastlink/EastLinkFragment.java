/*
 * Collects a user name, a 10-character mobile number and a whole-number amount, checks them in
 * that order, and on success runs a CheckRewardAPI request with key 322 for the formatted amount.
 * The request gets a callback whose showDialog shows a progress dialog and whose hideDialog
 * dismisses it and, while the fragment is still attached, opens a BillPayListSheet carrying the
 * amount, code 322 and the two entered values. Both the hardware back key and the toolbar's
 * navigation button pop the back stack through the entry named "fragment".
 */
package net.calleza.QPay.Billpayment.eastlink;

import android.os.Bundle;
import android.view.KeyEvent;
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

public class EastLinkFragment extends Fragment implements View.OnClickListener {
    public static String TAG = EastLinkFragment.class.getSimpleName();
    private AppCompatButton submitBttn;
    private AppCompatEditText userNameEditText, mobileNumberEditText, amountEditText;
    /**
     * Sent as the API key of the reward check, while the bundle in submitTo repeats 322 as a
     * literal instead of reading this field.
     */
    String CASHBACK_APIKEY = "322";
    private boolean billPayList = true;

    /**
     * Accepts only text Integer.parseInt reads as a whole number from 100 to 100000 inclusive:
     * "100" and "100000" pass, while "99", "100.50" and " 100" fail. An overflowing value such as
     * "99999999999" is caught as NumberFormatException and also fails.
     */
    private boolean validateAmount(String amount) {
        if (amount == null || amount.isEmpty()) return false;
        int amt;
        try {
            amt = Integer.parseInt(amount);
        } catch (NumberFormatException e) {
            return false;
        }
        if (amt >= 100 && amt <= 100000) return true;
        return false;
    }

    /**
     * Checks only the length, not the characters, so any 10 characters pass, including
     * "12345abcde", while 9 or 11 digits fail.
     */
    private boolean validateMobileNumber(String mobileNumber) {
        if (mobileNumber.isEmpty()) return false;
        if (mobileNumber.length() == 10) return true;
        return false;
    }

    private boolean validateUserName(String userName) {
        if (userName == null || userName.isEmpty()) return false;
        return true;
    }

    @Override
    public void onClick(View v) {
        // Validation is nested, so only the first failing field, in the order name, mobile,
        // amount, gets its error and focus, and later fields are not checked until earlier ones
        // pass.
        switch (v.getId()) {
            case R.id.submitBttn:
                String userName = userNameEditText.getText().toString();
                String mobileNumber = mobileNumberEditText.getText().toString();
                String amount = amountEditText.getText().toString();
                if (validateUserName(userName)) {
                    if (validateMobileNumber(mobileNumber)) {
                        if (validateAmount(amount)) {
                            submitTo(amount,userName,mobileNumber);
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
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_east_link, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable in touch mode and hold focus, or it will not receive the
        // key events the listener below waits for.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP and returning true consumes the back press once.
                // POP_BACK_STACK_INCLUSIVE removes the entry named "fragment" together with
                // everything pushed after it.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    getFragmentManager().popBackStack("fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    return true;
                }
                return false;
            }
        });
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((InternetPayActivity) getActivity()).getToolbar().setNavigationOnClickListener(v -> getFragmentManager().popBackStack("fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE));
        userNameEditText = view.findViewById(R.id.userNameEditText);
        mobileNumberEditText = view.findViewById(R.id.mobileNumberEditText);
        amountEditText = view.findViewById(R.id.amountEditText);
        submitBttn = view.findViewById(R.id.submitBttn);
        submitBttn.setOnClickListener(this);
    }


    public void submitTo(String amount, String username, String phoneNumber) {
        FragmentActivity activity = getActivity();
        QPayProgressDialog progressDialog = new QPayProgressDialog(activity);
        Decimalformate decimalformate = new Decimalformate();
         String amountt = decimalformate.decimalFormate(amount);
        String amnVal = String.valueOf(amountt);
        DialogInterface anInterface = new DialogInterface() {
            @Override
            public void hideDialog() {
                 progressDialog.dismiss();
                 // The request can finish after the fragment has been removed, and returning here
                 // avoids getActivity(), which is null once detached.
                 if (!isAdded()) return;
                Bundle bundle = new Bundle();
                bundle.putString("money", decimalformate.decimalFormate(amount));
                bundle.putString("byt_code", "322");
                bundle.putString("cell_number", username);
                bundle.putString("user_id", phoneNumber);

                BillPayListSheet billPayListSheet = new BillPayListSheet();
                billPayListSheet.setArguments(bundle);
                billPayListSheet.show(getActivity().getSupportFragmentManager(), getTag());

            }

            @Override
            public void showDialog() {
                progressDialog.show();
            }
        };
        CheckRewardAPI checkRewardAPI;
        String apiKey = CASHBACK_APIKEY;
        // The reward check gets the formatted amount, and anInterface is how it reports progress
        // back to this fragment.
        checkRewardAPI = new CheckRewardAPI(amnVal, apiKey, anInterface);
        checkRewardAPI.execute();
    }
}
