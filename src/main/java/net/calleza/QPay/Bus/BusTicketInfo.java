/*
 * Fetches the trips for a route, date and shift, and hands them back as a list of TripInfoModel
 * through PassTicketModelArray. The constructor builds the body from the stored ids, the location
 * and the search values, then posts it through BusNetworking. The caller's progress dialog is
 * dismissed on both the success path and the failure path. Trips come from the "Trips" array of
 * the first "data" entry, and no status field is checked.
 */
package net.calleza.QPay.Bus;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import net.calleza.QPay.Bus.Models.TripInfoModel;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusTicketInfo {
    public interface PassTicketModelArray {
        void passTicketModelArray(ArrayList<TripInfoModel> tripInfoModels);
        void onFail(String message);
    }


    public BusTicketInfo(String from, String to, String date, String shift, QPayProgressDialog progressDialog, final PassTicketModelArray passTicketModelArray){
        // If any put throws, the request is never sent and neither callback runs.
        try {
            JSONObject object = new JSONObject();
            object.put("appId", GeneralPref.getAppId());
            object.put("id", GeneralPref.getCustId());
            object.put("lat", LatLngPref.getLat());
            object.put("lng",LatLngPref.getLng());
            object.put("from",from);
            object.put("to",to);
            object.put("date",date);
            object.put("shift",shift);


            String url = "https://api.example/Service.svc/getTripInfo";
            new BusNetworking(url, object, true, new BusSearchInterface() {
                @Override
                public void onSuccessData(String str) {
                    try{
                        // Dismissed first so the dialog closes even when parsing fails later.
                        progressDialog.dismiss();
                        ArrayList<TripInfoModel> tripInfoList = new ArrayList<>();
                        JSONObject jsonObjectBusTrip = new JSONObject(str);
                        JSONArray passTicketObject = jsonObjectBusTrip.getJSONArray("data");
                        // A missing or empty "data" array, or a missing "Trips" key, throws a
                        // JSONException and is reported through onFail.
                        JSONArray tripsarray = passTicketObject.getJSONObject(0).getJSONArray("Trips");
                        for(int i=0; i<tripsarray.length(); i++){
                            JSONObject tripsfirst = tripsarray.getJSONObject(i);
                            Gson gson = new GsonBuilder().create();
                            // A trip that Gson cannot map is logged and dropped; the rest are
                            // still returned.
                            try {
                                TripInfoModel tripsmodel = gson.fromJson(tripsfirst.toString(), TripInfoModel.class);
                                tripInfoList.add(tripsmodel);

                                String date = "date value  : "+ tripsmodel.getDate();
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                        // The list can be empty when "Trips" has no entries or every mapping
                        // failed.
                        passTicketModelArray.passTicketModelArray(tripInfoList);

                    }catch (JSONException e){
                        // A response that fails here is reported through onFail.
                        e.printStackTrace();
                        passTicketModelArray.onFail(e.getMessage());
                    }

                }

                @Override
                public void onFail(String str) {
                    // onFail here is reached only from the network layer; parse errors are
                    // reported from the catch above instead.
                    try{
                        progressDialog.dismiss();
                        passTicketModelArray.onFail(str);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).execute();
        }catch (JSONException e){

        }

    }
}
