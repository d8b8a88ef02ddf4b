/*
 * Stateless helper that returns true only when the connectivity service reports an active network
 * that is connected; if there is no active network, the result is false.
 */
package net.calleza.QPay.CheckInternetConnection;

import android.content.Context;
import android.net.ConnectivityManager;

public class Networkavailable {

  public static boolean isNetworkAvailable(Context context) {
    ConnectivityManager connectivityManager
        = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    return connectivityManager.getActiveNetworkInfo() != null
        && connectivityManager.getActiveNetworkInfo().isConnected();
  }
}
