/*
 * Posts the chosen add-on games for a ticket to the confirm endpoint in the background. It turns a
 * successful reply into a list of ConfirmAddOnTicket objects, each with its own list of
 * GameTickets. A non-cancelable progress dialog covers the call and is dismissed before any
 * callback. Status "00" leads to parsing data and calling onSuccess, and any other status sends
 * the server message to onFailed.
 */
package net.calleza.QPay.funland;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.funland.model.ConfirmAddOnTicket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmAddOnTicketAsync extends AsyncTask<Void, Void, String> {
    private Context context;
    private JSONObject jsonObject;
    private QPayProgressDialog progressDialog;
    private ConfirmAddOnTicketInterface confirmAddOnTicketInterface;

    /**
     * Creates the dialog from the constructor's context. AsyncTask calls this on the UI thread
     * when execute is called, after the fields are set.
     */
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new QPayProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public ConfirmAddOnTicketAsync(Context context, JSONObject jsonObject, ConfirmAddOnTicketInterface confirmAddOnTicketInterface) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.confirmAddOnTicketInterface = confirmAddOnTicketInterface;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Stays null on any network exception, and that null is later reported through onFailed.
        String response = null;
        try {
            response = NetworkAPI.sendHTTPData("https://api.payments.example/Service.svc/confirmAddOnTicket", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        progressDialog.dismiss();
        // Any missing key in any entry aborts the whole parse. The caller is then told through
        // onFailed.
        try {
            JSONObject jsonObject1 = new JSONObject(s);
            String status = jsonObject1.getString("status");
            String message = jsonObject1.getString("message");
            if (status.equals("00")) {


                // data must be an array. Each entry becomes one ConfirmAddOnTicket holding its
                // TicketId, TotalAmount and a list built from its gameTickets array.
                JSONArray data = jsonObject1.getJSONArray("data");

                ArrayList<ConfirmAddOnTicket> games = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    ConfirmAddOnTicket additionalGame = new ConfirmAddOnTicket();
                    JSONObject dataObject = data.getJSONObject(i);
                    additionalGame.setTicketId(dataObject.getString("TicketId"));
                    additionalGame.setTotalAmount(dataObject.getString("TotalAmount"));
                    JSONArray gameTicket = dataObject.getJSONArray("gameTickets");
                    ArrayList<ConfirmAddOnTicket.GameTickets> gps = new ArrayList<>();
                    // Every field is read with getString, so numbers in the reply are kept as
                    // text. For example, a TotalGameTicketCount of 3 becomes "3".
                    for (int j = 0; j < gameTicket.length(); j++) {
                        JSONObject Obj = gameTicket.getJSONObject(j);

                        ConfirmAddOnTicket.GameTickets gameTickets = new ConfirmAddOnTicket.GameTickets();
                        gameTickets.setGame(Obj.getString("Game"));
                        gameTickets.setGameId(Obj.getString("GameId"));
                        gameTickets.setTotalGameTicketCost(Obj.getString("TotalGameTicketCost"));
                        gameTickets.setTotalGameTicketCount(Obj.getString("TotalGameTicketCount"));
                        // The list already holds j items here, so adding at index j appends and
                        // keeps the server order.
                        gps.add(j, gameTickets);

                    }
                    additionalGame.setGameTickets(gps);
                    games.add(additionalGame);

                }
                // An empty data array still counts as success and hands an empty list to
                // onSuccess.
                confirmAddOnTicketInterface.onSuccess(games);

            } else {
                confirmAddOnTicketInterface.onFailed(message);
            }


        } catch (Exception e) {
            e.printStackTrace();
            // Only an unreadable reply is reported; a callback that throws is not followed by onFailed.
            if (e instanceof JSONException || s == null)
                confirmAddOnTicketInterface.onFailed("Unable to confirm ticket. Please try again.");
        }

    }

    /**
     * Both callbacks are called from onPostExecute, so they run on the UI thread and may update
     * views directly.
     */
    public interface ConfirmAddOnTicketInterface {
        void onSuccess(ArrayList<ConfirmAddOnTicket> games);

        void onFailed(String message);
    }
}
