/*
 * Holds one check-in outcome read from XML; the codes stay as raw ints or strings for the caller
 * to interpret.
 */
package com.lv.imanara.core.maapi.result.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * チェックインの結果 1件. action_result は成功時 "SUCCESS", action_type は 1:クーポン 2:お知らせ 3:サイネージ.
 */
@Root(name = "check_in_result", strict = false)
public class CheckInResult {

    @Element(name = "action_result", required = false)
    public String actionResult;

    @Element(name = "action_type", required = false)
    public int actionType;

    @Element(name = "coupon_status", required = false)
    public int couponStatus;

    /**
     * Kept as a string, not an int, so a missing element leaves it null rather than 0.
     */
    @Element(name = "add_point_count", required = false)
    public String addPointCount;

    @Element(name = "error_msg", required = false)
    public String errorMsg;
}
