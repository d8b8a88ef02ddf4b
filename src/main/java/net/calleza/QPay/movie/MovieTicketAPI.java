/*
 * Posts the app id, the customer id and the location to Constants.TICKETS, then turns the reply
 * into MovieTickets objects. The fragment is used only to check whether it still has a view. All
 * callbacks go to the TicketsInterface and run on the UI thread.
 */
package net.calleza.QPay.movie;

import android.os.AsyncTask;

import java.util.ArrayList;

import net.calleza.QPay.Utils.Constants;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the customer's booked movie tickets. progress() runs before the request and complete()
 * after it on every outcome; the list reaches getArrayList only for a "00" reply while the
 * fragment still shows its view.
 */
public class MovieTicketAPI extends AsyncTask<Void, Void, String>
{
    private MovieTicketsFragment fragment;
    private TicketsInterface ticketsInterface;

    public MovieTicketAPI(MovieTicketsFragment fragment, TicketsInterface ticketsInterface)
    {
        this.fragment = fragment;
        this.ticketsInterface = ticketsInterface;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        // Called on the UI thread before the request starts, so the caller can show its indicator
        // first.
        ticketsInterface.progress();
    }

    @Override
    protected String doInBackground(Void... voids)
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appId", GeneralPref.getAppId());
            jsonObject.put("id", GeneralPref.getCustId());
            jsonObject.put("lat", LatLngPref.getLat());
            jsonObject.put("lng", LatLngPref.getLng());

            return NetworkAPI.sendHTTPData(Constants.TICKETS, jsonObject);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // A null result comes from an exception above. onPostExecute still calls complete and then
        // fails to parse quietly.
        return null;
    }

    @Override
    protected void onPostExecute(String s)
    {
        super.onPostExecute(s);
        // Called before parsing, so the caller's indicator stops even when the reply is missing,
        // not "00" or malformed.
        ticketsInterface.complete();
        try
        {
            JSONObject jsonObject = new JSONObject(s);
            // A reply other than "00" only triggers complete; no message reaches the caller.
            if (jsonObject.getString("status").equals("00"))
            {
                ArrayList<MovieTickets> movieTickets = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    // Each ticket needs all six fields as strings. One missing field throws and
                    // drops the whole list, and getArrayList is not called.
                    JSONObject ticket = jsonArray.getJSONObject(i);
                    MovieTickets movieTicket = new MovieTickets();
                    movieTicket.setMovie(ticket.getString("Movie"));
                    movieTicket.setTheatre(ticket.getString("Theatre"));
                    movieTicket.setNoOfTicket(ticket.getString("NoOfTicket"));
                    movieTicket.setDateTime(ticket.getString("DateTime"));
                    movieTicket.setStan(ticket.getString("Stan"));
                    movieTicket.setCrrn(ticket.getString("Crrn"));
                    movieTickets.add(movieTicket);
                }
                // getView is null once the fragment's view has been destroyed, so the list is not
                // delivered to a screen that is no longer shown.
                if (fragment.getView() != null)
                {
                    ticketsInterface.getArrayList(movieTickets);
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
