/*
 * Downloads a ticket PDF on a background thread and then hands the saved file to a broadcast
 * receiver. The constructor fixes a timestamped name once. doInBackground downloads under
 * "Ticket_" plus that stamp, and onPostExecute looks for the same name with a .pdf extension.
 * Success is judged only by whether a non-empty file exists afterwards, not by the network call. A
 * found file is announced through a broadcast that a FlightReceiver handles once, and then the
 * callback is told.
 */
package net.calleza.QPay.funland.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Flights.flightreceipt.FlightReceiver;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONObject;

public class DownloadFunlandTicketAsync extends AsyncTask<Void, String, String> {

    private Context context;
    private JSONObject jsonObject;
    private OnDownloadCallback onDownloadCallback;
    private BroadcastReceiver broadcastReceiver;
    private Calendar calendar;
    private String currentDate;
    private QPayProgressDialog progressDialog;

    public DownloadFunlandTicketAsync(Context context, JSONObject jsonObject, OnDownloadCallback onDownloadCallback) {
        this.context=context;
        this.jsonObject=jsonObject;
        this.onDownloadCallback=onDownloadCallback;
        broadcastReceiver = new FlightReceiver();
        progressDialog = new QPayProgressDialog(context);
        calendar = Calendar.getInstance();
        // Computed here rather than in doInBackground so the download name and the later lookup
        // share one value. The pattern yields a 15-character stamp: eight date digits, an
        // underscore and six time digits.
        currentDate = getCurrentDate(calendar.getTime());
    }

    private String getCurrentDate(Date date) {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();

    }

    @Override
    protected String doInBackground(Void... voids) {
        String url = "https://portal.ticketpay.example/api/Funland/GetFunlandTicketInPdf";
        try {
            // Errors are only printed. The outcome is decided in onPostExecute by checking the
            // file on disk.
            NetworkAPI.downloadFileFromeUrl(url, jsonObject, context, "Ticket_"+currentDate );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            progressDialog.dismiss();

            String pdfPath = Environment.getExternalStorageDirectory() + "/qpay/tickets";
            File filePactsPdf = new File(pdfPath, "Ticket_" + currentDate + ".pdf");
            // A zero-length file counts as a failure, just as a missing one does.
            if (filePactsPdf.exists() && filePactsPdf.length() > 0) {
                Intent broadcastFlight = new Intent();
                broadcastFlight.setAction("net.calleza.QPay.FlightDownloadComplete");
                broadcastFlight.putExtra("flight", "Receipt Download");
                broadcastFlight.putExtra("filePath", filePactsPdf.getAbsolutePath());

                IntentFilter iFlightFilter = new IntentFilter();
                iFlightFilter.addAction("net.calleza.QPay.FlightDownloadComplete");

                // Registered before sendBroadcast so the receiver is in place to get this
                // broadcast. It unregisters itself on first delivery, then passes the intent, with
                // its "filePath" extra, to the stored FlightReceiver.
                context.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context c, Intent i) {
                        context.unregisterReceiver(this);
                        broadcastReceiver.onReceive(c, i);
                    }
                }, iFlightFilter);
                context.sendBroadcast(broadcastFlight);
                // Called right after sending, without waiting for the receiver to run.
                onDownloadCallback.onSuccess("Success");
            } else {
                onDownloadCallback.onFailed("Failed to download pdf");
            }

        } catch (Exception e) {
            // Exceptions here are only printed, so neither callback method runs in that case.
            e.printStackTrace();
        }
    }

    public interface OnDownloadCallback {
        void onSuccess(String message);
        void onFailed(String message);
    }
}
