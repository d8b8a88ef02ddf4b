/*
 * Fetches the current seat layout for a trip and delivers it through RefreshLayoutInterface. The
 * constructor builds the request from the stored app id, customer id and location plus the trip
 * id, and starts the network call itself. On status "00" the listener gets one SeatLayout per
 * entry, each with booking status and display name, plus the column count. Any other status gives
 * an empty list and a null column. A parse failure gives an empty list with both strings null.
 */
package net.calleza.QPay.Bus;

import java.util.ArrayList;

import net.calleza.QPay.Bus.Models.SeatLayout;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefreshLayout {

    public interface RefreshLayoutInterface {
        /**
         * The column count arrives as the server's string, and it is null whenever the status is
         * not "00".
         */
        void refreshSeatLayout(ArrayList<SeatLayout> seatLayouts, String noOfColumn, String message);
    }

    public RefreshLayout(String tripId, RefreshLayoutInterface refreshLayoutInterface) {
        JSONObject cancel = new JSONObject();
        try {
            cancel.put("appId", GeneralPref.getAppId());
            cancel.put("id", GeneralPref.getCustId());
            cancel.put("lat", LatLngPref.getLat());
            cancel.put("lng", LatLngPref.getLng());
            cancel.put("tripId", tripId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        BusSearchInterface busSearchInterface = new BusSearchInterface() {
            @Override
            public void onSuccessData(String result){
                try {
                    ArrayList<SeatLayout> seatLayouts = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray data = jsonObject.getJSONArray("data");
                    // "data" and "message" are read before the status check. A response missing
                    // either throws JSONException, and the listener gets an empty list.
                    String message = jsonObject.getString("message");
                    if (jsonObject.getString("status").equalsIgnoreCase("00")){
                        // Only the first element of data is read, and its SeatLayout array is kept
                        // in server order.
                        JSONObject object = data.getJSONObject(0);
                        JSONArray seatLayout = object.getJSONArray("SeatLayout");
                        String column = object.getString("NoOfColumn");
                        for (int i = 0; i < seatLayout.length(); i++){
                            SeatLayout seatLayouts1 = new SeatLayout();
                            JSONObject layout = seatLayout.getJSONObject(i);
                            seatLayouts1.setBookingStatus(layout.getString("BookingStatus"));
                            seatLayouts1.setDisplayName(layout.getString("DisplayName"));
                            seatLayouts.add(seatLayouts1);
                        }
                        refreshLayoutInterface.refreshSeatLayout(seatLayouts, column, message);
                    } else {
                        refreshLayoutInterface.refreshSeatLayout(seatLayouts, null, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    refreshLayoutInterface.refreshSeatLayout(new ArrayList<>(), null, null);
                }

            }

            // A failure reported here is not forwarded, so the listener gets no callback in that
            // case.
            @Override
            public void onFail(String msg) {

            }


        };

        BusNetworking busNetworking = new BusNetworking("https://node.calleza.net/QPay.svc/refreshTripList", cancel, true, busSearchInterface);
        busNetworking.execute();
    }
}
