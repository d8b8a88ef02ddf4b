/*
 * Inflates the suspended-account layout. Once the view exists, it fills the message from an
 * optional "cell_phone" argument and sets the call icon to dial support through Utility.callPhone.
 */
package net.calleza.QPay.Register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Utility;

/**
 * Shown when the server reports the account as suspended (status "S"), at registration or on the
 * dashboard. The call icon dials customer support.
 */
public class SuspendedUserFragment extends Fragment {

    /**
     * The system recreates fragments through a public no-argument constructor, so data reaches
     * this one only through its arguments.
     */
    public SuspendedUserFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.suspended_user, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView message = (TextView) view.findViewById(R.id.suspended_msg);
        ImageView callIcon = (ImageView) view.findViewById(R.id.call_icon);
        // The arguments may be absent entirely. In that case, or when the number is missing or
        // empty, the generic message without a number is shown.
        String cellPhone = getArguments() != null ? getArguments().getString("cell_phone") : null;
        if (cellPhone != null && !cellPhone.isEmpty()) {
            message.setText("The account of " + cellPhone + " is suspended. Please contact customer support.");
        } else {
            message.setText("Your account is suspended. Please contact customer support.");
        }
        // getActivity() is evaluated when the icon is tapped, not when the listener is set.
        callIcon.setOnClickListener(v -> Utility.callPhone(getActivity(), "015550100"));
    }
}
