/*
 * Immutable holder for one beacon or QR authentication result; every value is set once in the
 * constructor and read through public final fields.
 */
package com.lv.imanara.module.stamp;

/**
 * ビーコン認証(または QR コード)の結果。チェックイン API にそのまま渡す。
 */
public class AirStampAuthResult {
    public final String aid;
    public final String sessionId;
    public final String contentId;
    public final String code1;
    public final String code2;
    public final String code3;
    public final String code4;
    public final String code5;
    public final String address;
    public final String floor;
    public final String latitude;
    public final String longitude;
    public final String altitude;
    public final Exception exception;

    /**
     * Thirteen String parameters come in a row, so their order must match the field order exactly,
     * because a swap still compiles. The exception field holds whatever the caller passes, which
     * may be null.
     */
    public AirStampAuthResult(final String aid, final String sessionId, final String contentId, final String code1,
                              final String code2, final String code3, final String code4, final String code5,
                              final String address, final String floor, final String latitude, final String longitude,
                              final String altitude, final Exception exception) {
        this.aid = aid;
        this.sessionId = sessionId;
        this.contentId = contentId;
        this.code1 = code1;
        this.code2 = code2;
        this.code3 = code3;
        this.code4 = code4;
        this.code5 = code5;
        this.address = address;
        this.floor = floor;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.exception = exception;
    }
}
