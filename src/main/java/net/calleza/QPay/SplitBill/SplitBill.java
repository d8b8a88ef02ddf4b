package net.calleza.QPay.SplitBill;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Decimalformate;

/**
 * Split-bill screen for the bill amount in the double extra amount_txn_decimal. It hosts
 * SplitBillFriend in R.id.fragment; the friends ticked there share the bill equally with the user,
 * and the summary line shows each person's share. Confirm returns to the payment screen, which goes
 * on to pay the bill; back returns to it without paying.
 */
public class SplitBill extends AppCompatActivity {

    private TextView summaryText;
    private double amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_split_bill);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView titleText = (TextView) toolbar.findViewById(R.id.title);
        titleText.setText("Split Bill");
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        summaryText = (TextView) findViewById(R.id.split_summary);

        amount = getIntent().getDoubleExtra("amount_txn_decimal", 0);
        showShares(0);
        if (savedInstanceState == null) {
            Fragment fragment = new SplitBillFriend();
            Bundle args = new Bundle();
            args.putDouble("amount_txn_decimal", amount);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
        }
    }

    /**
     * Shows the bill and each person's share when it is split between the user and friendCount
     * friends.
     */
    public void showShares(int friendCount) {
        String total = Decimalformate.decimalFormate(String.valueOf(amount));
        if (friendCount == 0) {
            summaryText.setText("Bill NPR " + total + ". Select friends to split it with.");
        } else {
            summaryText.setText("Bill NPR " + total + " split among you and " + friendCount
                    + (friendCount == 1 ? " friend" : " friends") + ": NPR " + share(amount, friendCount) + " each.");
        }
    }

    /** An equal share of amount for the user and friendCount friends, to two decimals. */
    public static String share(double amount, int friendCount) {
        return Decimalformate.decimalFormate(String.valueOf(amount / (friendCount + 1)));
    }
}
