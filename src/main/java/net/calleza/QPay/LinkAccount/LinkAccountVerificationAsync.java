/*
 * Sends a link-account verification request off the main thread and turns the reply's status into
 * a callback. "00" calls onSuccess with the server message, and any other status calls onFailed
 * with it. A missing reply, malformed JSON or a missing status or message key gives onFailed with
 * a fixed text. The progress dialog blocks the screen from onPreExecute until the reply arrives.
 */
package net.calleza.QPay.LinkAccount;

import android.content.Context;
import android.os.AsyncTask;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONObject;

public class LinkAccountVerificationAsync extends AsyncTask<Void,Void,String> {

    private LinkAccountVerificationAsyncInterface verificationAsyncInterface;

    private Context context;
    private JSONObject jsonObject;
    private QPayProgressDialog progressDialog;

    public LinkAccountVerificationAsync(Context context, JSONObject jsonObject,LinkAccountVerificationAsyncInterface verificationAsyncInterface) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.verificationAsyncInterface=verificationAsyncInterface;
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
        // Stays null when the request throws. Parsing then fails, the dialog is already dismissed,
        // and onFailed runs.
        String response = null;
        try {
            response = NetworkAPI.sendHTTPData("https://api.wallet.example/Service.svc/LinkAccountVerification",jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        progressDialog.dismiss();
        // Declared outside the try so the status check below runs outside it. The catch returns,
        // so both are assigned by the time that check is reached.
        String status, message;
        try {
            JSONObject object = new JSONObject(response);
            status = object.getString("status");
            message = object.getString("message");
        } catch (Exception e) {
            e.printStackTrace();
            verificationAsyncInterface.onFailed("Verification failed");
            return;
        }
        // Kept out of the try so an exception inside a callback is not reported as a failed
        // verification.
        if (status.equals("00")) {
            verificationAsyncInterface.onSuccess(message);
        }else {
            verificationAsyncInterface.onFailed(message);
        }
    }

    /**
     * Both methods run on the UI thread after the dialog is dismissed.
     */
    public interface LinkAccountVerificationAsyncInterface {
        void onSuccess(String message);
        void onFailed(String message);
    }
}
