/*
 * Shows the fare summary for the chosen one-way or two-way trip and pays for it from the wallet
 * after the user confirms. onCreate reads trip and fare data from FlightsUtils and the balance
 * from BalancePref. A tap on the pay layout goes through onClick, which checks
 * GeneralPref.getAllowBonus and the paymentInProgress flag before showing the confirmation dialog.
 * Proceeding runs DomesticFlightConfirm, which posts FlightsUtils.getFlightPay to the confirm
 * service. Its onPostExecute picks dialogSuccess, which opens the receipt screen, or
 * dialogFailure, which closes this screen. paymentInProgress blocks a second payment while one is
 * pending.
 */
package net.calleza.QPay.Flights.payment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Flights.Utility.FlightList;
import net.calleza.QPay.Flights.Utility.FlightsUtils;
import net.calleza.QPay.Flights.flightreceipt.DownloadflightReceipt;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlightPaymentActivity extends AppCompatActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    private Toolbar toolbar;
    private TextView chat_text;
    private TextView twoWayTextView, depatureDateTextView, arrivalTextView, totalFareTextView, cashBackTextView, twoWayTitleTextView;
    /**
     * Opened in onCreate only to read appId and custId.
     */
    private QPayCustomerDatabase QPayCustomerDatabase;
    private String appId;
    private String custId;
    /**
     * Copied from BalancePref in onCreate as a string and parsed in onClick; a value that is not a
     * number sends onClick to its catch branch.
     */
    private String available_balance = "";
    /**
     * Read from the "total_grand" intent extra. If the extra is absent this is null, and parsing
     * it in onClick throws into the same catch branch.
     */
    private String total_grand;

    private LinearLayout arrivalLayout;

    /**
     * onClick sets this before showing the confirmation and ignores taps while it is true. The
     * cancel button and the two-argument dialogFailure clear it.
     */
    boolean paymentInProgress = false;

    /**
     * The dialog is not cancelable, so only its two buttons close it. Cancel clears the
     * in-progress flag; proceed starts the network task and leaves the flag set while the task
     * runs.
     */
    public void confirmPaythroughQpay() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(FlightPaymentActivity.this);
        View view = getLayoutInflater().inflate(R.layout.custum_dialog_payingthrough_qpay, null);
        final TextView message = (TextView) view.findViewById(R.id.dialog_msg);
        message.setText("Do you want to Pay from your PayWallet Account?");
        builder.setView(view);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        view.findViewById(R.id.cancel_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                paymentInProgress = false;
            }
        });

        view.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DomesticFlightConfirm().execute();
                dialog.dismiss();
            }
        });

        dialog.show();

        // Sizes are given in dp and scaled by screen density. At density 2.0, for example, 280 x
        // 340 dp becomes 560 x 680 px.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = (int) (280 * getResources().getDisplayMetrics().density);
        lp.height = (int) (340 * getResources().getDisplayMetrics().density);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Any failure ends the screen: proceed clears the in-progress flag and finishes the activity.
     */
    public void dialogFailure(String title, String msg) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(FlightPaymentActivity.this);
        View view = getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends_fail, null);
        final TextView message = (TextView) view.findViewById(R.id.dialog_msg);
        TextView titleTextView = view.findViewById(R.id.title);
        titleTextView.setText(title);
        message.setText(msg);
        builder.setView(view);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        view.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                paymentInProgress = false;
                finish();
            }
        });

        dialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = (int) (300 * getResources().getDisplayMetrics().density);
        lp.height = (int) (320 * getResources().getDisplayMetrics().density);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * data is the first element of the response's data array. Proceed passes its Crrn and Stan
     * values to the receipt screen under the lowercase extras "stan" and "crrn".
     */
    public void dialogSuccess(String title, String msg, JSONObject data) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(FlightPaymentActivity.this);
        View view = getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends, null);
        final TextView message = (TextView) view.findViewById(R.id.dialog_msg);
        TextView titleTextView = view.findViewById(R.id.title);
        titleTextView.setText(title);
        message.setText(msg);
        builder.setView(view);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        view.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    String Crrn = data.getString("Crrn");
                    String Stan = data.getString("Stan");
                    Intent intent = new Intent(FlightPaymentActivity.this, DownloadflightReceipt.class);
                    intent.putExtra("stan", Stan);
                    intent.putExtra("crrn", Crrn);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        dialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = (int) (320 * getResources().getDisplayMetrics().density);
        lp.height = (int) (340 * getResources().getDisplayMetrics().density);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_payment);

        QPayCustomerDatabase = new QPayCustomerDatabase(this);
        // Opens the database before the two ID lookups below.
        QPayCustomerDatabase.getReadableDatabase();
        appId = QPayCustomerDatabase.getKeyAppId();
        custId = QPayCustomerDatabase.getCustomerID();

        toolbar = findViewById(R.id.toolbar);
        chat_text = toolbar.findViewById(R.id.title);
        chat_text.setText("Flight Payment");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        TextView restReward = (TextView) findViewById(R.id.reward_amount);
        twoWayTitleTextView = (TextView) findViewById(R.id.twoWayValueTextView);
        twoWayTextView = (TextView) findViewById(R.id.twoWayTextView);
        depatureDateTextView = (TextView) findViewById(R.id.depatureDateTextView);
        arrivalTextView = (TextView) findViewById(R.id.arrivalTextView);
        totalFareTextView = findViewById(R.id.totalFareTextView);
        arrivalLayout = (LinearLayout) findViewById(R.id.arrivalLayout);
        cashBackTextView = (TextView) findViewById(R.id.cashBackTextView);


        FlightList departureList = FlightsUtils.getDeparture();
        FlightList arrivalList = FlightsUtils.getArrival();


        // Trip type "2" selects the two-way layout; any other value, including "1", takes the
        // one-way branch.
        if (FlightsUtils.getTripType().equals("2")) {
            twoWayTitleTextView.setText(FlightsUtils.getFROM() + " - " + FlightsUtils.getTO() + ", " + FlightsUtils.getTO() + " - " + FlightsUtils.getFROM());
            twoWayTextView.setText("Two Way");
            arrivalLayout.setVisibility(View.VISIBLE);
            depatureDateTextView.setText(FlightsUtils.getDate() + ", " + departureList.getDepartureTime());

            // Both legs' totals must parse as doubles or onCreate throws. The sum is shown
            // unformatted and without "NPR": 4500.5 + 5200 shows as "9700.5".
            double total = Double.parseDouble(departureList.getTotalAmount()) + Double.parseDouble(arrivalList.getTotalAmount());
            totalFareTextView.setText(String.valueOf(total));

        } else {

            // Only the departure leg is used here, formatted through Decimalformate with an "NPR "
            // prefix; the arrival leg is never read.
            totalFareTextView.setText("NPR " + new Decimalformate().decimalFormate(departureList.getTotalAmount()));
            twoWayTitleTextView.setText(FlightsUtils.getFROM() + " - " + FlightsUtils.getTO());
            twoWayTextView.setText("One Way");
            depatureDateTextView.setText(FlightsUtils.getDate() + ", " + departureList.getDepartureTime());
            arrivalLayout.setVisibility(View.GONE);
        }

        cashBackTextView.setText("NPR " + GeneralPref.getRewardAmount());
        restReward.setText("You will be awarded with cash back reward of NPR" + GeneralPref.getRewardAmount() + ".");

        TextView qpay_balance = (TextView) findViewById(R.id.qpay_balance);
        // Html.fromHtml renders the formatted balance in bold after the label.
        qpay_balance.setText(Html.fromHtml("AVAILABLE BALANCE :<b>NPR " + new Decimalformate().decimalFormate(BalancePref.getAvailableAmount()) + "</b> "));

        LinearLayout pay_through_qpay = (LinearLayout) findViewById(R.id.pay_through_qpay);
        pay_through_qpay.setOnClickListener(this);

        available_balance = BalancePref.getAvailableAmount();
        total_grand = getIntent().getStringExtra("total_grand");

    }


    /**
     * Every menu item, including the toolbar's up arrow, is treated as back navigation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Required by the implemented interface; no item clicks are handled.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while a payment is pending, which keeps a second confirmation or
        // request from starting.
        if (v.getId() == R.id.pay_through_qpay && !paymentInProgress) {
            try {
                // If the bonus is not allowed, the no-argument feature-unavailable dialog is shown
                // and the flag is never set. Otherwise the flag is set before the parsing, so the
                // catch branch's dialog must clear it.
                if (GeneralPref.getAllowBonus()) {
                    paymentInProgress = true;
                    double available_amount = Double.parseDouble(available_balance);
                    double total_amount = Double.parseDouble(total_grand);
                    confirmPaythroughQpay();
                } else {
                    dialogFailure();
                }
            } catch (Exception e) {
                // The parses above throw on a null or non-numeric balance or total. The catch then
                // shows this failure dialog, which clears the flag and closes the screen.
                dialogFailure("Restaurant Payment Failure!", "We are unable to complete your transaction at this time. Please try again later.");
            }
        }
    }

    /**
     * Proceed finishes the activity without touching paymentInProgress, since this path never sets
     * it.
     */
    public void dialogFailure() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(FlightPaymentActivity.this);
        View view = getLayoutInflater().inflate(R.layout.activity_custom_dialog_bill_payment_feature_unavailable, null);
        TextView sure = (TextView) view.findViewById(R.id.sure);
        final TextView message = (TextView) view.findViewById(R.id.content_text);
        message.setText("Please perform a sales transaction or add SCT card in order to use your sign-up bonus .");
        sure.setText("Fund Transfer Unavailable!");
        builder.setView(view);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        view.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = (int) (300 * getResources().getDisplayMetrics().density);
        lp.height = (int) (320 * getResources().getDisplayMetrics().density);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }


    /**
     * A progress dialog shows before the request, the POST runs off the UI thread, and the reply
     * is parsed back on the UI thread. On any error doInBackground returns null. new
     * JSONObject(null) then throws in onPostExecute, so network errors end in the generic failure
     * dialog.
     */
    public class DomesticFlightConfirm extends AsyncTask<String, String, String> {

        QPayProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new QPayProgressDialog(FlightPaymentActivity.this);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // API - URL
                String url = "https://prod.wallet.example/Service.svc/domesticflightconfirm";
                // FlightsUtils.getFlightPay must hold a valid JSON object string; otherwise this
                // throws and the task returns null.
                JSONObject holdData = new JSONObject(FlightsUtils.getFlightPay());

                String logMessage = "doInBackground: " + holdData;

                String response_str = NetworkAPI.sendHTTPData(url, holdData);
                return response_str;
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before parsing, so the progress dialog closes on every outcome, including
            // parse errors.
            progressDialog.dismiss();
            try {
                String logMessage = "doInBackground: " + result;
                JSONObject jsonObject = new JSONObject(result);
                // Only success true together with status "00" leads to the success dialog. Any
                // other status, or success false, shows the server's message as a failure. Missing
                // keys fall through to the catch branch.
                boolean isSuccess = jsonObject.getBoolean("success");
                if (isSuccess) {
                    String status = jsonObject.getString("status");
                    if (status.equals("00")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        // The data array needs at least one element; an empty array makes
                        // getJSONObject(0) throw and shows the generic failure dialog.
                        JSONObject jsonObject1 = data.getJSONObject(0);
                        dialogSuccess("Success!", jsonObject.getString("message"), jsonObject1);
                    } else {
                        dialogFailure("Payment Failure!", jsonObject.getString("message"));
                    }
                } else {
                    dialogFailure("Payment Failure!", jsonObject.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                dialogFailure("Payment Failure!", "Flight Payment failure due to internal network problem.");
            }
        }
    }


}
