/*
 * Gives static access to one private preferences file. init must run before any getter or setter,
 * since each one reads sPreferences and a call before init throws NullPointerException. Objects
 * are kept as Gson JSON strings and read back by type.
 */
package com.lv.imanara.core.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * アプリ共通の SharedPreferences。MAApplication が起動時に {@link #init(Context)} する。
 */
public class SharedPreferencesUtil {
    private static final String PREFERENCES_NAME = "ma_preferences";
    private static SharedPreferences sPreferences;

    private SharedPreferencesUtil() {
    }

    public static void init(Context context) {
        // The application context keeps the stored preferences from holding on to an Activity.
        sPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return sPreferences.getString(key, defValue);
    }

    /**
     * @param value null ならキーを削除する
     */
    public static void setString(String key, String value) {
        if (value == null) {
            // apply writes to disk in the background while the in-memory value changes at once, so
            // a following get already sees it.
            sPreferences.edit().remove(key).apply();
        } else {
            sPreferences.edit().putString(key, value).apply();
        }
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sPreferences.getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        sPreferences.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sPreferences.getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        sPreferences.edit().putInt(key, value).apply();
    }

    /**
     * オブジェクトを JSON にして保存する(null も "null" として保存)。
     */
    public static void saveCacheByJson(String key, Object object) {
        setString(key, new Gson().toJson(object));
    }

    /**
     * {@link #saveCacheByJson} で保存したオブジェクトを型に従って復元する。未保存なら null。
     */
    public static Object loadCacheByEntity(String key, TypeToken<?> typeToken) {
        String json = getString(key);
        // A missing key gives null, and stored JSON text null also parses to null through Gson.
        if (json == null) {
            return null;
        }
        // Malformed JSON makes Gson throw; the caller casts the returned Object to the type it
        // asked for.
        return new Gson().fromJson(json, typeToken.getType());
    }
}
