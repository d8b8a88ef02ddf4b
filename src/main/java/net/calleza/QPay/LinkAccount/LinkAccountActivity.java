/*
 * Shows a toolbar titled Link Bank Account whose back arrow finishes the activity, and places
 * LinkBankAccountFragment in link_account_container.
 */
package net.calleza.QPay.LinkAccount;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import net.calleza.QPay.R;

/**
 * Hosts LinkBankAccountFragment, which finishes this screen once the account is linked.
 */
public class LinkAccountActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_account);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView title = toolbar.findViewById(R.id.title);
        title.setText("Link Bank Account");
        toolbar.setNavigationOnClickListener(v -> finish());
        // The fragment is added only on first creation. After a recreation the manager restores
        // the existing fragment, and a new replace would discard that restored fragment and its
        // state.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.link_account_container, new LinkBankAccountFragment())
                    .commit();
        }
    }
}
