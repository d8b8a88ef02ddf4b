/*
 * Posts a JSON payment request to a URL on a background thread while a non-cancelable progress
 * dialog is shown, then reports the outcome through the ProceedPayment callback. doInBackground
 * returns the raw reply from NetworkAPI.sendHTTPData, or null if that call throws. onPostExecute
 * dismisses the dialog, reads status and message, and calls Onsuccess when status is "00" or
 * OnFail otherwise.
 */
package net.calleza.QPay.ScanToOrder.ProceedPayment;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProceedPaymentAsync extends AsyncTask<String, String, String> {
    private Context context;
    private QPayProgressDialog progressDialog;
    private String url;
    private JSONObject jsonObject;
    private ProceedPayment proceedPayment;

    public ProceedPaymentAsync(Context context, JSONObject jsonObject, String url, ProceedPayment proceedPayment) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.url = url;
        this.proceedPayment = proceedPayment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new QPayProgressDialog(context);
        // The user cannot dismiss the dialog, so it stays up until onPostExecute dismisses it
        // after the request ends.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        // Stays null when sendHTTPData throws, which onPostExecute reports through OnFail.
        String res = null;
        try {
            res = NetworkAPI.sendHTTPData(url, jsonObject);
            String response ="response : "+ res;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Dismissed before parsing, so the dialog closes even when the reply cannot be read.
        progressDialog.dismiss();
        try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.getString("status");
            String msg = jsonObject.getString("message");
            if (code.equals("00")) {
                JSONArray data = jsonObject.getJSONArray("data");
                List<ProceedPaymentModel> proceedPaymentModels = new ArrayList<ProceedPaymentModel>();

                // Each entry must hold AvailBalance, Crrn, Discount and Stan, since getString
                // throws JSONException on a missing key, which then ends in OnFail instead of
                // Onsuccess.
                for (int i = 0; i < data.length(); ++i) {
                    JSONObject object = data.getJSONObject(i);
                    String AvailBalance = object.getString("AvailBalance");
                    String Crrn = object.getString("Crrn");
                    String Discount = object.getString("Discount");
                    String Stan = object.getString("Stan");


                }
                proceedPayment.Onsuccess(msg);

            } else {
                                proceedPayment.OnFail(msg);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // Only an unreadable reply is reported; a callback that throws is not followed by OnFail.
            if (ex instanceof JSONException || result == null)
                proceedPayment.OnFail("Unable to read the payment response");
        }
    }

    /**
     * Receives the server message on success or failure, on the main thread.
     */
    public interface ProceedPayment {
        public void Onsuccess(String msg);

        public void OnFail(String msg);
    }
}
