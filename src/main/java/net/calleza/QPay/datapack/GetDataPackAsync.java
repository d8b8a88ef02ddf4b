/*
 * Sends a JSON body to the given URL on a background thread. It turns the reply into an NcellPack
 * with separate data and voice package lists and reports through GetDataPackInterface. A
 * non-cancelable progress dialog covers the request, shown in onPreExecute and dismissed in
 * onPostExecute, so execute must be called on the UI thread with a context that can host a dialog.
 * A status of "00" leads to onSuccess; any other status passes the server's message to onFailed.
 */
package net.calleza.QPay.datapack;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.datapack.model.NcellPack;
import net.calleza.QPay.datapack.model.NcellServicePackage;
import net.calleza.QPay.datapack.model.PackChild;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDataPackAsync extends AsyncTask<String, String, String> {

    private Context context;
    /**
     * Created in onPreExecute, so it exists only once the task has been executed.
     */
    private QPayProgressDialog payProgressDialog;
    private JSONObject jsonObject;
    private String url;
    private GetDataPackInterface mDataPackInterface;

    public GetDataPackAsync(Context context, JSONObject jsonObject, String url, GetDataPackInterface mDataPackInterface) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.url = url;
        this.mDataPackInterface = mDataPackInterface;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        payProgressDialog = new QPayProgressDialog(context);
        payProgressDialog.setCancelable(false);
        payProgressDialog.show();
    }

    @Override
    protected String doInBackground(String... strings) {
        // The response stays null if sendHTTPData throws, and onPostExecute then reports the
        // failure.
        String response = null;
        try {
            response = NetworkAPI.sendHTTPData(url, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The execute arguments are not read; the URL and body come from the constructor.
        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // The dialog is dismissed before parsing, so it closes whatever the outcome.
        payProgressDialog.dismiss();
        // Any parse error, including a null response, a missing key or an empty "data" array, is
        // logged and reported to the caller through onFailed.
        try {
            NcellServicePackage ncellServicePackage;
            PackChild packChild;
            List<NcellServicePackage> dataPackList =  new ArrayList<>();
            List<NcellServicePackage> voicePackList =  new ArrayList<>();
            JSONObject jsonObject = new JSONObject(s);
            // Both "status" and "message" are required even on success; if either is missing, the
            // whole parse fails.
            String status = jsonObject.getString("status");
            String message = jsonObject.getString("message");
            if (status.equals("00")) {
                List<NcellPack> ncellPackList = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // Only the first element of "data" is read. In a reply of data:[{...},{...}], the
                // second object is ignored.
                JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                // Both package arrays must be present, even when one of them is empty.
                JSONArray dataPackArray = jsonObject1.getJSONArray("NcellDataServicePackage");
                JSONArray voicePackArray = jsonObject1.getJSONArray("NcellVoiceServicePackage");

                NcellPack ncellPack = new NcellPack();
                // Every entry must carry all six keys, and one missing key aborts the parse with
                // no partial list delivered. getString turns non-string values into text, so a
                // ProductCost of 50 becomes "50".
                for (int i = 0; i < dataPackArray.length(); i++){
                    JSONObject jsonObject2 = dataPackArray.getJSONObject(i);
                    ncellServicePackage = new NcellServicePackage();
                    packChild = new PackChild();
                    packChild.setDetailView(jsonObject2.getString("DetailView"));
                    ncellServicePackage.setPackChild(packChild);
                    ncellServicePackage.setFirstView(jsonObject2.getString("FirstView"));
                    ncellServicePackage.setHeadline(jsonObject2.getString("Headline"));
                    ncellServicePackage.setProductCode(jsonObject2.getString("ProductCode"));
                    ncellServicePackage.setProductCost(jsonObject2.getString("ProductCost"));
                    ncellServicePackage.setProductNames(jsonObject2.getString("ProductNames"));
                    dataPackList.add(ncellServicePackage);
                }

                for (int i = 0; i < voicePackArray.length(); i++){
                    JSONObject jsonObject2 = voicePackArray.getJSONObject(i);
                    ncellServicePackage = new NcellServicePackage();
                    packChild = new PackChild();
                    packChild.setDetailView(jsonObject2.getString("DetailView"));
                    ncellServicePackage.setPackChild(packChild);
                    ncellServicePackage.setFirstView(jsonObject2.getString("FirstView"));
                    ncellServicePackage.setHeadline(jsonObject2.getString("Headline"));
                    ncellServicePackage.setProductCode(jsonObject2.getString("ProductCode"));
                    ncellServicePackage.setProductCost(jsonObject2.getString("ProductCost"));
                    ncellServicePackage.setProductNames(jsonObject2.getString("ProductNames"));
                    voicePackList.add(ncellServicePackage);
                }
                // The lists are attached only after both loops have finished without error.
                ncellPack.setNcellDataServicePackage(dataPackList);
                ncellPack.setNcellVoiceServicePackage(voicePackList);
                mDataPackInterface.onSuccess(ncellPack);
            } else {
                mDataPackInterface.onFailed(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only an unreadable reply is reported; a callback that throws is not followed by onFailed.
            if (e instanceof JSONException || s == null)
                mDataPackInterface.onFailed("Unable to load packs. Please try again.");
        }
    }

    /**
     * onPostExecute calls these methods, so they run on the main thread.
     */
    public interface GetDataPackInterface {
        public void onSuccess(NcellPack ncellPack);
        public void onFailed(String message);
    }
}
