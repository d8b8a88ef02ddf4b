package net.calleza.QPay.share.broker;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the stock broker list from url behind a non-cancelable progress dialog and hands back
 * Broker objects when the status is "00". Any other status passes the server message to onFailed.
 */
public class BrokerAsync extends AsyncTask<Void, Void, String> {

    private Context context;
    private JSONObject jsonObject;
    private String url;
    private BrokerInterface brokerInterface;

    private QPayProgressDialog progressDialog;

    public BrokerAsync(Context context, JSONObject jsonObject, String url, BrokerInterface brokerInterface) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.url = url;
        this.brokerInterface = brokerInterface;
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
            response = NetworkAPI.sendHTTPData(url, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        progressDialog.dismiss();
        try {
            JSONObject baseResponse = new JSONObject(response);
            String status = baseResponse.getString("status");
            String message = baseResponse.getString("message");
            if (status.equals("00")) {
                ArrayList<Broker> brokers = new ArrayList<>();
                JSONArray dataArray = baseResponse.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject obj = dataArray.getJSONObject(i);
                    brokers.add(new Broker(obj.getString("BrokerId"), obj.getString("BrokerName"),
                            obj.optString("BrokerImageUrl")));
                }
                brokerInterface.onSuccess(brokers);
            } else {
                brokerInterface.onFailed(message);
            }
        } catch (Exception e) {
            // A null or malformed reply is printed and reported through onFailed.
            e.printStackTrace();
            // Only an unreadable reply is reported; a callback that throws is not followed by onFailed.
            if (e instanceof JSONException || response == null)
                brokerInterface.onFailed("Unable to load broker list");
        }
    }

    public interface BrokerInterface {
        void onSuccess(ArrayList<Broker> brokers);

        void onFailed(String message);
    }
}
