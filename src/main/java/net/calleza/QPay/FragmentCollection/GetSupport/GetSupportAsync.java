/*
 * Posts one support ticket to the server in the background while a non-cancellable progress dialog
 * covers the screen. The caller supplies a SupportModel and a listener. doInBackground builds a
 * JSON body from the model plus app, customer and location values read from preference helpers,
 * and onPostExecute unwraps the reply and calls exactly one listener method. A status of "00"
 * counts as success; any other status, a network error or unparseable text counts as failure.
 */
package net.calleza.QPay.FragmentCollection.GetSupport;

import android.content.Context;
import android.os.AsyncTask;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.FragmentCollection.GetSupport.SupportHistory.SupportModel;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONObject;

public class GetSupportAsync extends AsyncTask<String, String, String> {
    SupportModel supportModel;
    private QPayProgressDialog progressDialog;
    private Context context;
    /**
     * Holds the request body in the background and is then reused to parse the reply. The two uses
     * never overlap, because onPostExecute runs only after doInBackground returns.
     */
    private JSONObject jsonObject;
    private OnSupportTaskCompleted listener;

    public GetSupportAsync(Context context, SupportModel getpin, OnSupportTaskCompleted listener) {
        this.supportModel = getpin;
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new QPayProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            jsonObject = new JSONObject();
            jsonObject.put("appId", GeneralPref.getAppId());
            jsonObject.put("custId", GeneralPref.getCustId());
            jsonObject.put("serviceId", supportModel.getServiceId());
            jsonObject.put("description", supportModel.getDescription());
            jsonObject.put("supportImageUrl", supportModel.getAttachment());
            jsonObject.put("lat", LatLngPref.getLat());
            jsonObject.put("lng", LatLngPref.getLng());
            jsonObject.toString();
            String url = "https://prod.payapp.example/PayApp.svc/postsupportticket";
            // Any exception while building or sending returns null. new JSONObject(null) then
            // throws in onPostExecute, which turns it into a failure callback.
            String response = NetworkAPI.sendHTTPData(url, jsonObject);
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // The dialog is dismissed before parsing, so it closes on every outcome.
        progressDialog.dismiss();

        String status;
        String message;
        try {
            jsonObject = new JSONObject(s);
            String postTicketResult = jsonObject.getString("PostTicketResult");
            // The reply nests a second JSON document as a string, so it is parsed twice. Example:
            // the outer PostTicketResult value is the text
            // {"status":"00","success":true,"message":"..."}.
            jsonObject = new JSONObject(postTicketResult);
            status = jsonObject.getString("status");
            // success must be present as a boolean or parsing fails, but the outcome is decided by
            // status alone.
            Boolean success=jsonObject.getBoolean("success");
            // message is required when status is "00". For any other status it is optional, and
            // optString yields an empty string when it is absent.
            message = status.equals("00") ? jsonObject.getString("message") : jsonObject.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
            listener.onSupportTaskCompletedFailure(e.getMessage());
            return;
        }
        // Status "00" reports success; any other status reports failure.
        if (status.equals("00")) {
            listener.onSupportTaskCompletedSuccess(message);
        } else {
            listener.onSupportTaskCompletedFailure(message);
        }
    }


    /**
     * Both methods are called from onPostExecute on the main thread, so implementations can touch
     * views directly.
     */
    public interface OnSupportTaskCompleted {
        void onSupportTaskCompletedSuccess(String result);
        void onSupportTaskCompletedFailure(String error);
    }


}
