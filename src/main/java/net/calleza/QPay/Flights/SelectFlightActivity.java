package net.calleza.QPay.Flights;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.Cache.AppCache;
import net.calleza.QPay.Flights.Interface.OnFlightListListener;
import net.calleza.QPay.Flights.Utility.FlightList;
import net.calleza.QPay.Flights.Utility.FlightsUtils;
import net.calleza.QPay.Flights.adapter.FlightListAdapter;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Utility;

/**
 * Lists the results of the last flight search. The user first picks the outbound flight and, for
 * trip type "2", then the return flight. The picks are stored through FlightsUtils and their
 * cashback in AppCache, and ConfirmBookingActivity opens.
 */
public class SelectFlightActivity extends AppCompatActivity implements OnFlightListListener {

    private TextView chat_text;
    private TextView flightHeading;
    private RecyclerView recyclerView;
    /**
     * 1 while the outbound flight is being chosen, 2 while the return flight is.
     */
    private int typeFlight;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_flight);
        Toolbar toolbar = findViewById(R.id.toolbar);
        chat_text = toolbar.findViewById(R.id.title);
        chat_text.setText("Select Flight");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        flightHeading = findViewById(R.id.flightHeading);
        recyclerView = findViewById(R.id.flightRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The rows show the sector codes and the return date from AppCache.
        AppCache.setDepatureCityNameCode(FlightsUtils.getFROM());
        AppCache.setArrivalCityNameCode(FlightsUtils.getTO());
        AppCache.setArrivalDate(FlightsUtils.getArrivalDate());
        // No return flight is chosen yet, so its cashback counts as none.
        AppCache.setArrivalCashback("0.0");
        showFlights(1);
    }

    /**
     * Shows the outbound results (type 1) or the return results (type 2).
     */
    private void showFlights(int type) {
        typeFlight = type;
        ArrayList<FlightList> flights = type == 1 ? FlightsUtils.getFlightListOut() : FlightsUtils.getFlightListIn();
        if (flights == null) {
            flights = new ArrayList<>();
        }
        if (flights.isEmpty()) {
            flightHeading.setText("No flights found for this search.");
        } else {
            flightHeading.setText(type == 1 ? FlightsUtils.getDeparturePlaceTime() : FlightsUtils.getArrivalPlaceTime());
        }
        recyclerView.setAdapter(new FlightListAdapter(this, this, flights, type));
    }

    @Override
    public void onFlightClicked(FlightList flightList) {
        if (typeFlight == 1) {
            FlightsUtils.setDeparture(flightList);
            AppCache.setDepatureCashback(flightList.getCashback());
            if (FlightsUtils.getTripType().equals("2")) {
                showFlights(2);
                return;
            }
            // A one-way booking has no return leg.
            FlightsUtils.setArrival(null);
        } else {
            FlightsUtils.setArrival(flightList);
            AppCache.setArrivalCashback(flightList.getCashback());
        }
        startActivity(new Intent(this, ConfirmBookingActivity.class));
    }

    @Override
    public void onFlightDetails(FlightList flightList) {
        String message = flightList.getAirlineName() + " " + flightList.getFlightNumber()
                + "\n" + flightList.getDeparture() + " -> " + flightList.getArrival()
                + "\nDate: " + flightList.getFlightDate()
                + "\nTime: " + Utility.timeFormatter(flightList.getDepartureTime()) + " - " + Utility.timeFormatter(flightList.getArrivalTime())
                + "\nAircraft: " + flightList.getAircraftType()
                + "\nClass: " + flightList.getFlightClass()
                + "\nBaggage: " + flightList.getFreeBaggage()
                + "\nAdult fare: " + flightList.getCurrency() + " " + flightList.getAdultFare()
                + "\nChild fare: " + flightList.getCurrency() + " " + flightList.getChildFare()
                + "\nFuel surcharge: " + flightList.getCurrency() + " " + flightList.getFuelSurcharge()
                + "\nTax: " + flightList.getCurrency() + " " + flightList.getTax()
                + "\nTotal: " + flightList.getCurrency() + " " + flightList.getTotalAmount()
                + "\nCashback: NPR " + flightList.getCashback()
                + "\n" + (Boolean.parseBoolean(flightList.getRefundable()) ? "Refundable" : "Non-Refundable");
        new AlertDialog.Builder(this)
                .setTitle("Flight Details")
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * While the return flight is being chosen, back goes to the outbound list.
     */
    @Override
    public void onBackPressed() {
        if (typeFlight == 2) {
            showFlights(1);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
