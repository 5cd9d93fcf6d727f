/*
 * Wraps android.util.Log and uses the shared tag when no tag is passed.
 */
package com.lv.imanara.core.base.util;

import android.util.Log;

/**
 * ログ出力. タグを省略したときはアプリ共通のタグで出す.
 */
public class LogUtil {

    private static final String TAG = "imanara";

    private LogUtil() {
    }

    public static void d(String msg) {
        // String.valueOf turns a null message into the text null, so Log never receives null.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
