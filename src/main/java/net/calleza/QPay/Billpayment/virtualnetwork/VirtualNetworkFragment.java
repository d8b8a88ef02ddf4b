/*
 * Collects a username, mobile number and amount for a bill payment and validates them in that
 * order. When all three pass, it runs CheckRewardAPI with the formatted amount and service code
 * 317. The progress dialog is shown and dismissed only through the DialogInterface callbacks
 * passed to that call. Once hideDialog runs while the fragment is still attached, a
 * BillPayListSheet opens with the amount, the code and the two entered strings as its arguments.
 * onViewCreated also points the host toolbar's back arrow at a back-stack pop.
 */
package net.calleza.QPay.Billpayment.virtualnetwork;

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

public class VirtualNetworkFragment extends Fragment implements View.OnClickListener {

    /**
     * These views are only looked up in onViewCreated, so onClick depends on that having run
     * first.
     */
    private AppCompatButton submitBttn;
    private AppCompatEditText userNameEditText;
    private AppCompatEditText amountEditText;
    private AppCompatEditText mobileNumberEditText;


    private boolean billPayList = true;

    public VirtualNetworkFragment() {
    }




    @Override
    public void onClick(View v) {
        // Only the submit button is handled. Checks run username, then mobile number, then amount,
        // and only the first field that fails gets an error and focus.
        switch (v.getId()) {
            case R.id.submitBttn:
                String sc = userNameEditText.getText().toString().trim();
                String number = mobileNumberEditText.getText().toString().trim();
                String amount = amountEditText.getText().toString();

                if ((ValidatorUtils.validateUserName(sc))) {
                    if (ValidatorUtils.validateMobileNumber(number)) {

                        // The bounds 100 and 100000 passed here and the range quoted in the error
                        // text below must be changed together.
                        if (ValidatorUtils.validateAmount(amount, 100, 100000)) {
                            // This is reached only when all three validators return true.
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
        View view = inflater.inflate(R.layout.fragment_virtual_network, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((InternetPayActivity) getActivity()).getToolbar().setNavigationOnClickListener(v -> getFragmentManager().popBackStack("fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE));

        userNameEditText = view.findViewById(R.id.userNameEditText);
        amountEditText = view.findViewById(R.id.amountEditText);
        mobileNumberEditText = view.findViewById(R.id.mobileNumberEditText);
        submitBttn = view.findViewById(R.id.submitBttn);

        submitBttn.setOnClickListener(this);
    }

    /**
     * The amount is formatted once here for the reward check. hideDialog formats it again from the
     * raw string for the sheet arguments.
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
                // The dialog is dismissed first, then nothing more happens if the fragment was
                // detached while the request ran, because getActivity() below would return null.
                if (!isAdded()) return;
                Bundle b = new Bundle();
                new Decimalformate();
                b.putString("money", Decimalformate.decimalFormate(amount));

                // This service code must match the one passed to CheckRewardAPI at the end of this
                // method.
                b.putString("byt_code", "317");
                b.putString("cell_number", cellNumber);
                b.putString("user_id", userId);

                final BillPayListSheet nobileSheet = new BillPayListSheet();
                nobileSheet.setArguments(b);
                // The sheet is shown on the activity's support fragment manager under this
                // fragment's own tag.
                nobileSheet.show(getActivity().getSupportFragmentManager(), getTag());
            }

            @Override
            public void showDialog() {
                d.show();
            }
        };

        // The progress dialog and the sheet appear only if this request invokes the
        // dialogInterface callbacks.
        new CheckRewardAPI(d_amount, "317", dialogInterface).execute();
    }
}
