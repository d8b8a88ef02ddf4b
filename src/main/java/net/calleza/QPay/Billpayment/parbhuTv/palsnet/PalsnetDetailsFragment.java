/*
 * Shows the bill found by the Palsnet lookup screen and starts payment for it. The result arrives
 * as a parcelable under "loop" in the arguments, is read in onViewCreated, and is shown as
 * customer ID, account info and amount. Proceed runs a reward check. When that check calls
 * hideDialog, a BillPayListSheet opens with the formatted amount, the code "327" and the customer
 * ID. The back key and the toolbar arrow both reset the title and pop back to PalsnetFragment.
 * Every path casts the host to InternetPayActivity, so it must be that activity.
 */
package net.calleza.QPay.Billpayment.parbhuTv.palsnet;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import net.calleza.QPay.Billpayment.BillPayListSheet;
import net.calleza.QPay.Billpayment.Internetbillpay.InternetPayActivity;
import net.calleza.QPay.Billpayment.loopnet.LoopNet;
import net.calleza.QPay.CASHBACK.CheckRewardAPI;
import net.calleza.QPay.CustomerKYC.DialogInterface;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Decimalformate;

public class PalsnetDetailsFragment extends Fragment implements View.OnClickListener {
    /**
     * Holds the lookup result. It is set once in onViewCreated and read again in onClick and in
     * the reward callback.
     */
    private LoopNet loopNet;
    private TextView usernameTextView;
    private TextView accountInfoTextView;
    private TextView billAmountTextView;
    private AppCompatButton proceedBttn;

    public PalsnetDetailsFragment() {

    }

    @Override
    public void onClick(View v) {
        FragmentActivity ctx = getActivity();
        // A new progress dialog is made on each click. It opens and closes only through the
        // DialogInterface callbacks that CheckRewardAPI invokes.
        final QPayProgressDialog progressDialog = new QPayProgressDialog(ctx);
        Decimalformate decimalformate = new Decimalformate();
        String money = String.valueOf(decimalformate.decimalFormate(loopNet.getBillAmount()));
        DialogInterface dialogInterface = new DialogInterface() {
            @Override
            public void hideDialog() {
                progressDialog.dismiss();
                // The callback can run after this fragment has been removed. Stopping here keeps
                // getActivity() and getTag() from being used while it is detached.
                if (!isAdded()) return;
                Bundle bundle = new Bundle();
                Decimalformate decimalformate = new Decimalformate();
                bundle.putString("money", decimalformate.decimalFormate(loopNet.getBillAmount()));
                // This is the same code passed to CheckRewardAPI below, so the sheet and the
                // reward check get matching values.
                bundle.putString("byt_code", "327");
                // The customer ID travels under the key "cell_number".
                bundle.putString("cell_number", loopNet.getCustomerId());
                BillPayListSheet billPayListSheet = new BillPayListSheet();
                billPayListSheet.setArguments(bundle);
                billPayListSheet.show(getActivity().getSupportFragmentManager(), getTag());
            }

            @Override
            public void showDialog() {
                progressDialog.show();
            }
        };

        // The reward check gets the formatted amount, not the raw string shown on screen.
        CheckRewardAPI rewardAPI = new CheckRewardAPI(money, "327", dialogInterface);
        rewardAPI.execute();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loop_network_details, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused, or the key listener below never receives
        // the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // It acts only on ACTION_UP, so one press pops once. Returning true consumes the
                // key, so the activity's own back handling does not also run.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    ((InternetPayActivity) getActivity()).titleText.setText("Palsnet Bill Payment");
                    // POP_BACK_STACK_INCLUSIVE also removes the entry named TAG, which is the
                    // transaction that put this fragment in. Undoing it brings PalsnetFragment
                    // back.
                    getActivity().getSupportFragmentManager().popBackStack(PalsnetFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    return true;
                }
                return false;
            }
        });


    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((InternetPayActivity) getActivity()).titleText.setText("Payment summary");
        ((InternetPayActivity) getActivity()).getToolbar().setNavigationOnClickListener((v) -> {
            ((InternetPayActivity) getActivity()).titleText.setText("Palsnet Bill Payment");
            getActivity().getSupportFragmentManager().popBackStack(PalsnetFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        });

        usernameTextView = view.findViewById(R.id.usernameTextView);
        accountInfoTextView = view.findViewById(R.id.accountInfoTextView);
        billAmountTextView = view.findViewById(R.id.amountTextView);
        proceedBttn = view.findViewById(R.id.proceedBttn);
        proceedBttn.setOnClickListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The key "loop" must match the one PalsnetFragment uses when it builds this fragment.
            loopNet = bundle.getParcelable("loop");
        }

        usernameTextView.setText(loopNet.getCustomerId());
        accountInfoTextView.setText(loopNet.getAccountInfo());
        // The amount is shown as received. It is formatted only when passed on in onClick.
        billAmountTextView.setText(loopNet.getBillAmount());
    }
}
