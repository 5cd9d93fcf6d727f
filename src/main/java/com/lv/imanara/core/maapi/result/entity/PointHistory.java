/*
 * Holds one point history line: a raw date string, a signed point change and a title.
 */
package com.lv.imanara.core.maapi.result.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * ポイント履歴 1件.
 */
@Root(name = "point_history", strict = false)
public class PointHistory {

    /** yyyyMMddHHmmss (JST) */
    @Element(name = "history_date", required = false)
    public String historyDate;

    /** 増減したポイント (使ったときは負) */
    @Element(name = "point", required = false)
    public int point;

    /**
     * Null when the title element is missing.
     */
    @Element(name = "title", required = false)
    public String title;
}
