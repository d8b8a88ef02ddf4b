package net.calleza.QPay.FragmentCollection;

import androidx.fragment.app.Fragment;

import net.calleza.QPay.MainActivity;

/**
 * Like MainFragment, but shows the dashboard again without a new status request.
 */
public class MainFragmentNotCall extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).showDashboard(false);
    }
}
