/*
 * Looks up a Subisu account by username on a background thread and reports the result through a
 * TechMindsCallback. onPreExecute shows a non-cancelable progress dialog. doInBackground posts a
 * JSON request and returns the raw response text. onPostExecute dismisses the dialog, parses the
 * reply into a Subisu and calls onSuccess or onFailed on the main thread. The username, context
 * and dialog are fixed at construction, so each instance serves one lookup.
 */
package net.calleza.QPay.Billpayment.subisu;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import net.calleza.QPay.Billpayment.barahi.Plans;
import net.calleza.QPay.Billpayment.classictech.GeneralCallback;
import net.calleza.QPay.Billpayment.subisu.model.Subisu;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubisuCheckPayment extends AsyncTask<String, String, String> {

    private String userName;
    private Context context;
    private QPayProgressDialog progressDialog;
    private GeneralCallback.TechMindsCallback<Subisu> subisuTechmindsCallback;

    public SubisuCheckPayment(String userName, FragmentActivity activity, GeneralCallback.TechMindsCallback<Subisu> subisuTechmindsCallback) {

        this.context = activity;
        this.subisuTechmindsCallback = subisuTechmindsCallback;
        this.userName = userName;
        this.progressDialog = new QPayProgressDialog(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {

            JSONObject subisuJsonObject = new JSONObject();
            subisuJsonObject.put("appId", GeneralPref.getAppId());
            subisuJsonObject.put("id", GeneralPref.getCustId());
            subisuJsonObject.put("lat", LatLngPref.getLat());
            subisuJsonObject.put("lng", LatLngPref.getLng());
            // This fixed billPayCode matches the one SubisuSelectFragment sends with the payment.
            // The username goes in opt1, and the other two option slots are sent empty.
            subisuJsonObject.put("billPayCode", "301");
            subisuJsonObject.put("opt1", userName);
            subisuJsonObject.put("opt2", "");
            subisuJsonObject.put("opt3", "");

            Utility.isBuild(subisuJsonObject.toString());

            String response= NetworkAPI.sendHTTPData("https://prod.billpay.example/Pay.svc/checkpayment", subisuJsonObject);

            return response;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        progressDialog.dismiss();

        // Stays as the failure text if parsing stops before the server message is read, for
        // example when s is null or not JSON.
        String description = "Failed to get data";

        try {
            Utility.isBuild(s);
            JSONObject resultObj = new JSONObject(s);
            String status = resultObj.getString("status");
            // From here on, a failure reports the server's own message instead of the default
            // text.
            description = resultObj.getString("message");

            // Only status "00" leads to building a Subisu. Any other status passes the server
            // message to onFailed.
            if (status.equals("00")) {

                ArrayList<Plans> plansList = new ArrayList<>();
                JSONArray dataArray = resultObj.getJSONArray("data");
                // Only the first entry of data is used. An empty array throws here and reaches
                // onFailed with the server message read above.
                JSONObject dataObj = dataArray.getJSONObject(0);
                // The customer id is the username the lookup was made with, not a value taken from
                // the response.
                String customerId = userName;
                String billamount = dataObj.getString("BillAmount");
                String customerName = dataObj.getString("CustomerName");
                String AccountStatus = dataObj.getString("AccountStatus");
                String Address = dataObj.getString("Address");
                String CurrentPlanName = dataObj.getString("CurrentPlanName");
                // optJSONArray yields null when RenewalPlans is missing or is not an array,
                // whereas the getString calls above throw on a missing key. An empty array still
                // produces a Subisu with an empty plan list.
                JSONArray plansArray = dataObj.optJSONArray("RenewalPlans");
                if(plansArray!=null) {
                    for (int i = 0; i < plansArray.length(); i++) {
                        JSONObject jsonPlan = plansArray.getJSONObject(i);
                        Plans plans = new Plans();
                        String planAmount = jsonPlan.getString("PlanAmount");
                        String id = jsonPlan.getString("PlanId");
                        String planName = jsonPlan.getString("PlanName");
                        plans.setPlanAmount(planAmount);
                        plans.setPlanId(id);
                        plans.setPlanName(planName);
                        plansList.add(plans);
                    }
                    Subisu sb = new Subisu(customerId, billamount, customerName, plansList, AccountStatus, Address, CurrentPlanName);
                    subisuTechmindsCallback.onSuccess(sb);
                } else {
                    Toast.makeText(context, "RenewalPlans is null. Server error.", Toast.LENGTH_SHORT).show();
                }
            } else {
                subisuTechmindsCallback.onFailed(description);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            subisuTechmindsCallback.onFailed(description);
        }
    }
}
