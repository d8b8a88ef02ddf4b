/*
 * Opens the domestic flight screen: a toolbar without the default title, with DomesticFragment
 * placed in R.id.container on first creation only.
 */
package net.calleza.QPay.Billpayment.utility.domestic;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import net.calleza.QPay.R;

/**
 * Hosts DomesticFragment in R.id.container under a toolbar whose title the fragment sets.
 */
public class DomesticFlightActivity extends AppCompatActivity {
    private TextView toolbarText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domestic_flight);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarText = toolbar.findViewById(R.id.title);
        // The arrow finishes the activity outright, whatever fragments are on the back stack.
        toolbar.setNavigationOnClickListener(v -> finish());
        // After a recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new DomesticFragment()).commit();
        }
    }

    public void setToolbar_text(String text) {
        toolbarText.setText(text);
    }
}
