/*
 * Runs a domestic flight search in the background and, on success, copies the results and the
 * search inputs into FlightsUtils static state before telling the listener, which is how the other
 * flight screens read them. All inputs arrive as strings through the constructor and go into the
 * request unchanged. Any failure, from sending through parsing, ends in onSearchFail on the main
 * thread.
 */
package net.calleza.QPay.Flights;

import android.os.AsyncTask;

import net.calleza.QPay.Flights.Interface.FlightSearchComplete;
import net.calleza.QPay.Flights.Utility.FlightsUtils;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class Domesticflightsearch extends AsyncTask<String, String, String> {
    String adults;
    String child;
    String departDate;
    String flightMode;
    String nationality;
    String sectorFrom;
    String sectorTo;
    FlightSearchComplete searchListener;
    String returnDate;

    public Domesticflightsearch(String adults, String child, String departDate, String flightMode, String nationality, String sectorFrom, String sectorTo, FlightSearchComplete searchListener, String returnDate) {
        this.adults = adults;
        this.child = child;
        this.departDate = departDate;
        this.flightMode = flightMode;
        this.nationality = nationality;
        this.sectorFrom = sectorFrom;
        this.sectorTo = sectorTo;
        this.searchListener = searchListener;
        this.returnDate = returnDate;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            JSONObject sender = new JSONObject();
            sender.put("appId", GeneralPref.getAppId());
            sender.put("id", GeneralPref.getCustId());
            sender.put("lat", LatLngPref.getLat());
            sender.put("lng", LatLngPref.getLng());
            sender.put("adult", adults);
            sender.put("child", child);
            sender.put("departDate", departDate);
            sender.put("flightMode", flightMode);
            sender.put("nationality", nationality);
            sender.put("sectorFrom", sectorFrom);
            sender.put("sectorTo", sectorTo);
            sender.put("returnDate", returnDate);

            return NetworkAPI.sendHTTPData("https://api.example/Service.svc/domesticflightsearch", sender);
        } catch (Exception e) {
            e.printStackTrace();
            // Returns null on any exception; the result step then fails to parse it and reports a
            // failed search.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            JSONObject jsonObject = new JSONObject(s);
            if (jsonObject.getBoolean("success")) {
                // The header texts are written before the rest of the body is read, so they stay
                // changed even if a later step throws and the search is reported as failed; the
                // return header is built even for a one-way search.
                FlightsUtils.setDepartureTimePlace("Departure " + sectorFrom + "  -  " + sectorTo + "  " + FlightsUtils.formatFlightDate(departDate));
                FlightsUtils.setArrivalTimePlace("Return " + sectorTo + "  -  " + sectorFrom + "  " + FlightsUtils.formatFlightDate(returnDate));

                JSONArray jsonArrayData = jsonObject.getJSONArray("data");
                // Only the first entry of data is read, and it must hold both an Outbound and an
                // Inbound array, or the search fails.
                JSONObject jsonObject1 = jsonArrayData.getJSONObject(0);
                String outbound = jsonObject1.getJSONArray("Outbound").toString();
                String inBound = jsonObject1.getJSONArray("Inbound").toString();
                FlightsUtils.setFlightSearchListOut(outbound);
                FlightsUtils.setFlightSearchListIn(inBound);
                // The passenger total is the sum of the two counts, e.g. adults "2" and child "1"
                // give "3". A non-numeric count throws here, after the flight lists are already
                // stored, and the listener gets onSearchFail.
                FlightsUtils.setPassenger(String.valueOf(Integer.valueOf(this.adults) + Integer.valueOf(child)));
                FlightsUtils.setAdults(Integer.valueOf(adults));
                FlightsUtils.setChilds(Integer.valueOf(child));
                // The trip type is the flightMode string as sent, which the other screens compare
                // with "2" to decide whether a return leg applies.
                FlightsUtils.setTripType(flightMode);
                FlightsUtils.from(sectorFrom);
                FlightsUtils.to(sectorTo);
                FlightsUtils.date(departDate);
                FlightsUtils.setArrivalDate(returnDate);

                searchListener.onSearchComplete();


            } else {
                searchListener.onSearchFail();

            }

        } catch (Exception e) {
            e.printStackTrace();
            searchListener.onSearchFail();

        }

    }
}
