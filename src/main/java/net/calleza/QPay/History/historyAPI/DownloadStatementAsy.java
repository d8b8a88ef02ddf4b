/*
 * Requests a customer's account statement for a date range and then announces the finished PDF to
 * a receiver. onPreExecute shows the activity's dialog. doInBackground posts customer id, app id
 * and both dates to the statement endpoint, and NetworkAPI saves the result under a name built
 * from the dates. onPostExecute hides the dialog and then either shows a failure toast or
 * broadcasts the expected file path. A one-shot receiver catches that broadcast and hands it to a
 * FlightReceiver.
 */
package net.calleza.QPay.History.historyAPI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

import net.calleza.QPay.Flights.flightreceipt.FlightReceiver;
import net.calleza.QPay.History.TransactionHistoryActivity;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONObject;

public class DownloadStatementAsy extends AsyncTask<Void, String, String> {
    private String StartDate;
    private String EndDate;
    private TransactionHistoryActivity context;
    private BroadcastReceiver broadcastReceiver;

    public DownloadStatementAsy(String startDate, String endDate, TransactionHistoryActivity context) {
        StartDate = startDate;
        EndDate = endDate;
        this.context = context;
        // This FlightReceiver is never registered itself; onPostExecute registers a wrapper that
        // forwards intents to it.
        broadcastReceiver = new FlightReceiver();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        context.showDialog();
    }



    @Override
    protected String doInBackground(Void... voids) {
        try {
            JSONObject object = new JSONObject();
            object.put("Id", GeneralPref.getCustId());
            object.put("AppId", GeneralPref.getAppId());
            object.put("StartDate", StartDate);
            object.put("EndDate", EndDate);

            String json = object.toString();

            // The last argument is the file name without extension, and onPostExecute rebuilds the
            // same name with ".pdf", so both must change together. For start S and end E the name
            // is "qpay_statement_S_E".
            NetworkAPI.downloadTransactionHistory(
                    "https://appportal.example/api/transaction/consumerstatement",
                    object,
                    context,
                    "qpay_statement_" + StartDate + "_" + EndDate
            );
            // Any non-null result means success; the null from the catch path makes onPostExecute
            // show the failure toast.
            return "done";

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(String s) {

        context.hideDialog();

        if (s == null) {
            Toast.makeText(context, "Statement download failed", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            File filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File dir = new File(filepath.getAbsolutePath() + "/qpay/statements");
            // This path is built once the download request returned without error. It mirrors the name passed
            // in doInBackground, under Downloads/qpay/statements.
            File file = new File(dir, "qpay_statement_" + StartDate + "_" + EndDate + ".pdf");


            Intent in = new Intent();
            in.setAction("net.calleza.QPay.FlightDownloadComplete");
            in.putExtra("flight", "Statement Download");
            in.putExtra("filePath", file.getAbsolutePath());
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("net.calleza.QPay.FlightDownloadComplete");

            // The receiver is registered before the broadcast is sent so that it is listening when
            // the intent goes out. It unregisters itself on its first delivery and then passes the
            // intent on, so each run handles one broadcast.
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent i) {
                    context.unregisterReceiver(this);
                    broadcastReceiver.onReceive(c, i);
                }
            }, intentFilter);
            context.sendBroadcast(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {

    }

}
