package net.calleza.QPay.insurance;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import net.calleza.QPay.R;

/**
 * Host of the NCHL insurance premium payment. It opens on InsuranceFragment (the insurer list), which replaces R.id.container with InsuranceCheckPaymentFragment on the back stack.
 * The fragments set the toolbar's R.id.title and its navigation click through getToolbar().
 */
public class InsuranceActivity extends AppCompatActivity {
    private Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView title = toolbar.findViewById(R.id.title);
        title.setText("Insurance");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new InsuranceFragment()).commit();
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }
}
