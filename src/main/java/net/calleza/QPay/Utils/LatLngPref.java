package net.calleza.QPay.Utils;

import android.content.SharedPreferences;

import static android.content.Context.MODE_PRIVATE;

/**
 * The last known device location, kept as strings under "lat" and "lng" in the app-private
 * "location" SharedPreferences file (the file FaqFragment, TrafficFragment and WordLinkFragment
 * read directly). Until a location has been stored both read as "0.0", so they always parse as
 * numbers.
 */
public class LatLngPref {

    private static SharedPreferences prefs() {
        return CustomerApplication.getContext().getSharedPreferences("location", MODE_PRIVATE);
    }

    public static String getLat() {
        return prefs().getString("lat", "0.0");
    }

    public static String getLng() {
        return prefs().getString("lng", "0.0");
    }

    public static void setLat(String lat) {
        prefs().edit().putString("lat", lat).apply();
    }

    public static void setLng(String lng) {
        prefs().edit().putString("lng", lng).apply();
    }
}
