/*
 * Fetches the app's contact and legal content and saves it in GeneralPref. doInBackground posts
 * appId, id and the location held by the CustomerApplication. onPostExecute unwraps
 * GetMobileContentResult and, when Success is true, stores a phone, an email, the web, terms and
 * privacy URLs and the about text.
 */
package net.calleza.QPay.MainWebCall;

import android.app.Activity;
import android.os.AsyncTask;

import net.calleza.QPay.Utils.CustomerApplication;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetContactUsAsynk extends AsyncTask<String,String,String> {
    String custId, appId;
    Activity activity;

    public GetContactUsAsynk(String appId, String custId,Activity activity) {
        this.custId = custId;
        this.appId = appId;
        this.activity=activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected String doInBackground(String... strings) {
        NetworkAPI networkAPI = new NetworkAPI();
        JSONObject req = new JSONObject();
        String url = "https://prod.wallet-api.example/Service.svc/getmobilecontent";
        // Left empty when the request fails. Parsing "" then throws in onPostExecute and nothing
        // is stored.
        String response = "";
        try {
            req.put("appId", appId);
            req.put("id", custId);
            // The activity's Application must be a CustomerApplication. Otherwise the cast throws,
            // it is caught, and no request is sent.
            req.put("lat", ((CustomerApplication)activity.getApplication()).getLat());
            req.put("lng", ((CustomerApplication)activity.getApplication()).getLng());
            response = networkAPI.sendHTTPData(url, req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String aString) {
        super.onPostExecute(aString);
        try {
            // The expected reply looks like
            // {"GetMobileContentResult":{"Success":true,"Data":{...}}}. The inner object is turned
            // to text and parsed again.
            String response = new JSONObject(aString).getJSONObject("GetMobileContentResult").toString();
            JSONObject jsonObject = new JSONObject(response);
            boolean success = jsonObject.getBoolean("Success");
            // Data is read before Success is tested, so a reply without Data throws and stores
            // nothing whatever Success says.
            JSONObject dataObject = jsonObject.getJSONObject("Data");
            if (success) {
                String web_url = dataObject.getString("WebUrl");
                String term_of_use_url = dataObject.getString("TermOfUseUrl");
                String privacy_url = dataObject.getString("PrivacyUrl");
                String about = dataObject.getString("About");
                JSONArray phnArray = dataObject.getJSONArray("Phone");
                JSONArray emailArray = dataObject.getJSONArray("Email");
                // Every pass stores element 0, so the saved phone is the array's first entry. An
                // empty array stores nothing and leaves the old value. The same holds for email.
                for (int i = 0; i < phnArray.length(); i++) {
                    String phn = phnArray.getString(0);
                    GeneralPref.setphone(phn);
                }
                for (int i = 0; i < emailArray.length(); i++) {
                    String mail = emailArray.getString(0);
                    GeneralPref.setemail(mail);
                }
                // These four are saved last, so a missing key anywhere above keeps all of them at
                // their old values.
                GeneralPref.seturl(web_url);
                GeneralPref.setTermOfUseUrl(term_of_use_url);
                GeneralPref.setPrivacyUrl(privacy_url);
                GeneralPref.setAbout(about);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
