/*
 * Sends a policy lookup request in the background and turns the reply into a single
 * InsurancePayment for the caller's listener. It follows the same sequence as the biller task: a
 * non-cancelable progress dialog before the request, dismissal before parsing, status "00" for
 * success and a generic message when the reply cannot be read.
 */
package net.calleza.QPay.insurance;

import android.content.Context;
import android.os.AsyncTask;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceCheckPaymentAsync extends AsyncTask<Void, Void, String> {

    private Context context;
    private JSONObject jsonObject;
    private String url;
    private InsurancePaymentInterface insurancePaymentInterface;
    private QPayProgressDialog progressDialog;

    public InsuranceCheckPaymentAsync(Context context, JSONObject jsonObject,
                                      String url, InsurancePaymentInterface insurancePaymentInterface) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.url = url;
        this.insurancePaymentInterface = insurancePaymentInterface;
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
        // Null here means the request threw. Parsing null in onPostExecute then throws, and the
        // catch reports the generic failure message.
        String response = null;
        try {
            response = NetworkAPI.sendHTTPData(url, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        // Dismissed first so the dialog closes whatever the outcome.
        progressDialog.dismiss();
        try {
            JSONObject object = new JSONObject(response);
            String status = object.getString("status");
            String message = object.getString("message");

            if (status.equals("00")) {
                // Stays null when the data array is empty, and in that case onSuccess receives
                // null.
                InsurancePayment insurancePayment = null;
                JSONArray array = object.getJSONArray("data");
                // Each pass replaces the previous result, so only the last element reaches
                // onSuccess; with three records, the third one is passed on.
                for (int i = 0; i < array.length(); i++) {
                    // All twelve keys are required; one missing key throws and onFailed runs. A
                    // JSON null comes back from getString as the text "null".
                    JSONObject object1 = array.getJSONObject(i);
                    String address = object1.getString("Address");
                    String crrn = object1.getString("Crrn");
                    String customerName = object1.getString("CustomerName");
                    String finalAmount = object1.getString("FinalAmount");
                    String finalBatchNetAmount = object1.getString("FinalBatchNetAmount");
                    String fineAmount = object1.getString("FineAmount");
                    String insuranceType = object1.getString("InsuranceType");
                    String premiumAmount = object1.getString("PremiumAmount");
                    String productName = object1.getString("ProductName");
                    String stan = object1.getString("Stan");
                    String sumFinePremiumAmount = object1.getString("SumFinePremiumAmount");
                    String transactionId = object1.getString("TransactionId");

                    insurancePayment = new InsurancePayment(address, crrn, customerName, finalAmount,
                            finalBatchNetAmount, fineAmount, insuranceType, premiumAmount, productName, stan,
                            sumFinePremiumAmount, transactionId);

                }
                insurancePaymentInterface.onSuccess(insurancePayment);
            } else {
                // Any status other than "00" passes the server's message through unchanged.
                insurancePaymentInterface.onFailed(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only an unreadable reply is reported; a callback that throws is not followed by onFailed.
            if (e instanceof JSONException || response == null)
                insurancePaymentInterface.onFailed("Something went wrong. Please try again.");
        }
    }

    /**
     * Both methods run on the UI thread, and at most one of them is called per task.
     */
    public interface InsurancePaymentInterface {
        void onSuccess(InsurancePayment insurancePayment);

        void onFailed(String message);
    }
}
