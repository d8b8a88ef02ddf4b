package net.calleza.QPay.Utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * The application. It gives the app-wide context, the device location sent with requests, the
 * device token from the messaging service, and whether a screen of the app is in front.
 */
public class CustomerApplication extends Application {

    private static Context context;
    private static boolean activityVisible;

    /**
     * True until the dashboard has fetched the profile once in this process.
     */
    public static boolean open = true;

    private String devtokenVariable;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The messaging service posts its notifications on this channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channel_1", "Notifications",
                    NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    public String getDevtokenVariable() {
        return devtokenVariable;
    }

    public void setDevtokenVariable(String devtokenVariable) {
        this.devtokenVariable = devtokenVariable;
    }

    /**
     * Latitude of the last known device location, or the one last stored in LatLngPref.
     */
    public double getLat() {
        Location location = lastKnownLocation();
        return location != null ? location.getLatitude() : parse(LatLngPref.getLat());
    }

    /**
     * Longitude of the last known device location, or the one last stored in LatLngPref.
     */
    public double getLng() {
        Location location = lastKnownLocation();
        return location != null ? location.getLongitude() : parse(LatLngPref.getLng());
    }

    @SuppressLint("MissingPermission")
    private Location lastKnownLocation() {
        boolean fine = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!fine && !coarse) {
            return null;
        }
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                // A provider that needs the permission not granted (fine location) is skipped.
            }
        }
        return best;
    }

    private static double parse(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0.0;
        }
    }
}
