/*
 * Uploads one file for a record while a progress bar is visible. The body carries Id, File and
 * type "1". A reply with HttpStatus "200" and Status "00" has its ImageUrl stored through
 * database.updateImg. The bar is shown in onPreExecute and hidden in onPostExecute, whatever the
 * outcome.
 */
package net.calleza.QPay.MainWebCall;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONObject;

public class UploadImages extends AsyncTask<Void, Void, JSONObject> {
    String recordId;
    /**
     * Sent as a plain string field in the JSON body, so its encoding is up to the caller.
     */
    String file;
    Activity activity;
    QPayCustomerDatabase database;
    ProgressBar progressBar;

    public UploadImages(String recordId, String file, Activity activity, QPayCustomerDatabase database, ProgressBar progressBar) {
        this.recordId = recordId;
        this.file = file;
        this.activity = activity;
        this.database = database;
        this.progressBar = progressBar;
    }

    @Override
    protected void onPreExecute() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected JSONObject doInBackground(Void... voids) {
        JSONObject jsonObject = new JSONObject();
        NetworkAPI networkAPI = new NetworkAPI();
        try {
            JSONObject obj = new JSONObject();
            obj.put("Id", recordId);
            obj.put("File", file);
            obj.put("type", "1");
            String url = "https://appportal.wallet-api.example/api/upload/postfrombody";
            String response = networkAPI.sendHTTPData(url, obj);
            jsonObject = new JSONObject(response);
        } catch (Exception e) {
            e.printStackTrace();
            // Null marks a failed request or an unparsable reply.
            jsonObject = null;
        }
        return jsonObject;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        // The bar is hidden before parsing, so it goes away on success, on failure and on a null
        // result.
        progressBar.setVisibility(View.GONE);
        try {
            // A null result or a missing key throws here. It is caught, and the database is left
            // unchanged.
            String httpstatus = jsonObject.getString("HttpStatus");
            String status = jsonObject.getString("Status");
            // Both codes must match exactly. For example, HttpStatus "200" with Status "01" stores
            // nothing.
            if (httpstatus != null && !httpstatus.isEmpty() && httpstatus.equals("200") && status != null && !status.isEmpty() && status.equals("00")) {
                String imgUrl = jsonObject.getString("ImageUrl");
                database.updateImg(imgUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
