/*
 * Shows a review screen for a selected flight booking and starts payment. onCreate reads the
 * passenger list from the "passenger" intent extra and then fills several sections. These are the
 * outbound leg; the return leg when the trip type is "2"; the passenger list; contact data from
 * the local customer database and preferences; and the price totals. Leg data comes from the
 * selections stored in FlightsUtils. paymentInfo stores the amount to charge in a field that the
 * Pay button later passes to CheckRewardAPI, whose callbacks show a progress dialog and then open
 * a BillPayListSheet for that amount.
 */
package net.calleza.QPay.Flights.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.calleza.QPay.Billpayment.BillPayListSheet;
import net.calleza.QPay.CASHBACK.CheckRewardAPI;
import net.calleza.QPay.CustomerKYC.DialogInterface;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Flights.FlightDetailsActivity;
import net.calleza.QPay.Flights.Utility.FlightList;
import net.calleza.QPay.Flights.Utility.FlightsUtils;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.Utility;

public class DetailsInfoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Amount to charge. It is set by paymentInfo during onCreate and read when Pay is tapped and
     * when the bill-pay sheet's arguments are built.
     */
    private String total_payment_final;
    private String total_reward_amount;
    private ArrayList<PassengerDetailsModel> detailsModelArrayList;
    private boolean billPayList = true;
    /**
     * Last sheet opened by Pay, kept so that a later Pay removes it before a new one is shown.
     */
    private BillPayListSheet billPayListSheet = null;

    /**
     * The return leg is the FlightList from FlightsUtils.getArrival. Its route label reverses FROM
     * and TO, so a FROM of KTM and a TO of PKR reads "PKR -> KTM".
     */
    private void arrivalDetails() {
        final FlightList model = FlightsUtils.getArrival();

        //region____Arrival details_____
        if (FlightsUtils.getTripType().equals("2")) {
            // The arrival layout is shown only for trip type "2" and hidden for any other value,
            // so the model's fields are read only in this branch.
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layoutArrival);
            linearLayout.setVisibility(View.VISIBLE);

            TextView payment_arrival_from = (TextView) findViewById(R.id.payment_arrival_from);
            TextView payment_flight_id = (TextView) findViewById(R.id.payment_flight_id_arrival);
            TextView payment_date = (TextView) findViewById(R.id.payment_date_arrival);
            TextView payment_flight_class = (TextView) findViewById(R.id.payment_flight_class_arrival);
            TextView payment_arrival_date = (TextView) findViewById(R.id.payment_arrival_date);
            TextView payment_arrival_lang = (TextView) findViewById(R.id.payment_arrival_lang);
            TextView payment_arrival = (TextView) findViewById(R.id.payment_arrival);
            TextView payment_arrival_to = (TextView) findViewById(R.id.payment_arrival_to);
            TextView payment_arrival_airlines = (TextView) findViewById(R.id.payment_arrival_airlines);
            TextView payment_arrival_refund = (TextView) findViewById(R.id.payment_arrival_refund);
            ImageView url = (ImageView) findViewById(R.id.payment_img_url_arrival);


            payment_arrival_from.setText(FlightsUtils.getTO() + " -> " + FlightsUtils.getFROM());
            payment_flight_id.setText(model.getFlightNumber());
            // The date comes from FlightsUtils' arrival date, not from the model.
            payment_date.setText(FlightsUtils.getArrivalDate());
            payment_flight_class.setText(model.getFlightClass());


            payment_arrival_date.setText(Utility.timeFormatter(model.getDepartureTime()));
            payment_arrival_lang.setText(Utility.timeFormatter(model.getArrivalTime()));

            payment_arrival.setText(model.getDeparture());
            payment_arrival_to.setText(model.getArrival());

            payment_arrival_airlines.setText(model.getAirlineName());
            payment_arrival_refund.setText(Boolean.parseBoolean(model.getRefundable())?"Refundable":"Non-Refundable");

            Picasso.get()
                    .load(model.getAirlineLogo())
                    .placeholder(R.drawable.ic_departure)
                    .error(R.drawable.ic_departure)
                    .into(url);

        } else {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layoutArrival);
            linearLayout.setVisibility(View.GONE);
        }

        //endregion Arrival
    }

    private void contactInfo() {

        TextView cMobile = (TextView) findViewById(R.id.contact_mobile);
        TextView cName=(TextView)findViewById(R.id.contact_name);
        TextView cEmail=(TextView)findViewById(R.id.contact_email);

        // Name and phone come from the local customer database, while the email comes from
        // GeneralPref. The name shown is the first and last name joined by a space.
        QPayCustomerDatabase custumer = new QPayCustomerDatabase(this);

        custumer.getReadableDatabase();
            cName.setText(custumer.getFirstName()+" "+custumer.lastName());
            cMobile.setText(custumer.getCustomerPhone());
            cEmail.setText(GeneralPref.getEmailUser());


    }

    private void departureDetails() {

        // The outbound leg is filled whatever the trip type, so FlightsUtils.getDeparture must
        // hold a selection before this activity starts.
        FlightList model = FlightsUtils.getDeparture();

        //region____Departure details_____
        TextView payment_depart_to = (TextView) findViewById(R.id.payment_depart_to);
        TextView payment_flight_id = (TextView) findViewById(R.id.payment_flight_id);
        TextView payment_date = (TextView) findViewById(R.id.payment_date_departure);
        TextView payment_flight_class = (TextView) findViewById(R.id.payment_flight_class);
        TextView payment_arrival_date = (TextView) findViewById(R.id.payment_departure_date);
        TextView payment_arrival_lang = (TextView) findViewById(R.id.payment_departure_land);
        TextView payment_arrival = (TextView) findViewById(R.id.payment_dep_from);
        TextView payment_arrival_to = (TextView) findViewById(R.id.payment_dep_to);
        TextView payment_arrival_airlines = (TextView) findViewById(R.id.payment_airline_name);
        TextView payment_arrival_refund = (TextView) findViewById(R.id.payment_fund_type);
        ImageView url = (ImageView) findViewById(R.id.payment_img_url);

        payment_depart_to.setText(FlightsUtils.getFROM() + " -> " + FlightsUtils.getTO());
        payment_flight_id.setText(model.getFlightNumber());
        payment_date.setText(FlightsUtils.getDate());
        payment_flight_class.setText(model.getFlightClass());


        payment_arrival_date.setText(Utility.timeFormatter(model.getDepartureTime()));
        payment_arrival_lang.setText(Utility.timeFormatter(model.getArrivalTime()));

        payment_arrival.setText(model.getDeparture());
        payment_arrival_to.setText(model.getArrival());

        payment_arrival_airlines.setText(model.getAirlineName());
        payment_arrival_refund.setText(Boolean.parseBoolean(model.getRefundable())?"Refundable":"Non-Refundable");

        Picasso.get()
                .load(model.getAirlineLogo())
                .placeholder(R.drawable.ic_departure)
                .error(R.drawable.ic_departure)
                .into(url);

        // endregion Departure details
    }

    private void paymentInfo() {
        //region payment details
        TextView payment_total = (TextView) findViewById(R.id.payment_total);
        TextView payment_tax = (TextView) findViewById(R.id.payment_tax);
        TextView payment_commission = (TextView) findViewById(R.id.payment_commission);

        // The departure model is used in both branches: on its own for trip type "1", or added to
        // the arrival model for any other type.
        FlightList model = FlightsUtils.getDeparture();

        if (FlightsUtils.getTripType().equals("1")) {
            // A single leg's amounts go through Decimalformate for display and are stored as the
            // given strings.
            payment_total.setText("NPR " + new Decimalformate().decimalFormate(model.getTotalAmount()));
            payment_tax.setText("NPR " + new Decimalformate().decimalFormate(model.getTax()));
            payment_commission.setText("NPR " + new Decimalformate().decimalFormate(model.getTotalCommission()));

            total_payment_final = model.getTotalAmount();
            total_reward_amount = model.getTotalCommission();

        } else {

            FlightList model2 = FlightsUtils.getArrival();

            // Both legs' strings are parsed and summed, so any non-numeric amount throws
            // NumberFormatException here. Totals of "5000" and "4500" give 9500.0, shown as "NPR
            // 9500.0" because the sum is not passed through Decimalformate.
            double total_price = Double.parseDouble(model.getTotalAmount()) + Double.parseDouble(model2.getTotalAmount());
            double tax = Double.parseDouble(model.getTax()) + Double.parseDouble(model2.getTax());
            double commission = Double.parseDouble(model.getTotalCommission()) + Double.parseDouble(model2.getTotalCommission());

            payment_total.setText("NPR " + total_price);
            payment_tax.setText("NPR " + tax);
            payment_commission.setText("NPR " + commission);

            total_payment_final = String.valueOf(total_price);
            total_reward_amount = model2.getTotalCommission();
        }
        //endregion
    }

    private void setPassangerDetails() {
        //region passenger details
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.passenger_recycle);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // specify an adapter
        RecyclerView.Adapter mAdapter = new PassegerAdapter(detailsModelArrayList);
        recyclerView.setAdapter(mAdapter);

        //endregion passenger details
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Opens FlightDetailsActivity with flag "2"; what the flag selects is decided in that
            // activity.
            case R.id.details:
                Intent intent_details = new Intent(this, FlightDetailsActivity.class);
                intent_details.putExtra("flag", "2");
                startActivity(intent_details);
                break;

            case R.id.pay:
                // A new progress dialog and a new CheckRewardAPI are made on every tap. "101" is
                // passed both to the reward check and, as byt_code, to the sheet.
                QPayProgressDialog qPayProgressDialog = new QPayProgressDialog(this);

                CheckRewardAPI checkRewardAPI = new CheckRewardAPI(total_payment_final, "101", new DialogInterface() {

                    @Override
                    public void hideDialog() {
                        qPayProgressDialog.dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putString("money", total_payment_final);
                        bundle.putString("cell_number", "1");
                        bundle.putString("byt_code", "101");

                        // Each tap replaces billPayListSheet, so removing the earlier sheet first
                        // keeps repeated Pay taps from stacking sheets.
                        if (billPayListSheet != null) {
                            getSupportFragmentManager().beginTransaction().remove(billPayListSheet).commit();
                        }
                        billPayListSheet = new BillPayListSheet();
                        billPayListSheet.setArguments(bundle);
                        billPayListSheet.show(getSupportFragmentManager(), "flight");
                    }

                    @Override
                    public void showDialog() {
                        qPayProgressDialog.show();
                    }
                });
                checkRewardAPI.execute();
                break;
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_flight);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.title);
        toolbar_title.setText("Flight Details");
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        // Read before the section setup below, because setPassangerDetails hands this list to
        // PassegerAdapter.
        detailsModelArrayList = (ArrayList<PassengerDetailsModel>) getIntent().getSerializableExtra("passenger");


        // paymentInfo must have run before Pay is usable, since it sets total_payment_final. The
        // button listeners are attached only after these calls.
        departureDetails();
        arrivalDetails();
        setPassangerDetails();
        contactInfo();
        paymentInfo();

        Button details = (Button) findViewById(R.id.details);
        details.setOnClickListener(this);

        Button pay = (Button) findViewById(R.id.pay);
        pay.setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up arrow, acts as back and closes this screen.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
