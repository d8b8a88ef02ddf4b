/*
 * Fetches a menu of games with their shifts and hands it to the caller as MenuPojo objects.
 * onPreExecute shows a non-cancelable progress dialog, doInBackground posts the JSON request
 * through NetworkAPI, and onPostExecute dismisses the dialog, parses the reply and calls
 * FunLandCallback. Status "00" builds the list from the "data" array, and any other status passes
 * the server message to onFailed.
 */
package net.calleza.QPay.funland.network;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.funland.model.MenuPojo;
import net.calleza.QPay.funland.model.Shift;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FunLandAsync extends AsyncTask<Void, Void,String>{

    private Context context;
    private QPayProgressDialog progressDialog;
    private JSONObject jsonObject;
    private String url;
    private FunLandCallback funLandCallback;

    public FunLandAsync(Context context, JSONObject jsonObject, String url, FunLandCallback funLandCallback) {
        this.context=context;
        this.jsonObject=jsonObject;
        this.url=url;
        this.funLandCallback=funLandCallback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new QPayProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(Void... params) {
        String response = null;
        try {
            response = NetworkAPI.sendHTTPData(url, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null if the request threw. Parsing below then fails and onFailed runs.
        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try{
            progressDialog.dismiss();
            // A null or non-JSON reply throws here and is reported through onFailed.
            JSONObject jsonObject=new JSONObject(s);
            String status=jsonObject.getString("status");
            String message=jsonObject.getString("message");

            // Only the exact string "00" counts as success.
            if(status.equals("00")){
                List<MenuPojo> listMenu=new ArrayList<>();
                JSONArray jsonArray=jsonObject.getJSONArray("data");
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject jsonObject1=jsonArray.getJSONObject(i);
                    MenuPojo menuPojo=new MenuPojo();
                    // Cost and Id are read with getInt, so a value that cannot be read as a number
                    // throws JSONException and the whole reply is reported as unreadable. The
                    // other fields stay strings.
                    menuPojo.setCost(jsonObject1.getInt("Cost"));
                    menuPojo.setDescription(jsonObject1.getString("Description"));
                    menuPojo.setGameType(jsonObject1.getString("Type"));
                    menuPojo.setId(jsonObject1.getInt("Id"));
                    menuPojo.setImgUrl(jsonObject1.getString("ImageUrl"));
                    // Each item must carry a "shifts" array, even an empty one. A missing key
                    // fails the whole reply, not just that item.
                    JSONArray jsonArray1=jsonObject1.getJSONArray("shifts");

                    // A fresh list for each item keeps each menu entry's shifts apart.
                    List<Shift> shiftList=new ArrayList<>();
                    for(int j=0;j<jsonArray1.length();j++){
                        JSONObject jsonObject2=jsonArray1.getJSONObject(j);
                        Shift shift=new Shift();
                        shift.setShiftPhase(jsonObject2.getString("ShiftPhase"));
                        shift.setShiftPhaseId(jsonObject2.getString("ShiftPhaseId"));
                        shiftList.add(shift);
                    }
                    menuPojo.setShifts(shiftList);
                    listMenu.add(menuPojo);
                }
                // For example, two items with one and three shifts give a two-element list whose
                // entries hold one and three Shift objects, in reply order. An empty "data" array
                // still reaches onSuccess with an empty list.
                funLandCallback.onSuccess(listMenu);

            }else {
                // The server's message is passed through unchanged.
                funLandCallback.onFailed(message);
            }

        }catch (Exception e){
            e.printStackTrace();
            // Only an unreadable reply is reported; a callback that throws is not followed by onFailed.
            if (e instanceof JSONException || s == null)
                funLandCallback.onFailed("Unable to load menu");
        }
    }

    public interface FunLandCallback{
        void onSuccess(List<MenuPojo> menuPojos);
        void onFailed(String message);
    }
}
