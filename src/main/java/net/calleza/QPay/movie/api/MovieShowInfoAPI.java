/*
 * Fetches the ticket types for one show in the background and hands them to a listener supplied by
 * the caller. onPreExecute shows a progress dialog that cannot be cancelled. doInBackground posts
 * a JSON request holding the app, customer, show and location values. onPostExecute then parses
 * the reply on the UI thread, dismisses the dialog and fills the tickets list. The listener is
 * called only when the reply status equals "00"; any other status, or a reply that cannot be
 * parsed, only dismisses the dialog.
 */
package net.calleza.QPay.movie.api;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.movie.Tickets;

import org.json.JSONArray;
import org.json.JSONObject;

public class MovieShowInfoAPI extends AsyncTask<String, String, String> {

    private Context context;
    /**
     * These are scratch fields that are overwritten for each ticket in onPostExecute, so after the
     * loop they hold the last ticket's values.
     */
    private String showId, available, price, priceLevel, ticketTypeId;

    private QPayProgressDialog payProgressDialog;
    private OnShowInfo showInfo;

    private ArrayList<Tickets> tickets;

    public MovieShowInfoAPI(Context context, String showId, OnShowInfo showInfo) {
        this.context = context;
        this.showInfo = showInfo;

        this.showId = showId;

        // The list is created here so the listener always receives a non-null list, which is empty
        // if the data loop adds nothing.
        tickets = new ArrayList<>();
    }

    /**
     * The callback runs on the UI thread from onPostExecute and receives the tickets from every
     * session in the reply.
     */
    public interface OnShowInfo {
        void getShowInfo(ArrayList<Tickets> tickets);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        payProgressDialog = new QPayProgressDialog(context);
        payProgressDialog.setCancelable(false);
        payProgressDialog.show();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appId", GeneralPref.getAppId());
            jsonObject.put("id", GeneralPref.getCustId());
            jsonObject.put("showId", showId);
            jsonObject.put("lat", LatLngPref.getLat());
            jsonObject.put("lng", LatLngPref.getLng());

            jsonObject.toString();

            // Returns the reply body as a string; any exception while building or sending the
            // request ends in null, which onPostExecute cannot parse, so it falls into its catch.
            return NetworkAPI.sendHTTPData("https://api.movies.example/Service.svc/showinfo", jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        try {
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.getString("status");


            if (status.equals("00")) {

                payProgressDialog.dismiss();

                // A missing "data" or "Tickets" key stops parsing here, but the listener below is
                // still called with whatever tickets were parsed so far.
                try {

                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    // Sessions are flattened: for example, two sessions with 2 and 3 tickets give
                    // one list of 5, in reply order.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject sessionObj = jsonArray.getJSONObject(i);

                        JSONArray ticketsArray = sessionObj.getJSONArray("Tickets");

                        for (int j = 0; j < ticketsArray.length(); j++) {
                            JSONObject ticketObj = ticketsArray.getJSONObject(j);

                            available = ticketObj.getString("Available");
                            price = ticketObj.getString("Price");
                            priceLevel = ticketObj.getString("PriceLevel");
                            ticketTypeId = ticketObj.getString("TicketTypeId");

                            Tickets ticketsList = new Tickets(available, price, priceLevel, ticketTypeId);
                            tickets.add(ticketsList);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                showInfo.getShowInfo(tickets);

            } else {
                payProgressDialog.dismiss();
            }
        } catch (Exception e) {
            // The dialog is dismissed here because neither status branch ran when the parse or the
            // status lookup failed.
            payProgressDialog.dismiss();
            e.printStackTrace();
        }
    }
}
