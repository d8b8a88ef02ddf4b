/*
 * Posts a JSON request off the main thread and turns the reply's "data" array into a list of
 * BankNameModel name and id pairs. The dialog shown in onPreExecute is closed before parsing
 * starts. Then status "00" leads to onSuccess with the server message and the whole list, and any
 * other status leads to onFailed with the server message.
 */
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

public class BankNameAsync extends AsyncTask<Void, Void, String> {

    private Context context;
    private JSONObject jsonObject;
    private String url;
    private QPayProgressDialog progressDialog;
    private BankNameAsyncCallback bankNameAsyncCallback;


    public BankNameAsync(Context context, JSONObject jsonObject, String url, BankNameAsyncCallback bankNameAsyncCallback) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.url = url;
        this.bankNameAsyncCallback = bankNameAsyncCallback;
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
        // Dismissing before the try closes the dialog even when parsing throws.
        progressDialog.dismiss();
        try {
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");
            String message = jsonObject.getString("message");

            if (status.equals("00")) {
                // A missing or non-array "data" throws JSONException, which ends in the fixed
                // "Unable to load bank list." message.
                JSONArray data = jsonObject.getJSONArray("data");
                List<BankNameModel> bankNameModelList = new ArrayList<>();
                // Records keep their reply order, and an empty array gives onSuccess with an empty
                // list; a single record lacking "BankName" or "Id" throws, so no partial list
                // reaches onSuccess.
                for (int i = 0; i < data.length(); i++){
                    JSONObject jsNameObjt = data.getJSONObject(i);
                    String BankName = jsNameObjt.getString("BankName");
                    String Id = jsNameObjt.getString("Id");

                    BankNameModel bankNameModel = new BankNameModel(BankName, Id);
                    bankNameModelList.add(bankNameModel);
                }
                bankNameAsyncCallback.onSuccess(message, bankNameModelList);
            }else
                bankNameAsyncCallback.onFailed(message);
        } catch (Exception e) {
            // A failed request leaves response null, so the check below reports it whatever
            // exception parsing null raises.
            e.printStackTrace();
            // Only an unreadable reply is reported; a callback that throws is not followed by onFailed.
            if (e instanceof JSONException || response == null)
                bankNameAsyncCallback.onFailed("Unable to load bank list.");
        }
    }

    public interface BankNameAsyncCallback {
        void onSuccess(String message, List<BankNameModel> bankNameModelList);
        void onFailed(String message);
    }


}
