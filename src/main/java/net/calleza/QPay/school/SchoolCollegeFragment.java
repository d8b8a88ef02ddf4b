/*
 * Shows a chooser between school and college/university. Either choice opens a SchoolFragment
 * whose "isCollege" argument records the pick. That fragment replaces this one in the activity's
 * container, and the change is pushed onto the back stack. The toolbar's navigation button and the
 * hardware back key both finish the activity from here. onViewCreated must run before onResume,
 * because it fetches the toolbar title view that onResume writes to.
 */
package net.calleza.QPay.school;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.calleza.QPay.R;

public class SchoolCollegeFragment extends Fragment {
    public static String TAG = SchoolCollegeFragment.class.getName();
    private TextView title;
    private LinearLayout schoolLayout;
    private LinearLayout collegeUniversityLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_school_college, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set here rather than once, so the title is written again each time this fragment returns
        // to the foreground, for example after the pushed fragment is popped.
        title.setText("School/College/University");
        if (getView() == null) {
            return;
        }

        // The root view has to be focusable and focused to receive key events at all.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> {
            // Acting only on ACTION_UP means one press of back finishes the activity once, instead
            // of reacting to both the down and the up event.
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                getActivity().finish();
                return true;
            }
            return false;
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the host activity to be a SchoolActivity.
        title = ((SchoolActivity) getActivity()).getToolbar().findViewById(R.id.title);
        ((SchoolActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        schoolLayout = view.findViewById(R.id.schoolLayout);
        collegeUniversityLayout = view.findViewById(R.id.collegeLayout);
        schoolLayout.setOnClickListener(v -> {
            Fragment fragment = new SchoolFragment();
            Bundle fragmentBundle = new Bundle();
            fragmentBundle.putBoolean("isCollege", false);
            fragment.setArguments(fragmentBundle);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .addToBackStack(TAG)
                    .commit();
        });
        collegeUniversityLayout.setOnClickListener(v -> {
            Fragment fragment = new SchoolFragment();
            Bundle fragmentBundle = new Bundle();
            fragmentBundle.putBoolean("isCollege", true);
            fragment.setArguments(fragmentBundle);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .addToBackStack(TAG)
                    .commit();
        });
    }
}
