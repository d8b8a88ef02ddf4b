/*
 * Lets a customer settle one bill, described by intent extras, either from the wallet balance or
 * from a saved card. onCreate reads the extras and the customer database, labels the screen
 * through SetTitelText and lists the saved cards. Tapping the wallet panel leads through a balance
 * check and a confirmation dialog to PayBill. Tapping a card leads through a PIN dialog to
 * BillpayCard, and then to BillPayWithCardStatus polls scheduled by runtimerBill. Both success
 * paths acknowledge the transaction, may store a quick-pay row, PIN details or a traffic log, and
 * end in a dialog that finishes the activity.
 */
package net.calleza.QPay.Billpayment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.calleza.QPay.CheckInternetConnection.NetworkInformation;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.TrafficHistory.TrafficModel;
import net.calleza.QPay.Utils.AcknTask;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Tags;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONObject;

/**
 * The activity is its own click listener for the wallet panel and its own item listener for the
 * card list, so both payment entry points arrive in this class's onClick and onItemClick.
 */
public class BillpayList extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The bill fields are filled from intent extras in onCreate. byte_code is the biller code:
     * every switch here tests it, and it is sent as billpaycode. getStringExtra returns null for
     * an absent extra, so the "" default of user_id is replaced by null when no "user_id" extra
     * was passed. cell_number is sent as opt1, and SetTitelText replaces it for code "307".
     */
    private String app_id, customerId, cell_number, money, last_4, byte_code,title_paying, user_id = "",quick_number = "", quick_code = "";
    private BillpayCardAdapter billpayCardAdapter;
    private LinearLayout pay_through_qpay, rewardLayout, ll_phone_number;
    private QPayCustomerDatabase QPayCustomerDatabase;
    private TextView paidAmount, paidTo, rewarPointTextView, wallet_amount_text, no, title_paying_to;
    private ListView cardBillPay;
    private ImageView img_url;
    /**
     * PayBill, BillpayCard and the status polls all use this one field. Each of the first two
     * creates a new dialog in onPreExecute, and later steps hide or dismiss whichever dialog is
     * current at that moment.
     */
    private QPayProgressDialog progressDialog;
    /**
     * The Handler is created while the activity is constructed on the UI thread, so it is bound to
     * the main looper. runtimerBill posts the delayed status polls on it, and those polls then
     * start their AsyncTasks from the main thread.
     */
    private Handler handler = new Handler();
    /**
     * counter counts the status polls started during the life of this instance and is never reset
     * here, so the limit of 10 covers all card payments made from one instance. count holds the
     * checkQuickNumber result; it stays 0 for codes other than 201, 203, 204, 205 and 206, and a
     * value below 1 lets a success path insert a quick-pay row.
     */
    private int counter = 0, count = 0;
    private NetworkChangeReceiver networkChangeReceiver;
    /**
     * The flag records whether networkChangeReceiver is registered. onCreate, onResume, onPause
     * and onBackPressed check it, so the receiver is never registered twice and never unregistered
     * while it is not registered, which would make unregisterReceiver throw
     * IllegalArgumentException.
     */
    private boolean mIsReceiverRegistered = false;
    private String option3, adVance_pay;
    /**
     * Set before the confirmation dialog opens, so repeated taps on the wallet panel open only one
     * dialog. It is cleared only by the confirmation's cancel button and by the button of the
     * success, failure or not-found dialog defined in this class.
     */
    boolean isPaymentInProgress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            // Any exception during setup is printed and leaves the screen only partly set up. One
            // example is a missing "byt_code" or "cell_number" extra, where calling equals on null
            // throws.
            try {

                setContentView(R.layout.bill_payment_card);

                Toolbar toolbar = findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                TextView mTitle = toolbar.findViewById(R.id.title);
                mTitle.setText("Payment Option");
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onBackPressed(); // Implemented by activity
                    }
                });

                rewardLayout = (LinearLayout) this.findViewById(R.id.rewardLayout);
                rewarPointTextView = (TextView) this.findViewById(R.id.rewardPointsTextView);

                pay_through_qpay = (LinearLayout) this.findViewById(R.id.bill_through_qpay);
                paidAmount = (TextView) this.findViewById(R.id.paidTo_amount);
                paidTo = (TextView) this.findViewById(R.id.paidTo);
                wallet_amount_text = (TextView) this.findViewById(R.id.wallet_amount_text);
                cardBillPay = (ListView) this.findViewById(R.id.bill_pay_card);
                img_url = (ImageView) this.findViewById(R.id.img_url);
                title_paying_to = (TextView) this.findViewById(R.id.title_paying);
                no = (TextView) this.findViewById(R.id.no_ticket);
                ll_phone_number = (LinearLayout) this.findViewById(R.id.ll_phone_number);
                // Only the wallet panel is wired to onClick; cards in the list reach onItemClick
                // through the listener set below.
                pay_through_qpay.setOnClickListener(this);

                // The customer id and app id read here go into every request body built by the
                // three tasks and into each acknowledgement.
                QPayCustomerDatabase = new QPayCustomerDatabase(this);
                QPayCustomerDatabase.getReadableDatabase();
                customerId = QPayCustomerDatabase.getCustomerID();
                app_id = QPayCustomerDatabase.getKeyAppId();

                quick_number = QPayCustomerDatabase.checkNumber();
                quick_code = QPayCustomerDatabase.checkQuickCode();

                // money is the amount as text. It is displayed here, parsed in onClick and sent
                // unchanged as the amount field of both payment requests.
                money = getIntent().getStringExtra("money");
                cell_number = getIntent().getStringExtra("cell_number");
                option3 = getIntent().getStringExtra("cash_Id");
                user_id = getIntent().getStringExtra("user_id");
                byte_code = getIntent().getStringExtra("byt_code");
                // The "addAmount1" extra is read only for code "401"; for every other code
                // adVance_pay keeps its default of null. PayBill sends it for 401 and 404, and
                // BillpayCard sends it for 401.
                if (byte_code.equals("401")) {
                    adVance_pay = getIntent().getStringExtra("addAmount1");
                }
                paidAmount.setText(" NPR " + money);
                 // A cell number of "1" or the masked placeholder means there is no real number,
                 // so the phone row is hidden. SetTitelText runs later and makes the row visible
                 // again for codes 301, 307, 310, 402 and 403, so for those codes its settings
                 // win.
                 if (cell_number.equals("1") || cell_number.equals("98********")) {
                    ll_phone_number.setVisibility(View.GONE);
                    paidTo.setText("98********");
                } else {
                     ll_phone_number.setVisibility(View.VISIBLE);
                    paidTo.setText(cell_number);
                }


                // The reward row is shown only when a point value is stored and it is not the text
                // "0"; otherwise the row keeps the visibility set in the layout.
                if (GeneralPref.getRewardPoint() != null && !GeneralPref.getRewardPoint().equals("0")) {

                    rewardLayout.setVisibility(View.VISIBLE);
                    rewarPointTextView.setText(GeneralPref.getRewardPoint());
                }

                // Selects the saved cards whose act_flag is 'V' and hands the cursor to the
                // adapter that fills the list. The id that the list later passes to onItemClick is
                // used as the key of the tapped card.
                SQLiteDatabase sqLiteDatabase = QPayCustomerDatabase.getWritableDatabase();
                String str = " select * from Profile where act_flag ='V' ";
                Cursor cursor = sqLiteDatabase.rawQuery(str, null);
                billpayCardAdapter = new BillpayCardAdapter(this, cursor);
                cardBillPay.setAdapter(billpayCardAdapter);
                cardBillPay.setOnItemClickListener(this);

                networkChangeReceiver = new NetworkChangeReceiver();
                // Registering here sets the flag, so the onResume that follows onCreate sees it
                // and skips a second registration.
                registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                mIsReceiverRegistered = true;

                checkInternetConnection();
                walletBalance();

                // SetTitelText runs before checkQuickPay, so the cell_number change made for code
                // "307" is already in place for the lookup and for any later request.
                SetTitelText(byte_code);
                checkQuickPay(byte_code);
                calculateReward(money);

            } catch (Exception e) {
                e.printStackTrace();
            }


    }

    /**
     * Checks whether this number is already saved for quick pay, for only five codes: 201, 203,
     * 204, 205 and 206. The result goes into count, and a success path inserts a quick-pay row
     * only while count is below 1. For example, code "203" with an existing entry gives a count of
     * 1 or more, so nothing is inserted. Other codes leave count at 0, but the insert switches
     * also act only on these five codes.
     */
    private void checkQuickPay(String byte_code) {
        switch (byte_code) {
            case "203":

                count = QPayCustomerDatabase.checkQuickNumber(cell_number, byte_code);

                break;
            case "201":

                count = QPayCustomerDatabase.checkQuickNumber(cell_number, byte_code);

                break;
            case "205":

                count = QPayCustomerDatabase.checkQuickNumber(cell_number, byte_code);

                break;
            case "204":

                count = QPayCustomerDatabase.checkQuickNumber(cell_number, byte_code);

                break;

            case "206":

                count = QPayCustomerDatabase.checkQuickNumber(cell_number, byte_code);

                break;
        }
    }



    /**
     * Maps the bill code to the biller title, the logo, and the caption and value shown in the
     * paid-to row; several codes share one case group. Some cases also show or hide the phone row
     * or hide the caption. A code with no case leaves the layout defaults in place and leaves
     * title_paying unset.
     */
    public void SetTitelText(String byte_code) {

        switch (byte_code) {
            case "201":
                title_paying = "Ncell";
                img_url.setImageResource(R.drawable.ncell);
                title_paying_to.setText(title_paying);
                break;
            case "203":
            case "205":
                title_paying = "NTC";
                title_paying_to.setText("NTC");
                img_url.setImageResource(R.drawable.nct_logo);
                break;
            case "204":
                title_paying = "PSTN Landline";
                img_url.setImageResource(R.drawable.nct_logo);
                title_paying_to.setText(title_paying);

                break;
            case "206":
                title_paying = "UTL";
                img_url.setImageResource(R.drawable.utl);
                title_paying_to.setText(title_paying);
                break;
            case "301":
                ll_phone_number.setVisibility(View.VISIBLE);
                title_paying = "SUBISU";
                img_url.setImageResource(R.drawable.subisu);
                title_paying_to.setText(title_paying);
                paidTo.setText(user_id);
                no.setText("Customer Id");
                break;
            case "303":
                no.setText("Username");
                paidTo.setText(GeneralPref.getUsernameWordlink());
                title_paying = "Worldlink";
                img_url.setImageResource(R.drawable.worldlink);
                title_paying_to.setText(title_paying);
                break;
            case "302":
                no.setText("Customer Name");
                paidTo.setText(GeneralPref.getUsernameWordlink());
                title_paying = "Vianet";
                img_url.setImageResource(R.drawable.logo_vainet);
                title_paying_to.setText(title_paying);
                break;
            case "306":
                paidTo.setText(cell_number);
                no.setText("CAS ID/CHIP ID");
                title_paying = "DishHome";
                img_url.setImageResource(R.drawable.dishhome);
                title_paying_to.setText(title_paying);
                break;
            case "307":
                ll_phone_number.setVisibility(View.VISIBLE);
                no.setText("Customer Id");
                paidTo.setText(user_id);
                // For code "307" the customer id moves into cell_number and user_id is blanked.
                // Both payment requests therefore send the id as opt1 with an empty opt2, and the
                // card path also passes it as opt1 through onItemClick.
                cell_number = user_id;
                user_id = "";
                title_paying = "SIM TV";
                img_url.setImageResource(R.drawable.sim_tv);

                break;
            case "208":
                no.setText("Username");
                paidTo.setText(GeneralPref.getUsernameWordlink());
                title_paying = "Mero TV";
                img_url.setImageResource(R.drawable.mero_tv);
                title_paying_to.setText(title_paying);
                break;
            case "304":
                title_paying = "ADSL";
                title_paying_to.setText("ADSL");
                img_url.setImageResource(R.drawable.adsl);
                break;
            case "305":
                title_paying = "ADSL";
                title_paying_to.setText("ADSL");
                img_url.setImageResource(R.drawable.adsl);
                break;
            case "401":
                no.setText("Customer Id");
                paidTo.setText(cell_number);
                title_paying = "NEA";
                img_url.setImageResource(R.drawable.nea);
                title_paying_to.setText(title_paying);
                break;
            case "402":

                ll_phone_number.setVisibility(View.VISIBLE);
                no.setText("Customer Name");
                paidTo.setText(GeneralPref.getUsernameWordlink());
                title_paying = "UBS Water";
                img_url.setImageResource(R.drawable.khane_pani);
                title_paying_to.setText(title_paying);
                break;

            case "404":
                no.setText("Customer Name");
                paidTo.setText(GeneralPref.getUsernameWordlink());
                title_paying = "Nepal Water Supply Corporation";
                img_url.setImageResource(R.drawable.nepal_khanepani);
                title_paying_to.setText(title_paying);
                break;

            case "611":
            case "610":
            case "609":
                title_paying = "UTL";
                img_url.setImageResource(R.drawable.utl);
                title_paying_to.setText(title_paying);

                break;

            case "207":
            case "603":
            case "604":
            case "605":
            case "638":
            case "631":
                title_paying = "Smart Cell";
                img_url.setImageResource(R.drawable.smart_cell);
                title_paying_to.setText(title_paying);
                break;

            case "612":
            case "210":
            case "209":
            case "608":
            case "607":
            case "606":
                title_paying = "NTC";
                title_paying_to.setText("NTC");
                img_url.setImageResource(R.drawable.nct_logo);
                break;

            case "618":
            case "619":
            case "620":
            case "621":
            case "622":
            case "623":
            case "624":
            case "625":
            case "626":
            case "637":
            case "633":
            case "632":
                paidTo.setText(cell_number);
                no.setText("Customer Id");
                // These codes still set the caption text but then hide the caption view, so only
                // the value remains visible in the row.
                no.setVisibility(View.GONE);
                title_paying = "DishHome";
                img_url.setImageResource(R.drawable.dishhome);
                title_paying_to.setText(title_paying);
                break;

            case "310":
                ll_phone_number.setVisibility(View.VISIBLE);
                no.setText("Customer Id");
                paidTo.setText(getIntent().getStringExtra("cell_number"));
                title_paying = "Prabhu TV";
                img_url.setImageResource(R.drawable.logo_prabhu_tv);
                break;

            case "613":
            case "615":
            case "614":
            case "630":
            case "629":

                ll_phone_number.setVisibility(View.GONE);
                paidTo.setText("Broadlink");
                title_paying = "Broadlink";
                title_paying_to.setText("Broadlink");
                img_url.setImageResource(R.drawable.broodlink);

                break;
            case "616":
            case "617":
                ll_phone_number.setVisibility(View.GONE);
                title_paying = "Net TV";
                title_paying_to.setText("Net TV");
                img_url.setImageResource(R.drawable.net_tv);

                break;

            case "636":
            case "635":
            case "634":
                no.setVisibility(View.GONE);
                title_paying = "Mero TV";
                img_url.setImageResource(R.drawable.mero_tv);
                title_paying_to.setText(title_paying);
                break;

            case "403":
                ll_phone_number.setVisibility(View.VISIBLE);
                paidTo.setText("Traffic Police");
                title_paying = "Traffic fine pay.";
                no.setText("Ticket Number");
                img_url.setImageResource(R.drawable.traffic);
                title_paying_to.setText(title_paying);
                break;

            case "701":
                no.setText("Customer Name");
                paidTo.setText(GeneralPref.getUsernameWordlink());
                title_paying = "Nepal Life Insurance";
                img_url.setImageResource(R.drawable.nepal_life);
                title_paying_to.setText(title_paying);
                break;
        }

    }


    public void calculateReward(String money) {

        TextView reward = findViewById(R.id.reward_amount);
        // The text is built from the stored reward amount, and Html.fromHtml renders the amount in
        // bold.
        reward.setText(Html.fromHtml("You will be awarded with cash back reward of NPR <b>" + GeneralPref.getRewardAmount() + "</b>"));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bill_through_qpay:
                try {
                    Double amount_balance = Double.valueOf(BalancePref.getAvailableAmount());
                    Double value_paid = Double.parseDouble(money);


                    if (value_paid>0) {
                        if (amount_balance >= value_paid) {

                            // The in-progress guard is checked only after the amount and balance
                            // checks pass, so the insufficient-balance dialog and the snackbar can
                            // appear on every tap.
                            if(!isPaymentInProgress){
                                isPaymentInProgress = true;
                                confirmPayThroughQpay(money);
                            }

                        } else {
                            String title = "Bill Payment Failure!";
                            String msg = "Insufficient QPay balance for this transaction. Please try with cards.";
                            Utility.custumdialogfailureInsufficient(title, msg, this);

                        }
                    }else {
                        Utility utility = new Utility();
                        utility.showSnackbar(ll_phone_number,getString(R.string.no_due_amount));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    String title = "Bill Payment Failure!";
                    String msg = "We are unable to process your transaction at this time. Please try again later.";
                    custumdialogfailure(title, msg);
                }
                break;

        }

    }

    /**
     * The message shows the money argument, while the proceed button sends the field
     * BillpayList.this.money; when called from onClick both hold the same text. Cancel clears
     * isPaymentInProgress. Proceed starts PayBill and leaves the flag set until a result dialog is
     * closed.
     */
    public void confirmPayThroughQpay(String money) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.custum_dialog_payingthrough_qpay, null);
        TextView toSetMsg = (TextView) dialogView.findViewById(R.id.dialog_msg);
        toSetMsg.setText("Do you want to Pay NPR " + money + " from your QPay Account?");

        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);

        final Dialog dialog = dialogBuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) dialogView.findViewById(R.id.cancel_txt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                isPaymentInProgress = false;
            }
        });
        ((TextView) dialogView.findViewById(R.id.proceed_txt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new PayBill(BillpayList.this.money, LatLngPref.getLat(), LatLngPref.getLng(), byte_code, cell_number).execute();
                dialog.dismiss();
            }
        });

        dialog.show();
        // The size is set on the window after show(), by converting 280 by 340 dp into pixels with
        // the display metrics. At a density of 2.0 this gives 560 by 680 pixels, centred on the
        // screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        Resources r = getResources();
        float dpWidth = 280;
        float dpHeight = 340;
        float px_width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpWidth, r.getDisplayMetrics());
        float px_height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpHeight, r.getDisplayMetrics());
        lp.width = (int) px_width;
        lp.height = (int) px_height;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * A paid traffic fine (403) goes into the local traffic log, with the chit details that
     * TrafficResultFragment kept in "last_pay", and becomes the last payment TrafficFragment shows.
     */
    private void saveTrafficLog(String crrn, String stan) {
        if (byte_code.equals("403")) {
            // Entries missing from "last_pay" fall back to empty strings in the logged record. The
            // success flag is written before the insert.
            SharedPreferences lastPay = getSharedPreferences("last_pay", MODE_PRIVATE);
            lastPay.edit().putBoolean("traffic_success", true).apply();
            QPayCustomerDatabase.insertTrafficLog(new TrafficModel(lastPay.getString("traffic_name", ""), cell_number,
                    lastPay.getString("traffic_id_no", ""), lastPay.getString("traffic_cause", ""), lastPay.getString("traffic_amount", ""), crrn, stan));
        }
    }

    /**
     * Sends the wallet payment. onPreExecute shows a cancelable progress dialog on the UI thread.
     * doInBackground posts the JSON body and returns the raw response text. onPostExecute turns
     * that text into the acknowledgement, local records and a result dialog.
     */
    private class PayBill extends AsyncTask<String, String, String> {


        String amount, lat, lng, billPayCode, cellNumber;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new QPayProgressDialog(BillpayList.this);
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        private PayBill(String amount, String lat, String lng, String billPayCode, String cellNumber) {
            this.amount = amount;
            this.lat = lat;
            this.lng = lng;
            this.billPayCode = billPayCode;
            this.cellNumber = cellNumber;
        }


        @Override
        protected String doInBackground(String... params) {

            // In the body, opt1 carries cellNumber, opt2 carries the activity's user_id and opt3
            // carries the "cash_Id" extra. addAmount1 is added only for codes 401 and 404.
            JSONObject jsonObject = new JSONObject();
            String serviceUrl = "", result = "";
            try {
                jsonObject.put("app_id", app_id);
                jsonObject.put("cust_id", customerId);
                jsonObject.put("billpaycode", billPayCode);
                jsonObject.put("amount", amount);
                jsonObject.put("lat", LatLngPref.getLat());
                jsonObject.put("lng", LatLngPref.getLng());
                jsonObject.put("billpaycode", billPayCode);
                jsonObject.put("opt1", cellNumber);
                jsonObject.put("opt2", user_id);
                jsonObject.put("opt3", option3);
                if (billPayCode.equals("401") || billPayCode.equals("404")) {
                    jsonObject.put("addAmount1", adVance_pay);
                }
                serviceUrl = "https://api.billing.example/Service.svc/billpaywithaccount";
                jsonObject.toString();

                HttpUrlConnectionJsonBillPay httpUrlConnectionJson = new HttpUrlConnectionJsonBillPay();
                result = httpUrlConnectionJson.sendHTTPData(serviceUrl, jsonObject);
                return result;

            } catch (Exception e) {
                e.printStackTrace();
            }
            // If building or sending the request throws, result stays "". Parsing "" fails in
            // onPostExecute, and its catch shows the no-response warning.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            progressDialog.dismiss();
            try {
                progressDialog.dismiss();
                progressDialog.hide();
                // The response must contain a BillPayWithQPayAccountResult object with all eight
                // string keys read below. A missing key throws, and the catch then shows the "No
                // Response!" warning, which tells the user the payment may still have gone
                // through.
                JSONObject jsonObject = new JSONObject(result);
                jsonObject = jsonObject.getJSONObject("BillPayWithQPayAccountResult");
                String status = jsonObject.getString("status");
                String resp_code = jsonObject.getString("resp_code");
                String pin = jsonObject.getString("pin");
                String serial_no = jsonObject.getString("serial_no");
                String billpayStan = jsonObject.getString("stan");
                String billpayCrrn = jsonObject.getString("crrn");
                String dsplyMsg = jsonObject.getString("dsplyMsg");
                String avl_bl= jsonObject.getString("avail_bal");

                // An empty status or the text "null" counts as a failure. The transaction is still
                // acknowledged with its stan and crrn before the failure dialog is shown.
                if (status.isEmpty() || status.equals("null")) {
                    new AcknTask().new Ackclass(app_id,customerId,billpayStan,billpayCrrn).execute();
                    String title = "Bill Payment Failure!";
                    String msg = dsplyMsg;
                    custumdialogfailure(title, msg);
                } else {
                    // Status "00" with resp_code "00" is a success. Status "00" with resp_code
                    // "98" shows an in-progress warning. Every other combination is a failure.
                    // Every branch that gets this far sends the acknowledgement through AcknTask
                    // first.
                    if (status.equals("00")) {

                        if (resp_code.equals("00")) {
                            vibration();
                            Decimalformate decimalformate = new Decimalformate();
                            // The new balance from the response is formatted by Decimalformate
                            // before it is stored in BalancePref.
                            String availableBalance = decimalformate.decimalFormate(avl_bl);
                            BalancePref.setAvailableAmount(availableBalance);
                            new AcknTask().new Ackclass(app_id,customerId,billpayStan,billpayCrrn).execute();

                            Date date = Calendar.getInstance().getTime();
                            // The pattern gives an abbreviated month, the day and a four-digit
                            // year, in the device's default locale. Any '+' is removed before the
                            // text is stored with the quick-pay and PIN rows.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM d, yyyy");
                            String quicdate = simpleDateFormat.format(date);
                            quicdate = quicdate.replace("+", "");
                            // save the number for quick pay when it is not stored yet
                            if (count < 1) {
                                // Only the five codes that checkQuickPay also checks insert a row.
                                // A NullPointerException from the insert is printed, so the
                                // success dialog still appears.
                                switch (billPayCode) {
                                    case "201":
                                        try {
                                            QPayCustomerDatabase.insertQuickinfo(cellNumber, billPayCode, quicdate, user_id);
                                        } catch (NullPointerException e) {
                                            e.printStackTrace();
                                        }

                                        break;
                                    case "203":

                                        try {
                                            QPayCustomerDatabase.insertQuickinfo(cellNumber, billPayCode, quicdate, user_id);
                                        } catch (NullPointerException e) {
                                            e.printStackTrace();
                                        }

                                        break;
                                    case "204":

                                        try {
                                            QPayCustomerDatabase.insertQuickinfo(cellNumber, billPayCode, quicdate, user_id);
                                        } catch (NullPointerException e) {
                                            e.printStackTrace();
                                        }

                                        break;
                                    case "205":

                                        try {
                                            QPayCustomerDatabase.insertQuickinfo(cellNumber, billPayCode, quicdate, user_id);
                                        } catch (NullPointerException e) {
                                            e.printStackTrace();
                                        }

                                        break;
                                    case "206":

                                        try {
                                            QPayCustomerDatabase.insertQuickinfo(cellNumber, billPayCode, quicdate, user_id);
                                        } catch (NullPointerException e) {
                                            e.printStackTrace();
                                        }

                                        break;

                                    default:
                                        break;
                                }
                            }

                            // PIN and serial records are kept for listed voucher codes, stored
                            // under a provider label chosen by code group. Codes outside these
                            // groups store nothing, including 629, 630 and 631 to 638, even though
                            // some of them share a title in SetTitelText.
                            if (pin != null && serial_no != null) {
                                if (billPayCode.equals("612") || billPayCode.equals("606")|| billPayCode.equals("607")             || billPayCode.equals("608")) {
                                    QPayCustomerDatabase.insertPininfo("NTC", quicdate, amount, pin, serial_no);
                                } else if (billPayCode.equals("604") || billPayCode.equals("605")) {
                                    QPayCustomerDatabase.insertPininfo("Smart Cell", quicdate, amount, pin, serial_no);

                                } else if (billPayCode.equals("609") || billPayCode.equals("610") || billPayCode.equals("611")) {
                                    QPayCustomerDatabase.insertPininfo("UTL", quicdate, amount, pin, serial_no);
                                } else if (billPayCode.equals("616") || billPayCode.equals("617")) {
                                    QPayCustomerDatabase.insertPininfo("Net Tv", quicdate, amount, pin, serial_no);
                                } else if (billPayCode.equals("613") ||billPayCode.equals("614")|| billPayCode.equals("615")) {
                                    QPayCustomerDatabase.insertPininfo("Broodlink", quicdate, amount, pin, serial_no);
                                } else if (billPayCode.equals("618") || billPayCode.equals("619") || billPayCode.equals("620")||(billPayCode.equals("621")) || billPayCode.equals("622") || billPayCode.equals("623")|| billPayCode.equals("624") || billPayCode.equals("625") || billPayCode.equals("626")  ) {

                                    QPayCustomerDatabase.insertPininfo("Dishome", quicdate, amount, pin, serial_no);
                                }
                            }

                            // saveTrafficLog acts only for code "403". For other codes this call
                            // does nothing.
                            saveTrafficLog(billpayCrrn, billpayStan);
                            String title = "Bill Payment Success!";
                            String msg = dsplyMsg;
                            // The success dialog's button clears the in-progress flag and finishes
                            // the activity.
                            custumdialogSucess(title, msg);
                        } else if (resp_code.equals("NE")) {
                            new AcknTask().new Ackclass(app_id,customerId,billpayStan,billpayCrrn).execute();
                            String title = "Bill Payment Failure!";
                            String msg = dsplyMsg;
                            custumdialogfailure(title, msg);

                        } else if (resp_code.equals("98")) {
                            new AcknTask().new Ackclass(app_id,customerId,billpayStan,billpayCrrn).execute();
                            String title = "Bill Payment in Progress!";
                            String msg = dsplyMsg;
                            Utility.custumdialogWarning(title, msg, BillpayList.this);

                        } else if (resp_code.equals("KE")) {
                            new AcknTask().new Ackclass(app_id,customerId,billpayStan,billpayCrrn).execute();
                            String title = "Bill Payment Failure!";
                            String msg = dsplyMsg;
                            custumdialogfailure(title, msg);

                        } else {
                            new AcknTask().new Ackclass(app_id,customerId,billpayStan,billpayCrrn).execute();
                            String title = "Bill Payment Failure!";
                            String msg = dsplyMsg;
                            custumdialogfailure(title, msg);

                        }
                    } else if (status.equals("99")) {
                        new AcknTask().new Ackclass(app_id,customerId,billpayStan,billpayCrrn).execute();
                        String title = "Bill Payment Failure!";
                        String msg = dsplyMsg;
                        custumdialogfailure(title, msg);
                    } else {
                        new AcknTask().new Ackclass(app_id,customerId,billpayStan,billpayCrrn).execute();
                        String title = "Bill Payment Failure!";
                        String msg = dsplyMsg;
                        custumdialogfailure(title, msg);
                    }
                }
            } catch (Exception e) {
                // Catches a null or empty result, malformed JSON and missing keys alike. The inner
                // try keeps a failure while showing the warning from crashing the callback.
                e.printStackTrace();
                try {
                    progressDialog.dismiss();
                    progressDialog.hide();
                    String title = "No Response!";
                    String msg = "You lost your internet connection while processing your transaction. This transaction may have been completed successfully. Please look for sms and notification for transaction details.";
                    Utility.custumdialogWarning(title, msg, BillpayList.this);
                } catch (Exception ne) {
                    ne.printStackTrace();
                }

            }


        }
    }

    public void vibration() {
        // Vibrates for one second (1000 ms) after a successful payment on either path.
        Vibrator vibrator = ((Vibrator) getSystemService(VIBRATOR_SERVICE));
        long milliseconds = 1000;
        vibrator.vibrate(milliseconds);
    }

    public void walletBalance() {
        // Shows the stored balance through Decimalformate. It runs once, from onCreate.
        wallet_amount_text.setText("NPR " + new Decimalformate().decimalFormate(BalancePref.getAvailableAmount()));
    }


    /**
     * Shows the offline banner when NetworkInformation reports no connection and hides it
     * otherwise.
     */
    private void checkInternetConnection() {
        LinearLayout linearLayout = (LinearLayout) this.findViewById(R.id.no_internet_connection_id);
        if (NetworkInformation.getInstance(this).isOnline()) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a non-cancelable success dialog whose only button clears the in-progress flag and
     * finishes the activity. After show() its window is sized to 320 by 340 dp, for example 640 by
     * 680 pixels at a density of 2.0.
     */
    public void custumdialogSucess(String title, String msg) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.custum_dialog_invitefriends, null);
        TextView toSetMsg = (TextView) dialogView.findViewById(R.id.dialog_msg);
        TextView toSetTitle = (TextView) dialogView.findViewById(R.id.title);
        toSetTitle.setText(title);
        toSetMsg.setText(msg);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        final Dialog alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        ((TextView) dialogView.findViewById(R.id.proceed_txt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                isPaymentInProgress = false;
                finish();

            }
        });

        alertDialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertDialog.getWindow().getAttributes());
        Resources r = this.getResources();
        float dpWidth = 320;
        float dpHeight = 340;
        float px_width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpWidth, r.getDisplayMetrics());
        float px_height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpHeight, r.getDisplayMetrics());
        lp.width = (int) px_width;
        lp.height = (int) px_height;
        lp.gravity = Gravity.CENTER;
        alertDialog.getWindow().setAttributes(lp);
    }

    /**
     * Builds the non-cancelable failure dialog from the failure layout, with the same button
     * behaviour as the success dialog. After show() it is sized to 300 by 320 dp.
     */
    public void custumdialogfailure(String title, String msg) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.custum_dialog_invitefriends_fail, null);
        TextView toSetMsg = (TextView) dialogView.findViewById(R.id.dialog_msg);
        TextView toSetTitle = (TextView) dialogView.findViewById(R.id.title);
        toSetTitle.setText(title);
        toSetMsg.setText(msg);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        final Dialog alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        ((TextView) dialogView.findViewById(R.id.proceed_txt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                isPaymentInProgress = false;
                finish();

            }
        });

        alertDialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertDialog.getWindow().getAttributes());
        Resources r = this.getResources();
        float dpWidth = 300;
        float dpHeight = 320;
        float px_width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpWidth, r.getDisplayMetrics());
        float px_height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpHeight, r.getDisplayMetrics());
        lp.width = (int) px_width;
        lp.height = (int) px_height;
        lp.gravity = Gravity.CENTER;
        alertDialog.getWindow().setAttributes(lp);
    }

    /**
     * Uses the failure layout with the card-verification icon. Its button starts MainActivity
     * before finishing, so the user lands on the main screen instead of the screen that opened
     * this one. BillpayCard shows it after a "CN" response.
     */
    public void custumdialogNotFound(String title, String msg) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.custum_dialog_invitefriends_fail, null);
        TextView toSetMsg = (TextView) dialogView.findViewById(R.id.dialog_msg);
        TextView toSetTitle = (TextView) dialogView.findViewById(R.id.title);
        ImageView icon = (ImageView) dialogView.findViewById(R.id.dialog_image);
        icon.setImageResource(R.drawable.ic_card_verification_failure);

        toSetTitle.setText(title);
        toSetMsg.setText(msg);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        final Dialog alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        ((TextView) dialogView.findViewById(R.id.proceed_txt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                isPaymentInProgress = false;
                startActivity(new Intent(BillpayList.this,MainActivity.class));
                finish();

            }
        });

        alertDialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertDialog.getWindow().getAttributes());
        Resources r = this.getResources();
        float dpWidth = 300;
        float dpHeight = 320;
        float px_width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpWidth, r.getDisplayMetrics());
        float px_height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpHeight, r.getDisplayMetrics());
        lp.width = (int) px_width;
        lp.height = (int) px_height;
        lp.gravity = Gravity.CENTER;
        alertDialog.getWindow().setAttributes(lp);
    }

    /**
     * Sends the card payment with a non-cancelable progress dialog. The body takes billpaycode
     * from the activity's byte_code; the constructor's billpaycode is only passed on to the status
     * polls. The coordinates and device token come from the Application object, which must be a
     * CustomerApplication. Otherwise the cast throws, the result becomes null and the no-response
     * warning follows.
     */
    public class BillpayCard extends AsyncTask<String, String, String> {
        String app_id, cust_id, amount, billpaycode, last4, cardToken, pin, opt1;
        long card_id;

        public BillpayCard(String app_id, String cust_id, String amount, String billpaycode, String last4, String opt1, String pin, String cardToken, long card_id) {
            this.app_id = app_id;
            this.cust_id = cust_id;
            this.amount = amount;
            this.billpaycode = billpaycode;
            this.last4 = last4;
            this.opt1 = opt1;
            this.pin = pin;
            this.cardToken = cardToken;
            this.card_id = card_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new QPayProgressDialog(BillpayList.this);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            JSONObject jsonObject = new JSONObject();
            String serviceUrl = "", result = "";
            HttpUrlConnectionJsonBillPay httpUrlConnectionJsonBillpay = new HttpUrlConnectionJsonBillPay();
            try {
                jsonObject.put("app_id", app_id);
                jsonObject.put("cust_id", cust_id);
                jsonObject.put("billpaycode", byte_code);
                jsonObject.put("amount", amount);
                jsonObject.put("last_4", last4);
                jsonObject.put("card_token", cardToken);
                jsonObject.put("lat", ((CustomerApplication) BillpayList.this.getApplication()).getLat());
                jsonObject.put("lng", ((CustomerApplication) BillpayList.this.getApplication()).getLng());
                jsonObject.put("dev_token", ((CustomerApplication) BillpayList.this.getApplication()).getDevtokenVariable());
                jsonObject.put("pin", pin);
                jsonObject.put("billpaycode", byte_code);
                jsonObject.put("opt1", opt1);
                jsonObject.put("opt2", user_id);
                jsonObject.put("opt3", option3);
                // addAmount1 is sent here only for "401", while the wallet request also includes
                // it for "404".
                if (byte_code.equals("401")) {
                    jsonObject.put("addAmount1", adVance_pay);
                }
                serviceUrl = "https://api.billing.example/Service.svc/BillPayWithCard";
                jsonObject.toString();

                result = httpUrlConnectionJsonBillpay.sendHTTPData(serviceUrl, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
                // A null result makes parsing in onPostExecute throw, and its catch shows the
                // no-response warning.
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is hidden, not dismissed. On status "00" the same dialog stays current
            // while polling, and the poll results dismiss it later.
            progressDialog.hide();

            try {
                JSONObject jsonObject = new JSONObject(s);
                jsonObject = jsonObject.getJSONObject("BillPayWithCardResult");
                String billpaymentAuth_code = jsonObject.getString("auth_code");
                String billpayCrrn = jsonObject.getString("crrn");
                String billpayMsg = jsonObject.getString("msg");
                String billpayStan = jsonObject.getString("stan");
                String billpay_status = jsonObject.getString("status");

                // Status "00" shows no result here. It starts polling the status endpoint with the
                // crrn and stan returned by the card request.
                if (billpay_status.equals("00")) {
                    runtimerBill(app_id, cust_id, billpaycode, billpayCrrn, billpayStan);

                } else if (billpay_status.equals("CN")) {
                    // "CN" removes the saved card by its list id, then shows the not-found dialog,
                    // which leads back to the main screen.
                    QPayCustomerDatabase.deletCard(card_id);
                    progressDialog.dismiss();
                    progressDialog.hide();
                    String title = "Card Not Found!";
                    String msg = "Your card details could not be found on our system. Your card will be deleted from application. Please re-register your card. Thank You";
                    custumdialogNotFound(title, msg);
                } else {
                    progressDialog.dismiss();
                    progressDialog.hide();
                    String title = "Bill Payment Failure!";
                    String msg = "We are unable to process your transaction at this time. Please try again later.";
                    custumdialogfailure(title, msg);

                }

            } catch (Exception e) {
                e.printStackTrace();
                try {
                    progressDialog.dismiss();
                    progressDialog.hide();
                    String title = "No Response!";
                    String msg = "You lost your internet connection while processing your transaction. This transaction may have been completed successfully. Please look for sms and notification for transaction details.";
                    Utility.custumdialogWarning(title, msg, BillpayList.this);
                } catch (Exception ne) {
                    ne.printStackTrace();
                }
            }

        }
    }

    /**
     * Opens the PIN dialog for the chosen card. Only text of exactly four characters starts
     * BillpayCard and closes the dialog; anything else shows a snackbar and leaves the dialog
     * open. Cancel closes only the dialog, so the user can pick another card.
     */
    public void cradBillPay(String app_id, String cust_id, String amount, String billpaycode, String last4, String opt1, String cardToken, long card_id) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.custum_dialog_entrcardpin, null);

        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);

        final Dialog alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText eneter_pin = (EditText) dialogView.findViewById(R.id.enter_pin);
        TextView proceed_pin_enter = (TextView) dialogView.findViewById(R.id.proceed_pin_enter);
        TextView cancel_pin_enter = (TextView) dialogView.findViewById(R.id.cancel_pin_enter);


        proceed_pin_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String pin = eneter_pin.getText().toString();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before the length check, so it is closed in both
                    // outcomes.
                    imm.hideSoftInputFromWindow(eneter_pin.getWindowToken(), 0);
                    if (pin.length() == 4) {
                        new BillpayCard(app_id, cust_id, amount, billpaycode, last4, opt1, pin, cardToken, card_id).execute();
                        alertDialog.dismiss();
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } else {
                        Utility utility = new Utility();
                        utility.showSnackbar(proceed_pin_enter, "Please Insert Valid Pin Number");
                    }
                } catch (NullPointerException nue) {
                    nue.printStackTrace();
                }
            }
        });
        cancel_pin_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });

        alertDialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertDialog.getWindow().getAttributes());
        Resources r = this.getResources();
        float dpWidth = 280;
        float dpHeight = 340;
        float px_width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpWidth, r.getDisplayMetrics());
        float px_height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpHeight, r.getDisplayMetrics());
        lp.width = (int) px_width;
        lp.height = (int) px_height;
        lp.gravity = Gravity.CENTER;
        alertDialog.getWindow().setAttributes(lp);
    }

    // Schedules a delayed status check of the card bill payment using CRRN and STAN
    public void runtimerBill(String app_id, String customerId, String billPayCode, String crrn, String stan) {

        // Each scheduled run increments counter before it starts a poll, so counter equals the
        // number of polls started. For example, the first run makes it 1. Runs are delayed by
        // Tags.TIME_SLEEP milliseconds.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ++counter;
                new BillPayWithCardStatus(app_id, customerId, billPayCode, crrn, stan).execute();
            }
        }, Tags.TIME_SLEEP);
    }

    /**
     * Runs one status query for an accepted card payment and interprets the result. Unlike the
     * other two requests, it is sent through NetworkAPI.
     */
    public class BillPayWithCardStatus extends AsyncTask<String, String, String> {
        String app_id, cust_id, billPayCode, crrn, stan;

        public BillPayWithCardStatus(String app_id, String cust_id, String billPayCode, String crrn, String stan) {
            this.app_id = app_id;
            this.cust_id = cust_id;
            this.billPayCode = billPayCode;
            this.crrn = crrn;
            this.stan = stan;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String serviceUrl = "", result = "";
            NetworkAPI networkAPI = new NetworkAPI();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("app_id", app_id);
                jsonObject.put("cust_id", cust_id);
                jsonObject.put("billpaycode", billPayCode);
                jsonObject.put("crrn", crrn);
                jsonObject.put("stan", stan);
                serviceUrl = "https://api.billing.example/Service.svc/BillPayWithCardStatus";
                result = networkAPI.sendHTTPData(serviceUrl, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
            // A null result makes parsing in onPostExecute throw, which leads to the no-response
            // warning.
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);


            try {
                JSONObject jsonObject = new JSONObject(s);
                jsonObject = jsonObject.getJSONObject("BillPayWithCardStatusResult");
                // These locals hide the task's own crrn and stan, so the rescheduled poll, the
                // acknowledgement and the traffic log all use the values from this response.
                String crrn = jsonObject.getString("crrn");
                String msg = jsonObject.getString("dsplyMsg");
                String resp_code = jsonObject.getString("resp_code");
                String stan = jsonObject.getString("stan");
                String status = jsonObject.getString("status");
                String avl_balnewjob = jsonObject.getString("avail_bal");
                // Status "00" with resp_code "00" is a success. "LO" means the payment is still
                // pending and is polled again while counter is below 10. "99" is a failure and
                // "98" shows an in-progress warning. Any other code is an acknowledged failure. A
                // status other than "00" fails without an acknowledgement.
                if (status.equals("00")) {
                    if (resp_code.equals("00")) {

                        // The balance is stored exactly as received, without the Decimalformate
                        // step that the wallet path applies.
                        BalancePref.setAvailableAmount(avl_balnewjob);
                        vibration();
                        progressDialog.dismiss();
                        progressDialog.hide();
                        new AcknTask().new Ackclass(app_id,cust_id,stan,crrn).execute();

                        Date date = Calendar.getInstance().getTime();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM d, yyyy");
                        String quicdate = simpleDateFormat.format(date);
                        quicdate = quicdate.replace("+", "");
                        // save the number for quick pay when it is not stored yet
                        if (count < 1) {
                            // Uses the activity's byte_code and cell_number rather than this
                            // task's billPayCode.
                            switch (byte_code) {
                                case "203":
                                    QPayCustomerDatabase.insertQuickinfo(cell_number, byte_code, quicdate, user_id);
                                    break;
                                case "201":
                                    QPayCustomerDatabase.insertQuickinfo(cell_number, byte_code, quicdate, user_id);
                                    break;
                                case "205":
                                    QPayCustomerDatabase.insertQuickinfo(cell_number, byte_code, quicdate, user_id);
                                    break;
                                case "204":
                                    QPayCustomerDatabase.insertQuickinfo(cell_number, byte_code, quicdate, user_id);
                                    break;
                                case "206":
                                    QPayCustomerDatabase.insertQuickinfo(cell_number, byte_code, quicdate, user_id);
                                    break;

                                default:
                                    break;
                            }
                        }
                        saveTrafficLog(crrn, stan);
                        String title = "Bill Payment Success!";
                        String dsplymsg = msg;
                        custumdialogSucess(title, dsplymsg);
                    } else if (resp_code.equals("LO")) {
                        // counter is already incremented when this runs. Polls 1 to 9 that answer
                        // "LO" schedule another poll; a tenth "LO" shows the timeout failure. At
                        // most 10 polls are made per instance.
                        if (counter < 10) {
                            runtimerBill(app_id, cust_id, billPayCode, crrn, stan);
                        } else {

                            progressDialog.dismiss();
                            progressDialog.hide();
                            String title = "Bill Payment Failure!";
                            String msgs = "Transaction time out due to internal network problem.";
                            custumdialogfailure(title, msgs);

                        }
                    } else if (resp_code.equals("99")) {
                        progressDialog.dismiss();
                        progressDialog.hide();
                        String title = "Bill Payment Failure!";
                        String msgs = msg;
                        custumdialogfailure(title, msgs);
                    } else if (resp_code.equals("98")) {
                        progressDialog.dismiss();
                        progressDialog.hide();
                        String title = "Bill Payment in Progress!";
                        String msgs = msg;
                        Utility.custumdialogWarning(title, msgs, BillpayList.this);

                    } else {
                        progressDialog.dismiss();
                        progressDialog.hide();
                        new AcknTask().new Ackclass(app_id,cust_id,stan,crrn).execute();

                        String title = "Bill Payment Failure!";
                        String msgs = msg;
                        custumdialogfailure(title, msgs);
                    }
                } else {
                    progressDialog.dismiss();
                    progressDialog.hide();
                    String title = "Bill Payment Failure!";
                    String msgs = msg;
                    custumdialogfailure(title, msgs);
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    progressDialog.dismiss();
                    progressDialog.hide();
                    String title = "No Response!";
                    String msg = "You lost your internet connection while processing your transaction. This transaction may have been completed successfully. Please look for sms and notification for transaction details.";
                    Utility.custumdialogWarning(title, msg, BillpayList.this);
                } catch (Exception ne) {
                    ne.printStackTrace();
                }
            }

        }
    }

    /**
     * Takes a View so it can serve as a click handler; it simply runs the connectivity check
     * again.
     */
    public void checkInternetConnection(View view) {
        checkInternetConnection();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The list id is the card key. The value from getCardType is passed as the cardToken
        // argument and is sent as card_token. cell_number becomes opt1 of the card request.
        last_4 = QPayCustomerDatabase.getLastFourForBill(id);
        String cardType = QPayCustomerDatabase.getCardType(String.valueOf(id));
        cradBillPay(app_id, customerId, money, byte_code, last_4, cell_number, cardType, id);
    }

    /**
     * Listens for connectivity broadcasts but runs the check only when the device is online. It
     * can therefore hide the banner on reconnect, but never shows the banner when the connection
     * drops.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            if (NetworkInformation.getInstance(context).isOnline()) {
                checkInternetConnection();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is routed to onBackPressed, which unregisters the receiver and closes
        // the screen.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Unregisters before leaving. onPause also tries to unregister, but the cleared flag stops
        // a second call.
        if (mIsReceiverRegistered) {
            unregisterReceiver(networkChangeReceiver);
            networkChangeReceiver = null;
            mIsReceiverRegistered = false;
        }
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onPause() {
        // The activity stops listening while paused. The reference is dropped, so onResume creates
        // a new receiver.
        if (mIsReceiverRegistered) {
            unregisterReceiver(networkChangeReceiver);
            networkChangeReceiver = null;
            mIsReceiverRegistered = false;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the receiver again after a pause. On first start, the flag set in onCreate
        // skips this block.
        if (!mIsReceiverRegistered) {
            if (networkChangeReceiver == null) {

                networkChangeReceiver = new NetworkChangeReceiver();
            }
            registerReceiver(networkChangeReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            mIsReceiverRegistered = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

}
