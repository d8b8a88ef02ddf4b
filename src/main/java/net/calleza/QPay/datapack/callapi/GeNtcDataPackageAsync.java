/*
 * Fetches the NTC service package list from a JSON endpoint on a background thread and passes the
 * parsed packages to a caller-supplied callback on the UI thread. onPreExecute shows a progress
 * dialog that cannot be cancelled. doInBackground posts the caller's request body to the caller's
 * URL. onPostExecute closes the dialog, checks the status field, and either builds NtcPack objects
 * or reports failure. The bill pay code given at construction decides which list reaches
 * onSuccess.
 */
package net.calleza.QPay.datapack.callapi;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.datapack.model.NtcPack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeNtcDataPackageAsync extends AsyncTask<Void,Void, String> {

    private Context context;
    private QPayProgressDialog payProgressDialog;
    private JSONObject jsonObject;
    private String url;
    private GetNtcDataPackInterface mDataPackInterface;
    private String billPayCode;

    public GeNtcDataPackageAsync(Context context, JSONObject jsonObject, String url,
                                 String billPayCode, GetNtcDataPackInterface dataPackInterface) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.url = url;
        this.mDataPackInterface = dataPackInterface;
        this.billPayCode = billPayCode;
    }

    /**
     * Both callbacks run on the UI thread from onPostExecute. onFailed receives either the
     * server's message field or a fixed retry text.
     */
    public interface GetNtcDataPackInterface {
        void onSuccess(ArrayList<NtcPack> dataPackList);
        void onFailed(String errorMsg);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        payProgressDialog = new QPayProgressDialog(context);
        payProgressDialog.setCancelable(false);

        payProgressDialog.show();

    }

    @Override
    protected String doInBackground(Void... voids) {

        String response = null;

        //Call API from here
        try {
            // Any exception here, such as a network failure, leaves response null, which
            // onPostExecute turns into the generic failure message.
            response = NetworkAPI.sendHTTPData(url,jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;

    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        // Dismissed before parsing, so the dialog closes on every outcome, including those that
        // end in the catch.
        payProgressDialog.dismiss();

        // A parse error or a missing key lands in the catch below, which reports it through
        // onFailed.
        try {

            ArrayList<NtcPack> voicePackList = new ArrayList<>();
            ArrayList<NtcPack> dataPackList = new ArrayList<>();
            ArrayList<NtcPack> socialPackList = new ArrayList<>();


            JSONObject jsonObject = new JSONObject(s);
            String statusCode = jsonObject.getString("status");
            String statusMessage = jsonObject.getString("message");

            // Only "00" counts as success; any other status passes the server's message field to
            // onFailed.
            if (statusCode.equals("00")) {

                JSONArray dataArray = jsonObject.getJSONArray("data");
                // Only the first element of data is read; an empty data array throws JSONException
                // and ends in the generic failure.
                JSONObject dataObject = dataArray.getJSONObject(0);
                JSONArray packArray = dataObject.getJSONArray("NTCServicePackage");

                for (int i = 0; i < packArray.length(); i++) {
                    NtcPack ntcPack = new NtcPack();

                    JSONObject packObject = packArray.getJSONObject(i);
                    ntcPack.setPackageHeadline(packObject.getString("PackageHeadline"));
                    ntcPack.setPackageRef(packObject.getString("PackageRef"));
                    ntcPack.setServiceName(packObject.getString("ServiceName"));
                    ntcPack.setDescription(packObject.getString("Description"));
                    ntcPack.setPackageCost(packObject.getString("PackageCost"));

                    // Each pack goes into at most one list: with code "215" and three entries,
                    // dataPackList ends with three packs and the other two lists stay empty.
                    if (billPayCode.equals("214"))
                        voicePackList.add(ntcPack);

                    if (billPayCode.equals("215"))
                        dataPackList.add(ntcPack);

                    if (billPayCode.equals("216"))
                        socialPackList.add(ntcPack);

                }


                // With status "00" and a code other than 214, 215 or 216, none of these branches
                // runs and neither callback is called.
                if (billPayCode.equals("214"))
                    this.mDataPackInterface.onSuccess(voicePackList);

                if (billPayCode.equals("215"))
                    this.mDataPackInterface.onSuccess(dataPackList);

                if (billPayCode.equals("216"))
                    this.mDataPackInterface.onSuccess(socialPackList);


            }else {
                this.mDataPackInterface.onFailed(statusMessage);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Only an unreadable reply is reported; a callback that throws is not followed by onFailed.
            if (e instanceof JSONException || s == null)
                this.mDataPackInterface.onFailed("Unable to load packages. Please try again.");
        }

    }
}
