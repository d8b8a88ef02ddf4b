/*
 * Sets up the toolbar titled "Send Money" and puts the friend list in the container on first
 * creation.
 */
package net.calleza.QPay.Send;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import net.calleza.QPay.R;

/**
 * Send-money screen: hosts SendFragment (the friend list) in R.id.fragment, where it later puts
 * EnterAmountFragment for the chosen friend.
 */
public class SendMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView titleText = (TextView) toolbar.findViewById(R.id.title);
        titleText.setText("Send Money");
        // The up arrow goes through onBackPressed, so it acts exactly like the system back button
        // instead of always closing the screen.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // After a recreation the fragment manager brings back whichever fragment was showing;
        // replacing it here would drop a friend's amount screen.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new SendFragment()).commit();
        }
    }
}
