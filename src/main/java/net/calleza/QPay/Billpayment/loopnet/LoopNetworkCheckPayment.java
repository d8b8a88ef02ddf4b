/*
 * Asks the payment server whether there is a bill for the username entered, then reports the
 * result to a callback. onPreExecute shows a progress dialog, and doInBackground builds a JSON
 * request from stored app, customer, location and phone values and posts it. onPostExecute closes
 * the dialog, parses the reply and calls either onSuccess with a LoopNet or onFailed with a
 * message. As an AsyncTask, it is executed from the main thread, and its pre and post steps run
 * there.
 */
package net.calleza.QPay.Billpayment.loopnet;

import android.content.Context;
import android.os.AsyncTask;

import net.calleza.QPay.Billpayment.classictech.GeneralCallback;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONObject;

public class LoopNetworkCheckPayment extends AsyncTask<String,String,String> {
    private String username;
    private Context context;
    private QPayProgressDialog qPayProgressDialog;
    private GeneralCallback.TechMindsCallback<LoopNet> loopNetTechMindsCallback;

    public LoopNetworkCheckPayment(Context context, String username, GeneralCallback.TechMindsCallback<LoopNet> loopNetTechMindsCallback){
        this.context = context;
        this.loopNetTechMindsCallback = loopNetTechMindsCallback;
        this.username = username;
        // The dialog is created here so that onPreExecute and onPostExecute show and dismiss the
        // same instance.
        qPayProgressDialog = new QPayProgressDialog(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The user cannot close the dialog while the request runs. Only onPostExecute dismisses
        // it.
        qPayProgressDialog.setCancelable(false);
        qPayProgressDialog.show();
    }

    @Override
    protected String doInBackground(String... strings) {
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appId", GeneralPref.getAppId());
            jsonObject.put("id", GeneralPref.getCustId());
            jsonObject.put("lat", LatLngPref.getLat());
            jsonObject.put("lng", LatLngPref.getLng());
            jsonObject.put("billPayCode", "327");
            // The username goes in opt1 and the stored phone number in opt4. opt2 and opt3 are
            // sent empty.
            jsonObject.put("opt1",username);
            jsonObject.put("opt2", "");
            jsonObject.put("opt3", "");
            jsonObject.put("opt4", GeneralPref.getphone());
            Utility.isBuild(jsonObject.toString());
            String response = NetworkAPI.sendHTTPData("https://prod.payments.example/Service.svc/checkpayment", jsonObject);
            return response;

        }catch (Exception e){
            // Any error while building or sending the request returns null. onPostExecute then
            // fails to parse it and reports the general failure message.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        qPayProgressDialog.dismiss();
        // A null or unparseable response, or a missing key, ends in the catch below, which passes a
        // general message to onFailed. onNoInternetConnection is never called from here.
        String message;
        LoopNet loopNet = null;
        try{
            JSONObject jsonObject = new JSONObject(s);
            String status = jsonObject.getString("status");
            message = jsonObject.getString("message");
            // Only status "00" produces a LoopNet. For any other status, loopNet stays null and
            // the server's own message goes to onFailed.
            if(status.equals("00")) {
                // Only the first entry of "data" is used. An empty array throws and ends in onFailed.
                JSONObject jsonObject1 = jsonObject.getJSONArray("data").getJSONObject(0);
                String accountInfo = jsonObject1.getString("AccountInfo");
                String billAmount = jsonObject1.getString("BillAmount");
                String customerId = jsonObject1.getString("CustomerId");
                loopNet = new LoopNet(accountInfo,billAmount,customerId);
            }

        }catch (Exception e){
            e.printStackTrace();
            loopNetTechMindsCallback.onFailed("Unable to check payment. Please try again.");
            return;
        }
        // A null loopNet here means the server answered with a status other than "00", so message
        // always holds its text.
        if (loopNet != null) {
            loopNetTechMindsCallback.onSuccess(loopNet);
        }else{
            loopNetTechMindsCallback.onFailed(message);
        }
    }
}
