/*
 * Fetches the customer's successful transactions from the server on a background thread and hands
 * them to ExpenseTracking. doInBackground posts the app id, customer id and page number as JSON,
 * then checks the status and success fields of the reply. It splits the History entries into
 * received ("TR") and sent ("TS") lists. setTransactionAmounts is called from the background
 * thread and moves the chart work onto the UI thread itself. Any exception is printed and
 * swallowed, which leaves the screen without totals or charts.
 */
package net.calleza.QPay.ExpenseTracking;

import android.os.AsyncTask;

import java.util.ArrayList;

import net.calleza.QPay.Utils.BalancePref;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

/* Async task to get successful transactions from server*/
public class GetExpAPI extends AsyncTask<String, String, String> {

    /**
     * Called back directly from doInBackground once the reply has been parsed.
     */
    private ExpenseTracking expenseTracking;
    private String ReceivedAmount;
    private String SentAmount;

    public GetExpAPI(ExpenseTracking expenseTracking) {
        this.expenseTracking = expenseTracking;
    }


    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
    @Override
    protected String doInBackground(String... arg0) {


        JSONObject jsonObject = new JSONObject();

        try {
            ArrayList<Groupe> groupArrayList1 = new ArrayList<>();
            ArrayList<Groupe> groupArrayList2 = new ArrayList<>();

            jsonObject.put("AppId", GeneralPref.getAppId());
            jsonObject.put("id", GeneralPref.getCustId());
            // Only page 1 is requested, so only the entries the server returns on that page are
            // counted.
            jsonObject.put("Page", "1");

            String lBalanceURL = "https://portal.example/api/transaction/successtransaction";

            String strInput = "history post : " + jsonObject;

            String response = NetworkAPI.sendHTTPData(lBalanceURL, jsonObject);
            strInput = "history post : " + response;

             JSONObject lResponseObject = new JSONObject(response);

            // org.json's getString and getBoolean throw when a key is missing, which ends the work
            // through the catch below.
            String response_code = lResponseObject.getString("status");
            String message = lResponseObject.getString("message");
            Boolean success = lResponseObject.getBoolean("success");

            // The work goes on only when the status is "200" and success is true; any other reply
            // returns without calling back.
            if (!response_code.isEmpty() && !response_code.equals("null") && response_code.equals("200"))
            {
                if (success)
                {
                    JSONObject dataObj = lResponseObject.getJSONObject("data");
                    JSONObject custTransObj = dataObj.getJSONObject("CustomersTransactionTotal");
                    ReceivedAmount=BalancePref.getAvailableAmount();
                    SentAmount=new Decimalformate().decimalFormate(custTransObj.getString("Rebate"));

                    strInput = "history received : " + response;

                    JSONArray jArray = dataObj.getJSONArray("History");

                    for (int i = 0; i < jArray.length(); i++)
                    {
                        Groupe groupe = new Groupe();

                        JSONObject oneObject = jArray.getJSONObject(i);
                        // The date is reformatted by Utility.dateFormatter and the amount by
                        // Decimalformate, and both are stored as text in the Groupe.
                        String dateNTime = Utility.dateFormatter(oneObject.getString("Date"));
                        String amount = new Decimalformate().decimalFormate(oneObject.getString("TranAmount"));
                        String TranType = oneObject.getString("TranType");

                        groupe.setTxn_date(dateNTime);

                        // TR entries go to the received list and TS entries to the sent list;
                        // entries of any other type are dropped.
                        if (TranType.equals("TR") ) {
                            groupe.setTxn_amt(amount);
                            groupArrayList1.add(groupe);
                        }

                        if (TranType.equals("TS" ) ) {
                            groupe.setTxn_amt(amount);
                            groupArrayList2.add(groupe);
                        }
                    }

                    // Called on this background thread, so the activity must not touch views
                    // directly here.
                    expenseTracking.setTransactionAmounts(groupArrayList1,groupArrayList2);

                }
            }

        } catch (Exception pException) {
            pException.printStackTrace();
        }

        // The result is not used; onPostExecute only calls super.
        return null;
    }
    @Override
    protected void onPostExecute(String parameter)
    {
        super.onPostExecute(parameter);
    }
}
