package net.calleza.QPay.Billpayment.utility;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import net.calleza.QPay.R;

/**
 * Host of the utility bill screens. It opens on UtilityFragment in R.id.utility_fragment; the
 * tiles replace that container with the NEA, water, traffic or Nepal Life screen, and each of them
 * sets the toolbar text.
 */
public class UtilitybillPay extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView toolbarText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_utility_bill_pay);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarText = toolbar.findViewById(R.id.title);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.utility_fragment, new UtilityFragment()).commit();
        }
    }

    public void setToolbar_text(String text) {
        toolbarText.setText(text);
    }

    /**
     * Told by UtilityFragment whether the tile grid is the page in view; when it comes back into
     * view, the toolbar shows the grid's title again.
     */
    public void setUtilityViible(boolean visible) {
        if (visible) {
            setToolbar_text("Utility Bill Pay");
        }
    }

    /**
     * The tiles replace the grid without the back stack, so Back from a bill screen returns to
     * the grid; Back on the grid closes the activity. Screens pushed on the back stack (such as
     * the NEA result) are popped first.
     */
    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.utility_fragment);
        if (current == null || current instanceof UtilityFragment) {
            finish();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.utility_fragment, new UtilityFragment()).commit();
        }
    }
}
