/*
 * Shows the fragment_pager layout and connects its pager view to a MyAdapter built on the support
 * fragment manager, so the pager displays that adapter's five RecentsFragment pages.
 */
package net.calleza.QPay.Card.CardLists;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import net.calleza.QPay.R;

public class RecentsActivity extends FragmentActivity {
    ViewPager viewPager;
    MyAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or the pager lookup finds nothing.
        setContentView(R.layout.fragment_pager);
        pagerAdapter = new MyAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
    }


}
