/*
 * Turns the download-complete broadcast into a notification that opens the saved ticket PDF. It
 * reads the file path and text from the intent and wraps the file in a FileProvider content URI.
 * It then builds a one-shot PendingIntent that views the URI as a PDF, with read access granted to
 * the viewer, and posts it on channel "channel_1".
 */
package net.calleza.QPay.Flights.flightreceipt;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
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

public class FlightReceiver extends BroadcastReceiver {
	/**
	 * Picks the black-and-white icon on Android O and later and the full-colour one below it.
	 */
	private static int getNotificationIcon() {
		boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
		return useWhiteIcon ? R.drawable.ic_high_res_icon_bw : R.drawable.ic_high_res_icon;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the flight download action is handled; the "flight" extra becomes the notification
		// text and "filePath" names the PDF.
		if (intent.getAction().equals("net.calleza.QPay.FlightDownloadComplete")) {
			String strtext = intent.getStringExtra("flight");
			String filePath = intent.getStringExtra("filePath");

			File returnFromFirstCall = new File(filePath);

			// The authority is the package name plus ".provider", so it must match this app's
			// declared provider. The file must also lie under a path that provider shares, or
			// getUriForFile throws.
			Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", returnFromFirstCall);

			Intent intentView = new Intent(Intent.ACTION_VIEW);
			intentView.setDataAndType(uri, "application/pdf");
			intentView.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentView.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intentView.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);


			// FLAG_ONE_SHOT lets the notification open the file only once, and FLAG_IMMUTABLE
			// stops holders of the PendingIntent from altering it.
			PendingIntent intent2 = PendingIntent.getActivity(context, 0, intentView, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

			Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_1").setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL).setContentTitle("Download completed")
			.setSmallIcon(getNotificationIcon(), 2).setContentText(strtext).setPriority(NotificationCompat.PRIORITY_HIGH).setAutoCancel(true).setContentIntent(intent2);
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				builder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
			}
			// The three default flags are distinct bits, so adding them gives the same value as
			// OR-ing them.
			builder.setDefaults(Notification.DEFAULT_VIBRATE + Notification.DEFAULT_LIGHTS + Notification.DEFAULT_SOUND);
			final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The notification id is fixed at 0, so each completed download replaces the previous
			// notification rather than adding a new one.
			mNotificationManager.notify(0, builder.build());

		}
	}
}
