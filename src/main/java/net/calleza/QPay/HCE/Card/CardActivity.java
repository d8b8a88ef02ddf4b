/*
 * Shows the customer's virtual card from the "HceCard" preferences, or an enrolment panel when no
 * card is stored. onCreate wires the views and calls showCard. The enrol button starts
 * EnrollHceCard, which posts the app id, customer id and last stored position to the card URL off
 * the main thread. On a "00" reply the card fields are written to the same preferences and
 * showCard runs again, which switches the screen to the card panel. Any other outcome keeps the
 * enrolment panel and shows a toast.
 */
package net.calleza.QPay.HCE.Card;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Constants;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONObject;

/**
 * The customer's virtual (HCE) card. Until it is enrolled the screen offers enrolment
 * (enrollhcecard); the card the server issues is kept in the "HceCard" preferences and shown on
 * every later visit.
 */
public class CardActivity extends AppCompatActivity {
    /**
     * Preferences file shared by showCard and onPostExecute. Both must use the same name, or an
     * enrolled card would never appear.
     */
    private static final String PREF_NAME = "HceCard";
    private LinearLayout cardLayout, enrollLayout;
    private TextView cardNumberTextView, expiryDateTextView, cardHolderNameTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hce_card);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView title = toolbar.findViewById(R.id.title);
        title.setText("Virtual Card");
        toolbar.setNavigationOnClickListener(v -> finish());

        cardLayout = findViewById(R.id.hceCardLayout);
        enrollLayout = findViewById(R.id.hceEnrollLayout);
        cardNumberTextView = findViewById(R.id.cardNumberTextView);
        expiryDateTextView = findViewById(R.id.expiryDateTextView);
        cardHolderNameTextView = findViewById(R.id.cardHolderNameTextView);
        Button enrollButton = findViewById(R.id.enrollButton);
        // A new task is built for each tap, because an AsyncTask instance can be executed only
        // once.
        enrollButton.setOnClickListener(v -> new EnrollHceCard().execute());
        // Runs before any network call, so a card stored on an earlier visit is shown straight
        // away.
        showCard();
    }

    private void showCard() {
        SharedPreferences preferences = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // An empty or missing card number is the only test for a card not yet enrolled. The expiry
        // and holder name are not checked.
        String cardNumber = preferences.getString("cardNumber", "");
        if (cardNumber.isEmpty()) {
            cardLayout.setVisibility(View.GONE);
            enrollLayout.setVisibility(View.VISIBLE);
            return;
        }
        cardNumberTextView.setText(cardNumber);
        // The expiry text is shown as stored, with "Exp " in front. A missing value shows just
        // "Exp ".
        expiryDateTextView.setText("Exp " + preferences.getString("expiryDate", ""));
        cardHolderNameTextView.setText(preferences.getString("cardHolderName", ""));
        enrollLayout.setVisibility(View.GONE);
        cardLayout.setVisibility(View.VISIBLE);
    }

    private class EnrollHceCard extends AsyncTask<Void, Void, String> {
        private QPayProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the main thread and dismissed first thing in onPostExecute, whatever the
            // outcome.
            progressDialog = new QPayProgressDialog(CardActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // Request body: appId and id come from GeneralPref, and lat and lng from
                // LatLngPref as last stored.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("appId", GeneralPref.getAppId());
                jsonObject.put("id", GeneralPref.getCustId());
                jsonObject.put("lat", LatLngPref.getLat());
                jsonObject.put("lng", LatLngPref.getLng());
                // Returns the raw response text, which onPostExecute parses back on the main
                // thread.
                return NetworkAPI.sendHTTPData(Constants.HCE_CARD_URL, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, either while building the JSON or while sending, yields null. The
                // JSONObject constructor in onPostExecute then fails on it, and the fallback toast
                // is shown.
                return null;
            }
        }

        /**
         * Status "00" carries the issued card in data[0] (CardNumber, ExpiryDate,
         * CardHolderName); anything else shows the server's message.
         */
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            // Fallback text, kept when the reply is null, is not JSON, lacks a field, or carries
            // no message.
            String message = "Could not enroll the card. Please try again.";
            try {
                JSONObject object = new JSONObject(response);
                if (object.getString("status").equals("00")) {
                    // Only the first element of data is read. An empty array throws and ends in
                    // the fallback toast.
                    JSONObject card = object.getJSONArray("data").getJSONObject(0);
                    // apply updates the in-memory preferences at once and writes to disk later, so
                    // the showCard call just after already reads the new card.
                    getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                            .putString("cardNumber", card.getString("CardNumber"))
                            .putString("expiryDate", card.getString("ExpiryDate"))
                            .putString("cardHolderName", card.getString("CardHolderName"))
                            .apply();
                    showCard();
                    // Returning here skips the toast, so a successful enrolment shows only the
                    // card panel.
                    return;
                }
                // optString keeps the fallback text when the reply has no message field.
                message = object.optString("message", message);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(CardActivity.this, message, Toast.LENGTH_SHORT).show();
        }
    }
}
