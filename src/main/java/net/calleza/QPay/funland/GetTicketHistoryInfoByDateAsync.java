/*
 * Fetches a customer's ticket history from a URL the caller supplies and splits it into today's
 * tickets and upcoming tickets. The progress dialog is attached to the calling fragment's
 * activity. The reply's status decides between onFailed with the server message and parsing.
 * Parsing turns each ticket object into a TicketByDate, with its add-on games as Gamelist entries,
 * and delivers both lists together through one onSuccess call.
 */
package net.calleza.QPay.funland;

import android.os.AsyncTask;

import java.util.ArrayList;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.funland.historyfragment.TicketFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTicketHistoryInfoByDateAsync extends AsyncTask<Void, Void, String> {
    private JSONObject jsonObject;
    private String url;
    private QPayProgressDialog progressDialog;
    /**
     * Used only to reach its activity for the dialog. execute should be called while the fragment
     * is attached, because getActivity returns null otherwise.
     */
    private TicketFragment ticketFragment;
    private GetTicketHistoryInfoByDateAsyncCallback getTicketHistoryInfoByDateAsyncCallback;

    public GetTicketHistoryInfoByDateAsync(TicketFragment ticketFragment, JSONObject jsonObject, String url, GetTicketHistoryInfoByDateAsyncCallback getTicketHistoryInfoByDateAsyncCallback) {
        this.ticketFragment = ticketFragment;
        this.jsonObject = jsonObject;
        this.url = url;
        this.getTicketHistoryInfoByDateAsyncCallback = getTicketHistoryInfoByDateAsyncCallback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new QPayProgressDialog(ticketFragment.getActivity());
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
        try {
            // Dismissed first, inside the try, so the dialog closes whether parsing succeeds or
            // fails.
            progressDialog.dismiss();
            JSONObject jObject = new JSONObject(response);
            String status = jObject.getString("status");
            String msg = jObject.getString("message");
            // Any status other than "00" reports the server message and returns, so onSuccess is
            // never called with partial lists.
            if (!status.equals("00")) {
                getTicketHistoryInfoByDateAsyncCallback.onFailed(msg);
                return;
            }
            ArrayList<TicketByDate> todaysticket = new ArrayList<>();
            ArrayList<TicketByDate> upcommingTicket = new ArrayList<>();
            JSONArray jsonArray = jObject.getJSONArray("data");
            // Only element 0 of "data" is read. It must hold both the "Todays" array and the
            // "UnComming" array, with the keys spelled exactly as here. An empty "data" array
            // throws, and onFailed is called.
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            JSONArray TodaysData = jsonObject.getJSONArray("Todays");
            JSONArray upcommingData = jsonObject.getJSONArray("UnComming");
            // Each of today's tickets needs all fourteen scalar keys below plus "addGameList". A
            // single missing key throws, and neither list is delivered.
            for (int i = 0; i < TodaysData.length(); i++) {
                TicketByDate ticketByDate = new TicketByDate();
                JSONObject ticketHistoryObj = TodaysData.getJSONObject(i);

                ticketByDate.setTicketId(ticketHistoryObj.getString("TicketId"));
                ticketByDate.setTicketType(ticketHistoryObj.getString("TicketType"));
                ticketByDate.setTicketCount(ticketHistoryObj.getString("TicketCount"));
                ticketByDate.setDiscount(ticketHistoryObj.getString("Discount"));
                ticketByDate.setValidDate(ticketHistoryObj.getString("ValidDate"));
                // getBoolean accepts a JSON boolean or the strings "true" and "false" in any
                // letter case. Any other value throws JSONException.
                ticketByDate.setAddMoreGames(ticketHistoryObj.getBoolean("IsAddMoreGames"));
                ticketByDate.setDescription(ticketHistoryObj.getString("Description"));
                ticketByDate.setPhase(ticketHistoryObj.getString("Phase"));
                ticketByDate.setPhaseId(ticketHistoryObj.getString("PhaseId"));
                ticketByDate.setPurchasedDate(ticketHistoryObj.getString("PurchasedDate"));
                ticketByDate.setTotalAmount(ticketHistoryObj.getString("TotalAmount"));
                ticketByDate.setTypeId(ticketHistoryObj.getString("TypeId"));
                ticketByDate.setTicketPayload(ticketHistoryObj.getString("TicketPayload"));
                ticketByDate.setUnCommingTicket(ticketHistoryObj.getBoolean("IsUnCommingTicket"));

                // The array must be present, but it may be empty. When it is empty, setAddGameList
                // is not called and the ticket keeps the value TicketByDate starts with.
                JSONArray addGameList = ticketHistoryObj.getJSONArray("addGameList");
                if (addGameList.length() > 0) {
                    ArrayList<TicketByDate.Gamelist>addGamelists = new ArrayList<>();
                    for (int j = 0; addGameList.length() > j; j++) {
                        TicketByDate.Gamelist game = new TicketByDate.Gamelist();
                        JSONObject addGameObj = addGameList.getJSONObject(j);

                        // Each add-on game needs these six keys, read as strings.
                        game.setDuration(addGameObj.getString("Duration"));
                        game.setGameDescription(addGameObj.getString("GameDescription"));
                        game.setGameName(addGameObj.getString("GameName"));
                        game.setGameCount(addGameObj.getString("GameCount"));
                        game.setPrice(addGameObj.getString("Price"));
                        game.setImageUrl(addGameObj.getString("ImageUrl"));
                        addGamelists.add(game);
                    }
                    ticketByDate.setAddGameList(addGamelists);
                }
                todaysticket.add(ticketByDate);

            }
            if (upcommingData.length() > 0) {
                for (int j = 0; upcommingData.length() > j; j++) {
                    TicketByDate ticketByDate = new TicketByDate();
                    JSONObject upCommingObj = upcommingData.getJSONObject(j);

                    // Upcoming tickets read the same keys as today's, except PhaseId and TypeId,
                    // which are not read or set here.
                    ticketByDate.setTicketId(upCommingObj.getString("TicketId"));
                    ticketByDate.setTicketType(upCommingObj.getString("TicketType"));
                    ticketByDate.setTicketCount(upCommingObj.getString("TicketCount"));
                    ticketByDate.setDiscount(upCommingObj.getString("Discount"));
                    ticketByDate.setValidDate(upCommingObj.getString("ValidDate"));
                    ticketByDate.setAddMoreGames(upCommingObj.getBoolean("IsAddMoreGames"));
                    ticketByDate.setDescription(upCommingObj.getString("Description"));
                    ticketByDate.setPhase(upCommingObj.getString("Phase"));
                    ticketByDate.setPurchasedDate(upCommingObj.getString("PurchasedDate"));
                    ticketByDate.setTotalAmount(upCommingObj.getString("TotalAmount"));
                    ticketByDate.setTicketPayload(upCommingObj.getString("TicketPayload"));
                    ticketByDate.setUnCommingTicket(upCommingObj.getBoolean("IsUnCommingTicket"));

                    JSONArray addGameList = upCommingObj.getJSONArray("addGameList");
                    if (addGameList.length() > 0) {
                        ArrayList<TicketByDate.Gamelist> addGamelists = new ArrayList<>();
                        for (int k = 0; addGameList.length() > k; k++) {
                            TicketByDate.Gamelist game = new TicketByDate.Gamelist();
                            JSONObject addGameObj = addGameList.getJSONObject(k);

                            game.setDuration(addGameObj.getString("Duration"));
                            game.setGameDescription(addGameObj.getString("GameDescription"));
                            game.setGameName(addGameObj.getString("GameName"));
                            game.setGameCount(addGameObj.getString("GameCount"));
                            game.setPrice(addGameObj.getString("Price"));
                            game.setImageUrl(addGameObj.getString("ImageUrl"));
                            addGamelists.add(game);
                        }
                        ticketByDate.setAddGameList(addGamelists);
                    }
                    upcommingTicket.add(ticketByDate);
                }
            }

            // Either list may be empty. For example, Todays [] with one entry in UnComming gives
            // onSuccess(empty list, list of one ticket).
            getTicketHistoryInfoByDateAsyncCallback.onSuccess(todaysticket, upcommingTicket);
        } catch (Exception e) {
            e.printStackTrace();
            // Only an unreadable reply is reported; a callback that throws is not followed by onFailed.
            if (e instanceof JSONException || response == null)
                getTicketHistoryInfoByDateAsyncCallback.onFailed("Unable to load tickets.");
        }
    }

    /**
     * onSuccess gets both lists at once. onFailed gets either the server's message or the fixed
     * load-error text.
     */
    public interface GetTicketHistoryInfoByDateAsyncCallback {
        void onSuccess(ArrayList<TicketByDate> todaysticket, ArrayList<TicketByDate> upcommingTicket);

        void onFailed(String msg);
    }
}
