/*
 * Runs a wallet top-up from one saved card in stages. onCreate reads the customer and card details
 * from the local database. The proceed button checks the amount and opens a four-digit PIN dialog,
 * and the PIN starts TopOff, which sends the request off the main thread. A 00 reply hands stan
 * and crrn to pollStatus, which keeps scheduling StatusCheck through the shared handler and
 * counter until the status is no longer pending or the attempt limit is reached. Each ending
 * dismisses the shared progress dialog and shows one result dialog.
 */
package net.calleza.QPay.Card;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.AcknTask;
import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Tags;

import org.json.JSONObject;

/**
 * Loads the wallet from a verified card (extra "id", the profile row). The card's image comes
 * from AddManageCardFragment.ulrImage. The top-off is the same selftopoff request as the card
 * verification, with the typed amount and t_flag "0", followed by the same status polling
 * (checktxnstatusst, "LO" = pending, at most 10 polls).
 */
public class TopupCardActivity extends AppCompatActivity {
    private static final String WALLET_URL = "https://api.wallet.example/Wallet.svc/";
    /**
     * Also used after the request, to delete the profile row when the server answers CN.
     */
    private QPayCustomerDatabase qPayCustomerDatabase;
    private String cardId, appId, custId, last4, cardToken;
    private EditText amountEditText;
    private QPayProgressDialog pDialog;
    /**
     * Created with the activity on the main thread, so the delayed status checks are started from
     * the main thread.
     */
    private final Handler handler = new Handler();
    /**
     * Status checks scheduled for the current top-off; TopOff resets it and pollStatus increments
     * it.
     */
    private int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topup_card);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView title = toolbar.findViewById(R.id.title);
        title.setText("Top Up Wallet");
        toolbar.setNavigationOnClickListener(v -> finish());

        // Profile row id; it selects the last four digits and the token here and the row deleted
        // on CN.
        cardId = getIntent().getStringExtra("id");
        qPayCustomerDatabase = new QPayCustomerDatabase(this);
        custId = qPayCustomerDatabase.getCustomerID();
        appId = qPayCustomerDatabase.getKeyAppId();
        // Read once here; the requests send these cached values rather than reading the database
        // again.
        last4 = qPayCustomerDatabase.lastFour(cardId);
        // The profile's card_type column holds the card token.
        cardToken = qPayCustomerDatabase.getCardType(cardId);

        ImageView cardImageView = findViewById(R.id.cardImageView);
        // Set by the card list before this screen starts; a null or empty value uses the bundled
        // card image.
        String imageUrl = AddManageCardFragment.ulrImage;
        if (imageUrl == null || imageUrl.isEmpty()) {
            cardImageView.setImageResource(R.drawable.ic_sct_card);
        } else {
            Picasso.get().load(imageUrl).placeholder(R.drawable.ic_sct_card).error(R.drawable.ic_sct_card).into(cardImageView);
        }
        TextView cardNumberTextView = findViewById(R.id.cardNumberTextView);
        cardNumberTextView.setText(" XXXX - XXXX - XXXX - " + last4);
        amountEditText = findViewById(R.id.amountEditText);
        Button proceed = findViewById(R.id.proceedBttn);
        proceed.setOnClickListener(v -> {
            String amount = amountEditText.getText().toString().trim();
            // Amounts that come out at zero or below are rejected before the PIN is asked for; the
            // PIN dialog receives the string formatted by decimalFormate, not the raw text.
            if (Decimalformate.decimalFormateDouble(amount) <= 0) {
                amountEditText.setError("Enter amount");
                return;
            }
            askPin(Decimalformate.decimalFormate(amount));
        });
    }

    private void askPin(final String amount) {
        // Not cancellable, so only its two buttons close it.
        final Dialog pinDialog = new Dialog(this, R.style.UpdownDialog);
        pinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pinDialog.setCancelable(false);
        pinDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pinDialog.setContentView(R.layout.custum_dialog_entrcardpin);
        final EditText pinInput = pinDialog.findViewById(R.id.enter_pin);
        TextView proceedButton = pinDialog.findViewById(R.id.proceed_pin_enter);
        TextView cancelButton = pinDialog.findViewById(R.id.cancel_pin_enter);
        proceedButton.setOnClickListener(v -> {
            String pin = pinInput.getText().toString();
            // Only the length is checked here.
            if (pin.length() == 4) {
                // Dismissed before the task starts so that the progress dialog takes its place.
                pinDialog.dismiss();
                new TopOff(amount, pin).execute();
            } else {
                pinInput.setError("Please Insert Valid Pin Number");
            }
        });
        cancelButton.setOnClickListener(v -> pinDialog.dismiss());
        pinDialog.show();
    }

    private class TopOff extends AsyncTask<Void, Void, String> {
        private final String amount, pin;

        TopOff(String amount, String pin) {
            this.amount = amount;
            this.pin = pin;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in the shared field because, once polling starts, StatusCheck rather than this
            // task dismisses it.
            pDialog = new QPayProgressDialog(TopupCardActivity.this);
            pDialog.setCancelable(false);
            pDialog.show();
            // Reset so that each new top-off gets its own ten status checks.
            counter = 0;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                CustomerApplication application = (CustomerApplication) getApplication();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("app_id", appId);
                jsonObject.put("amount", amount);
                jsonObject.put("cust_id", custId);
                jsonObject.put("last_4", last4);
                jsonObject.put("pin", pin);
                jsonObject.put("t_flag", "0");
                jsonObject.put("card_token", cardToken);
                jsonObject.put("dev_token", application.getDevtokenVariable());
                jsonObject.put("lat", application.getLat());
                jsonObject.put("lng", application.getLng());
                // Any exception while building or sending returns null; in onPostExecute parsing
                // that null fails and ends in the generic failure dialog.
                return NetworkAPI.sendHTTPData(WALLET_URL + "selftopoff", jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                JSONObject result = new JSONObject(response).getJSONObject("selftopoffResult");
                String respCode = result.getString("resp_code");
                // Only 00 starts polling; stan and crrn identify the transaction for the status
                // checks and the acknowledgement.
                if (respCode.equals("00")) {
                    // The progress dialog stays up while the status is polled.
                    pollStatus(result.getString("stan"), result.getString("crrn"));
                    return;
                }
                // Reached on every reply other than 00, so the progress dialog closes before the
                // result dialog.
                pDialog.dismiss();
                if (respCode.equals("CN")) {
                    // CN means the server does not know the card: the local profile row is deleted
                    // and the dialog closes the screen, since the card it was opened for is gone.
                    qPayCustomerDatabase.deletCard(Long.parseLong(cardId));
                    showResult(false, true, "Card Not Found!", "Your card details could not be found on our system. Your card will be deleted from application. Please re-register your card. Thank You");
                } else {
                    // Other codes show the server's msg, or a default text, and leave the screen
                    // open for another try.
                    showResult(false, false, "Top Up Failure!", result.optString("msg", "Your transaction could not be processed."));
                }
            } catch (Exception e) {
                e.printStackTrace();
                pDialog.dismiss();
                showResult(false, false, "Top Up Failure!", "Your transaction could not be processed.");
            }
        }
    }

    private void pollStatus(final String stan, final String crrn) {
        // Counted when a check is scheduled, not when its reply arrives: the first call makes it
        // 1, and a pending reply seen once it has reached 10 ends with the time-out dialog, so at
        // most ten checks run.
        counter++;
        // A new task is made for each check because an AsyncTask can run only once; each waits
        // Tags.TIME_SLEEP.
        handler.postDelayed(() -> new StatusCheck(stan, crrn).execute(), Tags.TIME_SLEEP);
    }

    private class StatusCheck extends AsyncTask<Void, Void, String> {
        private final String stan, crrn;

        StatusCheck(String stan, String crrn) {
            this.stan = stan;
            this.crrn = crrn;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("app_id", appId);
                jsonObject.put("cust_id", custId);
                jsonObject.put("stan", stan);
                jsonObject.put("t_flag", "0");
                jsonObject.put("crrn", crrn);
                return NetworkAPI.sendHTTPData(WALLET_URL + "checktxnstatusst", jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                JSONObject result = new JSONObject(response).getJSONObject("CheckTxnStatusSTResult");
                String status = result.getString("status");
                String respCode = result.getString("resp_code");
                String displayMsg = result.optString("displayMsg");
                // Pending means status 00 with resp_code LO; only that pair continues polling.
                if (status.equals("00") && respCode.equals("LO")) {
                    if (counter < 10) {
                        pollStatus(stan, crrn);
                    } else {
                        pDialog.dismiss();
                        showResult(false, false, "Top Up Failure!", "Your top up could not be completed due to connection time out.");
                    }
                    return;
                }
                pDialog.dismiss();
                // Only final replies reach this line, success or failure; pending replies and the
                // time-out return before it.
                new AcknTask().new Ackclass(appId, custId, stan, crrn).execute();
                if (status.equals("00") && respCode.equals("00")) {
                    // Only a full success, with both codes 00, stores the new balance from
                    // avail_bal.
                    BalancePref.setAvailableAmount(result.getString("avail_bal"));
                    showResult(true, true, "Top Up Success!", displayMsg);
                } else {
                    showResult(false, false, "Top Up Failure!", displayMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                pDialog.dismiss();
                // Any error while reading the status reply gets the same time-out message as
                // running out of checks.
                showResult(false, false, "Top Up Failure!", "Your top up could not be completed due to connection time out.");
            }
        }
    }

    /**
     * With close set, confirming the dialog closes the screen; otherwise it stays open for another
     * try.
     */
    private void showResult(boolean success, final boolean close, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Picks the success or failure layout; both must contain the title, dialog_msg and
        // proceed_txt views used below.
        View dialogView = LayoutInflater.from(this).inflate(success ? R.layout.custum_dialog_invitefriends : R.layout.custum_dialog_invitefriends_fail, null);
        TextView titleText = dialogView.findViewById(R.id.title);
        TextView messageText = dialogView.findViewById(R.id.dialog_msg);
        titleText.setText(title);
        messageText.setText(message);
        builder.setView(dialogView);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog cannot be cancelled, so this button is its only way out and the only place
        // close takes effect.
        dialogView.findViewById(R.id.proceed_txt).setOnClickListener(v -> {
            dialog.dismiss();
            if (close) {
                finish();
            }
        });
        dialog.show();
    }
}
