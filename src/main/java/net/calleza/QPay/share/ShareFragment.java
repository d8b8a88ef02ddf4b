/*
 * Routes the three menu rows to payment screens in the activity's R.id.container. Each screen
 * replaces this menu and is added to the back stack, so popping it brings the menu back. This
 * fragment also resets the toolbar title to "Shares" and makes toolbar navigation finish the
 * activity.
 */
package net.calleza.QPay.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.calleza.QPay.R;
import net.calleza.QPay.share.broker.BrokerFragment;

/**
 * The "Shares" menu: broker payment (back-stack name "broker", as BrokerFragment pops it), and
 * MeroShare renewal or DMAT payment (MeroShareFragment with flag 0 or 1, back-stack name "share").
 */
public class ShareFragment extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs again whenever a payment screen is popped, restoring the menu's title and arrow.
        TextView title = ((ShareActivity) getActivity()).getToolbar().findViewById(R.id.title);
        title.setText("Shares");
        ((ShareActivity) getActivity()).getToolbar().setNavigationOnClickListener(v -> getActivity().finish());
        // All three rows share this fragment as click listener, and onClick tells them apart by
        // view id.
        LinearLayout brokerLayout = view.findViewById(R.id.brokerLayout);
        LinearLayout meroShareLayout = view.findViewById(R.id.meroShareLayout);
        LinearLayout dmatLayout = view.findViewById(R.id.dmatLayout);
        brokerLayout.setOnClickListener(this);
        meroShareLayout.setOnClickListener(this);
        dmatLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.brokerLayout) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new BrokerFragment())
                    .addToBackStack("broker")
                    .commit();
        } else if (v.getId() == R.id.meroShareLayout || v.getId() == R.id.dmatLayout) {
            Fragment fragment = new MeroShareFragment();
            Bundle bundle = new Bundle();
            // Rows map to flag values: meroShareLayout gives 0 and dmatLayout gives 1.
            bundle.putInt("flag", v.getId() == R.id.meroShareLayout ? 0 : 1);
            fragment.setArguments(bundle);
            // Named MeroShareFragment.TAG so that screen's back() can pop exactly this entry; the
            // broker screen uses "broker" instead.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .addToBackStack(MeroShareFragment.TAG)
                    .commit();
        }
    }
}
