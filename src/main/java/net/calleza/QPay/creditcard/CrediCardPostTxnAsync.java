/*
 * Sends one JSON body to the url given at construction and turns the reply into a single callback
 * on the caller's CreditCardPayInterface. The dialog shown in onPreExecute is closed in
 * onPostExecute before any callback runs. The parameters passed to execute are never read.
 */
package net.calleza.QPay.creditcard;

import android.content.Context;
import android.os.AsyncTask;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONObject;

/**
 * Posts a JSON request (a payment or an MPIN change) with a progress dialog and reports the
 * outcome: status "00" calls onSuccess with the server's message, any other status onTxnFailed
 * with it; no or unreadable answer calls onTxnFailed with a connection message.
 */
public class CrediCardPostTxnAsync extends AsyncTask<String, String, String> {
    private QPayProgressDialog progressDialog;
    private final Context context;
    private final JSONObject jsonObject;
    private final String url;
    private final CreditCardPayInterface creditCardPayInterface;

    public CrediCardPostTxnAsync(Context context, JSONObject jsonObject, String url, CreditCardPayInterface creditCardPayInterface) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.url = url;
        this.creditCardPayInterface = creditCardPayInterface;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new QPayProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... uri) {
        String response = null;
        try {
            // The uri varargs are ignored; the endpoint and body come only from the constructor.
            // An exception leaves response null for onPostExecute to handle.
            response = NetworkAPI.sendHTTPData(url, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Dismissing first closes the dialog on every path, including the early return below.
        progressDialog.dismiss();
        String status;
        String message;
        try {
            JSONObject response = new JSONObject(result);
            status = response.getString("status");
            // optString gives "" for a missing "message", so either callback may receive an empty
            // string.
            message = response.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
            creditCardPayInterface.onTxnFailed("Could not reach the server. Please check your connection and try again.");
            // The return is needed: status and message are assigned only inside the try, so they
            // cannot be used after a failed parse.
            return;
        }
        // The match is exact. For example, "0" or " 00" counts as a failure and goes to
        // onTxnFailed with the server's message.
        if (status.equals("00")) {
            creditCardPayInterface.onSuccess(message);
        } else {
            creditCardPayInterface.onTxnFailed(message);
        }
    }

    public interface CreditCardPayInterface {
        void onSuccess(String msg);

        void onTxnFailed(String msg);
    }
}
