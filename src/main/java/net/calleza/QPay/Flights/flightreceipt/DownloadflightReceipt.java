/*
 * Shows a flight receipt screen and lets the user save the ticket as a PDF. On creation it fills
 * the departure views from entry 0 of the flight-bill JSON array held by FlightsUtils. For trip
 * type "2" it also fills the arrival views from entry 1. It then reads the stan and crrn extras
 * from the launching intent. Tapping the download button checks storage permission and, once it is
 * granted, starts a GeneratePDF task with those two values. Back, from the system or the toolbar
 * arrow, returns to MainActivity instead of the previous screen.
 */
package net.calleza.QPay.Flights.flightreceipt;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.squareup.picasso.Picasso;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Flights.Utility.FlightList;
import net.calleza.QPay.Flights.Utility.FlightsUtils;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so the download button is routed through onClick by view
 * id.
 */
public class DownloadflightReceipt extends AppCompatActivity implements View.OnClickListener {
    private Context context;
    private Button downloadReceiptButton;
    /**
     * stan and crrn come from the launching intent's extras and are handed to GeneratePDF on
     * download; id_in takes the arrival flight id in arrivalDetails.
     */
    private String crrn, stan,id_in,id_out;


    private QPayProgressDialog qPayProgressDialog;

    /**
     * Fills the arrival section only when FlightsUtils reports trip type "2". For any other trip
     * type the arrival layout is set to GONE, so it takes no space at all.
     */
    private void arrivalDetails() {
        FlightList confirmed = FlightsUtils.getArrival();
        if(FlightsUtils.getTripType().equals("2"))
        {
            // The arrival flight id is read from the FlightList in FlightsUtils before any JSON
            // parsing, so it is set even if the bill later fails to parse.
            id_in=confirmed.getFlightId();
            LinearLayout linearLayout = findViewById(R.id.layoutArrival);
            linearLayout.setVisibility(View.VISIBLE);
            TextView payment_arrival_from = findViewById(R.id.payment_arrival_from);
            TextView payment_flight_id_arrival = findViewById(R.id.payment_flight_id_arrival);
            TextView payment_date_arrival = findViewById(R.id.payment_date_arrival);
            TextView payment_flight_class_arrival = findViewById(R.id.payment_flight_class_arrival);
            TextView payment_arrival_date = findViewById(R.id.payment_arrival_date);
            TextView payment_arrival_lang = findViewById(R.id.payment_arrival_lang);
            TextView payment_arrival = findViewById(R.id.payment_arrival);
            TextView payment_arrival_to = findViewById(R.id.payment_arrival_to);
            TextView payment_arrival_airlines = findViewById(R.id.payment_arrival_airlines);
            TextView payment_arrival_refund = findViewById(R.id.payment_arrival_refund);
            ImageView payment_img_url_arrival = findViewById(R.id.payment_img_url_arrival);
            TextView ticketNumberArrival = findViewById(R.id.ticketNumberArrival);
            TextView reportingTimeArrival = findViewById(R.id.reportingTimeArrival);




   JSONArray jsonArray;
            try {
                // The bill is parsed again here rather than shared with departureDetails. Entry 1
                // is the arrival leg, so a bill with only one entry throws and ends up in the
                // catch below.
                jsonArray = new JSONArray(FlightsUtils.getFlightBill());
                JSONObject jsonObject = jsonArray.getJSONObject(1);

                // Set data to views
                payment_arrival_from.setText(jsonObject.getString("Sector"));
                // Labels are built by prefixing the raw value: FlightNumber "101" shows as "Flight
                // No : 101" and ClassCode "Y" as "Class Y".
                payment_flight_id_arrival.setText("Flight No : " +jsonObject.getString("FlightNumber"));
                payment_date_arrival.setText(jsonObject.getString("FlightDate"));
                payment_flight_class_arrival.setText("Class " +jsonObject.getString("ClassCode"));
                payment_arrival_date.setText(jsonObject.getString("FlightTime"));
                payment_arrival_lang.setText(jsonObject.getString("ArrivalTime"));
                payment_arrival.setText(jsonObject.getString("Departure"));
                payment_arrival_to.setText(jsonObject.getString("Arrival"));
                payment_arrival_airlines.setText(jsonObject.getString("AirlineName"));
                payment_arrival_refund.setText(jsonObject.getString("Refundable"));
                // Picasso loads the airline logo from a URL built from AirlineCode plus ".png".
                // The flights drawable shows while it loads and also replaces the image if the
                // load fails.
                Picasso.get().load("https://storage.example/airlines/"+jsonObject.getString("AirlineCode")+".png").placeholder(R.drawable.flights).error(R.drawable.flights).into(payment_img_url_arrival);
                ticketNumberArrival.setText(jsonObject.getString("TicketNumber"));
                reportingTimeArrival.setText(jsonObject.getString("ReportingTime"));



            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
        {
            LinearLayout linearLayout = findViewById(R.id.layoutArrival);
            linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the departure section from entry 0 of the flight-bill array for every trip type. Keys
     * and label formats match the arrival section one for one.
     */
    private void departureDetails() {
        TextView payment_depart_to = findViewById(R.id.payment_depart_to);
        TextView payment_flight_id = findViewById(R.id.payment_flight_id);
        TextView payment_date_departure = findViewById(R.id.payment_date_departure);
        TextView payment_flight_class = findViewById(R.id.payment_flight_class);
        TextView payment_departure_date = findViewById(R.id.payment_departure_date);
        TextView payment_departure_land = findViewById(R.id.payment_departure_land);
        TextView payment_dep_from = findViewById(R.id.payment_dep_from);
        TextView payment_dep_to = findViewById(R.id.payment_dep_to);
        TextView payment_airline_name = findViewById(R.id.payment_airline_name);
        TextView payment_fund_type = findViewById(R.id.payment_fund_type);
        ImageView payment_img_url = findViewById(R.id.payment_img_url);
        TextView ticketNumberDeparture = findViewById(R.id.ticketNumberDeparture);
        // This local is named TextView, shadowing the class name inside this method; it holds the
        // departure reporting-time view.
        TextView TextView =  findViewById(R.id.reportingTimeDeparture);
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(FlightsUtils.getFlightBill());
            JSONObject jsonObject = jsonArray.getJSONObject(0);


            // Set data to views
            payment_depart_to.setText(jsonObject.getString("Sector"));
            payment_flight_id.setText("Flight No : " +jsonObject.getString( "FlightNumber"));
            payment_date_departure.setText(jsonObject.getString("FlightDate"));
            payment_flight_class.setText("Class " +jsonObject.getString("ClassCode"));
            payment_departure_date.setText(jsonObject.getString("FlightTime"));
            payment_departure_land.setText(jsonObject.getString("ArrivalTime"));
            payment_dep_from.setText(jsonObject.getString("Departure"));
            payment_dep_to.setText(jsonObject.getString("Arrival"));
            payment_airline_name.setText(jsonObject.getString("AirlineName"));
            payment_fund_type.setText(jsonObject.getString("Refundable"));
            ticketNumberDeparture.setText(jsonObject.getString("TicketNumber"));
            TextView.setText(jsonObject.getString("ReportingTime"));
            Picasso.get().load("https://storage.example/airlines/"+jsonObject.getString("AirlineCode")+".png").placeholder(R.drawable.flights).error(R.drawable.flights).into(payment_img_url);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts MainActivity with CLEAR_TOP, which removes activities stacked above an existing
     * MainActivity in the task, then finishes this screen. Back therefore never returns to the
     * screens behind it. The toolbar's up arrow calls this method too.
     */
    @Override
    public void onBackPressed()
    {

        Intent i = new Intent(DownloadflightReceipt.this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
        super.onBackPressed();
    }

    /**
     * Only the download button is handled. On Android M and later, if a storage permission is
     * missing, it requests both with code 12 and returns, so no PDF is made on that tap and the
     * user must tap again after granting. Below M the task starts directly.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.downloadReceipt: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    String[] neededPermissions = {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    };
                    if (!Utility.hasExternalStoragePermission(DownloadflightReceipt.this, neededPermissions)) {
                        ActivityCompat.requestPermissions(DownloadflightReceipt.this, neededPermissions, 12);
                        return;
                    }
                }
                // GeneratePDF shows its own progress dialog and does the request off the main
                // thread, so this call returns at once.
                new GeneratePDF(DownloadflightReceipt.this, stan, crrn).execute();
                break;
            }
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_bill);
        context = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.title);
        title.setText("Flight Receipt");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Routes the up arrow through onBackPressed so both exits behave the same.
        toolbar.setNavigationOnClickListener(view -> {
            onBackPressed();
        });
        // The details are drawn before the intent extras are read; neither method uses stan or
        // crrn, so this order does not matter.
        departureDetails();
        arrivalDetails();
        downloadReceiptButton = findViewById(R.id.downloadReceipt);
        downloadReceiptButton.setOnClickListener(this);
        stan = getIntent().getStringExtra("stan");
        crrn = getIntent().getStringExtra("crrn");
        qPayProgressDialog = new QPayProgressDialog(DownloadflightReceipt.this);
        downloadReceiptButton.setVisibility(Button.VISIBLE);
        // Asks for storage permission up front with the same request code 12 as onClick, so a
        // later tap usually finds it already granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] neededPermissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            if (!Utility.hasExternalStoragePermission(DownloadflightReceipt.this, neededPermissions)) {
                ActivityCompat.requestPermissions(DownloadflightReceipt.this, neededPermissions, 12);
            }
        }
    }

    /**
     * Receives the answer to request code 12 from either onCreate or onClick. Neither outcome
     * starts a download; that happens only from the button.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 12: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                }
                return;
            }
        }
    }


}
