/*
 * Hosts the phone bill payment screens: a toolbar with a custom title and a ViewPager of two tabs,
 * Direct Recharge (PhoneFragment) and Recharge PIN (RechargeFragment), bound to a TabLayout.
 * Fragments reach it through the static hasPermissions check and getToolbar. It receives the
 * contact-permission result for request code 112, either handing off to
 * PhoneTopUpFragment.pickContact or sending the user to the app's settings. failureDialog shows a
 * fixed-size, non-cancelable notice that leads to MainActivity.
 */
package net.calleza.QPay.Billpayment.phonepay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;

public class PhonePayActivity extends AppCompatActivity {

    private static final int PICK_CONTACT = 1;
    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;
    private TabLayout tablayout;
    private Toolbar toolbar;

    /**
     * Returns false at the first permission not granted. It returns true below API 23, when
     * context or permissions is null, or for an empty list. Example: {READ_CONTACTS} not yet
     * granted on API 23+ gives false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void phoneViewPager(ViewPager viewPager) {
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), 2);
        // Call order sets tab order and titles: index 0 is Direct Recharge, index 1 is Recharge
        // PIN.
        viewPagerAdapter.addFragment(new PhoneFragment(), "Direct Recharge");
        viewPagerAdapter.addFragment(new RechargeFragment(), "Recharge PIN");

        viewPager.setAdapter(viewPagerAdapter);
        viewPagerAdapter.notifyDataSetChanged();
    }


    /**
     * Built with setCancelable(false), so only the proceed text closes it; that dismisses the
     * dialog and starts MainActivity.
     */
    public void failureDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(PhonePayActivity.this);
        View view = getLayoutInflater().inflate(R.layout.activity_custom_dialog_bill_payment_feature_unavailable, null);
        builder.setView(view);


        builder.setCancelable(false);
        final Dialog alert11 = builder.create();
        // Transparent window background so only the inflated layout's own shape shows.
        alert11.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final TextView proceed_txt = view.findViewById(R.id.proceed_txt);


        proceed_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alert11.dismiss();
                PhonePayActivity.this.startActivity(new Intent(PhonePayActivity.this, MainActivity.class));

            }
        });
        alert11.show();
        // lp starts from the window's current attributes and changes only width, height and
        // gravity. 300 by 320 dp become pixels through density, so at density 2.0 the dialog is
        // 600 by 640 px; the int cast drops any fraction.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alert11.getWindow().getAttributes());
        final float scale = getResources().getDisplayMetrics().density;


        int dpWidthInPx = (int) (300 * scale);
        int dpHeightInPx = (int) (320 * scale);
        lp.width = dpWidthInPx;
        lp.height = dpHeightInPx;
        lp.gravity = Gravity.CENTER;
        alert11.getWindow().setAttributes(lp);
    }


    /**
     * PhoneFragment uses this to replace the navigation click listener; it is null until onCreate
     * has run.
     */
    public Toolbar getToolbar() {
        return this.toolbar;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_phone);


        toolbar = findViewById(R.id.toolbar);

        // getSupportActionBar below depends on this call having installed the toolbar as the
        // action bar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The built-in title is hidden and the text goes into the toolbar's own title view
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView title = toolbar.findViewById(R.id.title);
        title.setText(getString(R.string.phone_bill_pay));


        viewPager = (ViewPager) findViewById(R.id.view_pager_phone);
        tablayout = (TabLayout) findViewById(R.id.phone_tab_layout_design);

        // Tabs are wired before the pager has an adapter; TabLayout builds its tabs when
        // phoneViewPager sets the adapter.
        tablayout.setupWithViewPager(viewPager);
        // The navigation arrow runs the back behaviour; PhoneFragment replaces this listener when
        // its view is created.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        phoneViewPager(viewPager);


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, home included, acts as back before the default handling runs.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }


    /**
     * 112 is the REQUEST code MyPhoneFragment uses. On grant, the fragment at R.id.fragment is
     * cast to PhoneTopUpFragment and, if found, asked to open the picker. On denial, or on an
     * empty result from an interrupted request, the app's settings page opens with a toast asking
     * for the permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case 112:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    PhoneTopUpFragment fragment = (PhoneTopUpFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.fragment);
                    if (fragment != null)
                        fragment.pickContact();

                } else {
                    Intent i = new Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", getPackageName(), null));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    Toast.makeText(getApplicationContext(), "Go to setting and give contact permission.", Toast.LENGTH_LONG).show();


                }
                break;
        }

    }

    /**
     * Pager adapter over two parallel lists: addFragment appends a fragment and its title at the
     * same index, which getItem and getPageTitle read back. The fragments are created up front,
     * and getItem returns those same instances.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm, int behavior) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

}
