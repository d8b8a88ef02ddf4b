package net.calleza.QPay.share.dmat;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts jsonObject to url behind a non-cancelable progress dialog and turns the "data" array of a
 * status "00" reply into DMAT items (keys appId, appName, imageUrl). Any other status passes the
 * server message to onFailed.
 */
public class DMATBillerAsync extends AsyncTask<Void, Void, String> {
    private Context context;
    private JSONObject jsonObject;
    private String url;
    private QPayProgressDialog progressDialog;
    private DMATInterface dmatInterface;

    public DMATBillerAsync(Context context, JSONObject jsonObject, String url, DMATInterface dmatInterface) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.url = url;
        this.dmatInterface = dmatInterface;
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
            String status = baseResponse.getString("status");
            String message = baseResponse.getString("message");
            if (status.equals("00")) {
                ArrayList<DMAT> dmats = new ArrayList<>();
                JSONArray array = baseResponse.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject dataObject = array.getJSONObject(i);
                    dmats.add(new DMAT(dataObject.getString("appId"), dataObject.getString("appName"),
                            dataObject.optString("imageUrl")));
                }
                dmatInterface.onSuccess(dmats);
            } else {
                dmatInterface.onFailed(message);
            }
        } catch (Exception e) {
            // A null or malformed reply is printed and reported through onFailed.
            e.printStackTrace();
            // Only an unreadable reply is reported; a callback that throws is not followed by onFailed.
            if (e instanceof JSONException || response == null)
                dmatInterface.onFailed("Unable to load the list. Please try again.");
        }
    }

    public interface DMATInterface {
        void onSuccess(ArrayList<DMAT> dmats);

        void onFailed(String message);
    }
}
