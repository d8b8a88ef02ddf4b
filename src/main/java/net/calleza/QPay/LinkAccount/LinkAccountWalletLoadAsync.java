/*
 * Posts a wallet-load request built by the caller on a background thread, behind a non-cancelable
 * progress dialog, and maps the reply to a callback. Status "00" gives onSuccess with the server
 * message, and any other status gives onFailed with that message. An unreadable or incomplete
 * reply gives onFailed with a fixed retry prompt.
 */
package net.calleza.QPay.LinkAccount;

import android.content.Context;
import android.os.AsyncTask;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONObject;

public class LinkAccountWalletLoadAsync extends AsyncTask<Void,Void,String> {

    private LinkAccountWalletLoadAsyncInterface LinkAccountWalletLoadAsyncInterface;
    
    private Context context;
    private JSONObject jsonObject;
    private QPayProgressDialog progressDialog;

    public LinkAccountWalletLoadAsync(Context context, JSONObject jsonObject, LinkAccountWalletLoadAsyncInterface LinkAccountWalletLoadAsyncInterface) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.LinkAccountWalletLoadAsyncInterface=LinkAccountWalletLoadAsyncInterface;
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
        // Stays null when the request throws, and then onFailed is called.
        String response = null;
        try {
            response = NetworkAPI.sendHTTPData("https://api.wallet.example/Service.svc/LinkAccountWalletLoad",jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        progressDialog.dismiss();
        // Assigned only in the try. Its catch returns, so both hold values at the status check.
        String status, message;
        try {
            JSONObject object = new JSONObject(response);
            status = object.getString("status");
            message = object.getString("message");
        } catch (Exception e) {
            e.printStackTrace();
            LinkAccountWalletLoadAsyncInterface.onFailed("Unable to load wallet. Please try again.");
            return;
        }
        // Outside the try, so an exception thrown by onSuccess is not reported to the caller as a
        // failed load through onFailed.
        if (status.equals("00")) {
            LinkAccountWalletLoadAsyncInterface.onSuccess(message);
        }else {
            LinkAccountWalletLoadAsyncInterface.onFailed(message);
        }
    }

    /**
     * Callbacks run on the UI thread after the dialog is dismissed. The message is either the
     * server's text or the fixed retry prompt.
     */
    public interface LinkAccountWalletLoadAsyncInterface {
        void onSuccess(String message);
        void onFailed(String message);
    }
}
