/*
 * Holds one stamp card or rally with its counts, period strings and prize list; the same type is
 * read from a stamp_card element or, through the rally result's field name, from a stamp_rally
 * element.
 */
package com.lv.imanara.core.maapi.result.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;

/**
 * スタンプカード・スタンプラリー 1件. 日時は yyyyMMddHHmmss (JST).
 * ラリーでは stamp_count が回ったチェックポイントの数、stamp_max がチェックポイントの数.
 */
@Root(name = "stamp_card", strict = false)
public class StampCardData {

    @Element(name = "stamp_card_id", required = false)
    public String stampCardId;

    @Element(name = "stamp_card_name", required = false)
    public String stampCardName;

    /** 押されているスタンプの数 (交換に使った分を除く) */
    @Element(name = "stamp_count", required = false)
    public int stampCount;

    /** カードのマス数 */
    @Element(name = "stamp_max", required = false)
    public int stampMax;

    /**
     * Dates stay as raw strings; nothing in this class parses or compares them.
     */
    @Element(name = "start_date", required = false)
    public String startDate;

    @Element(name = "end_date", required = false)
    public String endDate;

    /** 景品の交換期限 */
    @Element(name = "prize_exchange_deadline", required = false)
    public String prizeExchangeDeadline;

    @Element(name = "notice", required = false)
    public String notice;

    /**
     * Null when prize_data_list is absent; each prize_data entry becomes a PrizeData with its
     * exchange counters.
     */
    @ElementList(name = "prize_data_list", entry = "prize_data", required = false)
    public ArrayList<PrizeData> prizeDataList;
}
