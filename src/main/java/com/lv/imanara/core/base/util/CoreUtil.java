/*
 * Static helpers shared by the base screens. Most failures are logged and swallowed: an unreadable
 * color gives black, an unknown Logic method does nothing, and a missing mail or store app is
 * ignored. The only shared state is a weak reference that links brightnessIncrease to
 * backToUserSetBrightness. The second call reads and clears it, so the two are meant to be used as
 * a pair.
 */
package com.lv.imanara.core.base.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.WindowManager;

import com.dortalor.R;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 共通ユーティリティ
 */
public class CoreUtil {

    /** 画面の明るさを上げた画面(元に戻すため) */
    private static WeakReference<Activity> sBrightenedActivity;

    private CoreUtil() {
    }

    /**
     * API・WebViewに渡すユーザーエージェント
     */
    public static String getUserAgent(Context context) {
        // With http.agent A, package P and version V the result is "A P/V". Without the property
        // it is just "P/V", and a failed lookup leaves the version empty, as in "P/".
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("CoreUtil getUserAgent: " + e);
        }
        final String agent = System.getProperty("http.agent");
        return (agent != null ? agent + " " : "") + context.getPackageName() + "/" + version;
    }

    /**
     * 色コード文字列("#RRGGBB"、"#AARRGGBB"、"RRGGBB" など)を色の値にする。読めない場合は黒。
     */
    public static int createColorCode(String colorCode) {
        if (TextUtils.isEmpty(colorCode)) {
            return Color.BLACK;
        }
        String code = colorCode.trim();
        // A 0x prefix is accepted too, so "0xFF0000" becomes "#FF0000" and parses to opaque red.
        if (code.startsWith("0x") || code.startsWith("0X")) {
            code = code.substring(2);
        }
        if (!code.startsWith("#")) {
            code = "#" + code;
        }
        try {
            // With a leading # parseColor needs exactly 6 or 8 hex digits. So "#FFF", or a name
            // such as "red" that became "#red", ends up black.
            return Color.parseColor(code);
        } catch (IllegalArgumentException e) {
            LogUtil.e("CoreUtil createColorCode: " + colorCode);
            return Color.BLACK;
        }
    }

    /**
     * {@link Logic} の指定名のメソッド(引数 HashMap)をリフレクションで呼び出す。存在しなければ何もしない。
     */
    public static void CallFunction(String methodName, HashMap<String, String> params, MAActivity activity) {
        if (TextUtils.isEmpty(methodName)) {
            return;
        }
        try {
            // getMethod finds only public methods whose single parameter is exactly HashMap, so a
            // method declared with Map would not be found.
            Method method = Logic.class.getMethod(methodName, HashMap.class);
            // A new Logic is created for every call, so nothing is kept on the instance between
            // calls.
            method.invoke(new Logic(activity), params);
        } catch (NoSuchMethodException e) {
            LogUtil.e("CoreUtil CallFunction no method: " + methodName);
        } catch (IllegalAccessException e) {
            LogUtil.e("CoreUtil CallFunction: " + e);
        } catch (InvocationTargetException e) {
            // Unwraps the exception from inside the invoked method, so callers see the original
            // RuntimeException. Checked exceptions and Errors are wrapped in IllegalStateException
            // instead.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        }
    }

    /**
     * drawable 名からリソースIDを得る。無ければ 0。
     */
    public static int getDrawableIdByDrawableIdString(Context context, String drawableIdString) {
        // getIdentifier returns 0 when no drawable has that name, so callers must check for 0
        // before using the ID.
        return context.getResources().getIdentifier(drawableIdString, "drawable", context.getPackageName());
    }

    /**
     * 画面の明るさを最大にする(バーコード表示用)
     */
    public static void brightnessIncrease(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // This sets the window's brightness, not the system setting, so it applies only to this
        // window.
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        activity.getWindow().setAttributes(lp);
        // Only the latest activity is remembered. Raising brightness on a second activity before
        // restoring leaves the first one at full brightness.
        sBrightenedActivity = new WeakReference<>(activity);
    }

    /**
     * {@link #brightnessIncrease(Activity)} で上げた明るさをユーザー設定に戻す
     */
    public static void backToUserSetBrightness() {
        Activity activity = (sBrightenedActivity != null) ? sBrightenedActivity.get() : null;
        // Cleared before the null check, so a second call does nothing. The weak reference lets a
        // finished activity be collected without being restored.
        sBrightenedActivity = null;
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE returns control to the user's system brightness.
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Google API キー
     */
    public static String getGoogleApiKey(Context context) {
        return context.getString(R.string.google_api_key);
    }

    /**
     * メーラーを起動する
     */
    public static void sendMail(Context context, String to, String subject, String text) {
        // ACTION_SENDTO with a mailto URI limits the handlers to email apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e("CoreUtil sendMail: " + e);
        }
    }

    /**
     * Google Play のアプリページを開く
     */
    public static void startGooglePlay(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ModuleSettingManager.GOOGLE_PLAY_URL)));
        } catch (ActivityNotFoundException e) {
            LogUtil.e("CoreUtil startGooglePlay: " + e);
        }
    }
}
