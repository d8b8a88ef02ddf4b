/*
 * Posts a JSON request on a background thread while a non-cancelable progress dialog covers the
 * screen, then turns the reply into a list of Redeem objects. onPreExecute, doInBackground and
 * onPostExecute run in that order, the first and last on the UI thread. The result reaches the
 * caller only through RedeemInterface.
 */
package net.calleza.QPay.redeem;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedeemAsync extends AsyncTask<Void, Void, String> {
    private Context context;
    private QPayProgressDialog progressDialog;
    private JSONObject jsonObject;
    private String url;
    private RedeemInterface redeemInterface;


    /**
     * The context is used only for the progress dialog, which is created in onPreExecute.
     */
    public RedeemAsync(Context context, JSONObject jsonObject, String url, RedeemInterface redeemInterface) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.url = url;
        this.redeemInterface = redeemInterface;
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
            // Any exception from the network call is printed and swallowed, so a failed request
            // reaches onPostExecute as null.
            response = NetworkAPI.sendHTTPData(this.url, this.jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        progressDialog.dismiss();
        // A null or malformed response, or a missing field, throws inside this block and is
        // reported through onFailed. The progress dialog still closes because it is
        // dismissed before parsing.
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Both status and message are read before the status is tested. A reply without a
            // message therefore fails even when its status marks success.
            String responseCode = jsonObject.getString("status");
            String message = jsonObject.getString("message");
            // 00 is the only success status. Any other status hands the server message to
            // onFailed.
            if (responseCode.equals("00")) {
                List<Redeem> redeemList = new ArrayList<>();
                // An empty data array yields an empty list, which still goes to onSuccess.
                JSONArray data = jsonObject.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject dataObj = data.getJSONObject(i);
                    // Keys are case-sensitive and capitalised here. If any entry has a missing or
                    // non-numeric field, the call throws and the whole list is dropped in favour
                    // of the generic failure message.
                    int id = dataObj.getInt("Id");
                    double rewardAmount = dataObj.getDouble("RewardAmount");
                    String rewardDescription = dataObj.getString("RewardDescription");
                    int rewardPoint = dataObj.getInt("RewardPoint");
                    Redeem redeem = new Redeem(id, rewardAmount, rewardDescription, rewardPoint);
                    redeemList.add(redeem);
                }
                redeemInterface.onSuccess(redeemList);
            } else {
                redeemInterface.onFailed(message);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Only an unreadable reply is reported; a callback that throws is not followed by onFailed.
            if (e instanceof JSONException || response == null)
                redeemInterface.onFailed("Unable to load rewards. Please try again.");
        }
    }

    /**
     * Both callbacks run on the UI thread from onPostExecute.
     */
    public interface RedeemInterface {
        void onSuccess(List<Redeem> redeemList);
        void onFailed(String message);
    }
}
