/*
 * Posts the app id, customer id, stan and crrn as one JSON object through NetworkAPI.sendHTTPData
 * on a background thread.
 */
package net.calleza.QPay.Utils;

import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * Acknowledges a finished transaction (its stan and crrn) to the server (appackcon). The answer is
 * not used.
 */
public class AcknTask {

    /**
     * An inner, non-static class, so it is created through an AcknTask instance, as new
     * AcknTask().new Ackclass(...); the execute parameters are not read.
     */
    public class Ackclass extends AsyncTask<String, String, String> {
        private final String appId;
        private final String custId;
        private final String stan;
        private final String crrn;

        public Ackclass(String appId, String custId, String stan, String crrn) {
            this.appId = appId;
            this.custId = custId;
            this.stan = stan;
            this.crrn = crrn;
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("app_id", appId);
                jsonObject.put("cust_id", custId);
                jsonObject.put("stan", stan);
                jsonObject.put("crrn", crrn);
                response = NetworkAPI.sendHTTPData(Constants.ACKN, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }
}
