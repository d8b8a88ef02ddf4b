/*
 * Requests a flight ticket PDF in the background, then announces it. onPreExecute shows a progress
 * dialog. doInBackground posts stan, crrn, the app and customer ids and the stored location to the
 * ticket endpoint through NetworkAPI. onPostExecute dismisses the dialog and broadcasts the
 * expected file path, so FlightReceiver can post a notification.
 */
package net.calleza.QPay.Flights.flightreceipt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import java.io.File;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;

import org.json.JSONObject;

public class GeneratePDF extends AsyncTask<String, String, String> {
	QPayProgressDialog progressDialog;
	Context context;
	String stan, crrn;
	private BroadcastReceiver broadcastReceiver;

	public GeneratePDF(Context ctx, String stan, String crrn) {
		this.context = ctx;
		this.stan = stan;
		this.crrn = crrn;
		// This FlightReceiver is not registered itself; a temporary receiver in onPostExecute
		// calls it directly.
		broadcastReceiver = new FlightReceiver();
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new QPayProgressDialog(context);
		progressDialog.show();
	}

	@Override
	protected String doInBackground(String... arg0) {
		try {
			JSONObject json = new JSONObject();

			json.put("appId", GeneralPref.getAppId());
			json.put("id", GeneralPref.getCustId());
			json.put("stan", stan);
			json.put("crrn", crrn);
			json.put("lat", LatLngPref.getLat());
			json.put("lng", LatLngPref.getLng());
			// The file base name is the fixed prefix plus the crrn, e.g. crrn "4512" gives
			// "qpay_flights_tickets_4512"; onPostExecute rebuilds the same name with ".pdf".
			NetworkAPI.downloadFileFromeUrl("https://portal.example/api/domesticflight/ticketpdf", json, context, "qpay_flights_tickets" + "_" + crrn);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		// Returns null when the request threw, so onPostExecute sends no broadcast then.
		return "qpay_flights_tickets" + "_" + crrn;
	}

	@Override
	protected void onPostExecute(String file_url) {
		super.onPostExecute(file_url);
		// The dialog is dismissed before the null check, so it closes on failure as well as on
		// success.
		progressDialog.dismiss();
		if (file_url == null) {
			return;
		}
		try {
			// The path is rebuilt here rather than returned by NetworkAPI: external storage root,
			// then qpay/tickets, then the same name used in doInBackground.
			File pathfile = new File(Environment.getExternalStorageDirectory() + "/qpay/" + "tickets");
			File file = new File(pathfile, "qpay_flights_tickets" + "_" + crrn + ".pdf");
			Intent i = new Intent();
			i.setAction("net.calleza.QPay.FlightDownloadComplete");
			i.setPackage(context.getPackageName());
			i.putExtra("flight", "Flight tickets");
			i.putExtra("filePath", file.getAbsolutePath());
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("net.calleza.QPay.FlightDownloadComplete");
			// A FlightReceiver is registered, not exported, for this run's broadcast only and is
			// unregistered once it arrives. Together with setPackage, this keeps the broadcast inside this app.
			final String path = file.getAbsolutePath();
			ContextCompat.registerReceiver(context, new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent intent) {
					// Only the broadcast for this task's own file is handled. A broadcast for a
					// different crrn from another task is ignored, and this receiver stays
					// registered.
					if (!path.equals(intent.getStringExtra("filePath"))) {
						return;
					}
					context.unregisterReceiver(this);
					broadcastReceiver.onReceive(c, intent);
				}
			}, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
			// The broadcast is sent after registration, so the receiver above is already in place
			// when it arrives.
			context.sendBroadcast(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
