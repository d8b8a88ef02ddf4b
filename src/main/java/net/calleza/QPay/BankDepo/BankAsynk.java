/*
 * Posts a JSON request to a caller-given URL off the main thread and turns the reply into one
 * BankModel. onPreExecute shows a progress dialog that cannot be cancelled, doInBackground sends
 * the request through NetworkAPI, and onPostExecute closes the dialog, parses the reply and
 * reports through BankAsynkCallback. The request body and URL are fixed at construction, and as
 * with any AsyncTask an instance can be executed only once.
 */
package net.calleza.QPay.BankDepo;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankAsynk extends AsyncTask<Void, Void, String>{

    private Context context;
    private JSONObject jsonObject;
    private String url;
    /**
     * Created in onPreExecute, so it stays null until execute() runs, and onPostExecute depends on
     * that order to dismiss it.
     */
    private QPayProgressDialog progressDialog;
    private BankAsynkCallback bankAsynkCallback;


    public BankAsynk(Context context, JSONObject jsonObject, String url, BankAsynkCallback bankAsynkCallback) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.url = url;
        this.bankAsynkCallback = bankAsynkCallback;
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
        // If sendHTTPData throws, response stays null and onPostExecute reports it as "Error
        // parsing response", the same message a malformed reply gets.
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

        try {
            progressDialog.dismiss();
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");
            String message = jsonObject.getString("message");

            // Only "00" counts as success; any other status sends the server's own message to
            // onFailed.
            if (status.equals("00")){

                // A missing or non-array "data" throws here and ends in the catch, not in "No data
                // found".
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() > 0){

                    // Only the first record is read, so a reply with three records still yields a
                    // one-element list; getString throws if any of the nine keys below is absent.
                    JSONObject jsDataObjt = jsonArray.getJSONObject(0);
                    String AccountName = jsDataObjt.getString("AccountName");
                    String AccountNumber = jsDataObjt.getString("AccountNumber");
                    String Amount = jsDataObjt.getString("Amount");
                    String MatchPercentage = jsDataObjt.getString("MatchPercentage");
                    String MobileNumber = jsDataObjt.getString("MobileNumber");
                    String ResponseCode = jsDataObjt.getString("ResponseCode");
                    String ResponseMessage = jsDataObjt.getString("ResponseMessage");
                    String RewardPoint = jsDataObjt.getString("RewardPoint");
                    String ServiceCharge = jsDataObjt.getString("ServiceCharge");

                    BankModel bankModel = new BankModel(
                            AccountName, AccountNumber, Amount,
                            MatchPercentage, MobileNumber, ResponseCode,
                            ResponseMessage, RewardPoint, ServiceCharge
                    );

                    List<BankModel> modelList = new ArrayList<>();
                    modelList.add(bankModel);

                    bankAsynkCallback.onSuccess(modelList);

                }else {
                    bankAsynkCallback.onFailed("No data found");
                }

            }else {
                bankAsynkCallback.onFailed(message);
            }

        } catch (Exception e) {
            // The catch also takes exceptions thrown from inside onSuccess or onFailed, so in that
            // case onFailed is then called with the parsing message.
            e.printStackTrace();
            bankAsynkCallback.onFailed("Error parsing response");
        }
    }

    public interface BankAsynkCallback {
        void onSuccess(List<BankModel> bankModelList);
        void onFailed(String message);
    }


}
