/*
 * Copies the push extras of an Activity's launch intent into a PushPayload held by MAApplication.
 * The cast there requires the application context to be an MAApplication.
 */
package com.lv.imanara.core.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lv.imanara.core.base.logic.MAApplication;
import com.lv.imanara.core.module.data.PushPayload;

/**
 * FCM(PUSH通知)まわりの処理。<br>
 */
public class FCMUtil {

    private FCMUtil() {
    }

    /**
     * 通知から起動された場合、通知内容を MAApplication の PushPayload に読み込む。
     * 読み込んだ内容は intent から消し、画面の再生成で二度実行しない。
     *
     * @param activity 起動された画面
     */
    public static void initFCMMessage(Activity activity) {
        Intent intent = activity.getIntent();
        // Only the push id decides whether the launch came from a notification; without it the
        // stored payload is left as it was.
        if (intent == null || !intent.hasExtra(NotificationHelper.KEY_PUSH_ID)) {
            return;
        }
        PushPayload payload = new PushPayload();
        payload.command = intent.getStringExtra(NotificationHelper.KEY_COMMAND);
        payload.pushId = intent.getStringExtra(NotificationHelper.KEY_PUSH_ID);
        payload.pushIdType = intent.getStringExtra(NotificationHelper.KEY_PUSH_ID_TYPE);
        // All three extras are removed, not just the push id, so a later call on the same intent
        // returns early at the check above.
        intent.removeExtra(NotificationHelper.KEY_COMMAND);
        intent.removeExtra(NotificationHelper.KEY_PUSH_ID);
        intent.removeExtra(NotificationHelper.KEY_PUSH_ID_TYPE);
        ((MAApplication) activity.getApplicationContext()).setPushPayload(payload);
    }

    /**
     * FCMが使えるか。この端末ではFCMの代わり(stubs/java)が常に使える。
     */
    public static boolean isGooglePlayServicesAvailable(Context context) {
        // Returns true for any context.
        return true;
    }
}
