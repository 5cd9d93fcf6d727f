/*
 * Immutable latitude/longitude pair kept as strings, where two empty strings mean the position was
 * not obtained.
 */
package com.lv.imanara.core.module.data;

import android.text.TextUtils;

/**
 * 緯度経度。未取得の位置は緯度経度とも空文字。
 */
public class LVLocation {

    private final String lat;
    private final String lon;

    public LVLocation() {
        this.lat = "";
        this.lon = "";
    }

    public LVLocation(double lat, double lon) {
        this.lat = String.valueOf(lat);
        this.lon = String.valueOf(lon);
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public double getLatToDouble() {
        return toDouble(lat);
    }

    public double getLonToDouble() {
        return toDouble(lon);
    }

    private static double toDouble(String value) {
        // new LVLocation() gives 0.0 for both, the same as a real (0, 0) position, so use
        // getLat/getLon emptiness to tell them apart. new LVLocation(35.5, 139.7) stores "35.5",
        // which parses back to 35.5.
        return TextUtils.isEmpty(value) ? 0 : Double.parseDouble(value);
    }
}
