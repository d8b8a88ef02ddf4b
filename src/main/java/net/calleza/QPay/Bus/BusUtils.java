/*
 * Stores and reads one routes string in the private "bus" shared preferences, using the
 * application context so callers need none.
 */
package net.calleza.QPay.Bus;

import android.content.Context;
import android.content.SharedPreferences;

import net.calleza.QPay.Utils.CustomerApplication;

public class BusUtils {

    public static String BUS = "bus";
    public static String ROUTES = "routes";

    public static String getRoutes() {
        SharedPreferences preferences = CustomerApplication.getContext().getSharedPreferences(BUS, Context.MODE_PRIVATE);
        // Returns an empty string when no routes have been saved.
        return preferences.getString(ROUTES, "");
    }

    public static void setBusRoutes(String routes){
        SharedPreferences preferences = CustomerApplication.getContext().getSharedPreferences(BUS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ROUTES, routes);
        // apply writes to disk in the background, but getRoutes sees the new value at once.
        editor.apply();


    }
}
