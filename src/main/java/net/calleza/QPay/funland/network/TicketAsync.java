/*
 * Loads the user's Funland ticket history and delivers it both to a callback and to the
 * FunlandTicketActivity that started it. The activity serves as the dialog's context and as the
 * second receiver of the list. onPreExecute shows a non-cancelable progress dialog, doInBackground
 * posts the JSON through NetworkAPI, and onPostExecute parses each "data" entry into a
 * BuyTicketPojo. With status "00" the same list goes first to ticketCallback.onSuccess and then to
 * the activity's SetHistoryTicket. Otherwise only onFailed receives the server message.
 */
package net.calleza.QPay.funland.network;

import android.os.AsyncTask;

import java.util.ArrayList;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.History.TransactionHistoryActivity;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.funland.FunlandTicketActivity;
import net.calleza.QPay.funland.model.BuyTicketPojo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketAsync extends AsyncTask<Void, Void,String>{

    private TransactionHistoryActivity transactionHistoryActivity;
    private FunlandTicketActivity funlandTicketActivity;
    private QPayProgressDialog progressDialog;
    private JSONObject jsonObject;
    private String url;
    private TicketCallback ticketCallback;

    /**
     * The activity must stay usable until onPostExecute, since it provides the dialog's context
     * and receives the parsed list.
     */
    public TicketAsync(FunlandTicketActivity funlandTicketActivity, JSONObject jsonObject, String url, TicketCallback ticketCallback) {
        this.funlandTicketActivity=funlandTicketActivity;
        this.jsonObject=jsonObject;
        this.url=url;
        this.ticketCallback=ticketCallback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new QPayProgressDialog(funlandTicketActivity);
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
        // Null if the request threw. Parsing then fails, onFailed is called and the activity is
        // not updated.
        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try{
            progressDialog.dismiss();

            JSONObject jsonObject=new JSONObject(s);
            String strstatus=jsonObject.getString("status");
            String strmsg=jsonObject.getString("message");

            if(strstatus.equals("00")){
                ArrayList<BuyTicketPojo> buyTicket=new ArrayList<>();
                JSONArray jsonArray=jsonObject.getJSONArray("data");
                // For example, three entries in "data" give a three-element list in reply order.
                // Every field is read with getString, so a missing key fails the whole reply.
                for(int i=0;i<jsonArray.length();i++){
                    BuyTicketPojo buyTicketPojo=new BuyTicketPojo();
                    JSONObject jsonObject1=jsonArray.getJSONObject(i);
                    buyTicketPojo.setDiscount(jsonObject1.getString("Discount"));
                    buyTicketPojo.setPhase(jsonObject1.getString("Phase"));
                    buyTicketPojo.setPurchaseDate(jsonObject1.getString("PurchasedDate"));
                    buyTicketPojo.setTicketId(jsonObject1.getString("TicketId"));
                    buyTicketPojo.setTotalAmount(jsonObject1.getString("TotalAmount"));
                    buyTicketPojo.setValidDate(jsonObject1.getString("ValidDate"));
                    buyTicket.add(buyTicketPojo);
                }
                // The callback runs first, so an exception thrown by it stops SetHistoryTicket
                // from being reached. Both receive the same list object.
                ticketCallback.onSuccess(buyTicket);
                funlandTicketActivity.SetHistoryTicket(buyTicket);
            }else {
                ticketCallback.onFailed(strmsg);
            }

        }catch (Exception e){
            e.printStackTrace();
            // Only an unreadable reply is reported; a callback that throws is not followed by onFailed.
            if (e instanceof JSONException || s == null)
                ticketCallback.onFailed("Unable to load tickets. Please try again.");
        }

    }

    public interface TicketCallback{
        void onSuccess(ArrayList<BuyTicketPojo> buyTicketPojos);
        void onFailed(String message);
    }
}
