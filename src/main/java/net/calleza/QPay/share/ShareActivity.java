package net.calleza.QPay.share;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import net.calleza.QPay.R;

/**
 * Host of the share payments ("Shares"): broker payment, MeroShare renewal and DMAT payment. It
 * opens on ShareFragment in R.id.container; the payment screens replace it on the back stack and
 * set the toolbar's R.id.title through getToolbar().
 */
public class ShareActivity extends AppCompatActivity {
    private Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView title = toolbar.findViewById(R.id.title);
        title.setText("Shares");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new ShareFragment()).commit();
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }
}
