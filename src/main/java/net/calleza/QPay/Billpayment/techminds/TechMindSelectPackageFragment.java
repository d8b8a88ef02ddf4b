/*
 * Shows a looked-up customer's details and lets the user pick a plan to pay for. The arguments
 * carry a Techmind under "packages" and the customer id under "userid". onViewCreated reads them,
 * binds the views and fills the spinner, and a spinner selection sets both the amount field and
 * the edit box. Submit runs CheckRewardAPI for bill code "321"; when that hides its dialog, a
 * BillPayListSheet opens with the formatted amount, customer id and session id. The back key and
 * the toolbar arrow restore the title and pop back to the lookup screen.
 */
package net.calleza.QPay.Billpayment.techminds;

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

import java.util.List;

import net.calleza.QPay.Billpayment.BillPayListSheet;
import net.calleza.QPay.Billpayment.Internetbillpay.InternetPayActivity;
import net.calleza.QPay.CASHBACK.CheckRewardAPI;
import net.calleza.QPay.CustomerKYC.DialogInterface;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Decimalformate;

public class TechMindSelectPackageFragment extends Fragment implements View.OnClickListener {
    private List<AvailablePlans> plans;
    private TextView userNameTextView;
    private TextView mobileNumberTextView;
    private TextView expirationTextView;
    private TextView previousBalanceTextView;
    private TextView customerIdTextView;
    private Techmind techmind;
    private AppCompatSpinner packagesSpinner;
    private AppCompatEditText amountEditText;
    private AppCompatButton submitBttn;
    /**
     * Price of the plan last reported by the spinner listener. It is null until a selection has
     * been reported, and it is what submit sends.
     */
    private String amount;
    private String userId;
    private boolean billPayList = true;

    /**
     * Formats the amount and runs CheckRewardAPI for bill code "321". The DialogInterface shows
     * the progress dialog while the check runs, and hideDialog then opens the payment sheet. The
     * amount sent is the field set from the spinner; the text of amountEditText is not read.
     */
    private void send(final String amount, final String userId, final String sessionId) {
        final FragmentActivity activity = getActivity();
        final QPayProgressDialog progressDialog = new QPayProgressDialog(activity);
        Decimalformate decimalformate = new Decimalformate();
        String new_amount2 = String.valueOf(decimalformate.decimalFormate(amount));
        DialogInterface dialogInterface = new DialogInterface() {
            @Override
            public void hideDialog() {
                progressDialog.dismiss();
                // Stops here if the fragment is no longer attached when the check finishes, since
                // the sheet is shown through getActivity().
                if (!isAdded()) return;

                Bundle bundle = new Bundle();
                Decimalformate decimalformate = new Decimalformate();
                // The sheet receives the amount formatted a second time under "money", the
                // customer id as "cell_number" and the Techmind session id as "user_id".
                bundle.putString("money", decimalformate.decimalFormate(amount));
                bundle.putString("byt_code", "321");
                bundle.putString("cell_number", userId);
                bundle.putString("user_id", sessionId);
                BillPayListSheet payListSheet = new BillPayListSheet();
                payListSheet.setArguments(bundle);
                payListSheet.show(TechMindSelectPackageFragment.this.getActivity().getSupportFragmentManager(), TechMindSelectPackageFragment.this.getTag());
            }

            @Override
            public void showDialog() {
                progressDialog.show();
            }
        };
        CheckRewardAPI rewardAPI = new CheckRewardAPI(new_amount2, "321", dialogInterface);
        rewardAPI.execute();
    }

    /**
     * Binds the Techmind plans to the spinner. The selection listener copies the chosen plan's
     * price into both the amount field and the edit box.
     */
    private void setPackagesSpinner() {
        TechMindSpinnerAdapter adapter = new TechMindSpinnerAdapter(getContext(), techmind.getAvailablePlans());
        packagesSpinner.setAdapter(adapter);
        packagesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes getAvailablePlans() directly because the adapter shows that
                // same list in the same order. For example, position 1 is the 30 Days plan built
                // by TechmindCheckPayment.
                amount = techmind.getAvailablePlans().get(position).getPrice();
                amountEditText.setText(amount);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the submit button is handled. The lookup's session id is passed along so the sheet
        // can forward it.
        switch (v.getId()) {
            case R.id.submitBttn:
                send(amount, userId, techmind.getSessionId());
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_techminds, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus to receive key events; otherwise the
        // back-key listener below is never called.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    ((InternetPayActivity) getActivity()).titleText.setText("TechMinds Bill Payment");
                    // Pops back stack entries up to and including the one added under
                    // TechmindFragment.TAG, which removes this screen and returns to the lookup
                    // screen.
                    getFragmentManager().popBackStack(TechmindFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((InternetPayActivity)getActivity()).titleText.setText("TechMinds");
        ((InternetPayActivity)getActivity()).getToolbar().setNavigationOnClickListener(v -> {
            ((InternetPayActivity)getActivity()).titleText.setText("TechMinds Bill Payment");
            getFragmentManager().popBackStack(TechmindFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        });
        // The code below needs techmind to be non-null, and it is only set when arguments are
        // present. TechmindFragment supplies them after a successful lookup.
        Bundle bundle = getArguments();
        if (bundle != null) {
            techmind = bundle.getParcelable("packages");
            userId = bundle.getString("userid");
        }
        userNameTextView = view.findViewById(R.id.userNameTextView);
        mobileNumberTextView = view.findViewById(R.id.mobileNumberTextView);
        expirationTextView = view.findViewById(R.id.expirationTextView);
        previousBalanceTextView = view.findViewById(R.id.previousBalanceTextView);
        customerIdTextView = view.findViewById(R.id.customerIdTextView);
        packagesSpinner = view.findViewById(R.id.packagesSpinner);
        amountEditText = view.findViewById(R.id.amountEditText);
        submitBttn = view.findViewById(R.id.submitBttn);
        submitBttn.setOnClickListener(this);

        setPackagesSpinner();
        userNameTextView.setText(techmind.getCustomerName());
        mobileNumberTextView.setText(techmind.getMobileNumber());
        expirationTextView.setText(techmind.getExpiryDate());
        // The previous balance is shown as received with a currency prefix, so "1200" is shown as
        // "NPR. 1200".
        previousBalanceTextView.setText("NPR. " + techmind.getPreviousBalance());
        customerIdTextView.setText(userId);

    }
}
