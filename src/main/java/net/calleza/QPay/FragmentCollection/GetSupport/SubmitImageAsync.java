/*
 * Uploads an image reference for a support request and reports the resulting server image URL back
 * to the GetSupport screen. The payload carries the customer id, app id, stored coordinates, the
 * imagePath string under "img" and the fixed code "kycdoc". It is posted to the uploadimage
 * endpoint while a non-cancelable progress dialog is shown. On completion the dialog is dismissed.
 * For the "image" upload type, either getImageSupport receives the URL or setNullSupportPhoto is
 * called.
 */
package net.calleza.QPay.FragmentCollection.GetSupport;

import android.content.Context;
import android.os.AsyncTask;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubmitImageAsync extends AsyncTask<String, String, String> {
    String imagePath;
    Context context;
    /**
     * Selects which GetSupport callback runs; only "image" is handled, so any other value leaves
     * the screen untouched on success and failure alike.
     */
    String uploadType;
    GetSupport supportCallback;
    private QPayProgressDialog progressDialog;

    public SubmitImageAsync(String imagePath, Context context, String uploadType, GetSupport supportCallback) {
        this.imagePath = imagePath;
        this.context = context;
        this.uploadType = uploadType;
        this.supportCallback = supportCallback;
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
        String responseData = null;
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("custId", GeneralPref.getCustId());
            jsonParam.put("appId", GeneralPref.getAppId());
            jsonParam.put("lat", LatLngPref.getLat());
            jsonParam.put("lng", LatLngPref.getLng());
            jsonParam.put("img", imagePath);
            jsonParam.put("code", "kycdoc");
            Utility.isBuild(jsonParam.toString());
            String route = "uploadimage";
            String API_Url = "https://api.payments.example/Service.svc/" + route;
            // Any exception during the request leaves responseData null, which onPostExecute then
            // treats as a failed upload.
            responseData = NetworkAPI.sendHTTPData(API_Url, jsonParam);
        } catch (Exception e) {
            e.printStackTrace();
            responseData = null;
        }
        return responseData;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        progressDialog.dismiss();

        try {
            Utility.isBuild(s);
            // A null or malformed body, a missing "success" or "ImageUrl" key, or an empty "data"
            // array all throw and land in the catch below.
            JSONObject object = new JSONObject(s);
            if (object.getBoolean("success")) {
                JSONArray dataArray = object.getJSONArray("data");
                // Only the first entry of "data" is read; any further entries are ignored.
                JSONObject dataObj = dataArray.getJSONObject(0);
                String imageUrl = dataObj.getString("ImageUrl");
                switch (uploadType) {
                    case "image":
                        supportCallback.getImageSupport(imageUrl);
                        break;
                }
            } else {
                // Handle failure in success response
                switch (uploadType) {
                    case "image":
                        supportCallback.setNullSupportPhoto();
                        break;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            switch (uploadType) {
                case "image":

                    supportCallback.setNullSupportPhoto();
                    break;
            }
        }
    }
}
