/*
 * Registers this device's token with the server, with the app id, customer id, location and a
 * device type of "AND". The parsed reply is passed to onPostExecute. When
 * RegisterUpdateDeviceResult.resp is "00", the token is recorded under "token_updated" in the
 * private "token" preferences.
 */
package net.calleza.QPay.MainWebCall;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONObject;

public class RegisterDeviceAsynk extends AsyncTask<Void, Void, JSONObject> {
    String deviceToken, appId, custId;
    Activity activity;

    public RegisterDeviceAsynk(String deviceToken, String appId, String custId,Activity activity) {
        this.deviceToken = deviceToken;
        this.appId = appId;
        this.custId = custId;
        this.activity=activity;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected JSONObject doInBackground(Void... voids) {
        NetworkAPI networkAPI = new NetworkAPI();
        try {
            JSONObject req = new JSONObject();
            req.put("app_id", appId);
            req.put("cust_id", custId);
            req.put("dev_token", deviceToken);
            // Location comes from the CustomerApplication. If the Application is another type, the
            // cast throws and the task returns null.
            req.put("lat", ((CustomerApplication)activity.getApplication()).getLat());
            req.put("lng", ((CustomerApplication)activity.getApplication()).getLng());
            req.put("device_type", "AND");
            String url = "https://prod.wallet-api.example/Service.svc/registerdevice";
            String response = networkAPI.sendHTTPData(url, req);
            // The reply is parsed on the background thread, so onPostExecute receives either an
            // object or null.
            JSONObject resObj = new JSONObject(response);
            return resObj;
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With null, getJSONObject in onPostExecute throws a NullPointerException, which is
        // caught, and no token is recorded.
        return null;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        try {
            JSONObject resObj = jsonObject.getJSONObject("RegisterUpdateDeviceResult");
            // Only "00" counts as accepted, so the stored value is the last token the server
            // accepted.
            if (resObj.getString("resp").equals("00")) {
                SharedPreferences tokenPref = activity.getSharedPreferences("token", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = tokenPref.edit();
                editor.putString("token_updated", deviceToken);
                // commit writes synchronously on the main thread; its boolean result is not
                // checked.
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
