/*
 * Posts a JSON request to a given URL off the main thread and turns the reply into a list of saved
 * accounts for the caller. onPreExecute shows a non-cancelable progress dialog, and onPostExecute
 * dismisses it before reading the reply. A status of "00" leads to onSuccess with one AccountPojo
 * per entry of the "data" array. Any other status passes the reply's message to onFailed.
 * AsyncTask allows only one execute per instance, so each load needs a new object.
 */
package net.calleza.QPay.Withdrawal.savedaccount;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Withdrawal.model.AccountPojo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavedAccountAsync extends AsyncTask<Void, Void, String> {

    private Context context;
    private JSONObject jsonObject;
    private String url;
    private QPayProgressDialog qPayProgressDialog;
    private OnCallback onCallback;

    private List<AccountPojo> accountPojos;

    public SavedAccountAsync(Context context, JSONObject jsonObject, String url, OnCallback onCallback) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.url = url;
        this.onCallback = onCallback;
        // The dialog is created once with the given context and is shown and dismissed by this
        // task alone.
        this.qPayProgressDialog = new QPayProgressDialog(this.context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.qPayProgressDialog.setCancelable(false);
        this.qPayProgressDialog.show();
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Stays null when sendHTTPData throws; onPostExecute then reports onFailed through its s
        // == null check.
        String response = null;
        try {
            response = NetworkAPI.sendHTTPData(url, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        qPayProgressDialog.dismiss();

        // A null response, a non-JSON body or any missing key is printed and reported through
        // onFailed, and the dialog has already been dismissed.
        try {
            JSONObject baseResponse = new JSONObject(s);

            // getString throws JSONException when a key is absent, so the reply must carry
            // "message" even when status is "00".
            String message = baseResponse.getString("message");
            String status = baseResponse.getString("status");

            // Only the exact string "00" counts as success; the message read above is what
            // onFailed receives otherwise.
            if (status.equals("00")) {
                // A new list is built for each reply; an empty "data" array gives onSuccess an
                // empty list.
                accountPojos = new ArrayList<>();

                JSONArray data = baseResponse.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject accountObj = data.getJSONObject(i);

                    // Every entry needs all six keys. One missing key aborts the whole list, and
                    // onFailed is called instead of onSuccess.
                    AccountPojo account = new AccountPojo(
                            accountObj.getString("AccountName"),
                            accountObj.getString("BankName"),
                            accountObj.getString("BranchName"),
                            accountObj.getString("Id"),
                            accountObj.getString("Last4"),
                            accountObj.getString("MobileNo")
                    );
                    accountPojos.add(account);
                }
                onCallback.onSuccess(accountPojos);
            } else {
                onCallback.onFailed(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only an unreadable reply is reported; a callback that throws is not followed by onFailed.
            if (e instanceof JSONException || s == null)
                onCallback.onFailed("Unable to load saved accounts. Please try again.");
        }

    }

    /**
     * Both methods are called from onPostExecute, on the main thread.
     */
    public interface OnCallback {
        void onSuccess(List<AccountPojo> accountPojos);

        void onFailed(String message);
    }

}
