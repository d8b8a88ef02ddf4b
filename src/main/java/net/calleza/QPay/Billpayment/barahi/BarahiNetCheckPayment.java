/*
 * Looks up a customer by user name on the checkpayment service off the main thread and returns the
 * parsed result through a callback. onPreExecute shows a non-cancelable progress dialog;
 * doInBackground posts a JSON body with app id, customer id, location, bill pay code, the user
 * name and the phone; onPostExecute dismisses the dialog, parses the reply into a BarahiNet and
 * calls onSuccess or onFailed on the main thread. Each instance can be executed only once, so
 * callers create a new one per lookup.
 */
package net.calleza.QPay.Billpayment.barahi;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import net.calleza.QPay.Billpayment.classictech.GeneralCallback;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class BarahiNetCheckPayment extends AsyncTask<String,String,String> {

 private GeneralCallback.TechMindsCallback<BarahiNet> barahiNetCallback;
 private Context context;
 private QPayProgressDialog progressDialog;
 private String userName;
 public BarahiNetCheckPayment(String userName,Context context,GeneralCallback.TechMindsCallback<BarahiNet> barahiNetCallback) {
  this.context = context;
  this.barahiNetCallback = barahiNetCallback;
  this.userName=userName;
  // The dialog is built on the given context, so the caller must pass a context that can show a
  // dialog, such as an activity.
  progressDialog = new QPayProgressDialog(context);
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
   JSONObject obj = new JSONObject();
   obj.put("appId", GeneralPref.getAppId());
   obj.put("id", GeneralPref.getCustId());
   obj.put("lat", LatLngPref.getLat());
   obj.put("lng", LatLngPref.getLng());
   obj.put("billPayCode", "326");
   obj.put("opt1",userName);
   obj.put("opt2","");
   obj.put("opt3", "");
   obj.put("opt4", GeneralPref.getphone());
   Utility.isBuild(obj.toString());
   String response = NetworkAPI.sendHTTPData("https://prod.calleza.net/QPay.svc/checkpayment",obj);
   return response;
  } catch (Exception e) {
   e.printStackTrace();
  }
  return null;
 }

 @Override
 protected void onPostExecute(String s) {
  super.onPostExecute(s);
  progressDialog.dismiss();
  // Stays the failure text when parsing fails before "message" is read; a null response, for
  // example, makes new JSONObject throw and onFailed receives "Failed to get data".
  String msg = "Failed to get data";
  String response = "response: "+s;
  try {
   Utility.isBuild(s);
   JSONObject obj = new JSONObject(s);
   String status = obj.getString("status");
   msg = obj.getString("message");
   // Only status "00" counts as success; any other status passes the server's message to onFailed.
   if (status.equals("00")) {
    List<Plans> planList = new ArrayList<>();
    JSONArray arr = obj.getJSONArray("data");
    // Only the first entry of data is used; an empty array throws here, and because msg was
    // already set, onFailed gets the server's message.
    JSONObject jsonObject = arr.getJSONObject(0);

      String barahiCustomerId = jsonObject.getString("BarahiCustomerId");
      String bilAmount = jsonObject.getString("BillAmount");
      String customerName = jsonObject.getString("CustomerName");

       // A missing "Plan" array or plan field throws, so one bad plan fails the whole lookup
       // instead of being skipped.
       for (int j=0;j<jsonObject.getJSONArray("Plan").length();j++){
        JSONObject plans = jsonObject.getJSONArray("Plan").getJSONObject(j);
        Plans planObj = new Plans();
        planObj.setPlanAmount(plans.getString("PlanAmount"));
        planObj.setPlanId(plans.getString("PlanId"));
        planObj.setPlanName(plans.getString("PlanName"));

        planList.add(planObj);
       }
       barahiNetCallback.onSuccess(new BarahiNet(barahiCustomerId,
                                                 bilAmount,customerName,planList));

   }else {
    barahiNetCallback.onFailed(msg);
   }
  }
  catch (Exception e) {
   e.printStackTrace();
   barahiNetCallback.onFailed(msg);
  }
 }
}
