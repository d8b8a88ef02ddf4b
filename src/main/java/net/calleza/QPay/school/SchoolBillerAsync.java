/*
 * Fetches the list of school billers by posting a JSON body to the given URL off the main thread,
 * with a progress dialog shown while the request runs. The reply is parsed on the main thread.
 * Status "00" turns each entry of the "data" array into a School and hands the whole list to
 * onSuccess; any other status passes the server's message to onFailed. onPreExecute creates the
 * dialog that onPostExecute dismisses, and AsyncTask runs them in that order.
 */
package net.calleza.QPay.school;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolBillerAsync extends AsyncTask<Void, Void, String> {
    private QPayProgressDialog progressDialog;
    private Context context;
    private JSONObject jsonObject;
    private String url;
    private SchoolInterface schoolInterface;


    public SchoolBillerAsync(Context context, JSONObject jsonObject, String url, SchoolInterface schoolInterface) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.url = url;
        this.schoolInterface = schoolInterface;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new QPayProgressDialog(context);
        // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Stays null when the request throws. Parsing then fails in onPostExecute and onFailed
        // is called.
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
        // Dismissed before parsing, so the dialog closes on success, on a server failure and on a
        // parse failure alike.
        progressDialog.dismiss();
        try {
            final JSONObject jsonObject = new JSONObject(response);
            final String status = jsonObject.getString("status");
            // Read before the status check, so a reply lacking "message" counts as unreadable even
            // when its status is "00".
            final String message = jsonObject.getString("message");
            if (status.equals("00")) {
                ArrayList<School> schools = new ArrayList<>();
                final JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    final JSONObject request = jsonArray.getJSONObject(i);
                    // Each entry needs all three keys. One missing key drops the whole list and
                    // onFailed is called.
                    final String appId = request.getString("appId");
                    final String logoUrl = request.getString("imageUrl");
                    final String appName = request.getString("appName");
                    final School school = new School();
                    school.setImageUrl(logoUrl);
                    school.setAppId(appId);
                    school.setAppName(appName);
                    schools.add(school);
                }
                // Called with an empty list when "data" is an empty array.
                schoolInterface.onSuccess(schools);
            } else {
                // The server's own message is passed on unchanged.
                schoolInterface.onFailed(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only an unreadable reply is reported; a callback that throws is not followed by onFailed.
            if (e instanceof JSONException || response == null)
                schoolInterface.onFailed("Unable to load schools. Please try again.");
        }

    }

    public interface SchoolInterface {
        public void onSuccess(ArrayList<School> schools);

        public void onFailed(String message);
    }
}
