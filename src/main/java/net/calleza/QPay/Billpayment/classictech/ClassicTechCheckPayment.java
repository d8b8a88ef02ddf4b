/*
 * Looks up a ClassicTech customer's available packages off the main thread. The constructor builds
 * the progress dialog from the fragment's activity, onPreExecute shows it, and doInBackground
 * posts the request JSON and returns the raw reply or null. onPostExecute closes the dialog,
 * parses the reply and reports through the callback: onSuccess with the package list and session
 * id, or onFailed with a message.
 */
package net.calleza.QPay.Billpayment.classictech;

import android.os.AsyncTask;

import java.util.ArrayList;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

class ClassicTechCheckPayment extends AsyncTask<String, String, String> {

    private GeneralCallback.ClassicCallback<ArrayList<ClassicTech>> classicCallback;
    private ClassicTechFragment classicTechFragment;
    private QPayProgressDialog progressDialog;
    private String userId;

    public ClassicTechCheckPayment(String userId, ClassicTechFragment classicTechFragment, GeneralCallback.ClassicCallback<ArrayList<ClassicTech>> classicCallback) {
        this.classicCallback = classicCallback;
        this.classicTechFragment = classicTechFragment;
        this.userId = userId;
        // Built here, so the task must be created while the fragment is attached and has an
        // activity.
        progressDialog = new QPayProgressDialog(classicTechFragment.getActivity());
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appId", GeneralPref.getAppId());
            jsonObject.put("id", GeneralPref.getCustId());
            jsonObject.put("lat", LatLngPref.getLat());
            jsonObject.put("lng", LatLngPref.getLng());
            jsonObject.put("billPayCode", "316");
            jsonObject.put("opt1", userId);
            jsonObject.put("opt2", "");
            jsonObject.put("opt3", "");
            jsonObject.put("opt4", GeneralPref.getphone());
            Utility.isBuild(jsonObject.toString());
            String URL = "https://api.billing.example/Service.svc/checkpayment";
            String response = NetworkAPI.sendHTTPData(URL, jsonObject);
            return response;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        // Dismissed before parsing, so the dialog closes on every outcome.
        progressDialog.dismiss();
        String message = "Failed to get data";
        try {
            Utility.isBuild(response);
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");
            // Read before the status check, so a reply whose status is not "00" reports the
            // server's own message; if parsing fails earlier, the default text is used.
            message = jsonObject.getString("message");
            if (status.equals("00")) {
                ArrayList<ClassicTech> classicTechs = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // Only the first data entry is read; its SessionId goes to onSuccess together with
                // the plans.
                JSONObject data = jsonArray.getJSONObject(0);
                String sessionId = data.getString("SessionId");
                // An empty availableplans array yields an empty list, which is still passed to
                // onSuccess.
                for(int i=0; i<data.getJSONArray("availableplans").length(); i++) {
                    JSONObject object = data.getJSONArray("availableplans").getJSONObject(i);
                    ClassicTech classicTech = new ClassicTech();
                    classicTech.setAmount(object.getString("Amount"));
                    classicTech.setDuration(object.getString("Duration"));
                    classicTech.setPackages(object.getString("Package"));
                    classicTechs.add(classicTech);
                }
                classicCallback.onSuccess(classicTechs, sessionId);
            } else {
                classicCallback.onFailed(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            classicCallback.onFailed(message);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Not cancelable, so the user cannot dismiss it while the request runs.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
