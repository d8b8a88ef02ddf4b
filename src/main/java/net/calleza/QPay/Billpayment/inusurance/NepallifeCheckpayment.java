/*
 * Runs the Nepal Life policy lookup off the main thread for the fragment it is given. onPreExecute
 * shows the fragment's progress dialog. doInBackground posts a JSON request with bill pay code 701
 * and returns the raw reply, or null on any error. onPostExecute hides the dialog and passes the
 * parsed result to showLayout or showError.
 */
package net.calleza.QPay.Billpayment.inusurance;

import android.os.AsyncTask;

import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class NepallifeCheckpayment extends AsyncTask<String, String, String> {
    NepalLifeInsuranceFragment insuranceFragment;

    public NepallifeCheckpayment(NepalLifeInsuranceFragment insuranceFragment) {
        this.insuranceFragment = insuranceFragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        insuranceFragment.showDialog();
    }

    @Override
    protected String doInBackground(String... strings) {
        // Stays null if building or sending the request throws, and onPostExecute then treats that
        // as a connection failure.
        String response = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appId", GeneralPref.getAppId());
            jsonObject.put("id", GeneralPref.getCustId());
            jsonObject.put("lat", LatLngPref.getLat());
            jsonObject.put("lng", LatLngPref.getLng());
            jsonObject.put("billPayCode", "701");
            // opt1 carries the typed policy number and opt4 the stored phone, while opt2 and opt3
            // are sent empty.
            jsonObject.put("opt1", insuranceFragment.getPolicyNumber());
            jsonObject.put("opt2", "");
            jsonObject.put("opt3", "");
            jsonObject.put("opt4", GeneralPref.getphone());

            Utility.isBuild(jsonObject.toString());
            response = NetworkAPI.sendHTTPData("https://prod.payments.example/Service.svc/checkpayment", jsonObject);
        } catch (Exception j) {
            j.printStackTrace();
        }
        return response;
    }


    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // The dialog is hidden before the isAdded check, so it is dismissed even after the
        // fragment has been detached, while the views are touched only when it is still attached.
        insuranceFragment.hideDialog();
        if (!insuranceFragment.isAdded()) return;
        try {
            Utility.isBuild(s);
            JSONObject reply = new JSONObject(s);
            String status = reply.getString("status");
            // Status "00" still needs RespCode "00" in the first data element. An empty data array
            // throws and lands in the catch below, which shows the connection message.
            if (status.equals("00")) {
                JSONArray array = reply.getJSONArray("data");
                if (array.getJSONObject(0).getString("RespCode").equals("00")) {
                    insuranceFragment.showLayout(array.getJSONObject(0));
                } else {
                    insuranceFragment.showError(reply.getString("message"));
                }
            } else if (status.equals("99")) {
                insuranceFragment.showError("Failed to get data check your connection!");
            } else {
                insuranceFragment.showError(reply.getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            insuranceFragment.showError("Failed to get data check your connection!");
        }
    }
}
