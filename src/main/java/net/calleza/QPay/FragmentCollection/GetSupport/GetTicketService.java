/*
 * Fetches the list of services a support ticket can be raised for, off the main thread, and hands
 * it to a callback as ServiceModel objects. onPreExecute shows a non-cancelable progress dialog.
 * doInBackground posts the app id, customer id and stored coordinates as JSON to the
 * getticketservice endpoint. onPostExecute dismisses the dialog and parses the reply. Each
 * completed run invokes the callback once, with an empty list whenever the request or the parsing
 * fails.
 */
package net.calleza.QPay.FragmentCollection.GetSupport;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTicketService extends AsyncTask<String, String, String> {
    private final GetSupport getSupport;
    private final GetTicketServiceCallback callback;
    /**
     * Set in onPreExecute and dismissed in onPostExecute, both on the main thread; being
     * non-cancelable, it stays up until the reply has been handled.
     */
    private QPayProgressDialog progressDialog;
    private JSONObject jsonObject;
    private Context context;

    public interface GetTicketServiceCallback {
        void onServicesFetched(List<ServiceModel> servicesList);
    }

    public GetTicketService(GetSupport getSupport, GetTicketServiceCallback callback) {
        this.getSupport = getSupport;
        this.callback = callback;
        this.context = getSupport;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new QPayProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            // Any failure while building the body or sending it becomes a null result, which
            // onPostExecute treats like an empty reply.
            jsonObject = new JSONObject();
            jsonObject.put("appId", GeneralPref.getAppId());
            jsonObject.put("custId", GeneralPref.getCustId());
            jsonObject.put("lat", LatLngPref.getLat());
            jsonObject.put("lng", LatLngPref.getLng());

            String route = "getticketservice";
            String APIgetTicketService = "https://api.payments.example/Service.svc/" + route;
            return NetworkAPI.sendHTTPData(APIgetTicketService, jsonObject);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        progressDialog.dismiss();

        try {
            // The expected shape is {"GetTicketServiceResult":{"data":[...]}}; a missing wrapper
            // or array raises JSONException, which also yields an empty list.
            if (response == null || response.isEmpty()) {
                callback.onServicesFetched(new ArrayList<>());
                return;
            }

            JSONObject jsonResponse = new JSONObject(response);
            JSONArray serviceArray = jsonResponse.getJSONObject("GetTicketServiceResult").getJSONArray("data");

            List<ServiceModel> servicesList = new ArrayList<>();

            // Each element becomes one ServiceModel in array order; for example
            // {"ServiceId":"7","ServiceName":"Recharge"} gives ServiceModel("7", "Recharge").
            for (int i = 0; i < serviceArray.length(); i++) {
                JSONObject serviceObj = serviceArray.getJSONObject(i);
                String serviceId = serviceObj.getString("ServiceId");
                String serviceName = serviceObj.getString("ServiceName");
                servicesList.add(new ServiceModel(serviceId, serviceName));
            }

            callback.onServicesFetched(servicesList);

        } catch (JSONException e) {
            callback.onServicesFetched(new ArrayList<>());
        }
    }
}
