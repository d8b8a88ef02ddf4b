/*
 * Asks the server to release one seat in a session, then rebuilds the seat map from the reply. A
 * non-cancelable progress dialog is shown in onPreExecute and closed on every path of
 * onPostExecute. On a status of 00, each data entry's Seats become SeatModel objects and its
 * SelectedSeats become strings, and both lists go to the UnSelecteSeat callback. Any other status,
 * or any parse error, closes the dialog without calling the callback. The lists are created in the
 * constructor and only added to, so each instance, like any AsyncTask, runs once.
 */
package net.calleza.QPay.movie;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnSelectSeatAPI extends AsyncTask<String, String, String>
{
    private String sessionId;
    private String seatId;

    private ArrayList<SeatModel> seatModelArrayList;
    private ArrayList<String> selectedSeatsArrayList;

    private QPayProgressDialog qPayProgressDialog;
    private Context context;

    /**
     * Receives the rebuilt seat list and selected seat ids; it is called only after a successful
     * reply.
     */
    private UnSelecteSeat seatSelected;

    public UnSelectSeatAPI(String sessionId, String seatId, Context context, UnSelecteSeat seatSelected)
    {
        this.sessionId=sessionId;
        this.seatId = seatId;
        this.context = context;
        this.seatSelected = seatSelected;
        seatModelArrayList = new ArrayList<>();
        selectedSeatsArrayList =  new ArrayList<>();
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        // Created here and not in the constructor, so the dialog is built on the UI thread just
        // before the request starts.
        qPayProgressDialog = new QPayProgressDialog(context);
        qPayProgressDialog.setCancelable(false);
        qPayProgressDialog.show();

    }

    @Override
    protected String doInBackground(String... strings)
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appId", GeneralPref.getAppId());
            jsonObject.put("id", GeneralPref.getCustId());
            jsonObject.put("sessionId", sessionId);
            // Only this one seat id is released per request, within the given session.
            jsonObject.put("seatId", seatId);
            jsonObject.put("lat", LatLngPref.getLat());
            jsonObject.put("lng", LatLngPref.getLng());


            // Any exception while building or sending the request is logged and turned into a null
            // result.
            final String data = NetworkAPI.sendHTTPData("https://prod.calleza.net/QPay.svc/unselectseat",jsonObject);
            return data;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(String s)
    {
        super.onPostExecute(s);
        try
        {
            // Any failure to parse, including a null reply, goes to the catch below, which closes
            // the dialog.
            JSONObject jsonObject = new JSONObject(s);
            String status =jsonObject.getString("status");
            // Only a status of exactly 00 counts as success; e.g. "100" does not.
            if(status.equals("00"))
            {
                qPayProgressDialog.dismiss();

                JSONArray jsonArray=  jsonObject.getJSONArray("data");
                // Entries in data add to the same two lists. For example, two entries with 10 and
                // 12 seats give 22 SeatModel objects in a single list.
                for (int i=0;i<jsonArray.length();i++)
                {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    JSONArray jsonArray1 = jsonObject1.getJSONArray("Seats");
                    JSONArray selectedSeatsJsonArray = jsonObject1.getJSONArray("SelectedSeats");


                    for(int j=0;j<jsonArray1.length();j++)
                    {
                        JSONObject jsonObject2 =  jsonArray1.getJSONObject(j);
                        String seatId = jsonObject2.getString("SeatId");
                        String columnLabel = jsonObject2.getString("ColumnLabel");
                        String rowLabel = jsonObject2.getString("RowLabel");
                        String sec = jsonObject2.getString("SectionLabel");
                        // Every key is read with getString, so a missing one throws and abandons
                        // the whole reply without calling the callback.
                        String seatStatus = jsonObject2.getString("SeatStatus");

                        SeatModel seatModel = new SeatModel(seatId, columnLabel, rowLabel, sec, seatStatus);
                        seatModelArrayList.add(seatModel);
                    }

                    for ( int k =0 ; k<selectedSeatsJsonArray.length(); k++)
                    {
                        // Each selected entry is turned into text, so a number such as 5 becomes
                        // "5".
                        selectedSeatsArrayList.add(selectedSeatsJsonArray.get(k).toString());
                    }

                }

                // The callback gets the lists after every entry has been read, and it runs only
                // when the status is 00.
                seatSelected.unSelectSeat(seatModelArrayList, selectedSeatsArrayList);
            }
            else
            {
                qPayProgressDialog.dismiss();
            }
        }
        catch (Exception ex)
        {
            qPayProgressDialog.dismiss();
            ex.printStackTrace();
        }

    }

    /**
     * Implemented by the caller to take the refreshed seats and the ids still selected after the
     * release.
     */
    public interface UnSelecteSeat
    {
        void unSelectSeat(ArrayList<SeatModel> seatModelArrayList, ArrayList<String> selectedSeatsArrayList);
    }

}
