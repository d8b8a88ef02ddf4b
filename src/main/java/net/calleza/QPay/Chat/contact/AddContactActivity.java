/*
 * Hosts the add-contact pages under a toolbar with an up arrow. onCreate puts AddContactFragment
 * in R.id.contact_fragment, and the pages call setTitleToolbar to change the toolbar's own title
 * view.
 */
package net.calleza.QPay.Chat.contact;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import net.calleza.QPay.R;

/**
 * Adds a chat contact. Its pages, AddContactFragment and then ScanContactFragment, take turns in
 * R.id.contact_fragment and set the toolbar title.
 */
public class AddContactActivity extends AppCompatActivity {
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The action bar's built-in title is switched off just above, so the title text is written
        // into this view from the toolbar layout.
        titleView = toolbar.findViewById(R.id.title);
        // Only on a fresh start: after recreation the fragment manager restores the page that was
        // showing, and replacing it here would drop back to the first page.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.contact_fragment, new AddContactFragment()).commit();
        }
    }

    public void setTitleToolbar(String title) {
        titleView.setText(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts the same as the Back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
