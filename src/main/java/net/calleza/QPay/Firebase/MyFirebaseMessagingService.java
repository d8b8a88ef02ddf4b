/*
 * Handles incoming Firebase data messages and turns them into chat updates or system
 * notifications. onMessageReceived reads the title and body from the data map. A "QpayChat" title
 * goes either to handleDataMessage, which broadcasts the chat fields while CustomerApplication
 * reports an activity visible, or to saveImageUrl followed by sendNotificationChat. saveImageUrl
 * appends the message to the stored chat list for the sender's phone number. Any other title is
 * recorded in the customer database and shown through sendNotification. onNewToken fetches the
 * current instance token, saves it in preferences and hands a shortened copy to the application.
 */
package net.calleza.QPay.Firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import net.calleza.QPay.Billpayment.BillPayActivity;
import net.calleza.QPay.Cache.AppCache;
import net.calleza.QPay.Chat.chatmessageview.models.Message;
import net.calleza.QPay.Chat.chatmessageview.models.User;
import net.calleza.QPay.Chat.library.AppData;
import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.CustomerApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "alex";
    private QPayCustomerDatabase QPayCustomerDatabase;
    /**
     * Name of the shared preferences file where onNewToken stores the token under the key
     * "fcm_token".
     */
    public static final String MY_PREFS_NAME = "token";

    static NotificationAlert notificationAlert;
    public interface NotificationAlert{
        void alert(Intent intent);
    }
    /**
     * Last token delivered to the success callback in onNewToken.
     */
    String token;
    SharedPreferences sharedPreferences;

    /**
     * Overwritten with the value read from the customer database each time sendNotification runs.
     */
    String flag;
    /**
     * Returns the _bw drawable on Android O (API 26) and later and the full-colour one on older
     * versions; only sendNotification uses it, while chat notifications always use
     * ic_high_res_icon.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
        return useWhiteIcon ? R.drawable.ic_high_res_icon_bw : R.drawable.ic_high_res_icon;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Map data = remoteMessage.getData();
            // Messages whose data map is empty are ignored here.
            if (remoteMessage.getData().size() > 0) {
                String title = (String) data.get("title");
                String body = (String) data.get("body");
                String message = new JSONObject(body).getString("Message");
                // Chat messages are told apart only by the exact title "QpayChat"; every other
                // title is treated as a general notification.
                if (title.equals("QpayChat")) {
                    CustomerApplication myApplicationClass = (CustomerApplication) getApplication();
                    // When CustomerApplication.isActivityVisible() is true the fields are only
                    // broadcast for the open screen; otherwise the message is saved to local chat
                    // history and a system notification is raised.
                    if (CustomerApplication.isActivityVisible()) {
                        handleDataMessage(remoteMessage.getData().toString());
                    } else {
                        JSONObject jsonObject = new JSONObject(remoteMessage.getData().toString()).getJSONObject("body");
                        String Message = jsonObject.getString("Message");
                         // The message is written to the chat list for the sender's phone number
                         // before the notification is posted.
                         saveImageUrl(remoteMessage.getData().toString());
                        sendNotificationChat(Message, jsonObject.getString("SenderName"),remoteMessage.getData().toString());

                    }
                } else {
                    sendNotification(message, title);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the chat fields from the body object and sends them in a "custom-event-name"
     * broadcast; getString and getBoolean throw on any missing key, so one absent field means no
     * broadcast at all.
     */
    private void handleDataMessage(String message) {

        try {
            JSONObject jsonObject = new JSONObject(message).getJSONObject("body");

            String masseg = jsonObject.getString("Message");
            String ReceiverId = jsonObject.getString("ReceiverId");
            String SenderId = jsonObject.getString("SenderId");
            String MessageId = jsonObject.getString("MessageId");
            String Date = jsonObject.getString("Date");
            String PhoneNo = jsonObject.getString("PhoneNo");
            String ImageUrl = jsonObject.getString("ImageUrl");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm:ss a");
            boolean IsImage = jsonObject.getBoolean("IsImage");
            String NoOfUnreadMsg = jsonObject.getString("NoOfUnreadMsg");
            // The date extra is the device's current time in a 12-hour clock with seconds and an
            // AM/PM marker, not the Date field from the payload.
            String date = simpleDateFormat.format(Calendar.getInstance().getTime());
            String SenderName = jsonObject.getString("SenderName");
            boolean isImage = jsonObject.getBoolean("IsImage");
            Intent intent = new Intent("custom-event-name");
            intent.putExtra("MessageId", MessageId);
            intent.putExtra("Message", masseg);
            intent.putExtra("SenderId", SenderId);
            intent.putExtra("PhoneNumber", PhoneNo);
            intent.putExtra("date", date);
            // TotalUnreadMsg is always sent as "0", while the payload's own count goes out under
            // NoOfUnreadMsg.
            intent.putExtra("TotalUnreadMsg", "0");
            intent.putExtra("ImageUrl", ImageUrl);
            // The image flag goes out twice, since extra keys are case-sensitive: as a boolean
            // under "isImage" and as the string "1" or "0" under "IsImage" below.
            intent.putExtra("isImage", IsImage);
            intent.putExtra("messageid", MessageId);
            intent.putExtra("NoOfUnreadMsg", NoOfUnreadMsg);
            intent.putExtra("SenderName", SenderName);
            intent.putExtra("Check", 8);
            intent.putExtra("ReceiverId", ReceiverId);
            if (isImage) {
                intent.putExtra("IsImage", "1");
            } else {
                intent.putExtra("IsImage", "0");

            }
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Appends the incoming chat message to the stored history for the sender's phone number: the
     * shared AppCache list is cleared, replaced by the list AppData loads for that number,
     * extended with the new message and written back under the same number.
     */
    private void saveImageUrl(String message) {
        try {
            JSONObject jsonObject1 = new JSONObject(message).getJSONObject("body");
            String isImage = String.valueOf(jsonObject1.getBoolean("IsImage"));
            String object = jsonObject1.getString("Message");
            String PhoneNo = jsonObject1.getString("PhoneNo");
            String SenderName = jsonObject1.getString("SenderName");
            String SenderId = jsonObject1.getString("SenderId");
            String messageId = jsonObject1.getString("MessageId");
            // For an image message the Message field is used as the picture's URL, and the message
            // text is just the PICTURE type name.
            if (Boolean.parseBoolean(isImage)) {
                AppCache.getMessageList().clear();
                User me = null;
                // The second cached user, at index 1, is taken as the sender; if the user list is
                // null or has fewer than two entries, a User built from the message id and sender
                // name is used instead.
                try {
                    me = AppCache.getmUsers().get(1);
                } catch (Exception e){
                    me = new User(messageId, SenderName, null);
                }
                Message message1 = new Message.Builder()
                        .setUsernameVisibility(false)
                        .hideIcon(false)
                        .setRightMessage(false)
                        .setUser(me)
                        .setIsBitmap(false)
                        .setImageUrl(object)
                        .setMessageText(Message.Type.PICTURE.name())
                        .setType(Message.Type.PICTURE)
                        .build();
                AppCache.setMessageList(AppData.getMessageList(CustomerApplication.getContext(), PhoneNo));
                AppCache.getMessageList().add(message1);
                AppData.putMessageList(CustomerApplication.getContext(), AppCache.getMessageList(), String.valueOf(PhoneNo));
            } else {
                // Text messages follow the same reload, append and save steps, with the Message
                // field as plain text.
                AppCache.getMessageList().clear();

                User me = null;
                try {
                     me = AppCache.getmUsers().get(1);
                } catch (Exception e){
                     me = new User(messageId, SenderName, null);
                }

                Message message1 = new Message.Builder()
                        .setUsernameVisibility(false)
                        .hideIcon(false)
                        .setUser(me)
                        .setRightMessage(false)
                        .setMessageText(object)
                        .build();
                AppCache.setMessageList(AppData.getMessageList(CustomerApplication.getContext(), PhoneNo));
                AppCache.getMessageList().add(message1);
                AppData.putMessageList(CustomerApplication.getContext(), AppCache.getMessageList(), String.valueOf(PhoneNo));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Records the notification in the customer database with a timestamp, then posts a
     * high-priority notification whose tap opens BillPayActivity.
     */
    private void sendNotification(String msg, String title) {
        QPayCustomerDatabase = new QPayCustomerDatabase(this);
        QPayCustomerDatabase.getReadableDatabase();
        QPayCustomerDatabase.getWritableDatabase();
        flag = QPayCustomerDatabase.getFlag();
        // The stored time combines a 24-hour clock with an AM/PM marker, and any "+" characters
        // are removed before it is saved.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("E,MMM d, yyyy HH:mm a");

        String currentTime = simpleDateFormat.format(Calendar.getInstance().getTime());
        String day1 = currentTime.replace("+", "");

        String logNotifTD = "date in 24 hour format : " + day1;
        // The database row is written before the notification is built, so it is kept even if
        // posting fails.
        QPayCustomerDatabase.insertNotification(msg, day1, title);
        int check=3;
        Intent intent = new Intent(this, BillPayActivity.class);
        intent.putExtra("Check", check);
        intent.putExtra("id", "notif");

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the tap intent fire only once, and FLAG_IMMUTABLE stops the extras
        // from being filled in by whoever sends it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT |
                        PendingIntent.FLAG_IMMUTABLE);

        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // On Android O and later the notification appears only if a channel with id "channel_1"
        // has been created.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "channel_1")
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setContentTitle(title)
                .setSmallIcon(getNotificationIcon(), 2)
                .setContentText(msg)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // The accent colour is applied only from Android O on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setColor(getResources().getColor(R.color.colorPrimary));
        }
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE
                | NotificationCompat.DEFAULT_LIGHTS);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // sendNotificationChat also posts with id 0, so each new notification from this service
        // replaces the one shown before.
        notificationManager.notify(0, notificationBuilder.build());
    }


    /**
     * msg and title arrive as the message text and sender name, while message is the raw data
     * string, which is parsed again here. For an image an "image_chat" broadcast is sent first,
     * and the notification then opens MainActivity.
     */
    private void sendNotificationChat(String msg, String title,String message) {
        try {
            JSONObject jsonObject = new JSONObject(message).getJSONObject("body");
            String Message = jsonObject.getString("Message");
            String PhoneNo = jsonObject.getString("PhoneNo");
            boolean isImage = jsonObject.getBoolean("IsImage");
            String SenderName = jsonObject.getString("SenderName");
            String MessageId = jsonObject.getString("MessageId");

            if (isImage) {
                Intent intent = new Intent("image_chat");
                intent.putExtra("PhoneNumber", PhoneNo);
                intent.putExtra("Message", Message);
                intent.putExtra("MessageId", MessageId);
                intent.putExtra("SenderName", SenderName);
                sendBroadcast(intent);
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("E,MMM d, yyyy HH:mm a");
            String currentTime = simpleDateFormat.format(Calendar.getInstance().getTime());
            String day1 = currentTime.replace("+", "");
            String logNotifTD = "date in 24 hour format : " + day1;
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("Check", 8);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT |
                            PendingIntent.FLAG_IMMUTABLE);
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder;

            // Image messages show fixed text because for images the Message field is the value
            // saveImageUrl stores as the image URL.
            if (isImage) {
                notificationBuilder = new NotificationCompat.Builder(this, "channel_1")
                        .setContentTitle(title)
                        .setSmallIcon(R.drawable.ic_high_res_icon, 1)
                        .setContentText("You Received an Image.")
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
            } else {
                notificationBuilder = new NotificationCompat.Builder(this, "channel_1")
                        .setContentTitle(title)
                        .setSmallIcon(R.drawable.ic_high_res_icon)
                        .setContentText(msg)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
            }

            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE
                    | NotificationCompat.DEFAULT_LIGHTS);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(0, notificationBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the listener in a static field shared by all instances, so a later call replaces an
     * earlier one.
     */
    public static void setListener(NotificationAlert call){
        notificationAlert=call;
    }


    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        FirebaseInstanceId.getInstance().
                getInstanceId().
                addOnSuccessListener(instanceIdResult -> {
                    token = instanceIdResult.getToken();
                    sharedPreferences = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // apply writes the preference asynchronously, so a read right after may still
                    // find the previous token.
                    editor.putString("fcm_token", token);
                    editor.apply();
                    String deviceToken = token;
                    String fullString = deviceToken;
                    // The device token kept by the application is the first 16 characters of the FCM token
                    int endIndex = Math.min(fullString.length(), 16);
                    String sub = fullString.substring(0, endIndex);
                    ((CustomerApplication) getApplication()).setDevtokenVariable(sub);
                });
    }


}
