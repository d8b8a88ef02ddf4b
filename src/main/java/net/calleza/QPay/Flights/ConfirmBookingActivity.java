/*
 * Shows a read-only summary of the chosen departure flight and, when the trip type is "2", the
 * return flight, all read from FlightsUtils static state, then books them on request. The
 * confirm_booking button opens a confirmation dialog whose OK button starts the Domesticflightbook
 * task. That task sends the flight ids and booking id recorded while the summary was filled in, so
 * onCreate must fill the views before any booking can start. The static current field lets the
 * task's result step find the live screen, or skip all UI work when the screen was destroyed
 * during the request.
 */
package net.calleza.QPay.Flights;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;

import net.calleza.QPay.Cache.AppCache;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Flights.Utility.FlightList;
import net.calleza.QPay.Flights.Utility.FlightsUtils;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONObject;

public class ConfirmBookingActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView chat_text;
    private Toolbar toolbar;
    private QPayProgressDialog qPayProgressDialog;
    /**
     * Filled by departureDetails and arrivalDetails; arrivalFlightId stays null unless the trip
     * type is "2", and that null is what the booking request then carries for flightIdIn.
     */
    String arrivalFlightId, departureFlightId;
    /**
     * Booking id of the departure flight, kept here for the request and also copied into AppCache.
     */
    private String bookingId;
    /**
     * The instance whose UI the booking result may touch: set at the end of onCreate and cleared
     * in onDestroy only if it still points to that same instance, so an older screen being
     * destroyed does not wipe a newer screen's registration.
     */
    private static ConfirmBookingActivity current;

    /**
     * Fills the return-leg card from FlightsUtils.getArrival() for trip type "2" and hides the
     * card for every other type. The route is printed reversed (TO -> FROM) for this leg.
     * Refundability comes from a string where only "true" in any letter case counts, so "TRUE"
     * shows Refundable and "yes" shows Non-Refundable.
     */
    private void arrivalDetails() {
        FlightList arrivals = FlightsUtils.getArrival();
        if (FlightsUtils.getTripType().equals("2")) {
            arrivalFlightId = arrivals.getFlightId();
            ((LinearLayout) findViewById(R.id.layoutArrival)).setVisibility(View.VISIBLE);
            TextView routes = findViewById(R.id.payment_arrival_from);
            TextView flightId = findViewById(R.id.payment_flight_id_arrival);
            TextView date = findViewById(R.id.payment_date_arrival);
            TextView flightClass = findViewById(R.id.payment_flight_class_arrival);
            TextView time_depart = findViewById(R.id.payment_arrival_date);
            TextView time_land = findViewById(R.id.payment_arrival_lang);
            TextView from = findViewById(R.id.payment_arrival);
            TextView to = findViewById(R.id.payment_arrival_to);
            TextView airline_name = findViewById(R.id.payment_arrival_airlines);
            TextView fund_type = findViewById(R.id.payment_arrival_refund);
            ImageView img_url = findViewById(R.id.payment_img_url_arrival);
            routes.setText(FlightsUtils.getTO() + " -> " + FlightsUtils.getFROM());
            flightId.setText(arrivals.getFlightNumber());
            date.setText(FlightsUtils.getArrivalDate());
            flightClass.setText(arrivals.getFlightClass());
            airline_name.setText(arrivals.getAirlineName());
            time_depart.setText(Utility.timeFormatter(arrivals.getDepartureTime()));
            time_land.setText(Utility.timeFormatter(arrivals.getArrivalTime()));
            from.setText(arrivals.getDeparture());
            to.setText(arrivals.getArrival());
            fund_type.setText(Boolean.parseBoolean(arrivals.getRefundable()) ? "Refundable" : "Non-Refundable");
            // Picasso shows the landing icon while the logo loads and again if the load fails.
            Picasso.get().load(arrivals.getAirlineLogo()).placeholder(R.drawable.ic_landing).error(R.drawable.ic_landing).into(img_url);
        } else {
            ((LinearLayout) findViewById(R.id.layoutArrival)).setVisibility(View.GONE);
        }

    }

    /**
     * Fills the departure card, which has no visibility toggle here, and records the departure
     * flight id and booking id that the booking request needs; FlightsUtils.getDeparture() must
     * already hold the selected flight.
     */
    private void departureDetails() {
        FlightList flightListsDetails = FlightsUtils.getDeparture();
        departureFlightId = flightListsDetails.getFlightId();

        TextView from = findViewById(R.id.payment_depart_to);
        TextView flightId = findViewById(R.id.payment_flight_id);
        TextView date = findViewById(R.id.payment_date_departure);
        TextView flightClass = findViewById(R.id.payment_flight_class);
        TextView time_depart = findViewById(R.id.payment_departure_date);
        TextView time_land = findViewById(R.id.payment_departure_land);
        TextView from_map = findViewById(R.id.payment_dep_from);
        TextView to_map = findViewById(R.id.payment_dep_to);
        TextView airline_name = findViewById(R.id.payment_airline_name);
        TextView fund_type = findViewById(R.id.payment_fund_type);
        ImageView img_url = findViewById(R.id.payment_img_url);


        from.setText(FlightsUtils.getFROM() + " -> " + FlightsUtils.getTO());
        flightId.setText(flightListsDetails.getFlightNumber());
        date.setText(FlightsUtils.getDate());
        flightClass.setText(flightListsDetails.getFlightClass());
        airline_name.setText(flightListsDetails.getAirlineName());
        time_depart.setText(Utility.timeFormatter(flightListsDetails.getDepartureTime()));
        time_land.setText(Utility.timeFormatter(flightListsDetails.getArrivalTime()));
        from_map.setText(flightListsDetails.getDeparture());
        to_map.setText(flightListsDetails.getArrival());
        fund_type.setText(Boolean.parseBoolean(flightListsDetails.getRefundable()) ? "Refundable" : "Non-Refundable");
        Picasso.get().load(flightListsDetails.getAirlineLogo()).placeholder(R.drawable.ic_departures).error(R.drawable.ic_departures).into(img_url);
        // The booking id is taken from the departure flight only, even for a two-leg trip, and is
        // also stored in AppCache.
        bookingId = flightListsDetails.getBookingId();
        AppCache.setBookingId(bookingId);
    }


    /**
     * Asks the user to confirm before booking; nothing is sent unless OK is tapped, and Cancel
     * only closes the dialog.
     */
    private void infoDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_flight_confirmation, null);
        alertDialogBuilder.setView(dialogView);

        final Button okBttn = (AppCompatButton) dialogView.findViewById(R.id.okBttn);
        final Button cancelBttn = (AppCompatButton) dialogView.findViewById(R.id.cancelBttn);

        final AlertDialog alertDialog = alertDialogBuilder.create();
        // The transparent window background leaves only the inflated layout's own drawing visible.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();


        okBttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task gets the ids as they stand at tap time, which are the values onCreate
                // filled in.
                new Domesticflightbook(arrivalFlightId, departureFlightId, bookingId).execute();
                alertDialog.dismiss();
            }
        });

        cancelBttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
            }
        });


    }

    /**
     * Sends the booking request off the main thread; a progress dialog is shown before the request
     * and dismissed when the result arrives, whatever the outcome.
     */
    public class Domesticflightbook extends AsyncTask<String, String, String> {
        private String flightIdIn;
        private String flightIdOut;
        private String bookingId;

        public Domesticflightbook(String flightIdIn, String flightIdOut, String bookingId) {
            this.flightIdIn = flightIdIn;
            this.flightIdOut = flightIdOut;
            this.bookingId = bookingId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the activity field so onDestroy can dismiss it if the screen goes away
            // before the result arrives.
            qPayProgressDialog = new QPayProgressDialog(ConfirmBookingActivity.this);
            qPayProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                JSONObject jsonObject = new JSONObject();
                // The request carries the app id, customer id and last stored location alongside
                // the two flight ids and booking id. With org.json, putting a null value removes
                // the key, so a one-way booking sends no flightIdIn at all.
                jsonObject.put("appId", GeneralPref.getAppId());
                jsonObject.put("id", GeneralPref.getCustId());
                jsonObject.put("lat", LatLngPref.getLat());
                jsonObject.put("lng", LatLngPref.getLng());
                jsonObject.put("flightIdIn", flightIdIn);
                jsonObject.put("flightIdOut", flightIdOut);
                jsonObject.put("bookingId", bookingId);

                return NetworkAPI.sendHTTPData("https://api.example/Service.svc/domesticflightbook", jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
                // A null result covers any failure while building or sending the request;
                // onPostExecute then fails to parse it and treats it as a failed booking.
                return null;
            }
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed before the current check, so the dialog goes away even when the result is
            // otherwise dropped.
            qPayProgressDialog.dismiss();
            // Reads the static instance rather than the enclosing one, so the result is ignored
            // once onDestroy has cleared it.
            ConfirmBookingActivity activity = current;
            if (activity == null) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(s);
                // Only a response whose success field is true opens FlightDetailsActivity with
                // flag "1", which makes its proceed button continue to BookFlightActivity. A false
                // value, a missing field, an unparsable body or a null response all show the
                // failure snackbar and leave the screen.
                if (jsonObject.getBoolean("success")) {
                    Intent intent = new Intent(activity, FlightDetailsActivity.class);
                    intent.putExtra("flag", "1");
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    Utility.showSnackbar(activity.chat_text, "Failed to book this flight.");
                    activity.onBackPressed();
                    activity.finish();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Utility.showSnackbar(activity.chat_text, "Failed to book this flight.");
                activity.onBackPressed();
                activity.finish();
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        if (current == this) {
            current = null;
        }
        // A booking request still running would otherwise leave its progress dialog attached to a
        // destroyed window.
        if (qPayProgressDialog != null && qPayProgressDialog.isShowing()) {
            qPayProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Only confirm_booking is registered with this listener, and it opens the confirmation
        // dialog rather than booking directly.
        if (view.getId() == R.id.confirm_booking) {
            infoDialog();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_flight);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        chat_text = (TextView) toolbar.findViewById(R.id.title);
        chat_text.setText("Flight Confirmation");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        findViewById(R.id.confirm_booking).setOnClickListener(this);
        // Departure runs first so departureFlightId and bookingId are set; current is assigned
        // last, after every view has been filled.
        departureDetails();
        arrivalDetails();
        current = this;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up arrow, leaves the screen.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
