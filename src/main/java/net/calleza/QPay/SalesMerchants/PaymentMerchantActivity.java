/*
 * Runs a merchant payment screen that takes an amount, merchant name, image and terminal id from
 * the launching Intent and lets the user pay either from the in-app wallet balance or with a saved
 * card. A wallet payment goes through a confirmation dialog, then one MerchantPay request whose
 * status code picks a success receipt or a failure dialog. A card payment asks for a
 * four-character PIN, posts the purchase, then polls a status endpoint on a shared Handler, using
 * the shared counter as the retry limit, until it gets a final answer. Successful transactions are
 * acknowledged with a separate Ackclass request, and the success receipt can lead to a rating
 * dialog that posts a review. A connectivity receiver is registered and unregistered with the
 * activity lifecycle to toggle an offline banner.
 */
package net.calleza.QPay.SalesMerchants;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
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

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import net.calleza.QPay.Billpayment.BillpayCardAdapter;
import net.calleza.QPay.CheckInternetConnection.NetworkInformation;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Tags;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the wallet row and its own item listener for the
 * saved-card list; both paths read the amount, terminal id, app id and customer id fields filled
 * in onCreate.
 */
public class PaymentMerchantActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * The three balance rows are looked up in onCreate but never changed by the code here.
     */
    private LinearLayout ll_available;
    private LinearLayout ll_deposite;
    private LinearLayout ll_hold;
    /**
     * Read from the local customer database in onCreate and sent as the app id in every request
     * the activity makes.
     */
    private String app_id;
    private String custId;
    private Toolbar toolbar;
    private QPayCustomerDatabase sctDatabaseHelper;
    private TextView toolbar_text;
    private TextView wallet_amount_text;
    private TextView deposit_balance_text;
    private TextView avail_bal_text;
    private TextView hold_balance_text;
    private LinearLayout qpay_line;
    private ListView payment_listl;
    private TextView paidTo;
    private TextView PaidAmount;
    /**
     * Terminal id from the Intent extras; MerchantPay replaces it with the stored UPI merchant
     * value when the merchant type is UPI.
     */
    private String termId;
    /**
     * Payment amount from the Intent, 0 if the extra is missing; the wallet limit check, the
     * reward text, the receipt and every payment request read it.
     */
    private double amount;
    /**
     * Tracks whether networkChangeReceiver is registered, so onPause never unregisters twice and
     * onResume never registers twice; unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private boolean mIsReceiverRegistered = false;
    private NetworkChangeReceiver networkChangeReceiver;
    /**
     * Progress dialog for the card flow; it stays open across the whole polling loop and is
     * dismissed only when a final result arrives. onDestroy dismisses it.
     */
    private QPayProgressDialog pDialog;
    /**
     * Progress dialog shared by MerchantPay and PostDealReview; each one creates a new dialog in
     * onPreExecute and stores it here.
     */
    private QPayProgressDialog pDialogg;
    private String TAG = "merchantpay";
    /**
     * Number of status checks done for the current card transaction; reset to 0 when a card
     * purchase starts and raised by one each time a delayed check runs.
     */
    private int counter = 0;
    /**
     * Created on the main thread as the activity is built, so delayed status checks run on the UI
     * thread, where starting an AsyncTask is allowed.
     */
    private Handler handler = new Handler();
    /**
     * Kept so onDestroy can close the card-list cursor once the adapter no longer needs it.
     */
    private Cursor paymentCursor;
    private String name;
    private String imgUrl;
    /**
     * Passed to MerchantPay as its only parameter and sent as the isVirtualCard request field; the
     * wallet confirmation sets it to false first.
     */
    private boolean isVirtualCard = true;

    /**
     * Shows the offline banner when NetworkInformation reports no connection and hides it
     * otherwise; called at startup, from the View overload and from the receiver.
     */
    private void checkInternetConnection() {

        LinearLayout no_internet_connection_id = (LinearLayout) findViewById(R.id.no_internet_connection_id);
        if (NetworkInformation.getInstance(PaymentMerchantActivity.this).isOnline()) {
            no_internet_connection_id.setVisibility(View.GONE);
        } else {
            no_internet_connection_id.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes the formatted amount string and works out a fixed 5 percent cash-back figure: for
     * "200.00", 5 * 200 / 100 gives 10, shown in bold through Html.fromHtml.
     */
    public void calculateReward(String amount) {
        TextView rewardAmount = (TextView) findViewById(R.id.reward_amount);
        double a = 5;
        double aa = Double.valueOf(amount);
        double temp = a * aa;
        double re = temp / 100;
        rewardAmount.setText(Html.fromHtml("You will be awarded with cash back reward of NPR " + "<b>" + Decimalformate.decimalFormate(String.valueOf(re)) + "</b>"));

    }

    /**
     * Builds a non-cancelable confirmation dialog; only the proceed button starts a payment, so
     * backing out or cancelling sends nothing.
     */
    public void confirmPaythroughQpay(double amount) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custum_dialog_payingthrough_qpay, null);
        TextView sub_tittle_txt = (TextView) dialogView.findViewById(R.id.dialog_msg);
        sub_tittle_txt.setText("Do you want to Pay NPR " + Decimalformate.decimalFormate(String.valueOf(amount)) + " from your QPay Account?");
        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setCancelable(false);
        final Dialog b = alertDialogBuilder.create();
        b.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView cancel_txt = (TextView) dialogView.findViewById(R.id.cancel_txt);

        cancel_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.dismiss();

            }
        });
        TextView proceed_txt = (TextView) dialogView.findViewById(R.id.proceed_txt);

        proceed_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set here, on the UI thread, before the task reads it as params[0] on
                // its background thread.
                isVirtualCard = false;
                new MerchantPay().execute(isVirtualCard);
                b.dismiss();
            }
        });
        // The window size is set after show(); dp values are turned into pixels by multiplying by
        // the screen density, so 280 dp at density 2.0 gives 560 px.
        b.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(b.getWindow().getAttributes());
        float dpWidth = 280;
        float dpHeight = 340;
        float scale = getResources().getDisplayMetrics().density;
        int pixelWidth = (int) (dpWidth * scale);
        int pixelHeight = (int) (dpHeight * scale);
        lp.width = pixelWidth;
        lp.height = pixelHeight;
        lp.gravity = Gravity.CENTER;
        b.getWindow().setAttributes(lp);

    }

    /**
     * Shows the receipt after a successful wallet payment, where offerAmount is the Discount field
     * returned by the server, and raises the GeneralPref bonus flag first.
     */
    public void custumdialogSucess(String offerAmount) {
        GeneralPref.setAllowBonus(true);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custome_dialog_success, null);
        TextView paidAmount = (TextView) dialogView.findViewById(R.id.paidAmount);
        TextView netAmount = (TextView) dialogView.findViewById(R.id.netAmount);
        TextView discountAmount = (TextView) dialogView.findViewById(R.id.discountAmount);
        TextView merchantName = (TextView) dialogView.findViewById(R.id.merchantName);
        TextView date = (TextView) dialogView.findViewById(R.id.date);
        TextView original_amt = (TextView) dialogView.findViewById(R.id.originalAmount);
        TextView youPaid = (TextView) dialogView.findViewById(R.id.youPaid);
        merchantName.setText(name);
        netAmount.setText("NPR " + Decimalformate.decimalFormate(String.valueOf(amount)));
        // Draws the full amount struck through; it stays visible only when a discount was applied,
        // since the else branch below hides it.
        netAmount.setPaintFlags(netAmount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        original_amt.setText("NPR " + Decimalformate.decimalFormate(String.valueOf(amount)));
        // Grouping commas are stripped because Double.parseDouble rejects them: "1,250.00" becomes
        // 1250.0. A value that still does not parse throws out of this method to the caller's
        // catch.
        String result = offerAmount.replace(",", "");
        double i = Double.parseDouble(result);
        // With a positive discount the amount paid is amount minus discount, e.g. 500 - 50 = 450
        // shown as paid, with 50 shown as the discount.
        if (i > 0) {
            double k = amount - Double.parseDouble(result);
            paidAmount.setText("NPR " + Decimalformate.decimalFormate(String.valueOf(k)));
            youPaid.setText("NPR " + Decimalformate.decimalFormate(String.valueOf(k)));
            discountAmount.setText("NPR " + Decimalformate.decimalFormate(offerAmount));
        } else {
            paidAmount.setText("NPR " + Decimalformate.decimalFormate(String.valueOf(amount)));
            discountAmount.setText("NPR " + "0.00");
            netAmount.setVisibility(View.GONE);
            youPaid.setText("NPR " + Decimalformate.decimalFormate(String.valueOf(amount)));
        }
        Calendar c = Calendar.getInstance();
        // Uses the device clock and default locale with a 12-hour clock and AM/PM marker; this is
        // the local display time, not a time returned by the server.
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a");
        String formattedDate = df.format(c.getTime());
        date.setText(formattedDate);
        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setCancelable(false);
        final Dialog b = alertDialogBuilder.create();
        b.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView proceed_txt = (TextView) dialogView.findViewById(R.id.proceed_txt);

        proceed_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.dismiss();
                // Leaving the receipt sends the user to MainActivity and finishes this screen, so
                // back does not return to a completed payment.
                Intent main = new Intent(PaymentMerchantActivity.this, MainActivity.class);
                startActivity(main);
                finish();

            }
        });
        TextView rate = (TextView) dialogView.findViewById(R.id.rate);

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.dismiss();
                // The receipt is dismissed before the rating dialog opens, so the two dialogs
                // never stack.
                rateApp();
            }
        });
        b.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(b.getWindow().getAttributes());
        float dpWidth = 320;
        float dpHeight = 420;
        float scale = getResources().getDisplayMetrics().density;
        int pixelWidth = (int) (dpWidth * scale);
        int pixelHeight = (int) (dpHeight * scale);
        lp.width = pixelWidth;
        lp.height = pixelHeight;
        lp.gravity = Gravity.CENTER;
        b.getWindow().setAttributes(lp);

    }

    /**
     * Failure dialog that ends the payment session: its single button goes to MainActivity and
     * finishes this activity. Used after a request has reached the server.
     */
    public void custumdialogfailure(String title, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custum_dialog_invitefriends_fail, null);
        TextView sub_tittle_txt = (TextView) dialogView.findViewById(R.id.dialog_msg);
        TextView sub_message = (TextView) dialogView.findViewById(R.id.title);
        sub_message.setText(title);
        sub_tittle_txt.setText(message);
        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setCancelable(false);
        final Dialog b = alertDialogBuilder.create();
        b.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView proceed_txt = (TextView) dialogView.findViewById(R.id.proceed_txt);
        proceed_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.dismiss();
                Intent main = new Intent(PaymentMerchantActivity.this, MainActivity.class);
                startActivity(main);
                finish();


            }
        });
        b.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(b.getWindow().getAttributes());
        float dpWidth = 300;
        float dpHeight = 320;
        float scale = getResources().getDisplayMetrics().density;
        int pixelWidth = (int) (dpWidth * scale);
        int pixelHeight = (int) (dpHeight * scale);
        lp.width = pixelWidth;
        lp.height = pixelHeight;
        lp.gravity = Gravity.CENTER;
        b.getWindow().setAttributes(lp);

    }

    /**
     * Same layout as custumdialogfailure, but the button only closes the dialog and the user stays
     * on this screen to try another method; used for checks made before any request is sent.
     */
    public void custumdialogfailurecancel(String title, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custum_dialog_invitefriends_fail, null);
        TextView sub_tittle_txt = (TextView) dialogView.findViewById(R.id.dialog_msg);
        TextView sub_message = (TextView) dialogView.findViewById(R.id.title);
        sub_message.setText(title);
        sub_tittle_txt.setText(message);
        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setCancelable(false);
        final Dialog b = alertDialogBuilder.create();
        b.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView proceed_txt = (TextView) dialogView.findViewById(R.id.proceed_txt);
        proceed_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.dismiss();


            }
        });
        b.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(b.getWindow().getAttributes());
        float dpWidth = 300;
        float dpHeight = 320;
        float scale = getResources().getDisplayMetrics().density;
        int pixelWidth = (int) (dpWidth * scale);
        int pixelHeight = (int) (dpHeight * scale);
        lp.width = pixelWidth;
        lp.height = pixelHeight;
        lp.gravity = Gravity.CENTER;
        b.getWindow().setAttributes(lp);

    }

    /**
     * super.onBackPressed() already finishes the activity; MainActivity is then started explicitly
     * so back always lands there, whatever was on the back stack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent main = new Intent(this, MainActivity.class);
        startActivity(main);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qpay_row:
                try {
                    // Wallet payments above 10,000 are refused locally; exactly 10,000 is allowed,
                    // and so is any amount up to the stored available balance.
                    if (amount <= 10000) {
                        // The available balance is stored as a string; if it does not parse, the
                        // exception is caught below and the tap does nothing visible.
                        double d = Double.valueOf(BalancePref.getAvailableAmount());
                        if (d >= amount) {
                            confirmPaythroughQpay(amount);
                        } else {
                            custumdialogfailurecancel("Payment Failure!", "Insufficient QPay balance for this transaction. Please try with card.");
                        }
                    } else {
                        custumdialogfailurecancel("Payment Failure!", "You can't pay more than 10,000 at a time.");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Everything here is inside one try, so any lookup or parse failure is only logged and the
     * rest of setup is skipped, leaving a partly set up screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.card_profile);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar_text = (TextView) toolbar.findViewById(R.id.title);
            toolbar_text.setText("Payment Option");
            wallet_amount_text = (TextView) findViewById(R.id.wallet_amount_text);
            deposit_balance_text = (TextView) findViewById(R.id.deposit_balance_text);
            avail_bal_text = (TextView) findViewById(R.id.avail_bal_text);
            ll_available = (LinearLayout) findViewById(R.id.ll_available);
            ll_deposite = (LinearLayout) findViewById(R.id.ll_deposit);
            ll_hold = (LinearLayout) findViewById(R.id.ll_hold);
            qpay_line = (LinearLayout) findViewById(R.id.qpay_row);
            paidTo = (TextView) findViewById(R.id.paidTo);
            PaidAmount = (TextView) findViewById(R.id.paidTo_amount);
            hold_balance_text = (TextView) findViewById(R.id.hold_balance_text);
            sctDatabaseHelper = new QPayCustomerDatabase(this);
            // Both ids come from the local customer database and are kept for every request this
            // activity sends.
            app_id = sctDatabaseHelper.getKeyAppId();
            custId = sctDatabaseHelper.getCustomerID();
            qpay_line.setOnClickListener(this);
            Intent i = getIntent();
            Bundle extras = i.getExtras();
            // Without extras, amount stays 0 and name, imgUrl and termId stay null.
            if (extras != null) {
                imgUrl = i.getStringExtra("imgUrl");
                amount = i.getDoubleExtra("amount", 0);
                name = i.getStringExtra("name");
                termId = extras.getString("termId");
            }
            SQLiteDatabase db = sctDatabaseHelper.getWritableDatabase();
            payment_listl = (ListView) findViewById(R.id.payment_card_List);
            Cursor cursor;
            // UPI merchants list only the rows whose act_flag is 'upi' and make the list visible;
            // other merchants list the 'V' rows and keep the list's layout visibility.
            if(GeneralPref.getMerchantType().equalsIgnoreCase("UPI")){
                payment_listl.setVisibility(View.VISIBLE);
                cursor = db.rawQuery(" select * from Profile" + " where act_flag ='upi' ", null);
            }else{
                cursor = db.rawQuery(" select * from Profile" + " where act_flag ='V' ", null);
            }

            BillpayCardAdapter adapter = new BillpayCardAdapter(PaymentMerchantActivity.this, cursor);
            payment_listl.setAdapter(adapter);
            // The adapter reads rows from this cursor as the list scrolls, so it stays open and is
            // closed only in onDestroy.
            paymentCursor = cursor;
            payment_listl.setOnItemClickListener(this);
            paidTo.setText(name);
            // register connection status listener
            networkChangeReceiver = new NetworkChangeReceiver();

            registerReceiver(networkChangeReceiver, new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION));
            // Registration is flagged so onResume, which always follows onCreate, does not
            // register the same receiver a second time.
            mIsReceiverRegistered = true;
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            checkInternetConnection();
            walletBalance();
            // The formatted string feeds both the header and calculateReward, so both show the
            // same rounding.
            String x = Decimalformate.decimalFormate(String.valueOf(amount));
            PaidAmount.setText("NPR " + x);
            calculateReward(x);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes pending status-check runnables so no new check is started after destroy. A task that
     * is already running still delivers its result afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (paymentCursor != null) {
            paymentCursor.close();
            paymentCursor = null;
        }
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    /**
     * The row id from the adapter is used as the card's key for the last-four and card-type
     * lookups, and later for deleting the card if the server reports it unknown.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String last4 = sctDatabaseHelper.getLastFourForBill(id);
        String cardType = sctDatabaseHelper.getCardType(String.valueOf(id));
        verifycardPayment(last4, cardType, id);
    }

    /**
     * Every menu item, including the toolbar up arrow, is treated as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Unregistering here and re-registering in onResume means connectivity broadcasts arrive only
     * while the screen is in the foreground.
     */
    @Override
    protected void onPause() {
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

        if (!mIsReceiverRegistered) {
            // onPause clears the receiver reference, so a new instance is made before registering
            // again.
            if (networkChangeReceiver == null)
                networkChangeReceiver = new NetworkChangeReceiver();
            registerReceiver(networkChangeReceiver, new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION));
            mIsReceiverRegistered = true;
        }
    }

    /**
     * Rating dialog opened from the receipt; cancel finishes the screen and "not" goes through
     * onBackPressed, so both dismissal paths leave for MainActivity.
     */
    public void rateApp() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_rate_now, null);
        alertDialogBuilder.setView(dialogView);
        final Dialog b = alertDialogBuilder.create();
        TextView current_rate, ok;
        current_rate = (TextView) dialogView.findViewById(R.id.current_rate);
        final EditText rev_ed = (EditText) dialogView.findViewById(R.id.review);
        TextView restro_name = (TextView) dialogView.findViewById(R.id.restro_name);
        ImageView imgUrl = (ImageView) dialogView.findViewById(R.id.imgUrl);
        ImageView cancel = (ImageView) dialogView.findViewById(R.id.cancel_rating);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.dismiss();
                finish();
            }
        });
        setPicasso(imgUrl);
        restro_name.setText(name);
        ok = (TextView) dialogView.findViewById(R.id.ok);
        // Starts at 0 and mirrors each rating change into the label.
        current_rate.setText(String.valueOf(0));
        final MaterialRatingBar ratingBar = (MaterialRatingBar) dialogView
                .findViewById(R.id.library_normal_ratingbar);
        ratingBar.setRating(0);
        ratingBar.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
                current_rate.setText(String.valueOf(rating));
            }
        });
        // Asks for the keyboard to show as the dialog opens, with focus on the review box.
        b.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        rev_ed.requestFocus();
        b.setCanceledOnTouchOutside(false);
        b.setCancelable(false);

        Window window = b.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Width is a raw pixel count here, unlike the other dialogs, which convert dp using the
        // screen density.
        wlp.width = 600;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.CENTER;
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // Sends the star rating and free text as they are; a rating of 0 and an empty
                // review are not blocked.
                new PostDealReview(ratingBar.getRating(), rev_ed.getText().toString()).execute();
                b.dismiss();
            }
        });
        TextView not = (TextView) dialogView.findViewById(R.id.not);
        not.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.dismiss();
                onBackPressed();
            }
        });
        b.show();
    }

    /**
     * A null or empty URL shows the placeholder straight away; a URL that fails to load also ends
     * on the placeholder through error(). Any exception is swallowed, leaving the view unchanged.
     */
    public void setPicasso(ImageView s) {
        try {
            if (imgUrl != null && !imgUrl.isEmpty()) {
                Picasso.get().load(imgUrl)
                        .error(R.drawable.header_placeholder)
                        .placeholder(R.drawable.header_placeholder)
                        .into(s);
            } else {
                s.setImageResource(R.drawable.header_placeholder);
            }
        } catch (Exception e) {

        }
    }

    /**
     * PIN dialog for a saved card; last4, cardType and the row id are captured by the proceed
     * listener and handed to the purchase task.
     */
    public void verifycardPayment(String last4, String cardType, long id) {
        final Dialog dialog = new Dialog(this, R.style.UpdownDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.setContentView(R.layout.custum_dialog_entrcardpin);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText pinmsg1 = (EditText) dialog.findViewById(R.id.enter_pin);
        TextView proceed_pin_enter = (TextView) dialog.findViewById(R.id.proceed_pin_enter);
        TextView cancel_pin_enter = (TextView) dialog.findViewById(R.id.cancel_pin_enter);
        if (pinmsg1.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        proceed_pin_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String i = pinmsg1.getText().toString();
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(pinmsg1.getWindowToken(), 0);
                    // Only input of exactly four characters starts the purchase; anything else
                    // shows an inline error and keeps the dialog open for another try.
                    if ((i.length() == 4) && !i.isEmpty()) {
                        // The dialog is dismissed only after the task starts, so a valid PIN
                        // cannot be submitted twice from the same dialog.
                        Payment_card_purchesh a = new Payment_card_purchesh(last4, i, cardType, id);
                        a.execute();
                        dialog.dismiss();
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } else pinmsg1.setError("Enter valid pin");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        cancel_pin_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });

        dialog.show();
        // Closes the keyboard for whatever view in the activity held focus before the dialog
        // opened.
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = PaymentMerchantActivity.this.getCurrentFocus();
        if (focusedView != null) {
            inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    /**
     * Posts a card purchase and, when the server accepts it, starts the polling loop; its nested
     * task carries each poll and shares the outer counter, handler and pDialog.
     */
    private class Payment_card_purchesh extends AsyncTask<Void, Void, JSONObject> {
        String cardType;
        String pin;
        String last4;
        long id;

        private Payment_card_purchesh(String l, String p, String cardType, long id) {
            last4 = l;
            pin = p;
            this.cardType = cardType;
            this.id = id;
        }

        @Override
        protected void onPreExecute() {
            // Starting a new purchase resets the retry count, so each transaction gets a full set
            // of polls.
            counter = 0;
            pDialog = new QPayProgressDialog(PaymentMerchantActivity.this);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // Stays null if building the request, the HTTP call or the parse throws; onPostExecute
            // then fails on it and shows the no-response warning.
            JSONObject jsonObject = null;
            NetworkAPI ob = new NetworkAPI();
            JSONObject job = new JSONObject();
            try {
                job.put("appId", app_id);
                job.put("id", custId);
                job.put("termId", termId);
                job.put("last4", last4);
                job.put("amount", amount);
                job.put("pin", pin);
                // The card type from the database goes into the cardToken field.
                job.put("cardToken", cardType);
                // Location comes from the application object, which must be a CustomerApplication
                // or this cast throws and the request is never sent.
                job.put("lat", ((CustomerApplication) PaymentMerchantActivity.this.getApplication()).getLat());
                job.put("lng", ((CustomerApplication) PaymentMerchantActivity.this.getApplication()).getLng());
                job.toString();
                String result = NetworkAPI.sendHTTPData("https://api.wallet.example/Service.svc/posttxncard", job);
                jsonObject = new JSONObject(result);
            } catch (Exception e) {
                e.printStackTrace();

            }
            return jsonObject;
        }

        /**
         * Two levels of codes: the outer status and then RespCode in the first element of data.
         * Only 00 at both levels starts polling, and pDialog is left showing for it.
         */
        @Override
        protected void onPostExecute(final JSONObject job) {
            super.onPostExecute(job);

            try {
                job.toString();
                JSONArray msg = job.getJSONArray("data");
                String status = job.getString("status");
                if (status.equals("00")) {
                    JSONObject dataObject = msg.getJSONObject(0);
                    String crrn = dataObject.getString("Crrn");
                    String stan = dataObject.getString("Stan");
                    String reponsecode = dataObject.getString("RespCode");
                    if (reponsecode.equals("00")) {
                        callAsynchronousTask(custId, crrn, stan, app_id);
                    } else if (reponsecode.equals("CN")) {
                        // A CN response deletes the local card row, so the card is gone from the
                        // list the next time it is loaded.
                        sctDatabaseHelper.deletCard(id);
                        pDialog.dismiss();
                        pDialog.hide();
                        custumdialogfailure("Card Not Found!", "Your card details could not be found on our system. Your card will be deleted from application. Please re-register your card. Thank You");
                    } else {
                        pDialog.dismiss();
                        pDialog.hide();
                        Utility.custumdialogWarning("No Response!", "You lost your internet connection while processing your transaction. This transaction may have been completed successfully. Please look for sms and notification for transaction details.", PaymentMerchantActivity.this);
                    }

                } else if (status.equals("CN")) {
                    sctDatabaseHelper.deletCard(id);
                    pDialog.dismiss();
                    pDialog.hide();
                    custumdialogfailure("Card Not Found!", "Your card details could not be found on our system. Your card will be deleted from application. Please re-register your card. Thank You");
                } else {
                    pDialog.dismiss();
                    pDialog.hide();
                    Utility.custumdialogWarning("No Response!", "You lost your internet connection while processing your transaction. This transaction may have been completed successfully. Please look for sms and notification for transaction details.", PaymentMerchantActivity.this);
                }

            } catch (Exception e) {
                try {
                    pDialog.dismiss();
                    pDialog.hide();
                    e.printStackTrace();
                    Utility.custumdialogWarning("No Response!", "You lost your internet connection while processing your transaction. This transaction may have been completed successfully. Please look for sms and notification for transaction details.", PaymentMerchantActivity.this);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        }

        // Checks the card transaction status after a delay
        public void callAsynchronousTask(final String custId, final String crrn, final String stan, final String appId) {

            // Each scheduled run adds one to counter before starting a check, so the first check
            // runs with counter 1 and, after Tags.TIME_SLEEP, each later one follows a 'LO' reply.
            handler.postDelayed(new Runnable() {
                public void run() {
                    counter++;
                    CheckPurchTransction s = new CheckPurchTransction(custId, crrn, stan, appId);
                    s.execute();
                }

            }, Tags.TIME_SLEEP);

        }

        /**
         * One status request for a pending card transaction, keyed by crrn and stan; its result
         * either ends the flow or schedules the next check.
         */
        private class CheckPurchTransction extends AsyncTask<String, String, JSONObject> {
            String custId, crrn, stan, appId;

            private CheckPurchTransction(String custId, String crrn, String stan, String appId) {
                this.custId = custId;
                this.crrn = crrn;
                this.stan = stan;
                this.appId = appId;
            }

            @Override
            protected JSONObject doInBackground(String... params) {
                // If the call fails, the request object itself is returned; it has no status
                // field, so onPostExecute throws and shows the no-response warning.
                JSONObject job = new JSONObject();
                NetworkAPI ob = new NetworkAPI();
                try {
                    job.put("appId", appId);
                    job.put("id", custId);
                    job.put("crrn", crrn);
                    job.put("stan", stan);
                    // Status checks send a fixed 0.00 location rather than the device position
                    // used by the purchase.
                    job.put("lat", 0.00);
                    job.put("lng", 0.00);
                    String result = NetworkAPI.sendHTTPData("https://api.wallet.example/Service.svc/checkposttxncardstatus", job);
                    job = new JSONObject(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return job;
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);

                try {
                    String status = result.getString("status");
                    String message = result.getString("message");
                    JSONArray data = result.getJSONArray("data");
                    // The first element of data is read as a string and treated as the
                    // transaction's response code.
                    String respCode = data.getString(0);
                    if (!status.isEmpty() && !status.equals("null") && !status.equals("") && status.equals("00")) {
                        if (respCode.equals("00")) {
                            pDialog.dismiss();
                            pDialog.hide();
                            Ackclass ackclass = new Ackclass(appId, custId, stan, crrn);
                            ackclass.execute();
                            vibration();
                        } else if (respCode.equals("LO")) {
                            // still pending: poll again up to 10 times
                            if (counter < 10) {
                                // Counter is 1 on the first check, so with 'LO' every time, checks
                                // 1 to 9 schedule another and the tenth shows the failure dialog:
                                // at most ten checks per transaction.
                                callAsynchronousTask(custId, crrn, stan, appId);
                            } else {
                                pDialog.dismiss();
                                pDialog.hide();
                                custumdialogfailure("Payment Failure!", "We are unable to complete your transaction at this time. Please try again later.");
                            }
                        } else {
                            pDialog.dismiss();
                            pDialog.hide();
                            // A final non-success code is still acknowledged, just before the
                            // server's own message is shown.
                            Ackclass ackclass = new Ackclass(appId, custId, stan, crrn);
                            ackclass.execute();
                            custumdialogfailure("Payment Failure!", message);

                        }
                    } else if (!status.isEmpty() && !status.equals("null") && !status.equals("") && status.equals("99")) {
                        pDialog.dismiss();
                        pDialog.hide();
                        custumdialogfailure("Payment Failure!", "We are unable to complete your transaction at this time. Please try again later.");
                    } else {
                        pDialog.dismiss();
                        pDialog.hide();
                        Utility.custumdialogWarning("No Response!", "You lost your internet connection while processing your transaction. This transaction may have been completed successfully. Please look for sms and notification for transaction details.", PaymentMerchantActivity.this);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        pDialog.dismiss();
                        pDialog.hide();
                        Utility.custumdialogWarning("No Response!", "You lost your internet connection while processing your transaction. This transaction may have been completed successfully. Please look for sms and notification for transaction details.", PaymentMerchantActivity.this);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }


                }

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        }


    }


    /**
     * Vibrates for 1000 ms to mark a completed payment; called on success in both the wallet and
     * card flows.
     */
    public void vibration() {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(1000);
    }

    /**
     * Shows the stored available-balance string as it is, with no reformatting; MerchantPay
     * updates the stored value after a wallet payment.
     */
    public void walletBalance() {
        wallet_amount_text.setText("NPR " + BalancePref.getAvailableAmount());
    }

    /**
     * The View parameter is unused; it only matches the signature Android needs for a click
     * handler.
     */
    public void checkInternetConnection(View v) {
        checkInternetConnection();
    }

    /**
     * Registered for the connectivity action; it refreshes the banner only when the device reports
     * online, and does nothing when a broadcast arrives while offline.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            if (NetworkInformation.getInstance(context).isOnline()) {
                checkInternetConnection();

            }
        }
    }

    /**
     * Sends the transaction's stan and crrn after a final card result or a successful wallet
     * payment, using snake_case keys unlike the other requests; the reply is ignored and failures
     * are only logged.
     */
    public class Ackclass extends AsyncTask<String, String, String> {
        String appId, custId, stan, crrn;

        public Ackclass(String appId, String custId, String stan, String crrn) {
            this.appId = appId;
            this.custId = custId;
            this.stan = stan;
            this.crrn = crrn;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected String doInBackground(String... params) {
            NetworkAPI networkAPI = new NetworkAPI();
            JSONObject object;
            String result = null;
            try {
                object = new JSONObject();
                object.put("app_id", appId);
                object.put("cust_id", custId);
                object.put("stan", stan);
                object.put("crrn", crrn);
                result = NetworkAPI.sendHTTPData("https://api.wallet.example/Service.svc/appackcon", object);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);


        }
    }
    /**
     * Posts the star rating and review for this terminal; on a reply that parses it leaves the
     * screen through onBackPressed.
     */
    public class PostDealReview extends AsyncTask<String, String, String> {
        float rating;
        String review;

        public PostDealReview(float rating, String review) {
            this.rating = rating;
            this.review = review;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialogg = new QPayProgressDialog(PaymentMerchantActivity.this);
            pDialogg.show();

        }

        @Override
        protected String doInBackground(String... params) {
            NetworkAPI networkAPI = new NetworkAPI();
            JSONObject object;
            String result = "";
            try {
                object = new JSONObject();
                object.put("appId", app_id);
                object.put("custId", custId);
                object.put("termId", termId);
                object.put("review", review);
                object.put("rating", rating);
                object.put("lat", ((CustomerApplication) PaymentMerchantActivity.this.getApplication()).getLat());
                object.put("lng", ((CustomerApplication) PaymentMerchantActivity.this.getApplication()).getLng());
                result = NetworkAPI.sendHTTPData("https://api.wallet.example/Service.svc/merchantrating", object);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            // The progress dialog is dismissed before parsing, so it closes even if the reply is
            // unusable.
            pDialogg.dismiss();

            try {
                JSONObject job = new JSONObject(aVoid);
                JSONObject object = job.getJSONObject("MerchantRatingResult");
                // Back navigation happens only when the reply has a MerchantRatingResult object
                // with a boolean success field, whatever its value; an empty or malformed reply
                // leaves the user on this screen.
                boolean success = object.getBoolean("success");
                onBackPressed();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wallet payment request; its Boolean parameter is sent as isVirtualCard, and the status code
     * in the reply picks the success receipt or a failure message.
     */
    public class MerchantPay extends AsyncTask<Boolean, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialogg = new QPayProgressDialog(PaymentMerchantActivity.this);
            pDialogg.show();
        }


        @Override
        protected String doInBackground(Boolean... params) {

            JSONObject job = new JSONObject();
            NetworkAPI ob = new NetworkAPI();

            String result = null;
            try {
                job.put("appId", app_id);
                job.put("id", custId);
                // For UPI merchants the stored UPI merchant value replaces the terminal id from
                // the Intent; the guid field is sent for every merchant type.
                if(GeneralPref.getMerchantType().equalsIgnoreCase("UPI")){
                    job.put("termId", GeneralPref.getUPIMERCHANT());
                }else{
                    job.put("termId", termId);
                }
                job.put("amount", amount);
                job.put("lat", ((CustomerApplication) PaymentMerchantActivity.this.getApplication()).getLat());
                job.put("lng", ((CustomerApplication) PaymentMerchantActivity.this.getApplication()).getLng());
                job.put("isVirtualCard", params[0]);
                job.put("guid",GeneralPref.getUpiId());
                result = NetworkAPI.sendHTTPData("https://api.wallet.example/Service.svc/posttxnqpay", job);

            } catch (Exception e) {
                e.printStackTrace();

            }
            return result;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            try {
                // The dialog is closed before parsing, so every outcome below, including the catch
                // path, starts with it gone.
                pDialogg.dismiss();
                pDialogg.hide();
                // A null result from a failed request cannot be parsed, so it ends in the catch
                // block's no-response warning.
                JSONObject yourObject = new JSONObject(aVoid);
                JSONArray msg = yourObject.getJSONArray("data");
                String status = yourObject.getString("status");
                String message = yourObject.getString("message");

                if (status.equals("00")) {
                    JSONObject dataObject = msg.getJSONObject(0);
                    String availBal = dataObject.getString("AvailBalance");
                    // The new balance from the server is formatted and stored, so walletBalance
                    // and the next limit check see the updated amount.
                    BalancePref.setAvailableAmount(Decimalformate.decimalFormate(availBal));
                    // The acknowledgement and vibration happen before the receipt opens, and the
                    // receipt gets the Discount field that it parses as the discount.
                    new Ackclass(app_id, custId, dataObject.getString("Stan"), dataObject.getString("Crrn")).execute();
                    vibration();
                    custumdialogSucess(dataObject.getString("Discount"));
                } else if (status.equals("CN")) {
                    custumdialogfailure("Payment Failure!", "Your card details could not be found on our system. Your card will be deleted from application. Please re-register your card. Thank You");
                } else if (status.equals("99")) {
                    custumdialogfailure("Payment Failure!", "We are unable to complete your transaction at this time. Please try again later.");
                } else if (status.equals("61")) {
                    custumdialogfailure("Payment Failure!", "You have reached the maximum allowed purchase transaction limit for a day per merchant.");
                } else if (status.equals("KE")) {
                    custumdialogfailure("Payment Failure!", message);
                } else {
                    custumdialogfailure("Payment Failure!", message);
                }
            } catch (Exception e) {

                e.printStackTrace();
                try {
                    pDialogg.dismiss();
                    pDialogg.hide();
                    Utility.custumdialogWarning("No Response!", "You lost your internet connection while processing your transaction. This transaction may have been completed successfully. Please look for sms and notification for transaction details.", PaymentMerchantActivity.this);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        }
    }

}
