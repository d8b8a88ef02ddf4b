/*
 * Loads the seat map for one show and ticket type, then hands the seats and a session id to an
 * optional listener. A dialog that cannot be cancelled is shown in onPreExecute. doInBackground
 * posts the app, customer, show, ticket type and location values as JSON, and onPostExecute parses
 * the reply on the UI thread. Seats from every session in the reply go into one list, while
 * sessionId keeps only the last session's value. The three-argument constructor leaves the
 * listener null, so with that form the reply is parsed and then dropped.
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

public class SeatInfoAPI extends AsyncTask<String, String, String> {

    private Context context;
    /**
     * sessionId starts as null and is set from the reply; it stays null if "data" is an empty
     * array.
     */
    private String showId, ticketTypeId, sessionId;

    private OnSeatInfo onSeatInfo;
    private QPayProgressDialog qPayProgressDialog;

    /**
     * The list is filled during a single run, and the listener receives this same list instance.
     */
    private ArrayList<SeatModel> seatModelArrayList;

    public SeatInfoAPI(Context context, String showId, String ticketTypeId, OnSeatInfo onSeatInfo) {
        this.context = context;
        this.showId = showId;
        this.ticketTypeId = ticketTypeId;
        this.onSeatInfo = onSeatInfo;

        seatModelArrayList = new ArrayList<>();
    }

    /**
     * No listener is set here, so onPostExecute skips the callback once parsing is done.
     */
    public SeatInfoAPI(Context context, String showId, String ticketTypeId) {
        this.context = context;
        this.showId = showId;
        this.ticketTypeId = ticketTypeId;

        seatModelArrayList = new ArrayList<>();
    }

    public interface OnSeatInfo {
        void getSeatInfo (ArrayList<SeatModel> seatModelArrayList, String sessionId);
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
            jsonObject.put("showId", showId);
            jsonObject.put("ticketTypeId", ticketTypeId);
            jsonObject.put("lat", LatLngPref.getLat());
            jsonObject.put("lng", LatLngPref.getLng());

            jsonObject.toString();

            return NetworkAPI.sendHTTPData("https://api.movies.example/Service.svc/seatinfo", jsonObject);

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

                qPayProgressDialog.dismiss();

                // A missing "data", "Seats" or seat field throws to the outer catch, so the
                // listener is never called with a partly built list.
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);

                    // The value is overwritten for each session: with sessions A and then B the
                    // callback gets B, while the list holds the seats of both.
                    sessionId = jsonObj.getString("SessionId");

                    JSONArray seatArray = jsonObj.getJSONArray("Seats");

                    for (int j = 0; j < seatArray.length(); j++) {
                        JSONObject seatObj = seatArray.getJSONObject(j);

                        String seatId = seatObj.getString("SeatId");
                        String columnLabel = seatObj.getString("ColumnLabel");
                        String rowLabel = seatObj.getString("RowLabel");
                        String sectionLabel = seatObj.getString("SectionLabel");
                        String seatStatus = seatObj.getString("SeatStatus");

                        SeatModel seatModel = new SeatModel(seatId, columnLabel, rowLabel, sectionLabel, seatStatus);

                        seatModelArrayList.add(seatModel);
                    }
                }

            // This null check is what lets the three-argument constructor work without a listener.
            if (onSeatInfo != null) {
                onSeatInfo.getSeatInfo(seatModelArrayList, sessionId);
            }

            } else {
                qPayProgressDialog.dismiss();

            }
        } catch (Exception e) {
            // This is also reached when the reply or its status cannot be read, where neither
            // branch has dismissed the dialog.
            qPayProgressDialog.dismiss();
            e.printStackTrace();
        }
    }
}
