/*
 * Registers a bank account link on a background thread and reports the outcome. The progress
 * dialog is shown before the request and dismissed before the reply is parsed. On status "00", the
 * first element of the reply's data array becomes the linked account id passed to onSuccess with
 * the server message. Other statuses give onFailed with that message, and any parse error gives a
 * fixed "Registration failed".
 */
package net.calleza.QPay.LinkAccount;

import android.content.Context;
import android.os.AsyncTask;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class LinkAccountRegistrationAsync extends AsyncTask<Void,Void,String> {
    private Context context;
    private JSONObject jsonObject;
    private QPayProgressDialog progressDialog;
    private LinkAccountRegistrationAsyncInterface LinkAccountRegistrationAsyncInterface;
    public LinkAccountRegistrationAsync(Context context, JSONObject jsonObject, LinkAccountRegistrationAsyncInterface LinkAccountRegistrationAsyncInterface) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.LinkAccountRegistrationAsyncInterface=LinkAccountRegistrationAsyncInterface;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog=new QPayProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(Void... voids) {
        String response = null;
        try {
            // The response stays null if the request throws. Parsing then fails and onFailed
            // runs.
            response = NetworkAPI.sendHTTPData("https://api.wallet.example/Service.svc/LinkAccountRegistration",jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        progressDialog.dismiss();
        // status and message are assigned only inside the try, and the catch returns, so both hold
        // values by the check below. linkedAccountId stays null unless the status is "00".
        String status, message, linkedAccountId = null;
        try {
            JSONObject object = new JSONObject(response);
            status = object.getString("status");
            message = object.getString("message");
            if (status.equals("00")) {
                JSONArray data = object.getJSONArray("data");
                // data must be a non-empty array. An empty one throws and onFailed runs.
                // Element 0 goes through toString, so a number or a nested object both arrive as
                // text.
                Object jsonObject=data.get(0);
                linkedAccountId=jsonObject.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LinkAccountRegistrationAsyncInterface.onFailed("Registration failed");
            return;
        }
        // Kept outside the try so an exception thrown by a callback is not turned into a second,
        // failure callback.
        if (status.equals("00")) {
            LinkAccountRegistrationAsyncInterface.onSuccess(message,linkedAccountId);
        }else {
            LinkAccountRegistrationAsyncInterface.onFailed(message);
        }
    }
    /**
     * lnkAccId is the text of the first element of data, and both methods run on the UI thread.
     */
    public interface LinkAccountRegistrationAsyncInterface {
        void onSuccess(String message,String lnkAccId);
        void onFailed(String message);
    }
}
