/*
 * Sends one chosen seat for a session to the server and returns the refreshed seat map together
 * with the list of seats now selected. A dialog that cannot be cancelled is shown first. The JSON
 * POST with the app, customer, session, seat and location values runs in doInBackground, and the
 * reply is parsed on the UI thread. A status containing "00" fills both lists and calls
 * onSeatSelectedInfo, and a status of exactly "NE" calls onSeatNotAvailable. Any other status, or
 * a reply that cannot be parsed, only dismisses the dialog.
 */
package net.calleza.QPay.movie.api;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.movie.SeatModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectedSeatAPI extends AsyncTask<String, String, String> {

    private Context context;
    private String showId, ticketId, sessionId, seatId;

    private OnSeatSelected seatSelected;
    private QPayProgressDialog qPayProgressDialog;

    private ArrayList<SeatModel> seatModelArrayList;
    /**
     * Holds the string form of every entry in every "SelectedSeats" array, in reply order.
     */
    private ArrayList<String> selectedSeatsArrayList;

    public SelectedSeatAPI(String sessionId, String seatId, Context context, String showId, String ticketId, OnSeatSelected seatSelected) {
        this.sessionId = sessionId;
        this.seatId = seatId;

        this.context  = context;
        this.seatSelected = seatSelected;

        this.showId = showId;
        this.ticketId = ticketId;

        seatModelArrayList = new ArrayList<>();
        selectedSeatsArrayList = new ArrayList<>();
    }

    /**
     * Both callbacks run on the UI thread after the dialog is dismissed, and at most one of them
     * fires per run.
     */
    public interface OnSeatSelected {
        void onSeatSelectedInfo (ArrayList<SeatModel> seatModelArrayList, ArrayList<String> selectedSeats);
        void onSeatNotAvailable();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        qPayProgressDialog = new QPayProgressDialog(context);
        qPayProgressDialog.setCancelable(false);
        qPayProgressDialog.show();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appId", GeneralPref.getAppId());
            jsonObject.put("id", GeneralPref.getCustId());
            jsonObject.put("sessionId", sessionId);
            jsonObject.put("seatId", seatId);
            jsonObject.put("lat", LatLngPref.getLat());
            jsonObject.put("lng", LatLngPref.getLng());

            jsonObject.toString();

            return NetworkAPI.sendHTTPData("https://api.movies.example/Service.svc/selectseat", jsonObject);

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


            // The check uses contains, so any status string that includes "00" takes this branch,
            // while "NE" below needs an exact match.
            if (status.contains("00")) {

                qPayProgressDialog.dismiss();

                // For each entry the code reads all its seats first and then its selected ids, so
                // with several entries both lists grow one entry at a time.
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    JSONArray allSeatArray = jsonObject1.getJSONArray("Seats");
                    JSONArray selectedSeatArray = jsonObject1.getJSONArray("SelectedSeats");

                    for (int j = 0; j < allSeatArray.length(); j++) {
                        JSONObject seatObject = allSeatArray.getJSONObject(j);

                        // This local variable shadows the seatId field, and the field that was
                        // sent in the request stays unchanged.
                        String seatId = seatObject.getString("SeatId");
                        String columnLabel = seatObject.getString("ColumnLabel");
                        String rowLabel = seatObject.getString("RowLabel");
                        String sectionLabel = seatObject.getString("SectionLabel");
                        String seatStatus = seatObject.getString("SeatStatus");

                        SeatModel seatModel = new SeatModel(seatId, columnLabel, rowLabel, sectionLabel, seatStatus);

                        seatModelArrayList.add(seatModel);
                    }

                    for (int k = 0; k <  selectedSeatArray.length() ; k++){

                        // Calling get(k).toString() turns numbers and strings alike into text; for
                        // example, a numeric 12 becomes "12".
                        selectedSeatsArrayList.add(selectedSeatArray.get(k).toString());

                    }
                }

                // Any missing key above throws to the catch before this point, so the callback
                // only receives fully parsed lists.
                seatSelected.onSeatSelectedInfo(seatModelArrayList, selectedSeatsArrayList);

            } else {
                qPayProgressDialog.dismiss();

                // The status is read again here and compared with equals, so only the exact value
                // "NE" reaches onSeatNotAvailable.
                String getStatus = jsonObject.getString("status");

                if (getStatus.equals("NE")){

                    seatSelected.onSeatNotAvailable();
                }
            }
        } catch (Exception e) {
            // This covers failures to read the reply, where neither branch dismissed the dialog,
            // and failures inside the loops after the dismiss above.
            qPayProgressDialog.dismiss();
            e.printStackTrace();
        }
    }
}
