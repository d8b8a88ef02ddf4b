/*
 * Builds the toolbar and a three-tab pager from fragment instances created up front. The toolbar
 * arrow and system back both go through onBackPressed, which reopens DataPackActivity.
 */
package net.calleza.QPay.datapack;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import net.calleza.QPay.R;
import net.calleza.QPay.datapack.ntcFragment.NtcDataPackFragment;
import net.calleza.QPay.datapack.ntcFragment.NtcRecommendedPackFragment;
import net.calleza.QPay.datapack.ntcFragment.NtcVoicePackFragment;

/**
 * NTC packs in three tabs: data, voice and recommended. Each tab fragment loads its own list. Back
 * returns to DataPackActivity, which finished itself when it opened this screen.
 */
public class NtcPackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ntc_pack);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView title = toolbar.findViewById(R.id.title);
        title.setText("NTC Package");
        // Routing the arrow through onBackPressed makes it take the same path as system back, so
        // both restart DataPackActivity.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        ViewPager viewPager = findViewById(R.id.viewpager);
        TabLayout tabLayout = findViewById(R.id.tabs);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Tab positions follow the order of the addFragment calls: 0 is data, 1 is voice and 2 is
        // recommended.
        adapter.addFragment(new NtcDataPackFragment(), "Data Pack");
        adapter.addFragment(new NtcVoicePackFragment(), "Voice Pack");
        adapter.addFragment(new NtcRecommendedPackFragment(), "Recommended");
        viewPager.setAdapter(adapter);
        // The tabs are built from the adapter's count and its getPageTitle labels.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, a new DataPackActivity is started instead of relying on
        // the back stack.
        super.onBackPressed();
        startActivity(new Intent(this, DataPackActivity.class));
        finish();
    }

    /**
     * Fragments and titles sit in two parallel lists, so a position indexes both.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(@NonNull FragmentManager fm) {
            // With this behaviour, only the visible tab's fragment reaches the resumed state; the
            // other tabs stop at started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        void addFragment(Fragment fragment, String title) {
            // Both lists grow together, so they always have the same length and getCount can use
            // either of them.
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // The pager calls this only when the fragment manager holds no fragment for the
            // position; otherwise it reuses the existing one.
            return mFragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
