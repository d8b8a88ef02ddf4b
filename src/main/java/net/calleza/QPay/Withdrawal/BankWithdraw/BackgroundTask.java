package net.calleza.QPay.Withdrawal.BankWithdraw;

import android.os.AsyncTask;

import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONObject;

/**
 * Posts the JSON text to the url and hands the response body to getJson on the main thread. When
 * the request cannot be built or sent, onFailed gets the reason instead.
 */
public class BackgroundTask extends AsyncTask<Void, Void, String> {

    private final GetJson getJson;
    private final String json;
    private final String url;
    private String error;

    public BackgroundTask(GetJson getJson, String json, String url) {
        this.getJson = getJson;
        this.json = json;
        this.url = url;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            return NetworkAPI.sendHTTPData(url, new JSONObject(json));
        } catch (Exception e) {
            e.printStackTrace();
            error = "Unable to reach the server. Please try again.";
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        if (response == null) {
            getJson.onFailed(error);
        } else {
            getJson.getJson(response);
        }
    }

    public interface GetJson {
        void getJson(String Response);

        void onFailed(String Error);
    }
}
