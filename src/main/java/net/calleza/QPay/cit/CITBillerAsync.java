/*
 * Fetches the CIT list by posting a JSON request to a URL off the main thread. On the main thread,
 * a reply with status "00" is turned into CIT objects for CITInterface.onSuccess. Otherwise the
 * server's message, or a fixed text for an unreadable reply, goes to onFailed. The progress dialog
 * is created and shown in onPreExecute and is dismissed first thing in onPostExecute, so it closes
 * whatever the reply is.
 */
package net.calleza.QPay.cit;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CITBillerAsync extends AsyncTask<Void, Void, String> {

    private Context context;
    private JSONObject jsonObject;
    private String url;
    private CITInterface citInterface;

    /**
     * Null until onPreExecute runs; onPostExecute relies on it having been created there.
     */
    private QPayProgressDialog progressDialog;

    public CITBillerAsync(Context context, JSONObject jsonObject, String url, CITInterface citInterface) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.url = url;
        this.citInterface = citInterface;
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
        // Left null when the request throws; the catch in onPostExecute then reports onFailed.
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

        progressDialog.dismiss();

        try {
            JSONObject baseResponse = new JSONObject(response);
            // Both keys must be present; a missing "message" aborts even a reply whose status is
            // "00".
            String status = baseResponse.getString("status");
            String message = baseResponse.getString("message");

            if (status.equals("00")) {
                ArrayList<CIT> cits = new ArrayList<>();

                // Each entry needs CITId, CITName and CITImageUrl. One missing key sends the whole
                // list into the catch, and onFailed is called.
                JSONArray dataArray = baseResponse.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject obj = dataArray.getJSONObject(i);

                    String citId = obj.getString("CITId");
                    String citName = obj.getString("CITName");
                    String citImageUrl = obj.getString("CITImageUrl");

                    // The setters can run in any order; CIT(citId, imageUrl, citName) would build
                    // the same object.
                    CIT cit = new CIT();
                    cit.setImageUrl(citImageUrl);
                    cit.setCitId(citId);
                    cit.setCitName(citName);

                    cits.add(cit);
                }
                citInterface.onSuccess(cits);
            } else {
                citInterface.onFailed(message);
            }

        } catch (Exception e) {
            // Parse errors, missing keys and a null response are printed and reported
            // through onFailed.
            e.printStackTrace();
            // Only an unreadable reply is reported; a callback that throws is not followed by onFailed.
            if (e instanceof JSONException || response == null)
                citInterface.onFailed("Unable to load CIT list. Please try again.");
        }

    }

    /**
     * Both callbacks run on the main thread from onPostExecute.
     */
    public interface CITInterface {
        void onSuccess(ArrayList<CIT> cits);

        void onFailed(String message);
    }
}
