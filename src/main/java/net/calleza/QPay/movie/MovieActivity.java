/*
 * Sets up the toolbar and a two-tab pager whose fragments the adapter creates when they are
 * needed. The up arrow is handled in onOptionsItemSelected by going back.
 */
package net.calleza.QPay.movie;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import net.calleza.QPay.R;

/**
 * Entry screen of the movie feature: one tab lists the movies now showing (MovieFragment), the
 * other the customer's booked tickets (MovieTicketsFragment).
 */
public class MovieActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView title = toolbar.findViewById(R.id.title);
        title.setText("Movies");

        ViewPager viewPager = findViewById(R.id.movie_view_pager);
        TabLayout tabLayout = findViewById(R.id.movie_tab_layout);
        // The pager asks for a fragment only when the manager has none for that position. After
        // recreation, the restored fragments are reused instead of these new instances.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Position 0 gives MovieFragment and any other position gives
                // MovieTicketsFragment. Since getCount is 2, only positions 0 and 1 ever occur.
                return position == 0 ? new MovieFragment() : new MovieTicketsFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Uses the same position mapping as getItem, so each tab's label matches its page.
                return position == 0 ? "Now Showing" : "My Tickets";
            }
        });
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is the only item, and it goes back.
        onBackPressed();
        // Returns the superclass result after going back.
        return super.onOptionsItemSelected(item);
    }
}
