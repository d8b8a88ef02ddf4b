/*
 * Posts a JSON request on a background thread and turns the reply into availability data for the
 * caller. The constructor only stores its inputs. onPreExecute shows a non-cancelable progress
 * dialog, doInBackground sends the request through NetworkAPI, and onPostExecute dismisses the
 * dialog, parses the reply and reports through FunLandPkgCallback. A reply with status "00" yields
 * a one-element list of FunlandPojo whose packages carry their ticket types, and any other status
 * passes the server message to onFailed. The list and package fields are filled only inside
 * onPostExecute, so they hold nothing before the task finishes.
 */
package net.calleza.QPay.funland.network;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.funland.model.FunlandPojo;
import net.calleza.QPay.funland.model.GameListPojo;
import net.calleza.QPay.funland.model.GamePackagePojo;
import net.calleza.QPay.funland.model.TicketPojo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckAvailabilityAsync  extends AsyncTask<Void, Void,String>{

    private Context context;
    private QPayProgressDialog progressDialog;
    private JSONObject jsonObject;
    private String url;
    /**
     * Receives either the parsed result or an error text. Both methods are called from
     * onPostExecute, which AsyncTask runs on the main thread.
     */
    private FunLandPkgCallback funLandPkgCallback;
    /**
     * Reassigned for each element of "data", so after parsing it refers to the last package built.
     * Every package is also kept in gamePackagePojoList.
     */
    private GamePackagePojo gamePackagePojo;
    private List<TicketPojo> ticketPojos;
    private List<GameListPojo> gameListPojos;
    private List<GamePackagePojo> gamePackagePojoList;
    private List<FunlandPojo> funlandPojos;

    public CheckAvailabilityAsync(Context context, JSONObject jsonObject, String url, FunLandPkgCallback funLandPkgCallback) {
        this.context=context;
        this.jsonObject=jsonObject;
        this.url=url;
        this.funLandPkgCallback=funLandPkgCallback;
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
            // Any failure of the request is only printed, which leaves response null for
            // onPostExecute to handle.
            response = NetworkAPI.sendHTTPData(url, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            progressDialog.dismiss();
            String availableNormalTicketCount;
            // A null or non-JSON reply throws here. The catch then reports it through onFailed.
            JSONObject jsonObject = new JSONObject(s);
            String str = jsonObject.getString("status");
            String strmsg = jsonObject.getString("message");

            // Only the exact string "00" counts as success. Any other value goes to onFailed with
            // the server's message.
            if (str.equals("00")) {
                FunlandPojo funlandPojo = new FunlandPojo();
                funlandPojo.setMessage(strmsg);
                funlandPojo.setStatus(str);

                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // Created fresh here. An empty "data" array still succeeds and gives one
                // FunlandPojo with an empty package list.
                funlandPojos = new ArrayList<>();
                gamePackagePojoList = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    // Every key read with getString or getJSONArray must be present. A missing one
                    // throws JSONException, and the whole reply is reported as failed rather than
                    // that entry being skipped.
                    availableNormalTicketCount = jsonObject1.getString("AvailableNormalTicketCount");
                    String totalNormalTicketCount = jsonObject1.getString("TotalNormalTicketCount");
                    String phase=jsonObject1.getString("Phase");
                    String phaseId=jsonObject1.getString("PhaseId");
                    String shiftEnd=jsonObject1.getString("ShiftEnd");
                    String shiftStart=jsonObject1.getString("ShiftStart");

                    gamePackagePojo = new GamePackagePojo();
                    gamePackagePojo.setAvailableNormalTicketCount(availableNormalTicketCount);
                    gamePackagePojo.setTotalNormalTicketCount(totalNormalTicketCount);
                    gamePackagePojo.setShift(phase);
                    gamePackagePojo.setShiftId(phaseId);
                    gamePackagePojo.setShiftEnd(shiftEnd);
                    gamePackagePojo.setShiftStart(shiftStart);

                    JSONArray jsonArray1 = jsonObject1.getJSONArray("ticketType");
                    // A new ticket list for each package keeps each package's ticket types
                    // separate. Sharing one list would merge them across phases.
                    ticketPojos = new ArrayList<>();
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
                        String cost = jsonObject2.getString("Cost");
                        String description = jsonObject2.getString("Description");
                        String discount = jsonObject2.getString("Discount");
                        String id = jsonObject2.getString("Id");
                        // IncludeSkating is the only field read as a boolean. The other fields are
                        // kept as strings.
                        boolean isIncludeSkating = jsonObject2.getBoolean("IncludeSkating");
                        String sessionCount = jsonObject2.getString("SessionCount");
                        String gameType = jsonObject2.getString("Type");

                        TicketPojo ticketPojo = new TicketPojo();
                        ticketPojo.setCost(cost);
                        ticketPojo.setDescription(description);
                        ticketPojo.setDiscount(discount);
                        ticketPojo.setId(id);
                        ticketPojo.setSkatingInclude(isIncludeSkating);
                        ticketPojo.setSessionCount(sessionCount);
                        ticketPojo.setGameType(gameType);
                        ticketPojos.add(ticketPojo);
                    }
                    gamePackagePojo.setTicketPojoList(ticketPojos);
                    gamePackagePojoList.add(gamePackagePojo);
                }
                // For example, two entries in "data" with three ticket types each give one
                // FunlandPojo holding two packages of three TicketPojos each, in reply order.
                funlandPojo.setGamePackagePojoList(gamePackagePojoList);
                funlandPojos.add(funlandPojo);
                funLandPkgCallback.onSuccess(funlandPojos);
            }else {
                funLandPkgCallback.onFailed(strmsg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Only an unreadable reply is reported; a callback that throws is not followed by onFailed.
            if (e instanceof JSONException || s == null)
                funLandPkgCallback.onFailed("Unable to check availability. Please try again.");
        }
    }

    public interface FunLandPkgCallback {
        void onSuccess(List<FunlandPojo> funlandPojos);

        void onFailed(String message);
    }
}
