/*
 * Runs one POST of a JSON body on a background thread while a non-cancelable progress dialog is
 * shown, then parses the reply on the main thread. A status of "00" passes the message and the
 * first element of the data array to onSuccess, and any other status passes the message to
 * onTxnFailed. Network or parsing errors end in onTxnFailed with a generic message.
 */
package net.calleza.QPay.mpin;

import android.content.Context;
import android.os.AsyncTask;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class OTPVerifyAsync extends AsyncTask<Void,Void,String> {
    private Context context;
    private JSONObject jsonObject;
    private String url;
    private QPayProgressDialog progressDialog;
    private OTPInterface otpInterface;
    public OTPVerifyAsync(Context context,JSONObject jsonObject,String url,OTPInterface otpInterface){
        this.context = context;
        this.jsonObject = jsonObject;
        this.url = url;
        this.otpInterface = otpInterface;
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
        // Stays null if the request throws; onPostExecute then falls into its catch.
        String st = null;
        try {
            st = NetworkAPI.sendHTTPData(url, jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return st;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Dismissed before parsing so it closes on both success and failure.
        progressDialog.dismiss();
        try {
            JSONObject jsonObject = new JSONObject(s);
            String message = jsonObject.getString("message");
            String status = jsonObject.getString("status");
            if (status.equals("00")) {
                JSONArray array = jsonObject.getJSONArray("data");
                // The token is the first entry of "data"; an empty array throws and is reported as
                // the generic failure.
                otpInterface.onSuccess(message,array.getString(0));
            } else {
                otpInterface.onTxnFailed(message);
            }
        }catch (Exception e){
            e.printStackTrace();
            otpInterface.onTxnFailed("Something went wrong");
        }
    }

    /**
     * Both callbacks run on the main thread from onPostExecute.
     */
    public interface OTPInterface{
        void onSuccess(String message,String mlienToken);
        void onTxnFailed(String errorMessage);
    }
}
