/*
 * Holds one shop read from XML plus a client-side distance; distance is not an XML element, so it
 * keeps its -1 start value until calculateDistance fills it from the stored latitude and longitude
 * strings.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.location.Location;
import android.text.TextUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 店舗 1件. distance は calculateDistance で求めた現在地からの距離 (m, 未計算なら -1).
 */
@Root(name = "shop", strict = false)
public class Shop {

    @Element(name = "shop_id", required = false)
    public String shopId;

    @Element(name = "shop_name", required = false)
    public String shopName;

    @Element(name = "latitude", required = false)
    public String latitude;

    @Element(name = "longitude", required = false)
    public String longitude;

    @Element(name = "address", required = false)
    public String address;

    /** ダウンロード済みの店舗クーポンとして持つときのクーポンコードとタイトル */
    @Element(name = "coupon_cd", required = false)
    public String couponCd;

    @Element(name = "coupon_title", required = false)
    public String couponTitle;

    /**
     * Callers must tell -1 apart from a real distance in metres, which is never negative.
     */
    public float distance = -1;

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public float getDistance() {
        return distance;
    }

    /**
     * 指定の位置からこの店舗までの距離を distance に求める. 店舗の位置が不明なら -1.
     */
    public void calculateDistance(double lat, double lon) {
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            distance = -1;
            return;
        }
        float[] results = new float[1];
        // Location.distanceBetween writes the distance in metres into results[0], and a
        // one-element array gets no bearings; coordinate text that is not a number makes
        // parseDouble throw NumberFormatException.
        Location.distanceBetween(lat, lon, Double.parseDouble(latitude), Double.parseDouble(longitude), results);
        distance = results[0];
    }
}
