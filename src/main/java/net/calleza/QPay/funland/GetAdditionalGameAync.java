/*
 * Fetches the add-on games on a background thread and hands them back as AddGame objects. A
 * progress dialog that the user cannot dismiss covers the screen from onPreExecute until
 * onPostExecute. The request body is sent as given to the getAdditionalGame endpoint. A status of
 * "00" turns the "data" array into a list for onSuccess. Any other status passes the server's
 * message to onFailed, and an unreadable reply reports a fixed message.
 */
package net.calleza.QPay.funland;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAdditionalGameAync extends AsyncTask<Void, Void, String> {
    private Context context;
    private JSONObject jsonObject;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, which AsyncTask runs on the main
     * thread.
     */
    private QPayProgressDialog progressDialog;
    private GetAdditionalGameInterface getAdditionalGameInterface;

    public GetAdditionalGameAync(Context context, JSONObject jsonObject, GetAdditionalGameInterface getAdditionalGameInterface) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.getAdditionalGameInterface = getAdditionalGameInterface;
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
        // The response stays null when the request throws. new JSONObject(null) then fails in
        // onPostExecute, which is caught and reported through onFailed.
        String response = null;
        try {
            response = NetworkAPI.sendHTTPData("https://api.example/Service.svc/getAdditionalGame", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        // The dialog is dismissed before parsing, so it closes on every outcome, including a parse
        // failure.
        progressDialog.dismiss();
        try {
            JSONObject jObject = new JSONObject(response);
            // Both keys are read before the status is checked. A reply with status "00" but no
            // "message" key still throws and ends in onFailed("Something went wrong").
            String status = jObject.getString("status");
            String msg = jObject.getString("message");
            // Only the exact string "00" counts as success. For example, status "01" with message
            // "No games" calls onFailed("No games").
            if (status.equals("00")) {
                ArrayList<AddGame> gameArrayList = new ArrayList<>();
                JSONArray jsonArray = jObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // This local shadows the request field of the same name, so inside the loop
                    // jsonObject means the current game element.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    AddGame gameModel = new AddGame();
                    // Every key is read with getString, so one missing key aborts the whole list.
                    // onFailed is called in that case.
                    gameModel.setCost(jsonObject.getString("Cost"));
                    gameModel.setDescription(jsonObject.getString("Description"));
                    gameModel.setDuration(jsonObject.getString("Duration"));
                    gameModel.setId(jsonObject.getString("Id"));
                    gameModel.setImageUrl(jsonObject.getString("ImageUrl"));
                    gameModel.setName(jsonObject.getString("Name"));
                    gameModel.setSessionCount(jsonObject.getString("SessionCount"));
                    gameArrayList.add(gameModel);
                }
                // An empty "data" array still reaches onSuccess, with an empty list.
                getAdditionalGameInterface.onSuccess(gameArrayList);
            } else {
                getAdditionalGameInterface.onFailed(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Only an unreadable reply is reported; a callback that throws is not followed by onFailed.
            if (e instanceof JSONException || response == null)
                getAdditionalGameInterface.onFailed("Something went wrong");
        }
    }

    public interface GetAdditionalGameInterface {
        void onSuccess(ArrayList<AddGame> addGamelist);

        void onFailed(String message);
    }
}
