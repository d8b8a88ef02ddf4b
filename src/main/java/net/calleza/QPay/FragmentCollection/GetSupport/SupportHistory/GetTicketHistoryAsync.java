/*
 * Loads the customer's past support tickets in the background and delivers them as SupportModel
 * objects to the caller's callback. onPreExecute shows a non-cancelable progress dialog using the
 * hosting fragment's context. doInBackground posts the app id, customer id and stored coordinates
 * to the getsupportticket endpoint. onPostExecute dismisses the dialog and parses the reply. The
 * callback fires only when the reply parses and reports success; a null reply, a false success
 * flag or a parse error each end the run without calling it.
 */
package net.calleza.QPay.FragmentCollection.GetSupport.SupportHistory;

import android.content.Context;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTicketHistoryAsync extends AsyncTask<String, String, String> {
    /**
     * Used only for its context, which requireContext obtains in onPreExecute, so the task must be
     * started while the fragment is attached.
     */
    Fragment fragment;
    private QPayProgressDialog progressDialog;
    /**
     * Filled in onPostExecute and passed to the callback itself, so the receiver gets this task's
     * own list instance.
     */
    private List<SupportModel> supportModels;
    GetTicketInterface callback;
    JSONObject requestBody;
    private Context context;

    public  GetTicketHistoryAsync(Fragment fragment, GetTicketInterface callback) {
        this.fragment = fragment;
        this.callback = callback;
        this.supportModels = new ArrayList<>();
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new QPayProgressDialog(fragment.requireContext());
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            requestBody = new JSONObject();
            requestBody.put("appId", GeneralPref.getAppId());
            requestBody.put("custId", GeneralPref.getCustId());
            requestBody.put("lat", LatLngPref.getLat());
            requestBody.put("lng", LatLngPref.getLng());

            String route = "getsupportticket";
            String APIgetTicketService = "https://api.payments.example/Service.svc/" + route;

            // Send location and get the response by calling API URL
            String response = NetworkAPI.sendHTTPData(APIgetTicketService, requestBody);
            return response;
        } catch (Exception e) {
            // A request failure is rethrown as an unchecked exception here rather than returned as
            // null.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        progressDialog.dismiss();

        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                boolean success = jsonObject.getBoolean("success");

                if (success) {
                    JSONArray dataArray = jsonObject.getJSONArray("data");
                    String s = String.valueOf(dataArray.length());
                    if (supportModels != null) {
                        // Cleared before filling so the list holds exactly the entries of this
                        // reply.
                        supportModels.clear();
                    }
                    // Each entry needs all six keys; getString throws on a missing one, which
                    // abandons the whole parse and skips the callback. A two-entry "data" array
                    // yields two models in the same order.
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject dataObject = dataArray.getJSONObject(i);

                        String serviceName = dataObject.getString("ServiceName");
                        String ticketId = dataObject.getString("TicketId");
                        String description = dataObject.getString("Description");
                        String date = dataObject.getString("CreatedDate");
                        String imageUrl = dataObject.getString("ImageUrl");
                        String status = dataObject.getString("TicketStatus");

                        String content = "ServiceName: " + serviceName +
                                ", TicketId: " + ticketId +
                                ", Description: " + description +
                                ", Date: " + date +
                                ", ImageUrl: " + imageUrl +
                                ", Status: " + status;


                        // CreatedDate becomes the model's date and ImageUrl its attachment,
                        // matching the constructor's parameter order.
                        SupportModel supportModel = new SupportModel(serviceName,date,ticketId,imageUrl,description,status);
                        supportModels.add(supportModel);

                    }
                    // onPostExecute runs on the main thread, so the receiver may update views
                    // directly.
                    callback.onTicketSuccess(supportModels);
                } else {
                    String message = jsonObject.getString("message");
                    String s = "API Error: " + message;
                }
            } catch (JSONException e) {
                String s = "Error parsing JSON: " + e.getMessage();
            }
        }
    }

    public interface GetTicketInterface{
        void onTicketSuccess(List<SupportModel> supportModels);
    }
}
