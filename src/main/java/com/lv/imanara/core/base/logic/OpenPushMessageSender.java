/*
 * Tells the server the app was opened from a push notification with one open_push_message call.
 * The call is built from values captured at construction plus the shop app ID and the stored
 * install ID. Results and errors are only logged. stop lets the caller cancel an outstanding
 * request, and start calls stop first.
 */
package com.lv.imanara.core.base.logic;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiOpenPushMessageResult;
import com.lv.imanara.core.module.data.LVLocation;

import rx.Observer;
import rx.Subscription;

/**
 * PUSH通知から起動したことをサーバーへ送信する(open_push_message)。<br>
 */
public class OpenPushMessageSender {
    private final String mPushId;
    private final String mPushIdType;
    private final String mNotificationType;
    private final String mManageCode;
    private final String mWindowId;
    private final String mUserAgent;
    /**
     * Null before start and after stop; otherwise it holds the latest request.
     */
    private Subscription mSubscription;

    /**
     * @param pushId           プッシュID
     * @param pushIdType       プッシュIDの種別
     * @param notificationType 通知種別("1": 通知から起動)
     * @param manageCode       会員の管理コード
     * @param location         現在位置(この通知では送らない)
     * @param windowId         起動した画面のウィンドウID
     * @param userAgent        ユーザーエージェント
     */
    public OpenPushMessageSender(String pushId, String pushIdType, String notificationType, String manageCode,
                                 LVLocation location, String windowId, String userAgent) {
        mPushId = pushId;
        mPushIdType = pushIdType;
        mNotificationType = notificationType;
        mManageCode = manageCode;
        mWindowId = windowId;
        mUserAgent = userAgent;
    }

    public void start() {
        // Cancelling first means repeated start calls never leave two requests running; only the
        // newest one can report.
        stop();
        // The install ID is read from preferences at call time, not at construction, so it
        // reflects any ID stored in between. Before one is issued, an empty string is sent.
        mSubscription = MaBaasApiUtil.execOpenPushMessage(ModuleSettingManager.SHOP_ACCOUNT_APP_ID, mPushId, mManageCode,
                mPushIdType, mNotificationType, PreferencesManager.getInstallId(), mWindowId, mUserAgent,
                new Observer<MaBaasApiOpenPushMessageResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("OpenPushMessageSender onError: " + e);
                    }

                    @Override
                    public void onNext(MaBaasApiOpenPushMessageResult result) {
                        LogUtil.d("OpenPushMessageSender open_push_message: " + (result == null ? null : result.stat));
                    }
                }, e -> e);
    }

    public void stop() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            // Nulling the field makes a second stop do nothing instead of unsubscribing again.
            mSubscription = null;
        }
    }
}
