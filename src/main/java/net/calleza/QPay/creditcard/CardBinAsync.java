/*
 * Fetches the accepted card BINs from the caller's url and reports to the caller's
 * CardBinInterface. onPreExecute shows a dialog the user cannot cancel. doInBackground posts the
 * request body. onPostExecute closes the dialog and parses the reply on the UI thread. Each
 * callback runs once per execution.
 */
package net.calleza.QPay.creditcard;

import android.content.Context;
import android.os.AsyncTask;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the accepted card BINs behind a progress dialog. Status "00" hands the list to onSuccess;
 * any other status, or no readable answer, goes to onFailed.
 */
public class CardBinAsync extends AsyncTask<Void, Void, String> {
    private final Context context;
    private final JSONObject jsonObject;
    private final String url;
    private final CardBinInterface cardBinInterface;
    /**
     * Created in onPreExecute and dismissed in onPostExecute; both run on the UI thread, so it
     * always exists by the time it is dismissed.
     */
    private QPayProgressDialog progressDialog;

    public CardBinAsync(Context context, JSONObject jsonObject, String url, CardBinInterface cardBinInterface) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.url = url;
        this.cardBinInterface = cardBinInterface;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new QPayProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(Void... voids) {
        String response = null;
        try {
            // A network exception is swallowed here and leaves response null; the parse in
            // onPostExecute then fails and takes the onFailed path.
            response = NetworkAPI.sendHTTPData(url, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        // Dismissed before parsing, so the dialog closes on every outcome, including a thrown
        // exception.
        progressDialog.dismiss();
        try {
            JSONObject object = new JSONObject(response);
            String status = object.getString("status");
            // optString yields an empty string when "message" is absent, so onFailed can receive
            // "".
            String message = object.optString("message");
            if (status.equals("00")) {
                CreditCardBins creditCardBins = new CreditCardBins();
                JSONArray data = object.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    // Every entry must be an object with a "Bin" string. One bad entry throws,
                    // discards the whole list and sends the fixed message to onFailed instead of
                    // onSuccess.
                    creditCardBins.addBin(data.getJSONObject(i).getString("Bin"));
                }
                cardBinInterface.onSuccess(creditCardBins);
            } else {
                cardBinInterface.onFailed(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            cardBinInterface.onFailed("Could not load the card list. Please try again.");
        }
    }

    public interface CardBinInterface {
        void onFailed(String message);

        void onSuccess(CreditCardBins creditCardBins);
    }
}
