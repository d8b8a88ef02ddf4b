/*
 * Shows a pack-selection screen with a toolbar and two tappable operator entries. Each entry opens
 * its own pack activity and then finishes this one, so coming back depends on the opened screen
 * restarting this activity, as NcellPackActivity does from its back handler.
 */
package net.calleza.QPay.datapack;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import net.calleza.QPay.R;

public class DataPackActivity extends AppCompatActivity implements View.OnClickListener {

    public static String TAG = DataPackActivity.class.getName();
    private Toolbar toolbar;
    private TextView title;

    private Fragment fragment = null;
    private LinearLayout ntc_databack,ncell_Packs;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The Ncell branch below works the same way. finish() removes this screen from the
            // task, so the opened activity has to start DataPackActivity again to return here.
            case R.id.ntc_databack:
                startActivity(new Intent(this,NtcPackActivity.class));
                finish();
                break;
            case R.id.ncell_Packs:
                startActivity(new Intent(this,NcellPackActivity.class));
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datapack);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        title = (TextView) toolbar.findViewById(R.id.title);
        title.setText("Packs");
        // The toolbar's up arrow goes through onBackPressed, so up and the system back key take
        // the same path.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        ntc_databack = findViewById(R.id.ntc_databack);
        ncell_Packs = findViewById(R.id.ncell_Packs);
        // Both entries share this activity as their listener, and onClick tells them apart by view
        // id.
        ncell_Packs.setOnClickListener(this);
        ntc_databack.setOnClickListener(this);
    }
}
