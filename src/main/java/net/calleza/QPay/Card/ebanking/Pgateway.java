/*
 * Loads the banks of one payment-gateway channel without blocking the main thread. onPreExecute
 * shows the progress layout. doInBackground builds a JSON body from the app id, customer id,
 * channel type and stored latitude and longitude, and posts it through NetworkAPI. onPostExecute
 * hides the layout, parses the reply, and either hands a list of EbankModel to the EbankInterface
 * or shows a toast. Each instance runs one request, since the result goes straight to the
 * interface given at construction.
 */
package net.calleza.QPay.Card.ebanking;

import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import net.calleza.QPay.Utils.Constants;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the payment-gateway banks of one channel, given to execute() as "bank" (e-banking) or
 * "mbank" (m-banking). The progress layout shows while the request runs. Status "00" hands the
 * banks to the interface; otherwise the server's message is shown as a toast.
 */
public class Pgateway extends AsyncTask<String, Void, String> {
    private final EbankInterface ebankInterface;
    private final LinearLayout progressLayout;

    public Pgateway(EbankInterface ebankInterface, LinearLayout progressLayout) {
        this.ebankInterface = ebankInterface;
        this.progressLayout = progressLayout;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected String doInBackground(String... type) {
        // Any exception while building or sending the request turns into a null response, which
        // onPostExecute treats as a failure.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appId", GeneralPref.getAppId());
            jsonObject.put("id", GeneralPref.getCustId());
            // Only the first execute() argument is read; with none, type[0] throws, and the catch
            // returns null.
            jsonObject.put("type", type[0]);
            jsonObject.put("lat", LatLngPref.getLat());
            jsonObject.put("lng", LatLngPref.getLng());
            return NetworkAPI.sendHTTPData(Constants.PAYMENT_GATEWAY, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        // Hidden before parsing, so the progress layout goes away on success and on every failure
        // path.
        progressLayout.setVisibility(View.GONE);
        // Default toast text, kept when the response is null, cannot be parsed, or has a non-"00"
        // status without a message key.
        String message = "Could not load the bank list. Please try again.";
        try {
            // A null response makes this constructor throw, so it falls to the catch and the
            // default message.
            JSONObject object = new JSONObject(response);
            if (object.getString("status").equals("00")) {
                ArrayList<EbankModel> banks = new ArrayList<>();
                JSONArray data = object.getJSONArray("data");
                // An empty data array still counts as success: the interface gets an empty list
                // and no toast appears.
                for (int i = 0; i < data.length(); i++) {
                    JSONObject bank = data.getJSONObject(i);
                    EbankModel ebankModel = new EbankModel();
                    // getString throws if any bank lacks Id, Name or LogoUrl, so one bad entry
                    // drops the whole list and shows the default message.
                    ebankModel.setId(bank.getString("Id"));
                    ebankModel.setName(bank.getString("Name"));
                    ebankModel.setLogoUrl(bank.getString("LogoUrl"));
                    banks.add(ebankModel);
                }
                ebankInterface.getelist(banks);
                // Returning here keeps the toast below for failures only.
                return;
            }
            message = object.optString("message", message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The Context comes from the progress layout, as the task holds none of its own.
        Toast.makeText(progressLayout.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
