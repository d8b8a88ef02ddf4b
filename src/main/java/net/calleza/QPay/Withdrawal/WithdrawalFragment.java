/*
 * Withdrawal menu screen that shows the available balance and routes each tap to one of three
 * flows. The bank withdrawal row and the deposit image open BankDeposit. The merchant withdrawal
 * row and the nearby image swap MerchantWithdrawal into the host's fragment container. The ATM
 * withdrawal row opens ReadMerchantQRActivity. The balance is read from BalancePref when the view
 * is built and again on every resume, and both the toolbar navigation button and the back key
 * finish the host activity.
 */
package net.calleza.QPay.Withdrawal;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.calleza.QPay.R;
import net.calleza.QPay.SalesMerchants.ReadMerchantQRActivity;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Withdrawal.BankWithdraw.BankDeposit;

public class WithdrawalFragment extends Fragment implements View.OnClickListener {


    TextView balanceText;
    private LinearLayout merchantWithdrawLinearLayout;
    private LinearLayout bankDepositLinearLayout;
    private LinearLayout atmWithdrawalLinearLayout;
    ImageView depositImage;
    ImageView nearbyImage;



    @Override
    public void onClick(View v) {
        // Each pair of stacked cases shares one branch, so a row layout and its image perform the
        // same action.
        switch (v.getId()) {
            case R.id.bankWithdrawalLinearLayout:
            case R.id.deposit:
                startActivity(new Intent(getActivity(), BankDeposit.class));
                break;

            case R.id.merchantWithdrawLinearLayout:
            case R.id.nearby:
                // The replace is committed without addToBackStack, so back does not return to this
                // menu; MerchantWithdrawal's own back handler relaunches WithDrawablActivity
                // instead.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new MerchantWithdrawal()).commit();

                break;

            case R.id.atmWithdrawalLinearLayout:
                Intent intent = new Intent(getActivity(), ReadMerchantQRActivity.class);
                // Only this flow sets the isFromAtm extra, and it sets it to true.
                intent.putExtra("isFromAtm", true);
                startActivity(intent);

                break;

        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_withdrawal, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WithDrawablActivity withdrawalMainActivity = (WithDrawablActivity) WithdrawalFragment.this.getActivity();
        withdrawalMainActivity.setTitleToolbar("Withdrawal");
        // Closes the whole activity rather than stepping back within it.
        withdrawalMainActivity.getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        depositImage = view.findViewById(R.id.deposit);
        balanceText = view.findViewById(R.id.balance_main);
        nearbyImage = view.findViewById(R.id.nearby);

        bankDepositLinearLayout = view.findViewById(R.id.bankWithdrawalLinearLayout);
        merchantWithdrawLinearLayout = view.findViewById(R.id.merchantWithdrawLinearLayout);
        atmWithdrawalLinearLayout = view.findViewById(R.id.atmWithdrawalLinearLayout);




        /** listner attach to button **/
        bankDepositLinearLayout.setOnClickListener(this);
        merchantWithdrawLinearLayout.setOnClickListener(this);
        atmWithdrawalLinearLayout.setOnClickListener(this);
        depositImage.setOnClickListener(this);
        nearbyImage.setOnClickListener(this);

        // This first read is not guarded, unlike the one in onResume, so an exception from
        // BalancePref or the formatter propagates from here.
        balanceText.setText(new Decimalformate().decimalFormate(BalancePref.getAvailableAmount()));
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Re-reading on resume makes a balance change made in another screen show when the
            // user comes back.
            balanceText.setText(new Decimalformate().decimalFormate(BalancePref.getAvailableAmount()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The null check comes after the balance update, which uses balanceText directly rather
        // than getView.
        if (getView() == null) {
            return;
        }
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                getActivity().finish();
                return true;
            }
            return false;
        });
    }



}
