package net.calleza.QPay.Card;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import net.calleza.QPay.R;

/**
 * "Load Via Card": hosts the card screens in R.id.card_container, starting with the card stack
 * (AddManageCardFragment). The notice above them is shown only when the user came from the
 * negative balance screen; AddManageCardFragment hides it otherwise.
 */
public class AddCardActivity extends AppCompatActivity {
    public static String TAG = AddCardActivity.class.getCanonicalName();
    public LinearLayout noticeLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView title = toolbar.findViewById(R.id.title);
        title.setText("My Cards");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        noticeLinearLayout = findViewById(R.id.noticeLinearLayout);

        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.card_container, new AddManageCardFragment())
                    .addToBackStack(TAG)
                    .commit();
        }
    }

    /**
     * The card stack is the first entry of the back stack; leaving it closes the screen instead
     * of showing an empty container.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }
}
