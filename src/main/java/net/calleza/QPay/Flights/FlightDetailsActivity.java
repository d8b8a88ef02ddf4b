/*
 * Shows the fare breakdown for the selected departure flight and, when the trip type is "2", for
 * the return flight too, using the flights and passenger counts kept in FlightsUtils. The two fill
 * methods do the same sums against different view ids. The proceed button's action depends on the
 * flag extra from the launching intent: "2" returns to the previous screen, and any other value
 * opens BookFlightActivity.
 */
package net.calleza.QPay.Flights;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import net.calleza.QPay.Flights.Utility.FlightList;
import net.calleza.QPay.Flights.Utility.FlightsUtils;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Decimalformate;

public class FlightDetailsActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView chat_text;

    /**
     * Departure flight read in onCreate; the return leg is read straight from FlightsUtils and not
     * kept.
     */
    private FlightList flightLists;

    /**
     * Fills the departure breakdown: per-type subtotals are count times fare, while fuel surcharge
     * and tax are multiplied by the whole passenger count. All fare strings and pax must parse as
     * numbers, or parseDouble throws out of onCreate.
     */
    private void setDetailsDeparture(FlightList flightLists, String pax, int adults, int childs) {
        TextView flight_number, baggage_weight, no_of_passengers, no_of_adults, total_cost_of_adults,
                no_of_childs, total_cost_of_child, fuel_charge, tax, commission, total_fee;

        flight_number = (TextView) findViewById(R.id.flight_number);
        baggage_weight = (TextView) findViewById(R.id.baggage_weight);
        no_of_passengers = (TextView) findViewById(R.id.no_of_passengers);
        no_of_adults = (TextView) findViewById(R.id.no_of_adults);
        total_cost_of_adults = (TextView) findViewById(R.id.total_cost_of_adults);
        no_of_childs = (TextView) findViewById(R.id.no_of_childs);
        total_cost_of_child = (TextView) findViewById(R.id.total_cost_of_child);
        fuel_charge = (TextView) findViewById(R.id.fuel_charge);
        tax = (TextView) findViewById(R.id.tax);
        commission = (TextView) findViewById(R.id.commission);
        total_fee = (TextView) findViewById(R.id.total_fee);

        flight_number.setText(flightLists.getFlightNumber());
        baggage_weight.setText(flightLists.getFreeBaggage());
        no_of_passengers.setText(pax);

        no_of_adults.setText(adults + " Adult(s)" + " @ NPR" + flightLists.getAdultFare());
        // Example: 2 adults at a fare of "3500" give 7000.0, which Decimalformate then formats for
        // display.
        double adult_total_amount = adults * Double.parseDouble(flightLists.getAdultFare());
        total_cost_of_adults.setText("NPR " + Decimalformate.decimalFormate(String.valueOf(adult_total_amount)));

        // With no children the child rows keep whatever the layout defines.
        if (childs > 0) {
            no_of_childs.setText(childs + " Child(s)" + " @ NPR" + flightLists.getChildFare());
            double child_total_amount = childs * Double.parseDouble(flightLists.getChildFare());
            total_cost_of_child.setText("NPR " + Decimalformate.decimalFormate(String.valueOf(child_total_amount)));
        }

        // Per-passenger charges are scaled by pax, so pax "3" and a surcharge of "1500" show "NPR
        // 4500.0", because String.valueOf prints the raw double without Decimalformate.
        double fuel = Double.parseDouble(pax) * Double.parseDouble(flightLists.getFuelSurcharge());
        double taxs = Double.parseDouble(pax) * Double.parseDouble(flightLists.getTax());
        fuel_charge.setText("NPR "+String.valueOf(fuel));
        tax.setText("NPR "+String.valueOf(taxs));
        // Commission and total come from the flight as received and are not recomputed from the
        // figures above.
        commission.setText("NPR " + flightLists.getTotalCommission());
        total_fee.setText("NPR " + flightLists.getTotalAmount());

        ((Button) findViewById(R.id.proceed)).setOnClickListener(view -> {
            try {
                // A missing flag extra makes getStringExtra return null, the equals call throws,
                // and the catch leaves the tap with no effect.
                if (getIntent().getStringExtra("flag").equals("2")){
                    onBackPressed();
                    finish();
                }else {
                    Intent intent = new Intent(FlightDetailsActivity.this, BookFlightActivity.class);
                    startActivity(intent);
                    finish();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        });

    }

    /**
     * Same breakdown as setDetailsDeparture, written to the arrival_ views for the return leg;
     * onCreate calls it only for trip type "2".
     */
    private void setDetailsArrival(FlightList flightLists, String pax, int adults, int childs) {
        TextView flight_number, baggage_weight, no_of_passengers, no_of_adults, total_cost_of_adults,
                no_of_childs, total_cost_of_child, fuel_charge, tax, commission, total_fee;

        flight_number = (TextView) findViewById(R.id.arrival_flight_number);
        baggage_weight = (TextView) findViewById(R.id.arrival_baggage_weight);
        no_of_passengers = (TextView) findViewById(R.id.arrival_no_of_passengers);
        no_of_adults = (TextView) findViewById(R.id.arrival_no_of_adults);
        total_cost_of_adults = (TextView) findViewById(R.id.arrival_total_cost_of_adults);
        no_of_childs = (TextView) findViewById(R.id.arrival_no_of_childs);
        total_cost_of_child = (TextView) findViewById(R.id.arrival_total_cost_of_child);
        fuel_charge = (TextView) findViewById(R.id.arrival_fuel_charge);
        tax = (TextView) findViewById(R.id.arrival_tax);
        commission = (TextView) findViewById(R.id.arrival_commission);
        total_fee = (TextView) findViewById(R.id.arrival_total_fee);

        flight_number.setText(flightLists.getFlightNumber());
        baggage_weight.setText(flightLists.getFreeBaggage());
        no_of_passengers.setText(pax);

        no_of_adults.setText(adults + " Adult(s)" + " @ NPR" + flightLists.getAdultFare());
        double adult_total_amount = adults * Double.parseDouble(flightLists.getAdultFare());
        total_cost_of_adults.setText("NPR " + Decimalformate.decimalFormate(String.valueOf(adult_total_amount)));

        if (childs > 0) {
            no_of_childs.setText(childs + " Child(s)" + " @ NPR" + flightLists.getChildFare());
            double child_total_amount = childs * Double.parseDouble(flightLists.getChildFare());
            total_cost_of_child.setText("NPR " + Decimalformate.decimalFormate(String.valueOf(child_total_amount)));
        }

        double fuel = Double.parseDouble(pax) * Double.parseDouble(flightLists.getFuelSurcharge());
        double taxs = Double.parseDouble(pax) * Double.parseDouble(flightLists.getTax());
        fuel_charge.setText("NPR "+String.valueOf(fuel));
        tax.setText("NPR "+String.valueOf(taxs));
        commission.setText("NPR " + flightLists.getTotalCommission());
        total_fee.setText("NPR " + flightLists.getTotalAmount());

        ((Button) findViewById(R.id.proceed)).setOnClickListener(view -> {
            try {
                if (getIntent().getStringExtra("flag").equals("2")){
                    onBackPressed();
                    finish();
                }else {
                    Intent intent = new Intent(FlightDetailsActivity.this, BookFlightActivity.class);
                    startActivity(intent);
                    finish();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        });

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_details);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        chat_text = (TextView) toolbar.findViewById(R.id.title);
        chat_text.setText("Flight Details");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The departure breakdown is always filled; the arrival section is made visible and filled
        // only for trip type "2", and otherwise keeps the layout's visibility.
        flightLists = FlightsUtils.getDeparture();
        setDetailsDeparture(flightLists, FlightsUtils.getPassenger(), FlightsUtils.getAdults(), FlightsUtils.getChilds());
        if (FlightsUtils.getTripType().equals("2")) {
            ((LinearLayout) findViewById(R.id.arrivalLayout)).setVisibility(View.VISIBLE);
            setDetailsArrival(FlightsUtils.getArrival(), FlightsUtils.getPassenger(), FlightsUtils.getAdults(), FlightsUtils.getChilds());
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow, goes back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
