/*
 * Singleton that reports whether the device has a usable network connection. getInstance stores
 * the application context in a static field and isOnline reads it, so getInstance must run before
 * isOnline. The last result is kept in connected and returned again if the check throws.
 */
package net.calleza.QPay.CheckInternetConnection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkInformation {

	static Context con;

	private static NetworkInformation clFile = new NetworkInformation();
	ConnectivityManager connectivityManager;
	boolean connected = false;

	public static NetworkInformation getInstance(Context c) {
		try {
			con = c.getApplicationContext();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return clFile;

	}

	public boolean isOnline() {
		try {
			connectivityManager = (ConnectivityManager) con.getSystemService(
					Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			connected = networkInfo != null && networkInfo.isAvailable() &&
					networkInfo.isConnected();
			return connected;

		} catch (Exception e) {
			System.out.println("CheckConnectivity Exception: " + e.getMessage
					());
		}
		// Falls back to the last known state
		return connected;
	}
}
