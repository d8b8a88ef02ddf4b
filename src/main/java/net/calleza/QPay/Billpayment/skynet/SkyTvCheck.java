/*
 * Runs one customer lookup off the main thread: it posts a JSON request to a given URL, then
 * parses the reply on the main thread into a SkyNet holding the customer id, bill amount, name and
 * renewal plans. A non-cancelable progress dialog is shown in onPreExecute and dismissed first in
 * onPostExecute. The result reaches the caller only through the callback: onSuccess with the
 * parsed SkyNet, or onFailed with the server's message or a fixed fallback text.
 */
package net.calleza.QPay.Billpayment.skynet;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import net.calleza.QPay.Billpayment.barahi.Plans;
import net.calleza.QPay.Billpayment.classictech.GeneralCallback;
import net.calleza.QPay.Billpayment.dishhome.DishHomeCustomer;
import net.calleza.QPay.Billpayment.skynet.model.SkyNet;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONObject;

public class SkyTvCheck extends AsyncTask<Void, Void, String> {
    private Context context;
    private String url;
    private JSONObject jsonObjects;
    private QPayProgressDialog progressDialog;
    private GeneralCallback.TechMindsCallback<SkyNet> skytvTechmindsCallback;

    public SkyTvCheck(Context context, String url, JSONObject jsonObjects, GeneralCallback.TechMindsCallback<SkyNet> skytvTechmindsCallback) {
        this.context = context;
        this.url = url;
        this.jsonObjects = jsonObjects;
        this.skytvTechmindsCallback = skytvTechmindsCallback;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is created here rather than in the constructor, so it exists only once
        // execute has been called; onPostExecute dismisses it without checking for null.
        progressDialog = new QPayProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    @Override
    protected String doInBackground(Void... voids) {
        String response = null;
        try {
            // Any network exception is printed and leaves response null, which onPostExecute turns
            // into a failure.
            response = NetworkAPI.sendHTTPData(url, jsonObjects);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        progressDialog.dismiss();
        SkyNet skyNet = null;
        String message;
        try {
            // A null reply, bad JSON or a missing key all end in the catch below, which sets the
            // failure message passed to onFailed.
            JSONObject jsonObject = new JSONObject(s);
            message = jsonObject.getString("message");
            String status = jsonObject.getString("status");
            // A reply with any other status has already had its message read, so onFailed receives
            // the server's text rather than the fallback.
            if (status.equals("00")) {
                ArrayList<Plans> packagesList = new ArrayList<>();
                JSONObject dataObject = jsonObject.getJSONArray("data").getJSONObject(0);
                // The customer id is taken from the request's own opt1 field, not from the reply.
                String customerId=jsonObjects.getString("opt1");
                String billAmount=dataObject.getString("BillAmount");
                String customerName=dataObject.getString("CustomerName");

                // Only the first element of data is read. The plan array is fetched again on each
                // pass; with an empty RenewalPlans the list stays empty and SkyNet is still built.
                for (int i = 0; i < dataObject.getJSONArray("RenewalPlans").length(); i++) {
                    JSONObject object = dataObject.getJSONArray("RenewalPlans").getJSONObject(i);
                    Plans packages = new Plans();
                    packages.setPlanAmount(object.getString("PlanAmount"));
                    packages.setPlanId(object.getString("PlanId"));
                    packages.setPlanName(object.getString("PlanName"));
                    packagesList.add(packages);
                }

                skyNet = new SkyNet(customerId,billAmount,customerName,packagesList);

            }
        } catch (Exception e) {
            e.printStackTrace();
            message = "Unable to get customer details. Please try again.";
        }
        // The callbacks run outside the try, so exactly one of them runs once.
        if (skyNet != null) {
            skytvTechmindsCallback.onSuccess(skyNet);
        } else {
            skytvTechmindsCallback.onFailed(message);
        }
    }

/**
 * Declares success, failure and no-connection callbacks; its success case carries a
 * DishHomeCustomer rather than a SkyNet.
 */
public interface SkyTvHomeClickListener{
        void onSuccess(DishHomeCustomer dishHomeCustomer);
        void onFailed(String message);
        void noInternetConnection();
}

}
