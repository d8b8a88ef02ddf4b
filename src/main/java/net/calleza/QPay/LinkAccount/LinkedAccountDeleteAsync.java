/*
 * Deletes a linked account on the server. It posts the given JSON body to the LinkedAccountDelete
 * endpoint on a background thread while a non-cancelable progress dialog shows. The reply must
 * carry "status" and "message". Status "00" with a "data" array calls onSuccess with the message,
 * and any other status calls onFailed with it. A missing reply or key calls onFailed with a fixed
 * text.
 */
package net.calleza.QPay.LinkAccount;

import android.content.Context;
import android.os.AsyncTask;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONObject;

public class LinkedAccountDeleteAsync extends AsyncTask<Void,Void,String> {
    private Context context;
    private JSONObject jsonObject;
    private QPayProgressDialog progressDialog;
    private LinkedAccountDelete linkedAccountDeleteListener;

    public LinkedAccountDeleteAsync(Context context, JSONObject jsonObject, LinkedAccountDelete linkedAccountDeleteListener) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.linkedAccountDeleteListener = linkedAccountDeleteListener;
    }

    public interface LinkedAccountDelete {
        void onFailed(String msg);

        void onSuccess(String msg);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new QPayProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Stays null if the request throws.
        String response = null;
        try {
            String urlToHit = "https://prod.payments.example/Service.svc/" + "LinkedAccountDelete";
            response = NetworkAPI.sendHTTPData(urlToHit, jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Dismissed before parsing, so the dialog closes on every outcome.
        progressDialog.dismiss();
        String status, message;
        try {
            // A null or non-JSON response, or a missing "status" or "message", ends in the catch,
            // and then onFailed runs.
            JSONObject jsonObject = new JSONObject(s);
            status = jsonObject.getString("status");
            message = jsonObject.getString("message");

            if(status.equals("00")){
                // The array is read only to check that it exists. Without it, a "00" reply ends in
                // the catch and is reported as a failure.
                jsonObject.getJSONArray("data");
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            linkedAccountDeleteListener.onFailed("Unable to delete linked account.");
            return;
        }
        if(status.equals("00")){
            linkedAccountDeleteListener.onSuccess(message);
        }else {
            linkedAccountDeleteListener.onFailed(message);
        }

    }
}
