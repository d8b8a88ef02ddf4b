/*
 * onCreate wires the views and starts CreditCardBillerAsync, which fills banks. chooseBank turns a
 * tap on the bank field into selectedBank. proceed checks the inputs and hands them to the summary
 * dialog through a Bundle. The bank picker has nothing to offer until the bank request returns a
 * "00" reply, so the order of these steps matters to the user.
 */
package net.calleza.QPay.creditcard;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Credit-card bill payment: loads the banks (nchlnpigetcreditbiller), takes the bank, card
 * number, card holder's name and amount, and opens CreditCardSummaryDialog, which confirms and
 * pays with the MPIN and closes this screen after a success.
 */
public class CreditCardActivity extends AppCompatActivity {
    /**
     * Starts empty and is replaced as a whole, never appended to, when a "00" reply arrives. Until
     * then chooseBank only shows "No bank available".
     */
    private ArrayList<BankCreditCard> banks = new ArrayList<>();
    /**
     * Stays null until the user picks a bank, and proceed stops while it is null.
     */
    private BankCreditCard selectedBank;
    private EditText bankEditText, cardNumberEditText, cardHolderNameEditText, amountEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_card);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView title = toolbar.findViewById(R.id.title);
        title.setText("Credit Card Payment");
        toolbar.setNavigationOnClickListener(v -> finish());

        bankEditText = findViewById(R.id.bankEditText);
        cardNumberEditText = findViewById(R.id.cardNumberEditText);
        cardHolderNameEditText = findViewById(R.id.cardHolderNameEditText);
        amountEditText = findViewById(R.id.amountEditText);
        Button proceed = findViewById(R.id.proceedBttn);
        // With focus disabled, a tap opens the picker instead of the keyboard. The text can then
        // only change through chooseBank, which keeps it matched to selectedBank.
        bankEditText.setFocusable(false);
        bankEditText.setOnClickListener(v -> chooseBank());
        proceed.setOnClickListener(v -> proceed());
        // Runs once per onCreate, so a recreated activity requests the bank list again.
        new CreditCardBillerAsync().execute();
    }

    private void chooseBank() {
        if (banks.isEmpty()) {
            Toast.makeText(this, "No bank available", Toast.LENGTH_SHORT).show();
            return;
        }
        // names is filled in the same order as banks, so the dialog's which index picks the
        // matching bank directly.
        String[] names = new String[banks.size()];
        for (int i = 0; i < banks.size(); i++) {
            names[i] = banks.get(i).getBankName();
        }
        new AlertDialog.Builder(this)
                .setTitle("Select Bank")
                .setItems(names, (dialog, which) -> {
                    selectedBank = banks.get(which);
                    bankEditText.setText(selectedBank.getBankName());
                    // Clears the "Select bank name" error that proceed may have set.
                    bankEditText.setError(null);
                })
                .show();
    }

    /**
     * The checks run in the order bank, card number, name, amount. Each field is trimmed first.
     * The first failed check marks only that field and stops. Only emptiness is checked here, not
     * the card number's format or the amount's value.
     */
    private void proceed() {
        String cardNumber = cardNumberEditText.getText().toString().trim();
        String name = cardHolderNameEditText.getText().toString().trim();
        String amount = amountEditText.getText().toString().trim();
        if (selectedBank == null) {
            bankEditText.setError("Select bank name");
            return;
        }
        if (cardNumber.isEmpty()) {
            cardNumberEditText.setError("Enter card number");
            return;
        }
        if (name.isEmpty()) {
            cardHolderNameEditText.setError("Enter card holder name");
            return;
        }
        if (amount.isEmpty()) {
            amountEditText.setError("Enter amount");
            return;
        }
        Bundle bundle = new Bundle();
        // The bank travels as a Parcelable, so the dialog receives both its id and name without
        // another request.
        bundle.putParcelable("creditCard", selectedBank);
        bundle.putString("name", name);
        bundle.putString("cardNumber", cardNumber);
        // The amount is sent as a double, converted from the trimmed text.
        bundle.putDouble("amount", Decimalformate.decimalFormateDouble(amount));
        CreditCardSummaryDialog summaryDialog = new CreditCardSummaryDialog();
        summaryDialog.setArguments(bundle);
        // The tag names this dialog in the support fragment manager.
        summaryDialog.show(getSupportFragmentManager(), "creditCardSummary");
    }

    /**
     * Loads the banks whose credit cards can be paid. Status "00" fills the list; any other
     * answer shows the server's message.
     */
    private class CreditCardBillerAsync extends AsyncTask<Void, Void, String> {
        private QPayProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new QPayProgressDialog(CreditCardActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                JSONObject jsonObject = new JSONObject();
                // The request body holds the app id, the customer id and the current latitude and
                // longitude from the preferences.
                jsonObject.put("appId", GeneralPref.getAppId());
                jsonObject.put("id", GeneralPref.getCustId());
                jsonObject.put("lat", LatLngPref.getLat());
                jsonObject.put("lng", LatLngPref.getLng());
                return NetworkAPI.sendHTTPData("https://prod.payments.example/Service.svc/nchlnpigetcreditbiller", jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
                // A null result routes onPostExecute to its catch, which shows the default
                // message.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            // This default is shown when the reply cannot be parsed, or when it is not "00" and
            // carries no message.
            String message = "Could not load the bank list. Please try again.";
            try {
                JSONObject object = new JSONObject(response);
                if (object.getString("status").equals("00")) {
                    JSONArray data = object.getJSONArray("data");
                    ArrayList<BankCreditCard> list = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject bank = data.getJSONObject(i);
                        // Every entry needs both AppId and BankName. One missing field throws;
                        // banks is then left as it was and the default message is shown.
                        list.add(new BankCreditCard(bank.getString("AppId"), bank.getString("BankName")));
                    }
                    // Assigned only after the whole array has parsed, so a partly built list never
                    // replaces the current one.
                    banks = list;
                    // Returning here skips the toast on success.
                    return;
                }
                // The fallback argument keeps the default text when the reply has no "message".
                message = object.optString("message", message);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(CreditCardActivity.this, message, Toast.LENGTH_SHORT).show();
        }
    }
}
