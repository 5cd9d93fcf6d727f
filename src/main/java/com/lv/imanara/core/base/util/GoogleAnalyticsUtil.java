package com.lv.imanara.core.base.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * アクセス解析の送信。<br>
 * Stand-in for the Google Analytics service, which cannot be reached here: each event and screen
 * view is written to the log with LogUtil instead of being sent.
 */
public class GoogleAnalyticsUtil {

    /**
     * No instances; every member is static.
     */
    private GoogleAnalyticsUtil() {
    }

    /**
     * イベントを送信する。<br>
     * @param context コンテキスト
     * @param action イベント名
     */
    public static void send(Context context, String action) {
        send(context, action, null);
    }

    /**
     * ラベル付きのイベントを送信する。<br>
     * @param context コンテキスト
     * @param action イベント名
     * @param label ラベル(null可)
     */
    public static void send(Context context, String action, String label) {
        // A null or empty action logs nothing. The label is optional and is left out when empty.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // Example: action "open" with label "top" logs "GA event: open label: top".
        LogUtil.i("GA event: " + action + (TextUtils.isEmpty(label) ? "" : " label: " + label));
    }

    /**
     * 画面表示を送信する。<br>
     * @param context コンテキスト
     * @param screenName 画面名
     */
    public static void sendScreen(Context context, String screenName) {
        // A null or empty screen name logs nothing.
        if (TextUtils.isEmpty(screenName)) {
            return;
        }
        LogUtil.i("GA screen: " + screenName);
    }

    /**
     * モジュールの画面表示を送信する(画面名のあるときのみ)。<br>
     * @param context コンテキスト
     * @param screenName 画面名
     * @param moduleName モジュール名
     */
    public static void sendIfNeededCustomScreen(Context context, String screenName, String moduleName) {
        // An empty screen name becomes null, which sendScreen drops. Otherwise the module name is
        // appended, so "Top" and "coupon" give "Top (coupon)". A null module name prints as
        // "null".
        sendScreen(context, TextUtils.isEmpty(screenName) ? null : screenName + " (" + moduleName + ")");
    }
}
