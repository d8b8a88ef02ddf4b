/*
 * Posts a request JSON to a URL in the background while a progress dialog stays on screen. A
 * successful reply becomes an IntMerchant delivered to QRCPaymentInterface.onSuccess, and any
 * other status forwards the server's message to onFailed. The dialog is created in onPreExecute
 * and dismissed at the start of onPostExecute, so those two steps must stay paired.
 */
package net.calleza.QPay.SalesMerchants;

import android.content.Context;
import android.os.AsyncTask;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QRCInfoAsync extends AsyncTask<Void, Void, String> {

    private JSONObject jsonObject;
    private String url;
    private Context context;
    private QRCPaymentInterface qrcPaymentInterface;
    private QPayProgressDialog progressDialog;
    public QRCInfoAsync(Context context, JSONObject jsonObject, String url, QRCPaymentInterface qrcPaymentInterface) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.url = url;
        this.qrcPaymentInterface = qrcPaymentInterface;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
       progressDialog=new QPayProgressDialog(context);
       // The dialog is made non-cancellable, so it stays up until onPostExecute dismisses it.
       progressDialog.setCancelable(false);
       progressDialog.show();
    }

    @Override
    protected String doInBackground(Void... params) {
        String response = null;
        try {
            response = NetworkAPI.sendHTTPData(
                    url, jsonObject);
        } catch (Exception e) {
            // The exception is only logged, and the null response is turned into a failure in
            // onPostExecute.
            e.printStackTrace();
        }

        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The dialog is dismissed before any parsing, so it closes on success, on failure and on
        // unreadable replies alike.
        progressDialog.dismiss();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // "message" is read before the status check, and "data" only on status "00".

            String status = jsonObject.getString("status");
            String message = jsonObject.getString("message");

            if (status.equals("00")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // Only the first entry of data is used, and an empty array throws a JSONException
                // that ends in the generic failure.
                JSONObject jsonObjectInside = (JSONObject) jsonArray.get(0);

                // Keys are case-sensitive and every one is required. A single missing key throws a
                // JSONException, and no IntMerchant is delivered.
                String deviceID = jsonObjectInside.getString("DeviceID");
                String languagePreference =
                        jsonObjectInside.getString("LanguagePreference");
                String mcc = jsonObjectInside.getString("Mcc");
                String merchantCity = jsonObjectInside.getString("MerchantCity");
                String merchantCityAL = jsonObjectInside.getString("MerchantCityAL");
                String merchantCountry = jsonObjectInside.getString("MerchantCountry");
                String merchantName = jsonObjectInside.getString("MerchantName");
                String merchantNameAL = jsonObjectInside.getString("MerchantNameAL");
                String postalCode = jsonObjectInside.getString("PostalCode");
                String qrcUseCase = jsonObjectInside.getString("QrcUseCase");
                String terminalID = jsonObjectInside.getString("TerminalId");
                String trxAmt = jsonObjectInside.getString("TrxAmt");
                String trxCurrency = jsonObjectInside.getString("TrxCurrency");
                String txnID = jsonObjectInside.getString("TxnID");

                // mpqrcPayload is not set in this chain, so the delivered merchant carries it as
                // null.
                IntMerchant intMerchant = new IntMerchant();
                intMerchant.setDeviceId(deviceID).setLanguagePreference(languagePreference)
                        .setMcc(mcc).setMerchantCity(merchantCity).setMerchantCityAL(merchantCityAL)
                        .setMerchantCountry(merchantCountry).setMerchantName(merchantName).setMerchantNameAL(merchantNameAL)
                        .setPostalCode(postalCode).setQrcUseCase(qrcUseCase).setTerminalId(terminalID)
                        .setTxnAmount(trxAmt).setTxnCurrency(trxCurrency).setTxnId(txnID);
                qrcPaymentInterface.onSuccess(intMerchant);
            } else {

             qrcPaymentInterface.onFailed(message);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Only an unreadable reply is reported; a callback that throws is not followed by onFailed.
            if (e instanceof JSONException || result == null)
                qrcPaymentInterface.onFailed("Unable to process the request. Please try again.");
        }

    }

    /**
     * Both result callbacks are invoked from onPostExecute, so they run on the main thread after
     * the dialog is gone.
     */
    public interface QRCPaymentInterface {
        void noInternetConnection(String errorMessage);

        void onFailed(String errorMessage);
        void onSuccess(IntMerchant intMerchant);

    }

}
