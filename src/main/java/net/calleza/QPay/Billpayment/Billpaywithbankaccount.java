/*
 * Sends one bill payment from a bank account off the main thread and reports the outcome through
 * BillpaywithbankaccountInterface. A non-cancelable progress dialog covers the request from
 * onPreExecute until onPostExecute. onPostExecute unwraps the BillPayWithBankAccountResult string,
 * reads five fields and calls exactly one callback. Success needs auth_code "IN" together with
 * status "00".
 */
package net.calleza.QPay.Billpayment;

import android.content.Context;
import android.os.AsyncTask;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONObject;

public class Billpaywithbankaccount extends AsyncTask<Void, Void, String> {


    private Context context;
    private QPayProgressDialog progressDialog;
    private JSONObject jsonObject;
    /**
     * Receives the outcome; its methods run on the main thread.
     */
    private BillpaywithbankaccountInterface BillpaywithbankaccountInterface;

    public Billpaywithbankaccount(Context billPayActivity, JSONObject jsonObject, BillpaywithbankaccountInterface billPayWithBankAccount) {

        this.context = billPayActivity;
        this.jsonObject = jsonObject;
        BillpaywithbankaccountInterface = billPayWithBankAccount;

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

        // This is null when the request throws, which makes parsing below fail so onFailed is
        // called.
        String response = null;
        try {
            // This is a blocking POST, made on the worker thread.
            response = NetworkAPI.sendHTTPData("https://payments.example/Service.svc/billpaywithbankaccount", jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        progressDialog.dismiss();
        // These are declared before the try so the checks below can read them. The return in the
        // catch means they are always set when those checks run.
        String auth_code, status, msg, stan, crrn;
        try {
            // The result is a JSON string nested in the reply, so it is parsed twice.
            String billpayWithBankResult = new JSONObject(s).getString("BillPayWithBankAccountResult");
            JSONObject jsonObject = new JSONObject(billpayWithBankResult);

            // All five keys must be present even on failure, and a missing one throws so that
            // onFailed runs.
            auth_code = jsonObject.getString("auth_code");
            status = jsonObject.getString("status");
            msg = jsonObject.getString("msg");
            stan = jsonObject.getString("stan");
            crrn = jsonObject.getString("crrn");
        } catch (Exception e) {
            e.printStackTrace();
            BillpaywithbankaccountInterface.onFailed("Unable to read payment response");
            return;
        }

        // Both values must match. auth_code "IN" with status "00" gives onSuccess(crrn, stan),
        // while "IN" with status "05" gives onFailed with the server's msg.
        if ((auth_code.equals("IN")) && (status.equals("00"))) {
            BillpaywithbankaccountInterface.onSuccess(crrn, stan);

        } else {
            BillpaywithbankaccountInterface.onFailed(msg);
        }
    }

    public interface BillpaywithbankaccountInterface {
        void onSuccess(String crrn, String stan);

        void onFailed(String message);


    }
}
