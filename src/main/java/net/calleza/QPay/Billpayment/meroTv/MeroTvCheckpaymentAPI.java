/*
 * Looks up the account for a typed card id on a background thread and hands the result back to
 * MeroTvFragment. onPreExecute shows the caller's dialog, doInBackground builds a JSON request
 * from stored app, customer, phone and location values and posts it, and onPostExecute hides the
 * dialog and then either passes the first data record to setValues or shows a snackbar. Any
 * exception while parsing the response ends in a generic "Failed Get Data" snackbar.
 */
package net.calleza.QPay.Billpayment.meroTv;

import android.content.Context;
import android.os.AsyncTask;

import net.calleza.QPay.CustomerKYC.DialogInterface;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeroTvCheckpaymentAPI extends AsyncTask<String, String, String> {
    DialogInterface dialog;
    Context context;
    String cardId;
    MeroTvFragment fragment;

    public MeroTvCheckpaymentAPI(DialogInterface dialog, Context context, String cardId, MeroTvFragment fragment) {
        this.dialog = dialog;
        this.context = context;
        this.cardId = cardId;
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.showDialog();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appId", GeneralPref.getAppId());
            jsonObject.put("id", GeneralPref.getCustId());
            // The same code "208" is passed to CheckRewardAPI and put in the sheet arguments by
            // the fragment.
            jsonObject.put("billPayCode", "208");
            // opt1 carries the id typed by the user exactly as entered; opt2 and opt3 go out empty
            // and opt4 carries the stored phone.
            jsonObject.put("opt1", cardId);
            jsonObject.put("opt2", "");
            jsonObject.put("opt3", "");
            jsonObject.put("opt4", GeneralPref.getphone());
            jsonObject.put("lat", LatLngPref.getLat());
            jsonObject.put("lng", LatLngPref.getLng());

            return NetworkAPI.sendHTTPData("https://prod.payments.example/Service.svc/checkpayment", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when building or sending the request throws.
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // The dialog is hidden before parsing, so it closes on every outcome, including parse
        // failures.
        dialog.hideDialog();

        try {
            Utility.isBuild(s);
            JSONObject jsonObject = new JSONObject(s);
            String status = jsonObject.getString("status");
            String message = "";
            if (jsonObject.getString("message") != null) {
                message = jsonObject.getString("message");
            } else {
                message = "Failed Get User Data";
            }
            // Only status "00" goes on to read the data array; "99" and any other status just show
            // the server's message.
            if (status.equals("00")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // Only the first record is used; an empty array throws here and ends in the
                // generic snackbar.
                JSONObject data = jsonArray.getJSONObject(0);

                // RespCode "000" fills the details screen; any other code shows the top-level
                // message instead.
                if (data.getString("RespCode").equals("000")) {
                    fragment.setValues(data);
                } else {
                    new Utility().showSnackbar(fragment.getView(), message);
                }
            } else if (status.equals("99")) {
                new Utility().showSnackbar(fragment.getView(), message);
            } else {
                new Utility().showSnackbar(fragment.getView(), jsonObject.getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            new Utility().showSnackbar(fragment.getView(), "Failed Get Data");
        }
    }
}
