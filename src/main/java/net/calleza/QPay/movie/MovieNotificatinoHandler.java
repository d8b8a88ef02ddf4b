/*
 * Posts a high-priority notification that, when tapped, opens a local file as a PDF in whatever
 * app handles that type. The file is shared through a FileProvider content URI, and read
 * permission is granted to the app that opens it. Every call uses notification id 0 and request
 * code 0, so each new notification replaces the one before it.
 */
package net.calleza.QPay.movie;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;

import net.calleza.QPay.R;

public class MovieNotificatinoHandler {

    /**
     * Android 8.0 (API 26) and later get the black-and-white icon; earlier versions get the
     * full-colour one.
     */
    private static int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
        return useWhiteIcon ? R.drawable.ic_high_res_icon_bw : R.drawable.ic_high_res_icon;
    }

    public static void sendNotification(String body, String title, String filepath, Context context) {

        File filePath = new File(filepath);
        // The authority is the package name plus ".provider", which must match a FileProvider the
        // app declares. The file must lie in one of that provider's configured paths, or
        // getUriForFile throws IllegalArgumentException.
        Uri data = FileProvider.getUriForFile(context,
                context.getApplicationContext().getPackageName() + ".provider", filePath);

        Intent resultIntent = new Intent(Intent.ACTION_VIEW);
        resultIntent.setDataAndType(data, "application/pdf");
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);

        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // On Android 8.0 and later the notification goes to channel "channel_1", which must
        // already exist.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_1")
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setContentTitle(title)
                .setSmallIcon(getNotificationIcon(), 2)
                .setContentText(body)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND |
                NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, builder.build());
    }
}
