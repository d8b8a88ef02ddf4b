package net.calleza.QPay.Bus;

import net.calleza.QPay.Utils.Constants;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the list of bus stations; constructing it sends the request. The raw reply, shaped like
 * {"data":[{"Routes":[...]}]}, goes to onSuccessData, and a network failure to onFail.
 */
public class BusRouteSearch {

    public BusRouteSearch(BusSearchInterface busSearchInterface) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", GeneralPref.getAppId());
            jsonObject.put("id", GeneralPref.getCustId());
            jsonObject.put("lat", LatLngPref.getLat());
            jsonObject.put("lng", LatLngPref.getLng());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new BusNetworking(Constants.BUSROUTES, jsonObject, true, busSearchInterface).execute();
    }
}
