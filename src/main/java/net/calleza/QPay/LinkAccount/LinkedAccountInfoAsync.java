/*
 * Loads the user's linked accounts. It posts the given JSON body to the LinkedAccountInfo endpoint
 * on a background thread behind a non-cancelable progress dialog. Then it turns each entry of the
 * reply's "data" array into a LinkedBank. Status "00" hands the message and the list to onSuccess.
 * Any other status passes the server's message to onFailed, and a missing reply, key or array
 * passes a fixed text instead.
 */
package net.calleza.QPay.LinkAccount;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class LinkedAccountInfoAsync extends AsyncTask<Void,Void,String> {
    private Context context;
    private JSONObject jsonObject;
    private QPayProgressDialog progressDialog;
    private LinkedAccountInfoAsyncInterface listener;

    public LinkedAccountInfoAsync(Context context, JSONObject jsonObject, LinkedAccountInfoAsyncInterface listener) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.listener = listener;
    }

    public interface LinkedAccountInfoAsyncInterface {
        void onFailed(String msg);

        void onSuccess(String msg, ArrayList<LinkedBank> arrayList);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new QPayProgressDialog(context);
        // Not cancelable, so the user waits until onPostExecute closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Stays null if the request throws.
        String response = null;
        try {
            String urlToHit = "https://prod.payments.example/Service.svc/" + "LinkedAccountInfo";
            response = NetworkAPI.sendHTTPData(urlToHit, jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Closed before parsing, so it goes away on success and on failure alike.
        progressDialog.dismiss();
        try {
            // A null or non-JSON response, or a missing "status" or "message", ends in the catch,
            // which reports it through onFailed.
            JSONObject jsonObject = new JSONObject(s);
            String status = jsonObject.getString("status");
            String message = jsonObject.getString("message");

            if(status.equals("00")){
                // A "00" reply without a "data" array throws here and is reported as a failure.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                ArrayList<LinkedBank> linkedBanks = new ArrayList<>();

                // Every entry needs all six keys. One missing key throws, drops the whole list and
                // goes to onFailed. An empty array still reaches onSuccess with an empty list.
                for (int i=0;i<jsonArray.length();i++)
                {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    LinkedBank linkedBank = new LinkedBank();
                    linkedBank.setAccountName(jsonObject1.getString("AccountName"));
                    linkedBank.setAccountNo(jsonObject1.getString("AccountNo"));
                    linkedBank.setBankName(jsonObject1.getString("BankName"));
                    linkedBank.setId(jsonObject1.getString("Id"));
                    linkedBank.setLogoUrl(jsonObject1.getString("LogoUrl"));
                    linkedBank.setLast4(jsonObject1.getString("Last4"));

                    linkedBanks.add(linkedBank);
                }

                // Runs only after every entry is built, with the list in the reply's order.
                listener.onSuccess(message,linkedBanks);

            }else {
                listener.onFailed(message);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            listener.onFailed("Unable to load linked accounts. Please try again.");
        }

    }
}
