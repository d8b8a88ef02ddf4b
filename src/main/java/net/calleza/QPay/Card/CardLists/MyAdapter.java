/*
 * Supplies a ViewPager with five pages, each built by RecentsFragment.newInstance() without using
 * the position, so every page is created the same way.
 */
package net.calleza.QPay.Card.CardLists;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class MyAdapter extends FragmentPagerAdapter {

    public MyAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return RecentsFragment.newInstance();
    }

    @Override
    public int getCount() {
        // The page count is fixed at five, independent of any data.
        return 5;
    }
}
