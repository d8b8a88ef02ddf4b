/*
 * Fetches the list of insurers on a background thread and hands the parsed list, or an error
 * message, to a caller's listener on the UI thread. onPreExecute shows a non-cancelable progress
 * dialog, doInBackground posts the JSON body to the given URL, and onPostExecute closes the dialog
 * before parsing the reply. A status of "00" turns each element of the data array into an
 * Insurance; any other status passes the server's message to onFailed.
 */
package net.calleza.QPay.insurance;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceBillerAsync extends AsyncTask<Void, Void, String> {

    private Context context;
    private JSONObject jsonObject;
    private String url;
    private QPayProgressDialog progressDialog;
    private InsuranceInterface insuranceInterface;

    public InsuranceBillerAsync(Context context, JSONObject jsonObject,
                                String url, InsuranceInterface insuranceInterface) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.url = url;
        this.insuranceInterface = insuranceInterface;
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
        // Stays null if the request throws. Parsing null then throws in onPostExecute, and the
        // catch reports it through onFailed.
        String response = null;
        try {
            response = NetworkAPI.sendHTTPData(url, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        // Dismissed before parsing so the dialog closes on every path, including a reply that
        // cannot be parsed.
        progressDialog.dismiss();
        try {
            JSONObject object = new JSONObject(response);
            // Both status and message are required, even on success. A missing key ends in the
            // catch, which calls onFailed.
            String status = object.getString("status");
            String message = object.getString("message");

            // Only the exact text "00" counts as success; "0" or "000" would go to onFailed with
            // the server's message.
            if (status.equals("00")) {
                ArrayList<Insurance> dataArrayList = new ArrayList<>();
                // On success a data array is also required. An empty array produces an empty list,
                // which is still passed to onSuccess.
                JSONArray array = object.getJSONArray( "data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object1 = array.getJSONObject(i);
                    // Every element needs all three keys. One missing key aborts the whole loop
                    // through the catch, so onSuccess never receives a partial list.
                    String insuranceId = object1.getString("InsuranceId");
                    String imgUrl = object1.getString("InsuranceImageUrl");
                    String insuranceName = object1.getString("InsuranceName");

                    Insurance insurance = new Insurance();
                    insurance.setImgUrl(imgUrl);
                    insurance.setInsuranceId(insuranceId);
                    insurance.setInsuranceName(insuranceName);
                    dataArrayList.add(insurance);
                }
                insuranceInterface.onSuccess(dataArrayList);
            } else {
                insuranceInterface.onFailed(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only an unreadable reply is reported; a callback that throws is not followed by onFailed.
            if (e instanceof JSONException || response == null)
                insuranceInterface.onFailed("Something went wrong. Please try again.");
        }
    }

    /**
     * Both methods run on the UI thread from onPostExecute, and at most one of them is called per
     * task.
     */
    public interface InsuranceInterface {
        void onSuccess(ArrayList<Insurance> dataArrayList);

        void onFailed(String message);
    }
}
