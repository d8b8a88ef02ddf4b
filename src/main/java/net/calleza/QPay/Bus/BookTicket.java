/*
 * Builds a seat booking request from the stored app and customer ids, the current location, a trip
 * id and a seat list, posts it through BusNetworking, and reports the result through OnModelSet.
 * The request is started from the constructor. A status of "00" maps the first "data" entry with
 * Gson to a BookedTicketModel. Any other status passes the server message with a null model.
 */
package net.calleza.QPay.Bus;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import net.calleza.QPay.Bus.Models.BookedTicketModel;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookTicket {
    public interface OnModelSet {
        void onModelSet(BookedTicketModel ticketModel, String message);
        void onFail(String message);
    }

    public BookTicket(String trip_id, ArrayList seats, Context context,
                      final OnModelSet onModelSet){


        JSONObject jsonObject = new JSONObject();
        // Each element of the seats list becomes one entry of the "seat" array.
        JSONArray seatsList = new JSONArray(seats);

        try{

            jsonObject.put("appId", GeneralPref.getAppId());
            jsonObject.put("id",GeneralPref.getCustId());
            jsonObject.put("lat", LatLngPref.getLat());
            jsonObject.put("lng",LatLngPref.getLng());
            jsonObject.put("tripId",trip_id);
            jsonObject.put("seat",seatsList);


        }catch (Exception e){
            e.printStackTrace();
        }

        String url = "https://api.example/Service.svc/bookTicket";
        new BusNetworking(url, jsonObject, true, new BusSearchInterface() {
            @Override
            public void onSuccessData(String str) {
                try {
                    JSONObject jsonObjectBusBooking = new JSONObject(str);
                    JSONArray passTicketObject = jsonObjectBusBooking.getJSONArray("data");

                    String message = jsonObjectBusBooking.getString("message");
                    String status = jsonObjectBusBooking.getString("status");
                    boolean success = jsonObjectBusBooking.getBoolean("success");
                    // Only status "00" counts as a booking; the "success" flag is read but does
                    // not decide the branch.
                    if(status.equalsIgnoreCase("00")){

                        // Only the first "data" entry is used. An empty array throws here and ends
                        // in the catch below.
                        JSONObject dataObject = passTicketObject.getJSONObject(0);
                        Gson gson = new GsonBuilder().create();
                        BookedTicketModel ticketModel = gson.fromJson(dataObject.toString(),BookedTicketModel.class);

                        onModelSet.onModelSet(ticketModel,message);
                    }else{
                        onModelSet.onModelSet(null,message);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // On any parse error both the model and the message are null, so callers
                    // cannot tell this from a message-less reply.
                    onModelSet.onModelSet(null,null);
                }

            }

            @Override
            public void onFail(String str) {
                onModelSet.onFail(str);
            }
        }).execute();
    }
}
