/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid), which no reachable registry
 * serves. Not the Firebase class: there is no Firebase backend here. It reports the last token given
 * to the FirebaseMessagingService stand-in (onNewToken); until one was given, the returned task fails.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private volatile String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String current = token;
        if (current == null) {
            return Tasks.forException(new IllegalStateException("No messaging token has been issued"));
        }
        return Tasks.forResult(() -> current);
    }
}
