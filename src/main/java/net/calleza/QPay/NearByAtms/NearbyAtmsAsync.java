/*
 * Posts the app id, customer id and stored coordinates to the nearby ATM service in the
 * background, behind a progress dialog the user cannot cancel. The reply is parsed on the main
 * thread. Only entries whose "type" matches the requested one become Atms objects, in the server's
 * order. Exactly one callback fires for each run: onSuccess with the list, possibly empty, or
 * onFailed.
 */
package net.calleza.QPay.NearByAtms;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.Constants;
import net.calleza.QPay.Utils.Decimalformate;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the ATMs and bank branches near the saved location and keeps the entries of one type,
 * "atm" or "bank", in the order the server sent them. Both outcomes arrive on the main thread.
 */
public class NearbyAtmsAsync extends AsyncTask<Void, Void, String> {

    private final Context context;
    private final String type;
    private final NearbyAtmsCallback callback;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, both on the main thread.
     */
    private QPayProgressDialog progressDialog;

    public NearbyAtmsAsync(Context context, String type, NearbyAtmsCallback callback) {
        this.context = context;
        this.type = type;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new QPayProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(Void... voids) {
        // If the request throws, this empty string reaches onPostExecute, where parsing it fails
        // and onFailed is called.
        String response = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("app_id", GeneralPref.getAppId());
            jsonObject.put("cust_id", GeneralPref.getCustId());
            jsonObject.put("lat", LatLngPref.getLat());
            jsonObject.put("lng", LatLngPref.getLng());
            response = NetworkAPI.sendHTTPData(Constants.NEARBY_ATM, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        // Dismissed before parsing, so the dialog closes on the success and on both failure paths.
        progressDialog.dismiss();
        try {
            JSONObject result = new JSONObject(response).getJSONObject("AtmNearbyCustomerResult");
            // Any resp_code other than "00" reports failure without reading the list.
            if (!result.getString("resp_code").equals("00")) {
                callback.onFailed();
                return;
            }
            JSONArray atmsNearby = result.getJSONArray("atmsNearby");
            ArrayList<Atms> atmsList = new ArrayList<>();
            for (int i = 0; i < atmsNearby.length(); i++) {
                JSONObject object = atmsNearby.getJSONObject(i);
                // Matching ignores case, so a type of "ATM" or "Atm" counts as "atm".
                if (!object.getString("type").equalsIgnoreCase(type)) continue;
                Atms atms = new Atms();
                atms.setBank_name(object.getString("bank_name"));
                atms.setAddress(object.getString("address"));
                atms.setRad(new Decimalformate().decimalFormate(object.getString("rad")));
                atms.setImgUrl(object.getString("imgUrl"));
                atms.setLat(object.getDouble("lat"));
                atms.setLng(object.getDouble("lng"));
                atmsList.add(atms);
            }
            // A reply with no entries of this type still succeeds, with an empty list.
            callback.onSuccess(atmsList);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailed();
        }
    }

    /**
     * Both methods run on the main thread, so implementations may touch views directly.
     */
    public interface NearbyAtmsCallback {
        void onSuccess(ArrayList<Atms> atmsList);

        void onFailed();
    }
}
