/*
 * Shows one screen inside this activity, picked by the "fragment_tag" string extra of the
 * launching intent, and puts that tag into the toolbar title. The toolbar's navigation button acts
 * as the back button. onCreate binds the views first and only then calls loadFragment, because
 * some branches hide the logo. A missing tag, or any tag not matched below, ends up showing
 * SettingFragment.
 */
package net.calleza.QPay.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.calleza.QPay.FragmentCollection.GetSupport.SupportHistory.SupportHistoryFragment;
import net.calleza.QPay.FragmentCollection.GetSupport.SupportHistory.SupportModel;
import net.calleza.QPay.FragmentCollection.GetSupport.SupportHistory.Support_Details;
import net.calleza.QPay.R;
import net.calleza.QPay.redeem.RedeemFragment;

public class ContainerActivity extends AppCompatActivity {

    private Toolbar toolbar;
    public TextView title;
    public ImageView logo;

    /**
     * Tags are matched exactly and are case-sensitive. Any other string goes to the default
     * branch, including the "SettingFragment" passed from onCreate. For example, "Redeem Points"
     * gives RedeemFragment, while "redeem points" gives SettingFragment.
     */
    private void loadFragment(String fragmentTag) {
        Fragment fragment = null;

        switch (fragmentTag) {
            case "Ticket Support History":
                // Only the two support branches hide the logo. Redeem and the default branch leave
                // it as the layout sets it.
                logo.setVisibility(View.INVISIBLE);
                fragment = new SupportHistoryFragment();
                break;
            case "Ticket Detail":
                logo.setVisibility(View.INVISIBLE);
                // The ticket is read from the same intent as the tag, under the key "ticket". If
                // it is absent, fragment stays null, so a toast is shown and nothing is committed
                // below.
                SupportModel supportModel = (SupportModel) getIntent().getSerializableExtra("ticket");
                if (supportModel != null) {
                    fragment = new Support_Details();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ticket", supportModel);
                    fragment.setArguments(bundle);
                } else {
                    Toast.makeText(this, "Failed to load data. Please try Again", Toast.LENGTH_SHORT).show();
                }
                break;
            case "Redeem Points":
                fragment = new RedeemFragment();
                break;
            default:
                fragment = new SettingFragment();

        }

        // This is false only in the Ticket Detail branch when no ticket was passed. In that case
        // the container keeps whatever it already held.
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.setting_fragment_container, fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        // These views must be bound before loadFragment runs, because that method sets the logo's
        // visibility.
        toolbar = findViewById(R.id.toolbar);
        title =  findViewById(R.id.title);
        logo = findViewById(R.id.QpayImage);

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());


        String fragmentTag = getIntent().getStringExtra("fragment_tag");

        if (fragmentTag != null) {
            // The raw tag doubles as the visible title, so renaming a tag string also changes what
            // the user sees.
            title.setText(fragmentTag);
            loadFragment(fragmentTag);
        } else {
            // This value matches no case label, so loadFragment falls through to its default
            // branch.
            String defaultFragmentTag = "SettingFragment";
            title.setText("Settings");
            loadFragment(defaultFragmentTag);
        }
    }
}
