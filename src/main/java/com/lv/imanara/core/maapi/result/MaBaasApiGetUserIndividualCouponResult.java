/*
 * Maps a per-user coupon reply into one CommonCoupon per common_coupon entry, plus status fields.
 */
package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.CommonCoupon;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "response", strict = false)
public class MaBaasApiGetUserIndividualCouponResult extends MaBaasApiBaseResult {

    /**
     * Null, not an empty list, when common_coupon_list is missing.
     */
    @ElementList(name = "common_coupon_list", entry = "common_coupon", required = false)
    public ArrayList<CommonCoupon> commonCouponList;
}
