/*
 * Turns a data-message map into a system notification. Tapping it starts OpeningActivity in a
 * fresh task with the command and push-id extras, which FCMUtil.initFCMMessage reads back under
 * the same KEY_ constants. Title and message only shape the notification and are not forwarded.
 */
package com.lv.imanara.core.base.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.dortalor.R;
import com.lv.imanara.module.basic.OpeningActivity;

import java.util.Map;

/**
 * PUSH通知(FCMのデータメッセージ)を通知領域に表示する。<br>
 * タップすると起動画面が開き、FCMUtil.initFCMMessage が通知内容を読み取る。
 */
public class NotificationHelper {
    /** データメッセージのキー: 起動時に実行するコマンド */
    public static final String KEY_COMMAND = "trans";
    /** データメッセージのキー: プッシュID */
    public static final String KEY_PUSH_ID = "push_id";
    /** データメッセージのキー: プッシュIDの種別 */
    public static final String KEY_PUSH_ID_TYPE = "push_id_type";
    /** データメッセージのキー: タイトル(なければアプリ名) */
    public static final String KEY_TITLE = "title";
    /** データメッセージのキー: 本文 */
    public static final String KEY_MESSAGE = "message";

    private static final String CHANNEL_ID = "push";

    private NotificationHelper() {
    }

    /**
     * 通知を表示する。
     *
     * @param context         コンテキスト
     * @param data            データメッセージ
     * @param pendingIntentId PendingIntentのリクエストコード
     * @param notificationId  通知ID(同じIDの通知は置き換わる)
     */
    public static void showNotification(Context context, Map<String, String> data, int pendingIntentId, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Notification channels exist only from Android 8.0. Creating the channel again with an
        // existing id only updates its name, so calling this each time keeps one channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_push), NotificationManager.IMPORTANCE_DEFAULT));
        }

        // NEW_TASK is needed to start an Activity from a non-Activity context, and CLEAR_TASK
        // drops any existing task. A key missing from data is stored as a null extra, which
        // hasExtra still reports, so FCMUtil reads the payload even then.
        Intent intent = new Intent(context, OpeningActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra(KEY_COMMAND, data.get(KEY_COMMAND))
                .putExtra(KEY_PUSH_ID, data.get(KEY_PUSH_ID))
                .putExtra(KEY_PUSH_ID_TYPE, data.get(KEY_PUSH_ID_TYPE));
        // Extras play no part in PendingIntent matching. Two notifications with the same request
        // code therefore share one PendingIntent, and FLAG_UPDATE_CURRENT gives both the newer
        // extras. IMMUTABLE is required from Android 12.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, pendingIntentId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String title = data.get(KEY_TITLE);
        String message = data.get(KEY_MESSAGE);
        // An empty or missing title falls back to the app name. BigTextStyle shows the whole
        // message when expanded, and auto-cancel removes the notification on tap.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(notificationId, builder.build());
    }
}
