/*
 * Fetches the water office list for the current bill-pay code and hands it to UBSWaterFragment.
 * The request carries the app id, the customer id, the bill-pay code and the stored location. The
 * stored water info code picks both the endpoint and the reply shape: "402" goes to the UBS
 * endpoint, whose data sits under UbsWaterOfficeResult, and any other code goes to the other
 * endpoint, whose data is at the top level. On status "00" the raw reply is cached by code through
 * Tags, then converted to UBSModel items for fragment.getList.
 */
package net.calleza.QPay.Billpayment.ubskhanepani;

import android.os.AsyncTask;

import java.util.ArrayList;

import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Tags;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class Ubswateroffice extends AsyncTask<String, String, String> {

    /**
     * When false, the request runs without opening or closing the fragment's dialog.
     */
    boolean showProgress;
    UBSWaterFragment fragment;

    public Ubswateroffice(UBSWaterFragment callback, boolean showProgress) {

        fragment = callback;
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showProgress)
            fragment.showDialog();
    }

    @Override
    protected String doInBackground(String... params) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appId", GeneralPref.getAppId());
            jsonObject.put("id", GeneralPref.getCustId());
            jsonObject.put("billPayCode", GeneralPref.getWaterInfo());
            jsonObject.put("lat", LatLngPref.getLat());
            jsonObject.put("lng", LatLngPref.getLng());


            String postUrl = "https://prod.billpay.example/Api.svc/ubswateroffice";
            String postUrl404 = "https://prod.billpay.example/Api.svc/nwscwateroffice";

            // doInBackground and onPostExecute each read getWaterInfo, so the parser expects this
            // endpoint's reply shape as long as the stored code is unchanged between the two
            // calls.
            if (GeneralPref.getWaterInfo().equals("402"))
                return NetworkAPI.sendHTTPData(postUrl, jsonObject);
            else
                return NetworkAPI.sendHTTPData(postUrl404, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (showProgress)
            fragment.hideDialog();
        // A null result makes the JSONObject constructor throw, which lands in the catch below
        // with only a stack trace.
        JSONObject jsonObject = null;
        try {

            Utility.isBuild(result);
            jsonObject = new JSONObject(result);
            if (GeneralPref.getWaterInfo().equals("402")) {
                JSONObject mainObject = jsonObject.getJSONObject("UbsWaterOfficeResult");
                String status = mainObject.getString("status");
                if (status.equals("00")) {

                    // The whole raw reply is cached under "402" before the list is built.
                    Tags.setPreferenceArrayKhanepani(result, "402");

                    JSONArray dataListArray = mainObject.getJSONArray("data");
                    ArrayList<UBSModel> models = new ArrayList<>();

                    // Each element needs both Office and OfficeCode; a missing key throws, and
                    // then getList is not called at all.
                    for (int z = 0; z < dataListArray.length(); z++) {
                        UBSModel model = new UBSModel();

                        JSONObject jsonObject1 = dataListArray.getJSONObject(z);
                        model.setOffice(jsonObject1.getString("Office"));
                        model.setOfficeCode(jsonObject1.getString("OfficeCode"));
                        models.add(model);
                    }
                    fragment.getList(models);

                }
            } else {

                String status = jsonObject.getString("status");
                if (status.equals("00")) {

                    // Same parsing as the "402" branch, but status and data are read from the top
                    // level and the cache key is "404".
                    Tags.setPreferenceArrayKhanepani(result, "404");

                    JSONArray dataListArray = jsonObject.getJSONArray("data");
                    ArrayList<UBSModel> models = new ArrayList<>();

                    for (int z = 0; z < dataListArray.length(); z++) {
                        UBSModel model = new UBSModel();

                        JSONObject jsonObject1 = dataListArray.getJSONObject(z);
                        model.setOffice(jsonObject1.getString("Office"));
                        model.setOfficeCode(jsonObject1.getString("OfficeCode"));
                        models.add(model);
                    }

                    fragment.getList(models);
                }
            }
        } catch (Exception e) {
            // Errors and non-"00" statuses are only printed or ignored, and getList is not called.
            e.printStackTrace();
        }
    }
}
