package net.calleza.QPay.share;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts jsonObject to url behind a non-cancelable progress dialog and turns the response "data"
 * array into MeroShare items.
 */
public class MeroShareAysnc extends AsyncTask<Void,Void,String> {
    private Context context;
    private JSONObject jsonObject;
    private String url;
    private QPayProgressDialog progressDialog;
    private MeroShareInterface meroShareInterface;


    public MeroShareAysnc(Context context, JSONObject jsonObject, String url, MeroShareInterface meroShareInterface) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.url = url;
        this.meroShareInterface = meroShareInterface;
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
        String strResultJson = null;
        try {
            // Any exception here is only printed and leaves the result null.
            strResultJson = NetworkAPI.sendHTTPData(url, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResultJson;
    }

    @Override
    protected void onPostExecute(String strJson) {
        super.onPostExecute(strJson);
        // The dialog is dismissed before parsing, so it closes on every outcome.
        progressDialog.dismiss();
        try {
            // A null or malformed response throws here. It is caught below and reported through
            // onFailed.
            JSONObject jsonObject = new JSONObject(strJson);
            // "status" and "message" are both required, even on success. If either is missing,
            // onFailed runs.
            String status = jsonObject.getString("status");
            String message = jsonObject.getString("message");
            // Only "00" counts as success. Any other status sends the server message to onFailed.
            if (status.equals("00")) {
                ArrayList<MeroShare> meroShare = new ArrayList<>();
                // Every entry needs MeroShareId, MeroShareImageUrl and MeroShareName. One missing
                // key drops the whole list and onFailed runs. An empty array yields onSuccess
                // with an empty list.
                JSONArray array = jsonObject.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject dataObject = array.getJSONObject(i);
                    String meroShareId = dataObject.getString("MeroShareId");
                    String meroShareImageUrl = dataObject.getString("MeroShareImageUrl");
                    String meroShareName = dataObject.getString("MeroShareName");
                    MeroShare meroShare1 = new MeroShare();
                    meroShare1.setImageUrl(meroShareImageUrl);
                    meroShare1.setMeroShareId(meroShareId);
                    meroShare1.setMeroShareName(meroShareName);
                    meroShare.add(meroShare1);
                }
                meroShareInterface.onSuccess(meroShare);
            } else {
                meroShareInterface.onFailed(message);
            }


        } catch (Exception e) {
            e.printStackTrace();
            // Only an unreadable reply is reported; a callback that throws is not followed by onFailed.
            if (e instanceof JSONException || strJson == null)
                meroShareInterface.onFailed("Unable to process response");
        }
    }

    public interface MeroShareInterface {
        void onSuccess(ArrayList<MeroShare> meroShare);

        void onFailed(String message);
    }
}
