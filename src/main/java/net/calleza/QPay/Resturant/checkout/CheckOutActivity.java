/*
 * Hosts the checkout screen. It makes the toolbar the action bar with an up arrow, puts a
 * CheckOutFragment into the fragment_checkout container, and lets that fragment set the toolbar's
 * title text.
 */
package net.calleza.QPay.Resturant.checkout;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import net.calleza.QPay.R;

public class CheckOutActivity extends AppCompatActivity {
    Toolbar toolbar;
    TextView title;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkout_main);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
       getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title TextView lives inside the toolbar layout; setToolbarTitle uses it, so it only
        // works once onCreate has run.
        title = toolbar.findViewById(R.id.title);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_checkout,new CheckOutFragment()).commit();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected options item, not only the up arrow, leads to back navigation.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
    public void setToolbarTitle(String toolbarTitle) {
        title.setText(toolbarTitle);
    }
}
