/*
 * Asks the server for ticket pricing for a game phase and returns it as one TicketData.
 * onPreExecute shows a non-cancelable progress dialog, doInBackground posts the JSON through
 * NetworkAPI, and onPostExecute parses the reply and calls TicketCallback. With status "00", the
 * first "data" entry gives the availability, phase id, total amount and service charge, and its
 * "tickets" array becomes a list of PurchaseTicket. Otherwise the server message goes to onFailed.
 */
package net.calleza.QPay.funland.network;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.funland.model.PurchaseTicket;
import net.calleza.QPay.funland.model.TicketData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTicketPhaseAsync extends AsyncTask<Void, Void,String>{

    private Context context;
    private QPayProgressDialog progressDialog;
    private JSONObject jsonObject;
    private String url;
    private TicketCallback ticketCallback;
    private TicketData ticketData;

    public GetTicketPhaseAsync(Context context, JSONObject jsonObject, String url, TicketCallback ticketCallback) {
        this.context=context;
        this.jsonObject=jsonObject;
        this.url=url;
        this.ticketCallback=ticketCallback;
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
        // Null when the request threw, which onPostExecute reports through onFailed.
        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try{
            progressDialog.dismiss();

            // These locals are assigned only in the success branch and hold the raw strings from
            // the reply.
            String totalTicketCost;
            String type;
            String typeId;
            String availableNormalTicketCount;
            String gamePhaseId;
            String totalAmount;
            String serviceCharge;
            // A null or non-JSON reply throws here, and onFailed is called.
            JSONObject jsonObject = new JSONObject(s);
            String str = jsonObject.getString("status");
            String strmsg = jsonObject.getString("message");
            PurchaseTicket purchaseTicket;
            // Created before the status check. On failure it is simply discarded.
            List<PurchaseTicket> listticket=new ArrayList<>();

            // Only the exact string "00" counts as success. "data" is read only in that case, so
            // failure replies need not carry it.
            if (str.equals("00")) {

                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // Only the first entry is used. An empty "data" array throws and onFailed is called.
                JSONObject jsonObject1 = jsonArray.getJSONObject(0);

                availableNormalTicketCount = jsonObject1.getString("AvailableNormalTicketCount");
                gamePhaseId = jsonObject1.getString("GamePhaseId");
                totalAmount = jsonObject1.getString("TotalAmount");
                serviceCharge=jsonObject1.getString("ServiceCharge");

                // Each "tickets" entry must have TotalTicketCost, Type and TypeId. One missing key
                // fails the whole reply.
                JSONArray jsonArray1=jsonObject1.getJSONArray("tickets");

                // For example, two entries in "tickets" give a two-element list in reply order. An
                // empty array gives an empty list and still succeeds.
                for(int i=0;i<jsonArray1.length();i++){
                    JSONObject jsonObject2=jsonArray1.getJSONObject(i);
                    totalTicketCost=jsonObject2.getString("TotalTicketCost");
                    type=jsonObject2.getString("Type");
                    typeId=jsonObject2.getString("TypeId");

                    purchaseTicket=new PurchaseTicket();
                    purchaseTicket.setTotalTicketCost(totalTicketCost);
                    purchaseTicket.setType(type);
                    purchaseTicket.setTypeId(typeId);
                    listticket.add(purchaseTicket);
                }
                // All amounts stay strings here, so any arithmetic on TotalAmount or ServiceCharge
                // is left to the caller.
                TicketData ticketData=new TicketData();
                ticketData.setAvailableNormalTicketCount(availableNormalTicketCount);
                ticketData.setGamePhaseId(gamePhaseId);
                ticketData.setTotalAmount(totalAmount);
                ticketData.setServiceCharge(serviceCharge);
                ticketData.setTicketList(listticket);

                ticketCallback.onSuccess(ticketData);

            }else {
                // The server's own message is passed on.
                ticketCallback.onFailed(strmsg);
            }

        }catch (Exception e){
            e.printStackTrace();
            // Only an unreadable reply is reported; a callback that throws is not followed by onFailed.
            if (e instanceof JSONException || s == null)
                ticketCallback.onFailed("Unable to get ticket details");
        }
    }

    public interface TicketCallback{
        void onSuccess(TicketData ticketData);
        void onFailed(String message);
    }
}
