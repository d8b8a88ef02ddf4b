/*
 * Payment summary screen for the LoopNet that the search screen found. It reads the LoopNet from
 * its arguments under "loop", shows its customer id, account info and amount, and sets the toolbar
 * title. The toolbar navigation and the hardware back key both restore the search title and pop
 * back to the search screen. Proceed runs CheckRewardAPI with the formatted amount and code "328".
 * That call's DialogInterface shows a progress dialog and, when told to hide it, opens
 * BillPayListSheet with the amount, code and customer id.
 */
package net.calleza.QPay.Billpayment.loopnet;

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
import net.calleza.QPay.CASHBACK.CheckRewardAPI;
import net.calleza.QPay.CustomerKYC.DialogInterface;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Decimalformate;

public class LoopNetworkDetailsFragment extends Fragment implements View.OnClickListener {
    private TextView usernameTextView,accountInfoTextView,billAmountTextView;
    private AppCompatButton proceedBttn;
    private LoopNet loopNet;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loop_network_details, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view must be focusable and hold focus to receive key events. This is done in
        // onResume so it applies again each time the screen comes back.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back sends both a down and an up event. Acting only on ACTION_UP handles one
                // press once.
                if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK){
                    ((InternetPayActivity)getActivity()).titleText.setText("Loop Network Bill Payment");
                    // The pop includes the entry named LoopNetworkFragment.TAG, which is the
                    // transaction that added this screen. That brings the search screen back.
                    getFragmentManager().popBackStack(LoopNetworkFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    return true;
                }else{
                    return false;
                }
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((InternetPayActivity)getActivity()).titleText.setText("Payment summary");
        ((InternetPayActivity)getActivity()).getToolbar().setNavigationOnClickListener(v -> {
            ((InternetPayActivity)getActivity()).titleText.setText("Loop Network Bill Payment");
            getFragmentManager().popBackStack(LoopNetworkFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        });
        usernameTextView = (TextView) view.findViewById(R.id.usernameTextView);
        accountInfoTextView = (TextView) view.findViewById(R.id.accountInfoTextView);
        billAmountTextView = (TextView) view.findViewById(R.id.amountTextView);
        proceedBttn = (AppCompatButton) view.findViewById(R.id.proceedBttn);
        proceedBttn.setOnClickListener(this);
        // The caller must put a LoopNet under "loop". The three setText calls below read from it
        // directly.
        Bundle bundle = getArguments();
        if(bundle != null){
            loopNet = bundle.getParcelable("loop");
        }
        usernameTextView.setText(this.loopNet.getCustomerId());
        accountInfoTextView.setText(this.loopNet.getAccountInfo());
        billAmountTextView.setText(this.loopNet.getBillAmount());
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = LoopNetworkDetailsFragment.this.getActivity();
        final QPayProgressDialog progressDialog = new QPayProgressDialog(activity);
        // CheckRewardAPI gets the same formatted amount that is later handed to the payment sheet.
        String money = String.valueOf(Decimalformate.decimalFormate(loopNet.getBillAmount()));
        DialogInterface dialogInterface = new DialogInterface() {
            @Override
            public void hideDialog() {
                // The progress dialog closes first. Then, if the fragment is no longer attached
                // after the reward check, the method stops without opening the sheet.
                progressDialog.dismiss();
                if (!isAdded()) return;
                Bundle bundle = new Bundle();
                bundle.putString("money", Decimalformate.decimalFormate(loopNet.getBillAmount()));
                bundle.putString("byt_code", "328");
                // The customer id is passed under "cell_number" as the account to pay.
                bundle.putString("cell_number", loopNet.getCustomerId());
                BillPayListSheet billPayListSheet = new BillPayListSheet();
                billPayListSheet.setArguments(bundle);
                // The sheet is shown on the activity's fragment manager and reuses this fragment's
                // tag.
                billPayListSheet.show(getActivity().getSupportFragmentManager(), LoopNetworkDetailsFragment.this.getTag());
            }

            @Override
            public void showDialog() {
                progressDialog.show();
            }
        };
        CheckRewardAPI checkRewardAPI = new CheckRewardAPI(money,"328" ,dialogInterface);
        checkRewardAPI.execute();
    }
}
