/*
 * Looks up a customer's bill details on a background thread and hands the result back to
 * ViaNetFragment. onPreExecute shows the fragment's dialog, and doInBackground posts a JSON
 * request built from stored app, customer, location and phone values plus the fragment's typed id.
 * onPostExecute hides the dialog and parses the reply: status "00" turns the first data entry into
 * a package list for showLayout, and any other status or a parse failure goes to showError.
 */
package net.calleza.QPay.Billpayment.vianet;

import android.os.AsyncTask;

import java.util.ArrayList;

import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class Vianetcheckpayment extends AsyncTask<String, String, String> {

    ViaNetFragment fragment;

    public Vianetcheckpayment(ViaNetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fragment.showDialog();

    }

    @Override
    protected String doInBackground(String... strings) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject
                    .put("appId", GeneralPref.getAppId())
                    .put("id", GeneralPref.getCustId())
                    .put("lat", LatLngPref.getLat())
                    .put("lng", LatLngPref.getLng())
                    .put("opt1", fragment.getUserId())
                    .put("billPayCode","302")                  // Internet Service Provided By Vianet
                    .put("opt2", "")
                    .put("opt3", "")
                    .put("opt4", GeneralPref.getphone());
            Utility.isBuild(jsonObject.toString());
            return NetworkAPI.sendHTTPData("https://prod.payments.example/Service.svc/checkpayment", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when building or sending the request throws. The null response then makes
        // parsing in onPostExecute throw, so the default message is shown.
        return null;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);

        fragment.hideDialog();

        // Used if parsing fails before the server's message is read; once read, the server's
        // message is shown even from the catch block.
        String message = "Failed to get data";
        try {
            Utility.isBuild(response);
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");
            message = jsonObject.getString("message");

            if (status.equals("00")) {
                ArrayList<Vinetmodel> data = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // Only the first element of data is used; it carries the customer name, the
                // customer id and the Service array.
                JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                GeneralPref.setUsernameWordlink(jsonObject1.getString("CustName"));
                JSONArray serviceList = jsonObject1.getJSONArray("Service");
                // Each Service entry becomes one Vinetmodel, kept in the server's order, which is
                // also the spinner order.
                for (int i = 0; i < jsonObject1.getJSONArray("Service").length(); i++) {
                    JSONObject serviceListJSONObject = serviceList.getJSONObject(i);
                    Vinetmodel model = new Vinetmodel();
                    model.setAmount(serviceListJSONObject.getString("Amount"));
                    model.setServiceType(serviceListJSONObject.getString("ServiceType"));
                    model.setOfficeCode(serviceListJSONObject.getString("OfficeCode"));
                    data.add(model);
                }

                fragment.showLayout(data, jsonObject1.getString("CustName"), jsonObject1.getString("CustId"));

            } else if (status.equals("99")) {
                // For status "99", and likewise for any other status that is not "00", a null or
                // empty message falls back to a generic text.
                if (message != null && !message.equalsIgnoreCase("")) {
                    fragment.showError(message);
                } else {
                    fragment.showError(" Failed to get data ");
                }
            } else {
                if (message == null || message.equalsIgnoreCase("")) {
                    fragment.showError(" Failed to get data ");
                } else {
                    fragment.showError(message);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            fragment.showError(message);
        }

    }

}
