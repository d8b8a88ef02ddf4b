/*
 * Submits a Funland payment request in the background and reports the result. onPreExecute shows a
 * non-cancelable progress dialog, doInBackground posts the JSON through NetworkAPI, and
 * onPostExecute parses the reply and calls FunlandBillpaymentInterface. On status "00" the first
 * "data" entry supplies the remaining balance and ticket id. Otherwise the server message goes to
 * onFailed.
 */
package net.calleza.QPay.funland.network;

import android.content.Context;
import android.os.AsyncTask;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FunlandBillPaymentAsync extends AsyncTask<Void, Void,String>{

    private Context context;
    private QPayProgressDialog progressDialog;
    private JSONObject jsonObject;
    private String url;
    private FunlandBillpaymentInterface funlandBillpaymentInterface;

    public FunlandBillPaymentAsync(Context context, JSONObject jsonObject, String url, FunlandBillpaymentInterface funlandBillpaymentInterface) {
        this.context=context;
        this.jsonObject=jsonObject;
        this.url=url;
        this.funlandBillpaymentInterface=funlandBillpaymentInterface;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new QPayProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(Void... params) {
        String response = null;
        try {
            response = NetworkAPI.sendHTTPData(url, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed request leaves this null, which onPostExecute reports as unreadable.
        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Dismissed before the try block, so the dialog closes whatever the reply holds.
        progressDialog.dismiss();
        try{

            // A null reply throws here and is reported through onFailed.
            JSONObject jsonObject=new JSONObject(s);
            String message=jsonObject.getString("message");
            String success=jsonObject.getString("status");
            if(success.equals("00")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // Only the first entry is read. An empty "data" array throws JSONException, which
                // ends in onFailed with the generic text.
                JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                String availableBalance = jsonObject1.getString("AvailBalance");
                String ticketId=jsonObject1.getString("TicketId");
                // The balance and ticket id are passed as the strings the server sent, with the
                // server's message as the first argument.
                funlandBillpaymentInterface.onSuccess(message,availableBalance,ticketId);
            }else{
                funlandBillpaymentInterface.onFailed(message);
            }

        }catch (Exception e){
            e.printStackTrace();
            // Only an unreadable reply is reported; a callback that throws is not followed by onFailed.
            if (e instanceof JSONException || s == null)
                funlandBillpaymentInterface.onFailed("Unable to read the payment response");
        }
    }

    public interface FunlandBillpaymentInterface{
        void onSuccess(String message,String availableBalance,String ticketId);
        void onFailed(String message);
    }
}
