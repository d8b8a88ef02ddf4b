/*
 * Posts a JSON request to a URL in the background and turns the reply into a DishHomeCustomer for
 * its listener. A non-cancelable progress dialog is shown before the call and dismissed when the
 * result returns on the main thread. A reply with status "00" and a complete first "data" element
 * gives onSuccess. Any other status gives onFailed with the reply's own message, and a missing
 * body or a parse error gives onFailed with a fixed text. A network exception is printed and
 * leaves the response null, so it takes the parse-error path.
 */
package net.calleza.QPay.Billpayment.dishhome;

import android.content.Context;
import android.os.AsyncTask;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class DishHomeAsyncTask extends AsyncTask<Void, Void, String> {

    /**
     * Each run of the task calls exactly one of onSuccess or onFailed, on the main thread.
     */
    public interface DishHomeClickListener {
        void onSuccess(DishHomeCustomer dishHome);

        void onFailed(String message);

        void noInternetConnection();
    }

    private QPayProgressDialog progressDialog;
    private Context context;
    private String url;
    private JSONObject jsonObject;
    private DishHomeClickListener clickListener;

    public DishHomeAsyncTask(Context mContext, String url, JSONObject jsonObject, DishHomeClickListener clickListener) {
        this.context = mContext;
        this.url = url;
        this.jsonObject = jsonObject;
        this.clickListener = clickListener;
    }


    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        progressDialog  = new QPayProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(Void... voids) {

        String response = null;

        try{
           // Any exception is only printed here, so a network failure and a bad reply both end as
           // "Request failed".
           response = NetworkAPI.sendHTTPData(url, jsonObject);

        }catch (Exception e){
            e.printStackTrace();
        }

        return response;
    }

    @Override
    protected void onPostExecute(String s) {

        super.onPostExecute(s);
        progressDialog.dismiss();

        String message;
        // Stays null unless status is "00" and every field parsed; the check after the try uses it
        // to pick the callback.
        DishHomeCustomer dishHomeCustomer = null;
        try {

            // A null or unparsable response, or a missing "message" or "status", throws here and
            // is reported through onFailed. This task never calls noInternetConnection.
            JSONObject jsonObject = new JSONObject(s);
            message = jsonObject.getString("message");
            String status = jsonObject.getString("status");

            if(status.equals("00")){

                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // Only the first element of "data" is used. Every key read below must be present,
                // or getString throws and onFailed is called.
                JSONObject jsonObject1 = jsonArray.getJSONObject(0);

                String customerAddress = jsonObject1.getString("CustomerAddress");
                String customerName = jsonObject1.getString("CustomerName");
                String customerId = jsonObject1.getString("CustomerId");
                String customerStatus = jsonObject1.getString("CustomerStatus");
                String customerType = jsonObject1.getString("CustomerType");
                String expiryDate = jsonObject1.getString("ExpiryDate");
                String mobileNo = jsonObject1.getString("MobileNo");
                String disHomePackage = jsonObject1.getString("Package");

                // code is not set here and stays null in the object passed on.
                dishHomeCustomer = new DishHomeCustomer();
                dishHomeCustomer.setCustomerName(customerName);
                dishHomeCustomer.setCustomerAddress(customerAddress);
                dishHomeCustomer.setCustomerId(customerId);
                dishHomeCustomer.setCustomerStatus(customerStatus);
                dishHomeCustomer.setCustomerType(customerType);
                dishHomeCustomer.setExpiryDate(expiryDate);
                dishHomeCustomer.setMobileNo(mobileNo);
                dishHomeCustomer.setDisHomePackage(disHomePackage);

            }
        }catch (Exception e){
            e.printStackTrace();
            clickListener.onFailed("Request failed");
            return;
        }

        // message is always assigned when this line runs, because any throw before it returns
        // early. For example, status "05" with message "Invalid ID" calls onFailed("Invalid ID").
        if (dishHomeCustomer != null) {
            clickListener.onSuccess(dishHomeCustomer);
        } else {
            clickListener.onFailed(message);
        }

    }

}
