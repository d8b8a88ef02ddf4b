/*
 * Stand-in for com.google.firebase.iid.InstanceIdResult (firebase-iid), which no reachable registry
 * serves. Not the Firebase type: it only hands over the current messaging token.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
