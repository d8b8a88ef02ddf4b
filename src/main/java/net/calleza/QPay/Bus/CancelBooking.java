/*
 * Sends a cancel request for one ticket serial number on a trip and reports the refreshed seat
 * layout through RefreshSeatLayout. The constructor builds the body from the stored ids, the
 * location, the trip id and the ticket number, then starts BusNetworking. With status "00", the
 * seats under "SeatLayout" in the first "data" entry become SeatLayout objects, passed on with
 * "NoOfColumn" and the server message. Any other status passes an empty list and a null column
 * count.
 */
package net.calleza.QPay.Bus;

import java.util.ArrayList;

import net.calleza.QPay.Bus.Models.SeatLayout;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CancelBooking {


    public interface RefreshSeatLayout{
        /**
         * noOfColumn is null on every path except status "00". The list can still be empty with
         * status "00" if the server sends no seats.
         */
        void refreshSeatLayout(ArrayList<SeatLayout> seatLayoutArrayList,String noOfColumn,String message);
    }

    /**
     * tickeNumber is sent as "ticketSrlNo" and trip_id as "tripId".
     */
    public CancelBooking(String tickeNumber,String trip_id,RefreshSeatLayout refreshSeatLayout){
        JSONObject jsonObjectForCancel = new JSONObject();

        try{
            jsonObjectForCancel.put("appId", GeneralPref.getAppId());
            jsonObjectForCancel.put("id",GeneralPref.getCustId());
            jsonObjectForCancel.put("lat", LatLngPref.getLat());
            jsonObjectForCancel.put("lng",LatLngPref.getLng());
            jsonObjectForCancel.put("tripId",trip_id);
            jsonObjectForCancel.put("ticketSrlNo",tickeNumber);

            String cancel = "cancel : "+jsonObjectForCancel.toString();

        }catch (JSONException e){
            e.printStackTrace();
        }

        String url = "https://api.example/Service.svc/cancelQueue";

        new BusNetworking(url, jsonObjectForCancel, true, new BusSearchInterface() {
            @Override
            public void onSuccessData(String str) {
                try {

                    ArrayList<SeatLayout> seatLayoutArrayList = new ArrayList<>();
                    JSONObject jsonObjectBusLayout = new JSONObject(str);
                    // "data" is read before the status check, so a reply with no data array goes
                    // to the catch even when the status is not "00".
                    JSONArray passTicketObject = jsonObjectBusLayout.getJSONArray("data");
                    String message = jsonObjectBusLayout.getString("message");
                    String status = jsonObjectBusLayout.getString("status");

                    if(status.equalsIgnoreCase("00")){
                        JSONObject seatLayoutObject = passTicketObject.getJSONObject(0);
                        JSONArray seatLayout = seatLayoutObject.getJSONArray("SeatLayout");
                        // The column count is passed on as the raw string, without parsing.
                        String noOfColumn = seatLayoutObject.getString("NoOfColumn");

                        // Seats are kept in server order; each needs BookingStatus and DisplayName
                        // or the whole response is reported as a failure.
                        for (int i = 0; i < seatLayout.length(); i++) {
                            SeatLayout seatLayout1 = new SeatLayout();
                            JSONObject seatLayoutData = seatLayout.getJSONObject(i);
                            String bookingStatus = seatLayoutData.getString("BookingStatus");
                            String displayName = seatLayoutData.getString("DisplayName");
                            seatLayout1.setBookingStatus(bookingStatus);
                            seatLayout1.setDisplayName(displayName);
                            seatLayoutArrayList.add(seatLayout1);
                        }
                        refreshSeatLayout.refreshSeatLayout(seatLayoutArrayList,noOfColumn,message);

                    }else{
                        // Non-"00" replies give an empty list and a null column count with the
                        // server message, so callers can show the message.
                        refreshSeatLayout.refreshSeatLayout(seatLayoutArrayList,null,message);
                    }

                } catch (JSONException e) {
                    // On a parse error the failure callback runs with an empty list and null noOfColumn.
                    e.printStackTrace();
                    refreshSeatLayout.refreshSeatLayout(new ArrayList<SeatLayout>(),null,e.getMessage());
                }


            }

            @Override
            public void onFail(String str) {

            }
        }).execute();



    }
}
