/*
 * Shows the utility bill menu as a grid of tiles and sends each tap to the matching payment
 * screen. onCreate loads the customer and app ids from QPayCustomerDatabase. onViewCreated sets
 * the host toolbar title, reads the allowBonus flag and location, wires all six tiles to onClick
 * and fills the cashback banner. onClick then swaps a new fragment into the activity's
 * utility_fragment container or starts the flight activity, and shows a failure dialog instead
 * whenever allowBonus is false.
 */
package net.calleza.QPay.Billpayment.utility;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.calleza.QPay.Billpayment.inusurance.NepalLifeInsuranceFragment;
import net.calleza.QPay.Billpayment.ubskhanepani.UBSWaterFragment;
import net.calleza.QPay.Billpayment.utility.electricity.NeaFragment;
import net.calleza.QPay.CASHBACK.PrefCashBack;
import net.calleza.QPay.Flights.flightfragment.FlightMainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.Utility;
import net.calleza.QPay.Utils.UtilityDialog;

public class UtilityFragment extends Fragment implements View.OnClickListener {
    /**
     * Tiles of the menu grid; each one gets this fragment as its click listener in onViewCreated
     * and is told apart by view id in onClick.
     */
    private LinearLayout electricity, khanepani, flights, traffic, nepalLife, nepalKhanepani;
    /**
     * Hold the most recently created destination fragment; every click builds a new instance
     * rather than reusing the stored one.
     */
    private UBSWaterFragment khanepaniFragment;
    private NeaFragment neaFragment;
    private TrafficFragment trafficFragment;
    private QPayCustomerDatabase QPayCustomerDatabase;
    private String cust_id, app_id;
    /**
     * Snapshot of GeneralPref.getAllowBonus() taken in onViewCreated; onClick reads this copy, so
     * a changed preference only takes effect once the view is created again.
     */
    boolean allowBonus;
    /**
     * Copied from the CustomerApplication object each time the view is created.
     */
    double latitude, longitude;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.utility_bill_frame, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((UtilitybillPay) getActivity()).setToolbar_text("Utility Bill Pay");
        allowBonus = GeneralPref.getAllowBonus();
        latitude = ((CustomerApplication) getActivity().getApplication()).getLat();
        longitude = ((CustomerApplication) getActivity().getApplication()).getLng();
        electricity = (LinearLayout) view.findViewById(R.id.electricity);
        khanepani = (LinearLayout) view.findViewById(R.id.khanepani);
        flights = (LinearLayout) view.findViewById(R.id.flights);
        traffic = (LinearLayout) view.findViewById(R.id.traffic);
        nepalLife = (LinearLayout) view.findViewById(R.id.nepalLife);
        nepalKhanepani = (LinearLayout) view.findViewById(R.id.nepalKhanepani);
        nepalKhanepani.setOnClickListener(this);
        flights.setOnClickListener(this);
        khanepani.setOnClickListener(this);
        electricity.setOnClickListener(this);
        traffic.setOnClickListener(this);
        nepalLife.setOnClickListener(this);
        TextView hotelDiscount = view.findViewById(R.id.discountRate);
        TextView serviceProvider = view.findViewById(R.id.serviceProvider);
        LinearLayout cashBackLayout = view.findViewById(R.id.cashBackLayout);
        // The OTHER cashback value from PrefCashBack is passed to Utility.setDiscount together
        // with the discount text, provider text and the layout that holds them.
        PrefCashBack prefCashBack = new PrefCashBack(getContext());
        Utility.setDiscount(hotelDiscount, serviceProvider, prefCashBack.getOTHER(), cashBackLayout);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database lookups run in onCreate, before any view exists, so cust_id and app_id are
        // filled before the user can tap a tile.
        this.QPayCustomerDatabase = new QPayCustomerDatabase(getContext());
        this.QPayCustomerDatabase.getReadableDatabase();
        this.cust_id = this.QPayCustomerDatabase.getCustomerID();
        this.app_id = this.QPayCustomerDatabase.getKeyAppId();

    }

    @Override
    public void onClick(View view) {
        // Every case uses the same gate: with allowBonus true the tile opens its destination,
        // otherwise UtilityDialog shows a failure dialog and no navigation happens. Each branch
        // ends in its own break, so no case falls through to the next.
        switch (view.getId()) {
            case R.id.khanepani:
                if (allowBonus) {
                    // Both water tiles open the same UBSWaterFragment and differ only in the code
                    // stored here. The code is written before the transaction is committed, so it
                    // is already set when the new fragment is created.
                    GeneralPref.setWaterInfo("402");
                    khanepaniFragment = new UBSWaterFragment();
                    // Replaces the content of the utility_fragment container with the new screen;
                    // the transaction is not added to the back stack.
                    getFragmentManager().beginTransaction().replace(R.id.utility_fragment, khanepaniFragment).commit();
                    break;
                } else {
                    UtilityDialog utilityDialog = new UtilityDialog();
                    utilityDialog.custumdialogfailure(getActivity());
                    break;
                }
            case R.id.electricity:
                if (allowBonus) {
                    neaFragment = new NeaFragment();
                    getFragmentManager().beginTransaction().replace(R.id.utility_fragment, neaFragment).commit();
                    break;
                } else {
                    UtilityDialog utilityDialog = new UtilityDialog();
                    utilityDialog.custumdialogfailure(getActivity());
                    break;
                }
            case R.id.flights:
                if (allowBonus) {
                    // Flights leave the fragment container entirely and open FlightMainActivity as
                    // a separate activity.
                    startActivity(new Intent(getActivity(), FlightMainActivity.class));
                    break;
                } else {
                    UtilityDialog utilityDialog = new UtilityDialog();
                    utilityDialog.custumdialogfailure(getActivity());
                    break;
                }
            case R.id.traffic:
                if (allowBonus) {
                    trafficFragment = new TrafficFragment();
                    getFragmentManager().beginTransaction().replace(R.id.utility_fragment, trafficFragment).commit();
                    break;
                } else {
                    UtilityDialog utilityDialog = new UtilityDialog();
                    utilityDialog.custumdialogfailure(getActivity());
                    break;
                }
            case R.id.nepalLife:
                if (allowBonus) {
                    getFragmentManager().beginTransaction().replace(R.id.utility_fragment, new NepalLifeInsuranceFragment()).commit();
                    break;
                } else {
                    UtilityDialog utilityDialog = new UtilityDialog();
                    utilityDialog.custumdialogfailure(getActivity());
                    break;
                }
            case R.id.nepalKhanepani:
                if (allowBonus) {
                    GeneralPref.setWaterInfo("404");
                    khanepaniFragment = new UBSWaterFragment();
                    getFragmentManager().beginTransaction().replace(R.id.utility_fragment, khanepaniFragment).commit();
                    break;
                } else {
                    UtilityDialog utilityDialog = new UtilityDialog();
                    utilityDialog.custumdialogfailure(getActivity());
                    break;
                }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Passes each visibility change to the host, which again must be a UtilitybillPay
        // activity.
        super.setUserVisibleHint(isVisibleToUser);
        ((UtilitybillPay) getActivity()).setUtilityViible(isVisibleToUser);
    }
}
