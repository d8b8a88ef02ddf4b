/*
 * Looks up a customer account for bill code "321" on a background thread and turns the reply into
 * a Techmind. onPreExecute shows a non-cancelable progress dialog. doInBackground posts a JSON
 * request with the app id, customer id, location, entered user name and phone. onPostExecute
 * dismisses the dialog, parses the reply and calls the callback: onSuccess with five
 * fixed-duration plans priced from the reply, or onFailed with a message for any other status or a
 * parse error.
 */
package net.calleza.QPay.Billpayment.techminds;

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

public class TechmindCheckPayment extends AsyncTask<String, String, String> {

  private Context context;
  private QPayProgressDialog progressDialog;
  private GeneralCallback.TechMindsCallback<Techmind> techmindTechMindsCallback;
  /**
   * The customer id the user typed, sent as opt1.
   */
  private String userName;

  public TechmindCheckPayment(Context context, String userName,
                              GeneralCallback.TechMindsCallback<Techmind> techmindTechMindsCallback) {
    this.context = context;
    this.techmindTechMindsCallback = techmindTechMindsCallback;
    this.userName = userName;
    // The dialog is built from the given context, so that context must be able to show dialogs,
    // such as an activity.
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
      JSONObject jsonReqObj = new JSONObject();
      jsonReqObj.put("appId", GeneralPref.getAppId());
      jsonReqObj.put("id", GeneralPref.getCustId());
      jsonReqObj.put("lat", LatLngPref.getLat());
      jsonReqObj.put("lng", LatLngPref.getLng());
      jsonReqObj.put("billPayCode", "321");
      jsonReqObj.put("opt1", userName);
      jsonReqObj.put("opt2", "");
      jsonReqObj.put("opt3", "");
      jsonReqObj.put("opt4", GeneralPref.getphone());

      Utility.isBuild(jsonReqObj.toString());

      String response = NetworkAPI.sendHTTPData("https://prod.billpay.example/Service.svc/checkpayment", jsonReqObj);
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
    // Default message used when parsing fails before the server's own message has been read.
    String err = "Failed to get data";
    try {

      Utility.isBuild(s);

      JSONObject mainObj = new JSONObject(s);
      String status = mainObj.getString("status");
      // The message is read before the status is checked, so a non-success reply reports the
      // server's message. If this key is missing, the default message stays.
      err = mainObj.getString("message");
      // "00" is the only status treated as success; any other value goes to onFailed.
      if (status.equals("00")) {
        Techmind techmind = new Techmind();
        List<AvailablePlans> packages = new ArrayList<>();
        JSONArray jsonArray = mainObj.getJSONArray("data");
        // Only the first element of the "data" array is used.
        JSONObject dataObj = jsonArray.getJSONObject(0);
        techmind.setCustomerName(dataObj.getString("CustomerName"));
        techmind.setEmail(dataObj.getString("Email"));
        techmind.setExpiryDate(dataObj.getString("Expiration"));
        techmind.setMobileNumber(dataObj.getString("MobileNumber"));
        techmind.setMonthlyCharge(dataObj.getString("MonthlyCharge"));
        techmind.setPreviousBalance(dataObj.getString("PreviousBalance"));
        techmind.setSessionId(dataObj.getString("SessionId"));
        // Plans arrive as one object holding a price per fixed key, not as an array. A missing key
        // throws and ends in onFailed.
        JSONObject plansObj = dataObj.getJSONObject("availableplans");

        // Builds five plans in the order 15, 30, 60, 90 and 180 days. This becomes the spinner
        // order, so position 0 is always the 15 Days plan.
        AvailablePlans availablePlan = new AvailablePlans();
        availablePlan.setDaysInWords("FifteenDays");
        availablePlan.setDays("15 Days");
        availablePlan.setPrice(plansObj.getString("FifteenDays"));
        packages.add(availablePlan);

        availablePlan = new AvailablePlans();
        availablePlan.setDaysInWords("ThirtyDays");
        availablePlan.setDays("30 Days");
        availablePlan.setPrice(plansObj.getString("ThirtyDays"));
        packages.add(availablePlan);

        availablePlan = new AvailablePlans();
        availablePlan.setDaysInWords("SixtyDays");
        availablePlan.setDays("60 Days");
        availablePlan.setPrice(plansObj.getString("SixtyDays"));
        packages.add(availablePlan);

        availablePlan = new AvailablePlans();
        // The key string here must match the response key exactly as the server sends it.
        availablePlan.setDaysInWords("NintyDays");
        availablePlan.setDays("90 Days");
        availablePlan.setPrice(plansObj.getString("NintyDays"));
        packages.add(availablePlan);

        availablePlan = new AvailablePlans();
        availablePlan.setDaysInWords("OneHundredEightyDays");
        availablePlan.setDays("180 Days");
        availablePlan.setPrice(plansObj.getString("OneHundredEightyDays"));
        packages.add(availablePlan);

        techmind.setAvailablePlans(packages);
        techmindTechMindsCallback.onSuccess(techmind);

      } else {
        techmindTechMindsCallback.onFailed(err);
      }
    } catch (Exception e) {
      e.printStackTrace();
      techmindTechMindsCallback.onFailed(err);
    }
  }
}
