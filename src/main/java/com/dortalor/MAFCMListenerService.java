/*
 * Receives Firebase Cloud Messaging callbacks. A data message is logged and turned into a
 * notification through NotificationHelper, and a token refresh schedules
 * MAFCMRegistrationJobService through FirebaseJobDispatcher.
 */
package com.dortalor;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lv.imanara.core.module.data.PendingIntentId;

import java.util.Map;

public class MAFCMListenerService extends FirebaseMessagingService {

    /**
     * Fixed ids passed to NotificationHelper for every message; PENDING_INTENT_ID comes from the
     * shared PendingIntentId registry.
     */
    private static final int PENDING_INTENT_ID = PendingIntentId.FCM.id();
    public static final int NOTIFICATION_ID = 11111;

    /**
     * Called when message is received.
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        com.lv.imanara.core.base.util.LogUtil.d("MAFCMListenerService onMessageReceived: メッセージが到着しました");
        Map<String, String> data = remoteMessage.getData();
        // Only the data payload is read, and a message whose data map is empty produces no
        // notification.
        if (data.size() > 0) {
            com.lv.imanara.core.base.util.LogUtil.d("remoteMessage: data " + data);
            com.lv.imanara.core.base.util.NotificationHelper.showNotification(getApplicationContext(), data, PENDING_INTENT_ID, NOTIFICATION_ID);
        }
    }

    @Override
    public void onNewToken(String token) {
        com.lv.imanara.core.base.util.LogUtil.d("MAFCMListenerService onNewToken");
        // トークン更新時に FCM 登録ジョブをスケジュール
        FirebaseJobDispatcher jobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(getApplicationContext()));
        Job job = jobDispatcher.newJobBuilder()
                .setService(MAFCMRegistrationJobService.class)
                .setTag("MAFCMRegistrationJobService")
                .build();
        // mustSchedule throws if the dispatcher cannot schedule the job instead of returning a
        // status code.
        jobDispatcher.mustSchedule(job);
    }
}
