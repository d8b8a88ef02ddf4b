/*
 * Shows Ncell packs in two swipeable tabs, "Data Pack" and "Voice Pack". Each tab is a list
 * fragment given one of the lists passed to the constructor. The lists are set on the child
 * fragments before the fragments go into the pager, which is the order DataPackNcellFragment
 * needs. Because the TabLayout is bound to the ViewPager, the tabs take their titles from the
 * pager adapter.
 */
package net.calleza.QPay.datapack;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import net.calleza.QPay.R;
import net.calleza.QPay.datapack.model.NcellServicePackage;

public class NcellPackageFragment extends Fragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private DataPackNcellFragment dataPackNcellFragment;
    private VoicePackNcellFragment voicePackNcellFragment;

    private List<NcellServicePackage> dataPackList;
    private List<NcellServicePackage> voicePackList;

    /**
     * The lists are kept only in these fields and reach the child fragments when the view is
     * created.
     */
    NcellPackageFragment(List<NcellServicePackage> dataPackList, List<NcellServicePackage> voicePackList) {
        this.dataPackList = dataPackList;
        this.voicePackList = voicePackList;
    }

    private void initComponents(View v){
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) v.findViewById(R.id.tabs);
        // The tabs are filled from the adapter once it is set below.
        tabLayout.setupWithViewPager(viewPager);
        // New child fragments are created each time this fragment's view is created.
        dataPackNcellFragment = new DataPackNcellFragment();
        voicePackNcellFragment = new VoicePackNcellFragment();
        dataPackNcellFragment.setDataPackList(dataPackList);
        voicePackNcellFragment.setDataPackList(voicePackList);
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(dataPackNcellFragment,"Data Pack");
        adapter.addFragment(voicePackNcellFragment,"Voice Pack");
        viewPager.setAdapter(adapter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ncell_package,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initComponents(view);
    }

    /**
     * The two lists run in parallel, so index i pairs a page with its title. addFragment is the
     * only method that adds to them, and it keeps them in step.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(@NonNull FragmentManager fm) {
            // Only the page on screen is resumed; the other pages go no further than started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the data page and position 1 the voice page, in the order
            // initComponents added them.
            return mFragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
