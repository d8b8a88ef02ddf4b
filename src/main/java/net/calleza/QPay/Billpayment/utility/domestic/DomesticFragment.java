/*
 * Shows the domestic flights screen from the domestic_flghts layout and, once the view exists,
 * sets the host's toolbar title.
 */
package net.calleza.QPay.Billpayment.utility.domestic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.calleza.QPay.R;

public class DomesticFragment extends Fragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.domestic_flghts, container, false);
        return view;
    }

    /**
     * The title is set after the view is created, and the host must be a DomesticFlightActivity
     * because it is cast to that type.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((DomesticFlightActivity) getActivity()).setToolbar_text("Domestic Flights");
    }
}
