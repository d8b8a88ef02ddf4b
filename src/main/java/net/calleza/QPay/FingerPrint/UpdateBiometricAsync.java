/*
 * Posts one JSON request to a caller-given URL on a background thread and reports the result
 * through an UpdateBiometric listener with two outcomes. AsyncTask fixes the order: a
 * non-cancelable progress dialog is shown first, the request is sent off the main thread, then
 * onPostExecute closes the dialog, reads status and message, and calls back exactly once.
 */
package net.calleza.QPay.FingerPrint;

import android.content.Context;
import android.os.AsyncTask;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONObject;

public class UpdateBiometricAsync extends AsyncTask<String, String, String> {
    private QPayProgressDialog progressDialog;
    private Context context;
    private JSONObject jsonObject;
    private String url;
    private UpdateBiometric updateBiometric;



    public UpdateBiometricAsync(Context context, JSONObject jsonObject, String url, UpdateBiometric updateBiometric) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.url = url;
        this.updateBiometric = updateBiometric;

    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog= new QPayProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.show();

    }


    @Override
    protected String doInBackground(String... uri) {
        // Left null if sending throws. Parsing null then fails, and the catch sends the fixed
        // failure text.
        String response = null;
        try {

            response = NetworkAPI.sendHTTPData(url, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        progressDialog.dismiss();
        // Set once a callback has been called, so an exception thrown inside that callback does
        // not also report a failure.
        boolean answered = false;
        try {
            JSONObject parentJsonObject = new JSONObject(result);
            String status = parentJsonObject.getString("status");
            String message = parentJsonObject.getString("message");
            answered = true;

            // Only "00" counts as success. For example, {"status":"01","message":"Invalid MPIN"}
            // calls OnFail("Invalid MPIN"). A missing key throws before answered is set, which
            // gives the fixed text.
            if (status.equals("00")) {

                updateBiometric.Onsuccess(message);


            } else {

                updateBiometric.OnFail(message);


            }


        } catch (Exception e) {
            e.printStackTrace();
            if (!answered) {
                updateBiometric.OnFail("Unable to update biometric setting. Please try again.");
            }
        }
    }

    /**
     * Both methods run on the main thread and receive either the server message or the fixed
     * fallback text.
     */
    public interface UpdateBiometric{
        void Onsuccess(String message);
        void OnFail(String message);
    }



}
