package net.calleza.QPay.FragmentCollection;

import androidx.fragment.app.Fragment;

import net.calleza.QPay.MainActivity;

/**
 * Placed in MainActivity's R.id.fragment to leave a menu screen: the dashboard shows again and,
 * the first time, its balance and status are checked anew.
 */
public class MainFragment extends Fragment {

    private boolean refreshed;

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).showDashboard(!refreshed);
        refreshed = true;
    }
}
