/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging), which no
 * reachable registry serves. This is NOT the Firebase library: it is a plain android.app.Service that
 * lets the app's messaging service run. There is no push channel; a message or a new token is handed
 * to the service by starting it with an Intent:
 *   action ACTION_MESSAGE ("com.google.firebase.MESSAGING_EVENT"): every String extra becomes an
 *       entry of the message data, then onMessageReceived(RemoteMessage) runs;
 *   action ACTION_NEW_TOKEN ("com.google.firebase.messaging.NEW_TOKEN") with String extra "token":
 *       onNewToken(token) runs.
 * onNewToken also makes the token the one FirebaseInstanceId reports.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGE = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
        FirebaseInstanceId.getInstance().setToken(token);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                String token = intent.getStringExtra("token");
                if (token != null) {
                    onNewToken(token);
                }
            } else if (ACTION_MESSAGE.equals(intent.getAction())) {
                Map<String, String> data = new HashMap<>();
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    for (String key : extras.keySet()) {
                        Object value = extras.get(key);
                        if (value instanceof String) {
                            data.put(key, (String) value);
                        }
                    }
                }
                onMessageReceived(new RemoteMessage(data));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
