/*
 * Fetches a bus ticket as a PDF off the main thread. doInBackground packs the ticket id, app id,
 * Stan and Crrn into a JSON body and passes it with the endpoint to
 * NetworkAPI.downloadFileFromeUrlBase64. onPostExecute then shows the returned path, or a failure
 * text, as a toast on the main thread.
 */
package net.calleza.QPay.Bus.SeatSelection;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.Toast;

import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadPdf extends AsyncTask<Void,Void,Void> {

    String ticketId;
    String appId;
    String stan,crrn;
    Context context;
    private String message;


    public DownloadPdf(String stan,String crrn,String tickedId,String appId,Context context){
        this.ticketId=tickedId;
        this.appId=appId;
        this.stan=stan;
        this.crrn=crrn;
        this.context=context;


    }


    @Override
    protected Void doInBackground(Void... voids) {

        // If the JSON cannot be built, message stays null and no toast is shown.
        JSONObject data=new JSONObject();
        try{
            data.put("id",ticketId);
            data.put("AppId",appId);
            data.put("Stan",stan);
            data.put("Crrn",crrn);
        }catch (JSONException e){
            e.printStackTrace();
            return null;
        }
        try {
            String url = "https://portal.example/api/BusSewa/GetBusTicketInPdf";
            String path= NetworkAPI.downloadFileFromeUrlBase64(url,data,context,"bus_ticket");
            // Shows the path returned by the download helper, on the main thread.
            message = path;
        }
        catch (Exception e){
            e.printStackTrace();
            // Any failure in the download call is reported with this fixed text instead of a path.
            message = "Ticket could not be downloaded";
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (message != null) Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
