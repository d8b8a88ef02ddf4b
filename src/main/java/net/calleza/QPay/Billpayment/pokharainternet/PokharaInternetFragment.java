/*
 * Collects a user name, mobile number, address and amount for an internet bill and checks them in
 * that order. On success it runs a reward check under bill-pay code 323. The first failing check
 * puts an error on its field and focuses it, so only one error shows per press. When the reward
 * check finishes, submitTo opens BillPayListSheet with the formatted amount, the code and the
 * entered values, unless the fragment has been detached. The toolbar's navigation button pops the
 * back stack up to and including the entry named "fragment".
 */
package net.calleza.QPay.Billpayment.pokharainternet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import net.calleza.QPay.Billpayment.BillPayListSheet;
import net.calleza.QPay.Billpayment.Internetbillpay.InternetPayActivity;
import net.calleza.QPay.CASHBACK.CheckRewardAPI;
import net.calleza.QPay.CustomerKYC.DialogInterface;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.ValidatorUtils;

public class PokharaInternetFragment extends Fragment implements View.OnClickListener {
    public static String TAG = PokharaInternetFragment.class.getSimpleName();
    /**
     * Bound in onViewCreated, where the button's click listener is also set.
     */
    private AppCompatEditText userNameEditText, mobileNumberEditText, addressEditText, amountEdiText;
    private AppCompatButton submitBttn;
    private boolean billPayList = true;

    @Override
    public void onClick(View v) {
        // The checks nest in the order name, mobile number, address, amount, and the first failure
        // stops the chain. Example: with a valid name and a mobile number the validator rejects,
        // only the mobile field shows an error, and address and amount are not checked.
        if (v.getId() == R.id.submitBttn) {
            String cash_id = userNameEditText.getText().toString().trim();
            String cell_no = mobileNumberEditText.getText().toString().trim();
            String address = addressEditText.getText().toString().trim();
            String amount = amountEdiText.getText().toString();

            if (ValidatorUtils.validateUserName(cash_id)) {
                if (ValidatorUtils.validateMobileNumber(cell_no)) {
                    if (ValidatorUtils.validateAddress(address)){
                        // The bounds 100 and 50000 passed here must agree with the message shown
                        // when the check fails.
                        if (ValidatorUtils.validateAmount(amount, 100, 50000))
                            submitTo(amount, cash_id, cell_no,address);
                        else {
                            amountEdiText.setError("Amount should be between NPR 100 and NPR 50000");
                            amountEdiText.requestFocus();
                        }
                    }
                    else {
                        addressEditText.setError("Address shouldn't be empty");
                        addressEditText.requestFocus();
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
        View view = inflater.inflate(R.layout.fragment_pokhara_internet, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The cast requires the host to be an InternetPayActivity.
        super.onViewCreated(view, savedInstanceState);
        ((InternetPayActivity) getActivity()).getToolbar().setNavigationOnClickListener(v -> {
            // POP_BACK_STACK_INCLUSIVE removes the entry named "fragment" itself as well as every
            // entry above it.
            getFragmentManager().popBackStack("fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        });
        userNameEditText = view.findViewById(R.id.userNameEditText);
        mobileNumberEditText = view.findViewById(R.id.mobileNumberEditText);
        addressEditText = view.findViewById(R.id.addressEditText);
        amountEdiText = view.findViewById(R.id.amountEditText);
        submitBttn = view.findViewById(R.id.submitBttn);
        submitBttn.setOnClickListener(this);
    }

    /**
     * Formats the amount with Decimalformate and runs CheckRewardAPI with that value and code 323.
     * The bundle for the sheet is built only when the check ends.
     */
    public void submitTo(String amount, String cellNo, String userName, String cashBackId) {
        final QPayProgressDialog pd = new QPayProgressDialog(getActivity());
        final Decimalformate decimalformate = new Decimalformate();
        // String.valueOf turns the formatted result into the text sent with the reward check.
        final String billAmount = String.valueOf(decimalformate.decimalFormate(amount));
        final String byteCode = "323";

        // The reward check calls showDialog while it runs. hideDialog then dismisses the progress
        // and opens the sheet, unless the fragment has been left by then.
        final DialogInterface dialogInterfaces = new DialogInterface() {
            @Override
            public void hideDialog() {
                pd.dismiss();
                if (!isAdded()) return;
                Bundle bundle = new Bundle();
                // money is formatted again from the raw amount rather than taken from billAmount.
                bundle.putString("money", decimalformate.decimalFormate(amount));
                bundle.putString("byt_code", byteCode);
                bundle.putString("cell_number", cellNo);
                bundle.putString("user_id", userName);
                bundle.putString("cash_Id", cashBackId);

                BillPayListSheet addPhotoBottomDialogFragment =
                        new BillPayListSheet();
                addPhotoBottomDialogFragment.setArguments(bundle);
                addPhotoBottomDialogFragment.show(getActivity().getSupportFragmentManager(),
                        getTag());
            }

            @Override
            public void showDialog() {
                pd.show();
            }
        };

        CheckRewardAPI checkRewardApi = new CheckRewardAPI(billAmount, byteCode, dialogInterfaces);
        checkRewardApi.execute();
    }

}
