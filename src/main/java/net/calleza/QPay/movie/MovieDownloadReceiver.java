/*
 * Turns a broadcast carrying the download-complete action into a notification built from the
 * movieName and filePath extras, and ignores any other action.
 */
package net.calleza.QPay.movie;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MovieDownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action.equals("net.calleza.QPay.DownloadComplete")) {
            // Missing extras arrive as null.
            MovieNotificatinoHandler.sendNotification(intent.getStringExtra("movieName"), "Download completed", intent.getStringExtra("filePath"), context);
        }
    }
}
