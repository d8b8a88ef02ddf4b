/*
 * Fetches the list of banks available for linking. onPreExecute shows a non-cancelable progress
 * dialog, doInBackground posts the request JSON, and onPostExecute dismisses the dialog, parses
 * the reply into Banks objects and calls back on the UI thread. A status of "00" yields onSuccess
 * with the list. Any other status passes the server's message to onFailed, and a parse error gives
 * a fixed message instead.
 */
package net.calleza.QPay.LinkAccount;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountBankInfoAsync extends AsyncTask<Void,Void,String> {
    private Context context;
    private JSONObject jsonObject;
    private QPayProgressDialog progressDialog;
    private AccountBankInfoInterface accountBankInfoInterface;
    public AccountBankInfoAsync(Context context, JSONObject jsonObject,AccountBankInfoInterface accountBankInfoInterface) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.accountBankInfoInterface=accountBankInfoInterface;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog=new QPayProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Stays null when the request throws. Parsing then fails in onPostExecute and onFailed
        // is called.
        String response = null;
        try {
            response = NetworkAPI.sendHTTPData("https://api.wallet.example/Service.svc/LinkAccountBankInfo",jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        progressDialog.dismiss();
        try {
            JSONObject object = new JSONObject(response);
            String status = object.getString("status");
            String message = object.getString("message");
            // Only "00" counts as success. Status and message are both read before this check, so
            // a reply missing either key goes to the catch.
            if (status.equals("00")) {
                ArrayList<Banks> banksArrayList = new ArrayList<>();
                // data is read only on success, and an empty array gives onSuccess with an empty
                // list.
                JSONArray data = object.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.getJSONObject(i);
                    // Each entry needs BankName, Id and LogoUrl. One missing key aborts the whole
                    // list and onFailed runs.
                    String BankName = jsonObject.getString("BankName");
                    String Id = jsonObject.getString("Id");
                    String LogoUrl = jsonObject.getString("LogoUrl");
                    Banks banks = new Banks();
                    banks.setBankName(BankName);
                    banks.setId(Id);
                    banks.setLogoUrl(LogoUrl);
                    banksArrayList.add(banks);
                }
                accountBankInfoInterface.onSuccess(banksArrayList);
            }else {
                accountBankInfoInterface.onFailed(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            accountBankInfoInterface.onFailed("Unable to fetch bank list");
        }
    }
    /**
     * Both methods run on the UI thread from onPostExecute, after the progress dialog is gone.
     */
    public interface AccountBankInfoInterface {
        void onSuccess(ArrayList<Banks> banksArrayList);
        void onFailed(String error);
    }
}
