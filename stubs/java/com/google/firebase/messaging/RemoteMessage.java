/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage (firebase-messaging), which no reachable
 * registry serves. Not the Firebase class: it only carries the data map of one message, as handed to
 * the FirebaseMessagingService stand-in.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    public Map<String, String> getData() {
        return data;
    }
}
