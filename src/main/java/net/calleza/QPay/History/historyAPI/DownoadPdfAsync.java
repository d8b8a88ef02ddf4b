/*
 * Downloads the PDF receipt of one past transaction and announces the saved file. The constructor
 * prepares a progress dialog and a receiver. doInBackground posts customer id, app id, stan, crrn
 * and file code to the receipt endpoint and has NetworkAPI save the PDF; it returns null on
 * success or the exception text on failure. onPostExecute dismisses the dialog and then either
 * shows a toast or registers the receiver and broadcasts the expected path under
 * Downloads/qpay/billpayments.
 */
package net.calleza.QPay.History.historyAPI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Flights.flightreceipt.FlightReceiver;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONObject;

public class DownoadPdfAsync extends AsyncTask<Void,String,String> {
    private String stan,crrn,fileCode;
    private QPayProgressDialog progressDialog;
    private Context context;

    private BroadcastReceiver broadcastReceiver;

    public DownoadPdfAsync(String stan, String crrn, String fileCode, Context context) {
        this.stan = stan;
        this.crrn = crrn;
        this.fileCode = fileCode;
        this.context = context;
        // Wraps a FlightReceiver and unregisters itself in a finally block, so it is removed after
        // its first delivery even when the FlightReceiver throws.
        broadcastReceiver= new BroadcastReceiver() {
            private final BroadcastReceiver flightReceiver = new FlightReceiver();

            @Override
            public void onReceive(Context ctx, Intent intent) {
                try {
                    flightReceiver.onReceive(ctx, intent);
                } finally {
                    DownoadPdfAsync.this.context.unregisterReceiver(this);
                }
            }
        };
        progressDialog = new QPayProgressDialog(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            JSONObject object = new JSONObject();
            object.put("Id", GeneralPref.getCustId());
            object.put("appId",GeneralPref.getAppId());
            object.put("stan",stan);
            object.put("crrn",crrn);
            object.put("fileCode",fileCode);



            // The file name is fileCode, stan, "_" and crrn joined; for "BP", "123456" and "789"
            // it is "BP123456_789". onPostExecute appends ".pdf" to the same parts to locate the
            // file, so both places must change together.
            NetworkAPI.downloadBilReceiptHistoryPdf(
                    "https://appportal.example/api/Receipt/GetReceiptPdf",
                    object,
                    context,
                    fileCode+stan+"_"+crrn
            );
        }
        catch (Exception e){
            e.printStackTrace();
            return e.toString();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        progressDialog.dismiss();
        // Unlike the statement task, a non-null result here signals failure, since doInBackground
        // only returns a value from its catch.
        if (s != null) {
            Toast.makeText(context, "Receipt download failed", Toast.LENGTH_SHORT).show();
            return;
        }

        File filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File dir = new File(filepath.getAbsolutePath() + "/qpay/billpayments");
        File file = new File(dir, fileCode+stan+"_"+crrn + ".pdf");

        if (!file.exists()) {
            String errorMsg = "File not found: " + file.getAbsolutePath();


        }

        Intent in = new Intent();
        in.setAction("net.calleza.QPay.FlightDownloadComplete");
        in.putExtra("flight", "Receipt Download");
        in.putExtra("filePath",file.getAbsolutePath());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("net.calleza.QPay.FlightDownloadComplete");

        // On API 26 and later the receiver is registered with the RECEIVER_NOT_EXPORTED flag.
        // Either way, registration must come before sendBroadcast so the wrapper is listening when
        // the intent goes out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(broadcastReceiver, intentFilter);
        }



        context.sendBroadcast(in);
    }
}
