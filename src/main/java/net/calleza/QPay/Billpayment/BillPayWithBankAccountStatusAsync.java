/*
 * Runs one bill-payment status request off the main thread and turns the reply into an onSuccess
 * or onFailed callback. onPreExecute shows a non-cancelable progress dialog, and doInBackground
 * posts the JSON object given to the constructor. onPostExecute dismisses the dialog before
 * parsing. The reply wraps a JSON string under BillPayWithBankAccountStatusResult, which is parsed
 * a second time to read status, dsplyMsg and resp_code.
 */
package net.calleza.QPay.Billpayment;

import android.content.Context;
import android.os.AsyncTask;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class BillPayWithBankAccountStatusAsync extends AsyncTask<Void, Void, String> {


    private Context context;
    private QPayProgressDialog progressDialog;
    private JSONObject jsonObject;
    /**
     * Receives the outcome; both of its callbacks run on the main thread from onPostExecute.
     */
    private BillPayWithBankAccountStatusAsyncInterface BillPayWithBankAccountStatusAsyncInterface;

    public BillPayWithBankAccountStatusAsync(Context billPayActivity, JSONObject jsonObject, BillPayWithBankAccountStatusAsyncInterface billPayWithBankAccount) {

        this.context = billPayActivity;
        this.jsonObject = jsonObject;
        BillPayWithBankAccountStatusAsyncInterface = billPayWithBankAccount;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new QPayProgressDialog(context);
        progressDialog.setCancelable(false);
        // Because it is non-cancelable, the dialog stays up until onPostExecute dismisses it.
        progressDialog.show();
    }

    @Override
    protected String doInBackground(Void... voids) {

        // This stays null when the request throws. Parsing in onPostExecute then fails, and
        // onFailed is reported.
        String response = null;
        try {
            // This is a blocking POST, which is allowed here because doInBackground runs on a
            // worker thread.
            response = NetworkAPI.sendHTTPData("https://payments.example/Service.svc/BillPayWithBankAccountStatus", jsonObject);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        progressDialog.dismiss();
        try {
            // The result value is itself a JSON string, so the next line parses it again.
            String billpayWithBankStatusResult = new JSONObject(s).getString("BillPayWithBankAccountStatusResult");
            JSONObject jsonObject = new JSONObject(billpayWithBankStatusResult);

            // All three keys are required, and a missing one throws so that onFailed is reported.
            String status = jsonObject.getString("status");
            String dsplyMsg = jsonObject.getString("dsplyMsg");
            String resp_code = jsonObject.getString("resp_code");

            // status is checked first, and resp_code decides the outcome only when status is "00".
            if (status.equals("00")) {

                // With status "00", resp_code "00" succeeds, and "NE" or "LO" fail with that code.
                // Any other resp_code, for example "05", calls neither callback.
                if (resp_code.equals("00")) {
                    BillPayWithBankAccountStatusAsyncInterface.onSuccess(dsplyMsg);

                } else if (resp_code.equals("NE")) {
                    BillPayWithBankAccountStatusAsyncInterface.onFailed(dsplyMsg, resp_code);
                } else if (resp_code.equals("LO")) {
                    BillPayWithBankAccountStatusAsyncInterface.onFailed(dsplyMsg, resp_code);
                }

            } else {
                // A status other than "00" fails with the server's message and code, whatever
                // resp_code holds.
                BillPayWithBankAccountStatusAsyncInterface.onFailed(dsplyMsg, resp_code);
            }


        } catch (Exception e) {
            e.printStackTrace();
            // Only an unreadable reply is reported; a callback that throws is not followed by onFailed.
            if (e instanceof JSONException || s == null)
                BillPayWithBankAccountStatusAsyncInterface.onFailed("Payment status unknown. Please check your sms and notifications.", "");
        }
    }

    public interface BillPayWithBankAccountStatusAsyncInterface {
        /**
         * message is the server's dsplyMsg text.
         */
        void onSuccess(String message);

        /**
         * resp_code is empty when the reply could not be read.
         */
        void onFailed(String message, String resp_code);


    }
}
