/*
 * Posts a request JSON to the given URL on a background thread and reports the reply through
 * PaymentInterface on the main thread. onPreExecute signals onProgress, and doInBackground returns
 * the raw response, or null on error. onPostExecute then parses that response into either two
 * payload strings or a failure message.
 */
package net.calleza.QPay.SalesMerchants;

import android.content.Context;
import android.os.AsyncTask;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class InternationalPaymentAsync extends AsyncTask<Void, Void, String> {

    private JSONObject jsonObject;
    private String url;
    private Context context;
    private PaymentInterface paymentInterface;
    private QPayProgressDialog progressDialog;

    public InternationalPaymentAsync(Context context, JSONObject jsonObject, String url, PaymentInterface paymentInterface) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.url = url;
        this.paymentInterface = paymentInterface;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
       // Progress display is left to the caller through this callback.
       paymentInterface.onProgress();
    }

    @Override
    protected String doInBackground(Void... params) {
        String response = null;
        try {
            response = NetworkAPI.sendHTTPData(
                    url, jsonObject);
        } catch (Exception e) {
            // The exception is only logged, and the null response that follows becomes a failure
            // in onPostExecute.
            e.printStackTrace();
        }

        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Set just before a callback runs, so an exception thrown by that callback is not
        // reported again to onFailed.
        boolean called = false;
        try {
            JSONObject jsonObject = new JSONObject(result);

            String status = jsonObject
                    .getString("status");

            // Status "00" marks success; any other status passes the server's message to onFailed
            // instead.
            if (status.equals("00")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // Both payloads come from the first element of data. Later elements are ignored,
                // and an empty array throws into the catch.
                String barcodePayload = ((JSONObject) jsonArray
                        .get(0)).getString("barcodeCpqrcPayload");

                String emvPayload = ((JSONObject) jsonArray
                        .get(0)).getString("emvCpqrcPayload");
                called = true;
                paymentInterface.onSuccess(barcodePayload,emvPayload);

            } else {
                String message = jsonObject
                        .getString("message");
               called = true;
               paymentInterface.onFailed(message);
            }
        } catch (Exception e) {
            // A null result, a missing key or an unparsable body ends here and is reported to
            // onFailed.
            e.printStackTrace();
            if (!called) {
                paymentInterface.onFailed("Unable to process the payment. Please try again.");
            }
        }

    }

    /**
     * onProgress is called from onPreExecute and the result callbacks from onPostExecute, so all
     * of them run on the main thread.
     */
    public interface PaymentInterface {
        void noInternetConnection(String errorMessage);

        void onFailed(String errorMessage);
        void onSuccess(String barcodePayload,String emvPayload);
        void onProgress();

    }

}
