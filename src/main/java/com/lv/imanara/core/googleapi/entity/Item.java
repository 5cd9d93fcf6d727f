/*
 * One event as Gson maps it. The nested classes mirror the JSON objects, and fields absent from
 * the reply stay null.
 */
package com.lv.imanara.core.googleapi.entity;

/**
 * カレンダーのイベント1件 (Gson)。終日なら start.date (yyyy-MM-dd)、時刻つきなら start.dateTime (RFC3339)。
 */
public class Item {
    public String summary;
    public String description;
    public String location;
    public EventDateTime start;
    /**
     * Has no initializer, so attachments is null when the event has none.
     */
    public java.util.List<Attachment> attachments;

    /** 添付ファイル (先頭の画像を一覧に表示する) */
    public static class Attachment {
        public String fileUrl;
    }

    public static class EventDateTime {
        public String date;
        public String dateTime;
    }
}
