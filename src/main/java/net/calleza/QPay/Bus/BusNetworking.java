package net.calleza.QPay.Bus;

import android.os.AsyncTask;

import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONObject;

/**
 * Sends one bus request off the main thread and reports the reply body through
 * BusSearchInterface on the main thread. With post true the JSON body is posted to url; with
 * post false url is fetched with a plain GET and the body is not sent.
 */
public class BusNetworking extends AsyncTask<String, String, String> {

    private String url;
    private JSONObject jsonObject;
    private boolean post;
    private BusSearchInterface busSearchInterface;

    public BusNetworking(String url, JSONObject jsonObject, boolean post, BusSearchInterface busSearchInterface) {
        this.url = url;
        this.jsonObject = jsonObject;
        this.post = post;
        this.busSearchInterface = busSearchInterface;
    }

    @Override
    protected String doInBackground(String... strings) {
        // A network failure leaves the result null, which onPostExecute reports as onFail.
        String result = null;
        try {
            if (post) {
                result = NetworkAPI.sendHTTPData(url, jsonObject);
            } else {
                result = NetworkAPI.getFromurl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // An empty body counts as a failure too, since every caller parses the body as JSON.
        if (result == null || result.isEmpty()) {
            busSearchInterface.onFail("Network Issue!");
        } else {
            busSearchInterface.onSuccessData(result);
        }
    }
}
