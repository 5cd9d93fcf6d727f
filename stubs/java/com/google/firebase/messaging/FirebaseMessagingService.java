/*
 * Stand-in for com.google.firebase:firebase-messaging (FirebaseMessagingService), served only by
 * Google's own repository. A plain Service: whatever plays the part of FCM on this device (a run or
 * a test) calls onMessageReceived / onNewToken on it. Only the members the app calls.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Base of the service that receives FCM messages. */
public class FirebaseMessagingService extends Service {

    /** A data message arrived. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** The registration token of this install changed. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
