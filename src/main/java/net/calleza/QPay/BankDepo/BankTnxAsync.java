package net.calleza.QPay.BankDepo;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a transaction request and hands the first data record to BankTnxAsyncCallback as a
 * one-element list, or an empty list when the reply carries no data record.
 */
public class BankTnxAsync extends AsyncTask<Void, Void, String> {

    private Context context;
    private JSONObject jsonObject;
    private String url;
    private QPayProgressDialog progressDialog;
    private BankTnxAsyncCallback bankTnxAsyncCallback;


    public BankTnxAsync(Context context, JSONObject jsonObject, String url, BankTnxAsyncCallback bankTnxAsyncCallback) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.url = url;
        this.bankTnxAsyncCallback = bankTnxAsyncCallback;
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
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        // Dismissed before parsing, so the dialog closes even when the reply cannot be read.
        progressDialog.dismiss();
        try {

            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");
            String message = jsonObject.getString("message");

            // "00" is the success status and "98" a pending one. Any other status passes the
            // server's message to onFailed.
            if (status.equals("00") || status.equals("98")){

                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() > 0){

                    // Only the first record is read. getString throws if any of the four keys is
                    // missing, which reports onFailed instead of the calls below.
                    JSONObject jsDataObjt = jsonArray.getJSONObject(0);
                    String AvailBalance = jsDataObjt.getString("AvailBalance");
                    String Crrn = jsDataObjt.getString("Crrn");
                    String Stan = jsDataObjt.getString("Stan");
                    String Discount = jsDataObjt.getString("Discount");

                    BankTnxModel tnxModel = new BankTnxModel(AvailBalance, Crrn, Stan, Discount);

                    List<BankTnxModel> tnxModelList = new ArrayList<>();
                    tnxModelList.add(tnxModel);

                    if (status.equals("98"))
                        bankTnxAsyncCallback.onPending(message);
                    else
                        bankTnxAsyncCallback.onSuccess(message, tnxModelList);

                } else if (status.equals("98"))
                    bankTnxAsyncCallback.onPending(message);
                else
                    bankTnxAsyncCallback.onSuccess(message, new ArrayList<BankTnxModel>());

            }else
                bankTnxAsyncCallback.onFailed(message);
        } catch (Exception e) {
            e.printStackTrace();
            // Only an unreadable reply is reported; a callback that throws is not followed by onFailed.
            if (e instanceof JSONException || response == null)
                bankTnxAsyncCallback.onFailed("Unable to read the transaction response.");
        }
    }

    /**
     * Methods are called from onPostExecute on the main thread.
     */
    public interface BankTnxAsyncCallback {
        void onSuccess(String message, List<BankTnxModel> accountTnxModelList);
        void onPending(String message);
        void onFailed(String string);
    }


}
