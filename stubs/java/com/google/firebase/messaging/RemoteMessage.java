/*
 * Stand-in for com.google.firebase:firebase-messaging (RemoteMessage), served only by Google's own
 * repository: an FCM message with its data payload. Only the members the app calls.
 */
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/** A message from FCM. */
public class RemoteMessage {
    private final Map<String, String> data;

    private RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }

    /** Builds a message, as the sender's side does. */
    public static class Builder {
        private final Map<String, String> data = new HashMap<>();

        /**
         * The recipient is dropped here; the library's Builder keeps it for getTo().
         */
        public Builder(String to) {
        }

        public Builder setData(Map<String, String> data) {
            this.data.clear();
            this.data.putAll(data);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(new HashMap<>(data));
        }
    }
}
