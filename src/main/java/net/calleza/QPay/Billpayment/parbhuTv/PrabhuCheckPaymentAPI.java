/*
 * Runs as an AsyncTask driven by the ParbhuTvFragment that created it. onPreExecute and
 * onPostExecute touch that fragment and its progress layout on the main thread. doInBackground
 * builds the request from stored app and customer ids, the saved location and the two constructor
 * strings. Each run of onPostExecute unlocks the fragment before parsing, so the lock set at the
 * start is released whether the lookup succeeds or fails.
 */
package net.calleza.QPay.Billpayment.parbhuTv;

import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONObject;

/**
 * Looks up a Prabhu TV subscriber by CAS id under bill-pay code "310". While it runs, the button
 * and CAS id field are locked and the progress layout shows. Status "00" hands the whole reply to
 * the details screen; any other reply shows the server message in the failure dialog.
 */
public class PrabhuCheckPaymentAPI extends AsyncTask<String, String, String> {
    /**
     * Sent as opt1 in the request.
     */
    private String cashId;
    /**
     * Sent as opt4, and passed on to the details screen when the lookup succeeds.
     */
    private String phone;
    private ParbhuTvFragment fragment;
    private LinearLayout progressLayout;

    public PrabhuCheckPaymentAPI(String cashId, String phone, ParbhuTvFragment fragment, LinearLayout progressLayout) {
        this.cashId = cashId;
        this.phone = phone;
        this.fragment = fragment;
        this.progressLayout = progressLayout;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fragment.setClickableFalse();
        progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appId", GeneralPref.getAppId());
            jsonObject.put("id", GeneralPref.getCustId());
            jsonObject.put("billPayCode", "310");
            jsonObject.put("opt1", cashId);
            jsonObject.put("opt2", "");
            jsonObject.put("opt3", "");
            jsonObject.put("opt4", phone);
            jsonObject.put("lat", LatLngPref.getLat());
            jsonObject.put("lng", LatLngPref.getLng());
            return NetworkAPI.sendHTTPData("https://payments.example/Service.svc/checkpayment", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure this returns null. new JSONObject(null) then throws in onPostExecute, and the
        // catch shows the generic failure dialog.
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // The progress layout is hidden and the inputs are unlocked before parsing, so both reset
        // whatever the reply contains.
        progressLayout.setVisibility(View.GONE);
        fragment.setClickable();
        try {
            Utility.isBuild(s);
            JSONObject jsonObject = new JSONObject(s);
            if (jsonObject.getString("status").equals("00")) {
                // The raw reply string is passed on, not the parsed object, so the fragment reads
                // the fields itself.
                fragment.loadParbhuTvDetails(s, phone);
            } else {
                fragment.dialogFailure("Failed!", jsonObject.getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            fragment.dialogFailure("Failed!", "Failed to get the subscriber details.");
        }
    }
}
