/*
 * Converts between Joda DateTime values and JST text. Fixed-pattern formatters bound to Asia/Tokyo
 * print any instant as Tokyo wall time, whatever zone the value carries, and the private parse
 * helper turns empty or malformed text into null instead of throwing.
 */
package com.lv.imanara.core.base.util;

import android.text.TextUtils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * 日時のユーティリティ. サーバーとの日時は JST (Asia/Tokyo) の文字列でやりとりする.
 */
public class MADateTimeUtil {

    public static final DateTimeZone DATE_TIME_ZONE_JST = DateTimeZone.forID("Asia/Tokyo");

    /**
     * withZone makes printing shift the instant into JST and makes parsing read the text as JST,
     * so an instant at 15:00 UTC prints with hour 00 of the next day. Joda formatters are
     * immutable, so one static instance serves every call.
     */
    private static final DateTimeFormatter JST_yyyyMMddHHmmss = DateTimeFormat.forPattern("yyyyMMddHHmmss").withZone(DATE_TIME_ZONE_JST);
    private static final DateTimeFormatter JST_PRESENTATION_DATE = DateTimeFormat.forPattern("yyyy/MM/dd").withZone(DATE_TIME_ZONE_JST);
    private static final DateTimeFormatter JST_PRESENTATION_DATE_TIME = DateTimeFormat.forPattern("yyyy/MM/dd HH:mm").withZone(DATE_TIME_ZONE_JST);

    private MADateTimeUtil() {
    }

    /** JST の yyyyMMddHHmmss を読む. 空または読めないときは null. */
    public static DateTime convertFromJSTyyyyMMddHHmmss(String dateTime) {
        return parse(JST_yyyyMMddHHmmss, dateTime);
    }

    public static String convertToJSTyyyyMMddHHmmss(DateTime dateTime) {
        // Null stays null here, while the display methods below give an empty string.
        return dateTime == null ? null : JST_yyyyMMddHHmmss.print(dateTime);
    }

    /** 表示用の日付 (yyyy/MM/dd). null は空文字. */
    public static String convertToJSTPresentationDateString(DateTime dateTime) {
        return dateTime == null ? "" : JST_PRESENTATION_DATE.print(dateTime);
    }

    /** 表示用の日時 (yyyy/MM/dd HH:mm). null は空文字. */
    public static String convertToJSTPresentationDateTimeString(DateTime dateTime) {
        return dateTime == null ? "" : JST_PRESENTATION_DATE_TIME.print(dateTime);
    }

    public static DateTime nowJSTDateTime() {
        return DateTime.now(DATE_TIME_ZONE_JST);
    }

    /** 現在より後の日時か. null は false. */
    public static boolean isFutureDateTime(DateTime dateTime) {
        // Compares instants, so the zone of the argument does not matter; a value equal to now is
        // not in the future.
        return dateTime != null && dateTime.isAfterNow();
    }

    /** from から to までのミリ秒. どちらかが null なら 0. */
    public static long getDurationMillis(DateTime from, DateTime to) {
        if (from == null || to == null) {
            return 0;
        }
        // The result is negative when to comes before from: from 10:00 to 09:59 gives -60000.
        return to.getMillis() - from.getMillis();
    }

    private static DateTime parse(DateTimeFormatter formatter, String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            // parseDateTime throws IllegalArgumentException for text that does not fit the
            // pattern, such as twelve digits or a month of 13; the error is logged and null is
            // returned.
            return formatter.parseDateTime(text);
        } catch (IllegalArgumentException e) {
            LogUtil.e("MADateTimeUtil: " + e.getMessage());
            return null;
        }
    }
}
