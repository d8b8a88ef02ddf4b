/*
 * Shows the flights layout, sets the host activity's toolbar title and opens
 * DomesticFlightActivity when the domestic entry is tapped. The fragment itself acts as the click
 * listener for that entry.
 */
package net.calleza.QPay.Billpayment.utility;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.calleza.QPay.Billpayment.utility.domestic.DomesticFlightActivity;
import net.calleza.QPay.R;

public class FlightsFragment extends Fragment implements View.OnClickListener {
    //Declare variables
    LinearLayout domesticButton;

    @Override
    public void onClick(View v) {
        // Only the domestic view is registered with this listener, so any other id does nothing.
        if (v.getId() == R.id.domestic){
            startActivity(new Intent(getActivity(), DomesticFlightActivity.class));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.flights,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The next line casts the host activity to UtilitybillPay, so any other host activity
        // throws a ClassCastException here.
        super.onViewCreated(view, savedInstanceState);
        ((UtilitybillPay)getActivity()).setToolbar_text("Flight Ticket");

        //Initialize views
        domesticButton = view.findViewById(R.id.domestic);

        //Set click listener
        domesticButton.setOnClickListener(this);
    }
}
