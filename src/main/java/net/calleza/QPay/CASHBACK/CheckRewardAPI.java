/*
 * Asks a remote service what reward a bill payment would earn and stores the reply in GeneralPref.
 * onPreExecute shows the dialog. doInBackground builds a JSON request from the app id, customer
 * id, bill pay code, amount and stored coordinates, and posts it. onPostExecute parses the reply
 * on the UI thread and hides the dialog. Results reach other code only through the reward amount,
 * reward point and service charge in GeneralPref, not through a return value.
 */
package net.calleza.QPay.CASHBACK;

import android.os.AsyncTask;

import net.calleza.QPay.CustomerKYC.DialogInterface;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckRewardAPI extends AsyncTask<String,String,String> {

    String amount, billPayCode;
    DialogInterface dialog;

    /**
     * The dialog must not be null, since it is shown before the request and hidden after the reply
     * is handled.
     */
    public CheckRewardAPI(String amount, String billPayCode, DialogInterface dialog) {
        this.amount = amount;
        this.billPayCode = billPayCode;
        this.dialog = dialog;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.showDialog();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("appId", GeneralPref.getAppId());
            obj.put("id", GeneralPref.getCustId());
            obj.put("billPayCode", billPayCode);
            obj.put("amount", amount);
            obj.put("lat", LatLngPref.getLat());
            obj.put("lng", LatLngPref.getLng());
            Utility.isBuild(obj.toString());

            // The amount is reset before the request, so a reply whose status is not "00" leaves
            // it at "0.00" instead of an earlier result.
            GeneralPref.setRewardAmount("0.00");

            return NetworkAPI.sendHTTPData("https://prod.payments.example/Service.svc/checkreward", obj);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned when building or sending the request throws; parsing null in onPostExecute then
        // throws, so its catch block resets the reward values.
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        try {

            Utility.isBuild(s);

            JSONObject obj = new JSONObject(s);
            String status = obj.getString("status");

            // On status "00" only the first element of data is read, and all three fields are read
            // before any is stored, so a missing field stores none of them; any other status
            // clears the point and service charge.
            if (status.equals("00")){
                JSONArray array = obj.getJSONArray("data");
                JSONObject object = array.getJSONObject(0);
                String rewardAmount = object.getString("Amount");
                String rewradPoint = object.getString("RewardPoint");
                String serviceCharge = object.getString("ServiceCharge");
                GeneralPref.setServiceCharge(serviceCharge);
                GeneralPref.setRewardPoint(rewradPoint);
                GeneralPref.setRewardAmount(rewardAmount);
            } else {
                GeneralPref.setRewardPoint(null);
                GeneralPref.setServiceCharge(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // On any parse error or missing field the reward amount goes back to "0.00" and the
            // reward point is cleared.
            dialog.hideDialog();
            GeneralPref.setRewardAmount("0.00");
            GeneralPref.setRewardPoint(null);
        }

        // Reached on every path, including after the catch, so the dialog shown in onPreExecute is
        // closed whatever the reply was.
        dialog.hideDialog();
    }
}
