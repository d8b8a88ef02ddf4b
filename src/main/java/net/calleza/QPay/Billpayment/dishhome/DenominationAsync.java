package net.calleza.QPay.Billpayment.dishhome;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts jsonObject to url in the background and reports the denomination list only when status is
 * "00"; otherwise a toast tells that the amounts did not load. A non-cancelable progress dialog
 * covers the whole call.
 */
public class DenominationAsync extends AsyncTask<String, String, String> {

    private String url;
    private Context context;
    private JSONObject jsonObject;
    private QPayProgressDialog payProgressDialog;
    private OnSuccessInterface onSuccessInterface;

    public DenominationAsync(Context context, JSONObject jsonObject, String url, OnSuccessInterface onSuccessInterface) {

        this.context = context;
        this.jsonObject = jsonObject;
        this.url = url;
        this.onSuccessInterface = onSuccessInterface;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        payProgressDialog  = new QPayProgressDialog(context);
        payProgressDialog.setCancelable(false);
        payProgressDialog.show();
    }

    @Override
    protected String doInBackground(String... strings) {
        String response = null;

        try {
            // Any exception here leaves response null, and onPostExecute still receives it.
            response = NetworkAPI.sendHTTPData(url, jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        payProgressDialog.dismiss();

        try {
            List<String> denominations = new ArrayList<>();
            // A null or malformed body, or a missing "message" or "status", throws here. The catch
            // below shows a toast, and onSuccess is not called.
            JSONObject jsonObject = new JSONObject(s);
            String message = jsonObject.getString("message");
            String status = jsonObject.getString("status");

            if(status.equals("00")){
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                // Only the first element of "data" is read; its BillPayDenomination entries supply
                // the "Denom" strings in server order.
                JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                JSONArray jsonArray1 = jsonObject1.getJSONArray("BillPayDenomination");
                for (int i = 0; i < jsonArray1.length(); i++){

                    JSONObject object = jsonArray1.getJSONObject(i);
                    denominations.add(object.getString("Denom"));

                }

                // The list handed over is a mutable ArrayList, so the receiver may append to it.
                onSuccessInterface.onSuccess(denominations);

            } else {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }

        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(context, "Failed to get data check your connection!", Toast.LENGTH_LONG).show();
        }

    }

    public interface OnSuccessInterface{

        void onSuccess(List<String> denominations);

    }
}
