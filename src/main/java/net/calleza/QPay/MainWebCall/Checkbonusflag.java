/*
 * Asks the server whether bonuses are allowed for the stored customer and app, then saves the
 * answer with GeneralPref.setAllowBonus. doInBackground posts appId and id. onPostExecute parses
 * the reply on the main thread and reads AllowBonus from the first element of "data", only when
 * "success" is true.
 */
package net.calleza.QPay.MainWebCall;

import android.os.AsyncTask;

import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class Checkbonusflag extends AsyncTask<String, String, String> {


    /**
     * Field initializers run when the task is constructed, so the ids are those stored at creation
     * time, not at execution time.
     */
    String appId = GeneralPref.getAppId(), custId = GeneralPref.getCustId();

    @Override
    protected String doInBackground(String... strings) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appId", appId);
            jsonObject.put("id", custId);

            NetworkAPI api = new NetworkAPI();
            return api.sendHTTPData("https://prod.billpay.example/Service.svc/checkbonusflag", jsonObject);
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Null signals a failed request. new JSONObject(null) then throws in onPostExecute, which
        // is caught, and the saved flag is left unchanged.
        return null;
    }

    @Override
    protected void onPostExecute(String data) {
        super.onPostExecute(data);

        try {
            JSONObject jsonObject = new JSONObject(data);

            // When success is false, or any expected key is missing, nothing is written and the
            // earlier saved value stays.
            if (jsonObject.getBoolean("success")) {
                JSONArray responseArray = jsonObject.getJSONArray("data");
                JSONObject jsonObject1 = responseArray.getJSONObject(0);
                boolean AllowBonus = jsonObject1.getBoolean("AllowBonus");
                // The flag is stored whether it is true or false.
                if (AllowBonus) {
                    GeneralPref.setAllowBonus(AllowBonus);
                } else {
                    GeneralPref.setAllowBonus(false);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }
}
