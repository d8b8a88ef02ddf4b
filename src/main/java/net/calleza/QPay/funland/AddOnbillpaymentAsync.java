/*
 * Posts a prepared JSON request to the add-on bill payment endpoint on a background thread while a
 * non-cancelable progress dialog is shown. The reply's status decides the callback: "00" passes
 * the server message to onSuccess, and any other status passes it to onFailed. The dialog is
 * dismissed before either callback runs.
 */
package net.calleza.QPay.funland;

import android.content.Context;
import android.os.AsyncTask;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class AddOnbillpaymentAsync extends AsyncTask<Void, Void, String> {
    private Context context;
    private JSONObject jsonObject;
    private QPayProgressDialog progressDialog;
    private AddOnbillpaymentInterface addOnbillpaymentInterface;

    /**
     * Runs on the UI thread before doInBackground, so the context given to the constructor must be
     * able to show a dialog window.
     */
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new QPayProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public AddOnbillpaymentAsync(Context context, JSONObject jsonObject, AddOnbillpaymentInterface addOnbillpaymentInterface) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.addOnbillpaymentInterface = addOnbillpaymentInterface;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Any network exception leaves response null, which onPostExecute then treats as an
        // unreadable reply.
        String response = null;
        try {
            response = NetworkAPI.sendHTTPData("https://api.payments.example/Service.svc/addOnbillpayment", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        progressDialog.dismiss();
        // A null or non-JSON response, or a missing status or message, is caught here. onFailed
        // is called, and the dialog is already closed.
        try {
            JSONObject jsonObject1 = new JSONObject(s);
            String status = jsonObject1.getString("status");
            String message = jsonObject1.getString("message");
            // Only the exact string "00" counts as success, and the server message is handed to
            // whichever callback is chosen.
            if (status.equals("00")) {
                addOnbillpaymentInterface.onSuccess(message);

            } else {
                addOnbillpaymentInterface.onFailed(message);
            }


        } catch (Exception e) {
            e.printStackTrace();
            // Only an unreadable reply is reported; a callback that throws is not followed by onFailed.
            if (e instanceof JSONException || s == null)
                addOnbillpaymentInterface.onFailed("Unable to complete payment. Please try again.");
        }

    }

    /**
     * Both callbacks run on the UI thread from onPostExecute, after the progress dialog is
     * dismissed.
     */
    public interface AddOnbillpaymentInterface {
        void onSuccess(String message);

        void onFailed(String mesage);
    }
}
