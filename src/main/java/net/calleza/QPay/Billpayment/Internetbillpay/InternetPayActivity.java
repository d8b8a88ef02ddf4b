/*
 * Hosts the internet or television bill-pay flow in one activity. onCreate reads the "tv" extra,
 * sets the toolbar title, stores the flag in GeneralPref, asks for contacts permission if it is
 * missing, and puts an InternetFragment carrying the same flag into the internet_fragment
 * container. Fragments cast their host to this class to reach the toolbar through getToolbar and
 * the stored flag through isTv. A denied contacts request sends the user to this app's system
 * settings page.
 */
package net.calleza.QPay.Billpayment.Internetbillpay;

import static android.Manifest.permission.READ_CONTACTS;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.GeneralPref;

public class InternetPayActivity extends AppCompatActivity {
    Toolbar toolbar;
    private InternetFragment internetFragment;
    FragmentManager fragmentManager;
    QPayProgressDialog progressDialog;
    /**
     * Set once from the launching intent; false when the "tv" extra is absent.
     */
    Boolean isTv;

    public TextView titleText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.internet_pay);
        progressDialog = new QPayProgressDialog(InternetPayActivity.this);
        isTv = getIntent().getBooleanExtra("tv", false);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        fragmentManager = getSupportFragmentManager();
        titleText=toolbar.findViewById(R.id.title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (isTv){
            titleText.setText("Television Bill Pay");
            // Both branches write the flag, so GeneralPref always holds the value from the latest
            // launch of this screen.
            GeneralPref.setIsTv(isTv);
        }
        else {
            titleText.setText("Internet Bill Pay");
            GeneralPref.setIsTv(isTv);
        }

        internetFragment =new InternetFragment();
        Bundle bundle=new Bundle();
        bundle.putBoolean("tv",isTv);
        internetFragment.setArguments(bundle);
        // The permission request is asynchronous, so the fragment below is committed whatever the
        // user later answers.
        checkPermission();

        // replace swaps out whatever is already in internet_fragment, and no back-stack entry is
        // added for this first screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.internet_fragment, internetFragment).commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home arrow, is handled as a back press before the default
        // handling runs.
        onBackPressed();
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches requestPermissions below; an empty result array, as from an
        // interrupted request, is ignored, and only a denial opens the settings page.
        if (requestCode == 1 && grantResults.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", this.getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
            Toast.makeText(getApplicationContext(), "Go to setting and give contact permission.", Toast.LENGTH_LONG).show();

        }
    }

    public void checkPermission() {

        if (ContextCompat.checkSelfPermission(InternetPayActivity.this, READ_CONTACTS) !=
                PackageManager.PERMISSION_GRANTED) {
            requestPermissions();
        }
    }

    protected void requestPermissions() {

        // Runtime permission requests exist only from API 23 (M); on older devices nothing is
        // requested here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{READ_CONTACTS}, 1);
        }
    }

    /**
     * Reads the value onCreate saved in GeneralPref, not the isTv field.
     */
    public boolean isTv() {
        return GeneralPref.getIsTv();
    }

    /**
     * Writes the name under key "fragment" in the private "isVisible" preferences; apply saves in
     * the background, and each call overwrites the last name.
     */
    public void setVisibleFragment(String name) {
        SharedPreferences pref = getSharedPreferences("isVisible", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("fragment", name);
        editor.apply();
    }
}
