/*
 * Runs one seat release as an AsyncTask. onPreExecute puts up a non-cancelable progress dialog on
 * the UI thread. doInBackground posts the customer, session and location to
 * Constants.UNSELECTESEATS. onPostExecute closes the dialog, reads the reply and calls the
 * listener. The dialog field is set in onPreExecute and read in onPostExecute, so the task must be
 * started with execute.
 */
package net.calleza.QPay.movie;

import android.content.Context;
import android.os.AsyncTask;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.Constants;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONObject;

/**
 * Releases every seat held in a booking session on the server. OnUnSelecteAllSeats is told
 * whether the release went through: true only for a reply whose status contains "00", false for
 * any other status, a failed call or an unreadable reply.
 */
public class UnSelectAllSeatsAPI extends AsyncTask<String, String, String>
{
    private String sessionId;
    private Context context;
    private OnUnSelecteAllSeats onUnSelecteAllSeats;
    private QPayProgressDialog qPayProgressDialog;

    public UnSelectAllSeatsAPI(String sessionId, Context context, OnUnSelecteAllSeats onUnSelecteAllSeats)
    {
        this.sessionId = sessionId;
        this.context = context;
        this.onUnSelecteAllSeats = onUnSelecteAllSeats;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        qPayProgressDialog = new QPayProgressDialog(context);
        qPayProgressDialog.setCancelable(false);
        qPayProgressDialog.show();
    }

    @Override
    protected String doInBackground(String... strings)
    {
        try
        {
            // Request body: app id and customer id from GeneralPref, the session being released,
            // and the last stored latitude and longitude.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appId", GeneralPref.getAppId());
            jsonObject.put("id", GeneralPref.getCustId());
            jsonObject.put("sessionId", sessionId);
            jsonObject.put("lat", LatLngPref.getLat());
            jsonObject.put("lng", LatLngPref.getLng());

            return NetworkAPI.sendHTTPData(Constants.UNSELECTESEATS, jsonObject);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // Any exception while building or sending ends here, so onPostExecute gets null and
        // parsing it falls to false.
        return null;
    }

    @Override
    protected void onPostExecute(String s)
    {
        super.onPostExecute(s);
        // Dismissed before parsing so the dialog closes whatever the reply holds.
        qPayProgressDialog.dismiss();
        boolean isUnselected = false;
        try
        {
            JSONObject jsonObject = new JSONObject(s);
            // A substring test: a status of "00" gives true and "01" gives false. A reply without
            // "status" throws and leaves false.
            isUnselected = jsonObject.getString("status").contains("00");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // Called once per run, on the UI thread, after the dialog is gone.
        onUnSelecteAllSeats.unSelectSeats(isUnselected);
    }

    public interface OnUnSelecteAllSeats
    {
        void unSelectSeats(boolean isUnselected);
    }
}
