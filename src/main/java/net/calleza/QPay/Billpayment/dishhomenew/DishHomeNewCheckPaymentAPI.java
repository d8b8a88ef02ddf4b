/*
 * Looks up a customer's account by the entered smart ID off the main thread and hands the result
 * back to DishHomeNewFragment. The progress dialog is shown before the request and hidden when it
 * returns. A "00" status passes the first data record to fragment.setValues, and every other
 * status or failure ends as a snackbar on the fragment's view.
 */
package net.calleza.QPay.Billpayment.dishhomenew;

import android.content.Context;
import android.os.AsyncTask;

import net.calleza.QPay.CustomerKYC.DialogInterface;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class DishHomeNewCheckPaymentAPI extends AsyncTask<String,String,String> {
        DialogInterface dialog;
        Context context;
        String smartId;
        DishHomeNewFragment fragment;

    public DishHomeNewCheckPaymentAPI(
            DialogInterface statusProgress,
            Context context,
            String smartId,
            DishHomeNewFragment fragment){
        this.dialog = statusProgress;
        this.context = context;
        this.smartId = smartId;
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.showDialog();
    }

    @Override
    protected String doInBackground(String... strings) {
        String response = null;
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appId", GeneralPref.getAppId());
            jsonObject.put("id", GeneralPref.getCustId());
            jsonObject.put("billPayCode","306");
            jsonObject.put("opt1",smartId);
            jsonObject.put("opt2","");
            jsonObject.put("opt3","");
            jsonObject.put("lat", LatLngPref.getLat());
            jsonObject.put("lng", LatLngPref.getLng());
            response = NetworkAPI.sendHTTPData("https://api.billpay.example/Pay.svc/checkpayment", jsonObject);
        }catch (Exception e){
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String res) {
        super.onPostExecute(res);
        // Hidden before parsing so the dialog closes on every path, including failures.
        dialog.hideDialog();
        String resposne = res;
        try {
            Utility.isBuild(resposne);
            JSONObject jsonObject = new JSONObject(resposne);
            String status = jsonObject.getString("status");
            String message = (jsonObject.getString("message") !=null)?
                    jsonObject.getString("message"): "Failed Get User Data";
            // Only the first element of data is used; an empty array throws and falls through to
            // the generic snackbar.
            if(status.equals("00")){
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                fragment.setValues(jsonObject1);

            }else if (status.equals("99")){
                new Utility().showSnackbar(fragment.getView(),message);
            }else {
               new Utility().showSnackbar(fragment.getView(), jsonObject.getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            new Utility().showSnackbar(fragment.getView(),"Failed Get Data");
        }
    }
}
