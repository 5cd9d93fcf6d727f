/*
 * Holds one prize, with point-card fields (name, point cost) and stamp fields (exchange counts) in
 * one type; fields a response omits stay null or 0.
 */
package com.lv.imanara.core.maapi.result.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 景品 1件 (スタンプカード・ポイントカード).
 */
@Root(name = "prize_data", strict = false)
public class PrizeData {

    @Element(name = "prize_id", required = false)
    public String prizeId;

    /**
     * Read as an int, so a missing prize_type cannot be told apart from type 0.
     */
    @Element(name = "prize_type", required = false)
    public int prizeType;

    // ポイントカードの景品一覧 (H-mod)
    @Element(name = "prize_name", required = false)
    public String prizeName;

    /**
     * Description text for the prize; null when absent.
     */
    @Element(name = "prize_text", required = false)
    public String prizeText;

    @Element(name = "prize_image_url", required = false)
    public String prizeImageUrl;

    /** 交換に必要なポイント */
    @Element(name = "prize_point", required = false)
    public int prizePoint;

    // スタンプカード・スタンプラリーの景品 (H-stamp)
    /** いま交換できる回数 */
    @Element(name = "exchangeable_count", required = false)
    public int exchangeableCount;

    /** 次に交換できるまでのスタンプ数 */
    @Element(name = "next_exchangeable", required = false)
    public int nextExchangeable;

    /** これまでに交換した回数 */
    @Element(name = "completed_count", required = false)
    public int completedCount;
}
