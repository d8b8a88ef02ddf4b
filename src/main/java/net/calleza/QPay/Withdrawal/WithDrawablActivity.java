/*
 * Builds the toolbar shared by the withdrawal fragments, which reach it through getToolbar and
 * setTitleToolbar. A fragment lifecycle callback decides the Bank Deposit action's visibility each
 * time a fragment in R.id.fragment resumes, rather than once at start.
 */
package net.calleza.QPay.Withdrawal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import net.calleza.QPay.BankDeposite.AccountListingFragment;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.GeneralPref;

/**
 * Hosts the withdrawal screens in R.id.fragment, starting with the WithdrawalFragment menu. While
 * the menu shows, customers allowed bank deposit (GeneralPref.getBankDeposite) also get a Bank
 * Deposit action in the toolbar, which opens their bank account list.
 */
public class WithDrawablActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView titleText;
    private TextView bankDepositText;

    /**
     * Callable only after onCreate, because titleText is assigned there.
     */
    public void setTitleToolbar(String title) {
        titleText.setText(title);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        titleText = (TextView) toolbar.findViewById(R.id.title);
        bankDepositText = (TextView) toolbar.findViewById(R.id.bank_deposit_text);
        bankDepositText.setText("Bank Deposit");
        // The navigation arrow acts exactly like the system back press.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // The account list replaces whatever occupies R.id.fragment, and this transaction does not
        // add it to the back stack.
        bankDepositText.setOnClickListener(v -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment, new AccountListingFragment()).commit());

        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                // Fragments outside the R.id.fragment container do not change the action's
                // visibility.
                if (f.getId() != R.id.fragment) return;
                boolean menuShown = f instanceof WithdrawalFragment;
                // Checked on every resume, so the action hides when another screen replaces the
                // menu and shows again when the menu resumes. Both conditions must hold: the menu
                // is showing and bank deposit is allowed.
                bankDepositText.setVisibility(menuShown && GeneralPref.getBankDeposite() ? View.VISIBLE : View.GONE);
            }
        }, false);

        // On recreation the fragment manager restores the previous fragment, so the menu is added
        // only on a first start. The callback is registered before this point, so it also sees
        // restored fragments resume.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new WithdrawalFragment()).commit();
        }
    }
}
