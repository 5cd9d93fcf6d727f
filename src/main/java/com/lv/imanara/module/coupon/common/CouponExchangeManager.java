/*
 * Tracks a time window for each exchanged coupon. updateExpireTime stores now plus two hours under
 * the coupon id, inTime and getRemainTimeMillis read that value back, and deleteIfExpire prunes
 * old entries. The whole map from id to expiry lives as one JSON string in private
 * SharedPreferences, so each call reads and parses it again and each write replaces it as a whole.
 * Expiry values are stored as JST yyyyMMddHHmmss text through MADateTimeUtil.
 */
package com.lv.imanara.module.coupon.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

import rx.Observable;

public class CouponExchangeManager {
    private CouponExchangeManager() {
    }

    private static CouponExchangeManager sInstance;

    /**
     * Creates the single instance lazily on first call; the instance holds no data of its own,
     * since everything lives in preferences.
     */
    public static CouponExchangeManager getInstance() {
        if (sInstance == null) {
            sInstance = new CouponExchangeManager();
        }
        return sInstance;
    }

    private static final String SHARED_PREF = "PetRgFQJYXLZ67s9fQ2D";
    private static final String COUPON_EXPIRE_TIMES = "8dwry9UirwYKR8Z9aYnK";

    /**
     * Can return null when the stored JSON doesn't parse or nothing usable is stored; every caller
     * checks for null.
     */
    private Map<String, String> getCouponExpireTimes(Context context) {
        String json = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE).getString(COUPON_EXPIRE_TIMES, "");
        Log.d("TIME get json", json);
        Map<String, String> map;
        try {
            Gson gson = new Gson();
            map = gson.fromJson(json, TYPE_COUPON_EXPIRES_TIMES);
        } catch (JsonSyntaxException e) {
            map = null;
        }
        return map;
    }

    /**
     * apply() writes to disk in the background, but the in-memory preferences change at once, so a
     * read right after this call sees the new map.
     */
    private void setCouponExpireTimes(Context context, Map<String, String> map) {
        Gson gson = new Gson();
        String json = gson.toJson(map);
        Log.d("TIME set expire", json);
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(COUPON_EXPIRE_TIMES, json);
        edit.apply();
    }

    /**
     * Gson needs this captured generic type to rebuild a HashMap<String, String> rather than a raw
     * map.
     */
    private static final Type TYPE_COUPON_EXPIRES_TIMES = new TypeToken<HashMap<String, String>>() {
    }.getType();


    /**
     * True only while the stored expiry is strictly after now: with an expiry of 12:00, a now of
     * 11:59 gives true and 12:00 gives false. A missing map or an expiry that converts to null
     * gives false, and a null now gives true.
     */
    public boolean inTime(Context context, String commonCouponId, DateTime now) {
        Map<String, String> couponExpireTimes = getCouponExpireTimes(context);
        if (couponExpireTimes == null) {
            return false;
        }
        String expireTime = couponExpireTimes.get(commonCouponId);
        DateTime expire = MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(expireTime);
        if (expire == null) {
            return false;
        }
        if (now == null) {
            LogUtil.d("CouponExchangeManager#inTime now is null");
            return true;
        }
        return expire.isAfter(now.getMillis());
    }

    /**
     * Rewrites the stored map so it keeps only coupons still in downloadCoupons whose expiry is
     * after now. Entries that can't be parsed are dropped.
     */
    public void deleteIfExpire(Context context, List<CommonCoupon> downloadCoupons, DateTime now) {
        if (now == null) {
            LogUtil.d("CouponExchangeManager#deleteIfExpire now is null");
            return;
        }
        Map<String, String> couponExpireTimes = getCouponExpireTimes(context);
        if (couponExpireTimes == null) {
            return;
        }

        // Collects the ids of the downloaded coupons into a list, blocking until the Observable
        // over the given list completes.
        List<String> downloadCouponIds =
                Observable.from(downloadCoupons).map(commonCoupon -> commonCoupon.commonCouponId)
                        .toList().toBlocking().single();

        Map<String, String> newSet = new HashMap<>();
        for (Map.Entry<String, String> entry : couponExpireTimes.entrySet()) {
            boolean contains = downloadCouponIds.contains(entry.getKey());
            // 現在ダウンロード済のやつで
            if (contains) {
                DateTime expire = MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(entry.getValue());
                // 有効期限内ならtrueが帰ってくる
                if (expire != null && expire.isAfter(now.getMillis())) {
                    // まだ有効期限内ならそのままにする
                    newSet.put(entry.getKey(), entry.getValue());
                }
            }
        }

        setCouponExpireTimes(context, newSet);

    }

    /**
     * Starts or restarts a coupon's window: exchanging at 10:00 stores 12:00, replacing any
     * earlier entry for that id. A null now leaves storage unchanged.
     */
    public void updateExpireTime(Context context, String commonCouponId, DateTime now) {
        if (now == null) {
            LogUtil.d("CouponExchangeManager#updateExpireTime now is null");
            return;
        }
        Map<String, String> couponExpireTimes = getCouponExpireTimes(context);
        if (couponExpireTimes == null) {
            couponExpireTimes = new HashMap<>();
        }
        couponExpireTimes.put(commonCouponId, MADateTimeUtil.convertToJSTyyyyMMddHHmmss(now.plusHours(2)));

        Log.d("EXPIRE", MADateTimeUtil.convertToJSTyyyyMMddHHmmss(now));
        Log.d("EXPIRE REAL NOW", now.toString());
        setCouponExpireTimes(context, couponExpireTimes);
    }

    /**
     * Returns the duration from now to the stored expiry as computed by
     * MADateTimeUtil.getDurationMillis, or 0 when now or the stored map is null.
     */
    public long getRemainTimeMillis(Context context, String commonCouponId, DateTime now) {
        if (now == null) {
            LogUtil.d("CouponExchangeManager#getRemainTimeMillis now is null");
            return 0;
        }
        final Map<String, String> couponExpireTimes = getCouponExpireTimes(context);
        if (couponExpireTimes == null) {
            return 0;
        }
        final String checkTimeString = couponExpireTimes.get(commonCouponId);
        final DateTime checkTime = MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(checkTimeString);
        return MADateTimeUtil.getDurationMillis(now, checkTime);
    }

}
