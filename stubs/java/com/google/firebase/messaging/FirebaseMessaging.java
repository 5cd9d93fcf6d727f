/*
 * Stand-in for com.google.firebase:firebase-messaging (FirebaseMessaging), served only by Google's
 * own repository. It hands out this install's registration token: made once on this device and kept
 * in its own preferences, as FCM keeps one token per install. Only the members the app calls.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** Entry point of FCM. */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** The registration token of this install. */
    public synchronized String getToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("token", token).apply();
        }
        return token;
    }
}
