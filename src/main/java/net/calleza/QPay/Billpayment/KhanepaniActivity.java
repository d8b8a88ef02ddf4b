package net.calleza.QPay.Billpayment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import net.calleza.QPay.Billpayment.ubskhanepani.UBSWaterFragment;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.GeneralPref;

/**
 * Water bill entry from the dashboard. The user first picks the provider, UBS (bill pay code
 * "402") or Nepal Water Supply ("404"); the code is stored with GeneralPref.setWaterInfo before
 * UBSWaterFragment is created, because that fragment reads it when its view is built. Back from
 * the water screen returns to the provider choice.
 */
public class KhanepaniActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout waterChoiceLayout;
    private TextView title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_khanepani);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        title = toolbar.findViewById(R.id.title);
        title.setText("Water Bill Pay");
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        waterChoiceLayout = findViewById(R.id.waterChoiceLayout);
        LinearLayout ubsKhanepani = findViewById(R.id.ubsKhanepani);
        LinearLayout nepalKhanepani = findViewById(R.id.nepalKhanepani);
        ubsKhanepani.setOnClickListener(this);
        nepalKhanepani.setOnClickListener(this);

        // The choice panel shows whenever no water screen is on the back stack.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                waterChoiceLayout.setVisibility(View.VISIBLE);
                title.setText("Water Bill Pay");
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ubsKhanepani) {
            openWater("402", "UBS Khanepani");
        } else if (view.getId() == R.id.nepalKhanepani) {
            openWater("404", "Nepal Khanepani");
        }
    }

    private void openWater(String billPayCode, String name) {
        GeneralPref.setWaterInfo(billPayCode);
        waterChoiceLayout.setVisibility(View.GONE);
        title.setText(name);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new UBSWaterFragment())
                .addToBackStack("water")
                .commit();
    }
}
