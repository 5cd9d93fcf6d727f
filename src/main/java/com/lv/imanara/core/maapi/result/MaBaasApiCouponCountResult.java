/*
 * Maps the coupon count reply into two counts plus the inherited status fields.
 */
package com.lv.imanara.core.maapi.result;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "response", strict = false)
public class MaBaasApiCouponCountResult extends MaBaasApiBaseResult {
    /** 保有している未使用クーポンの数 */
    @Element(name = "coupon_count", required = false)
    public int couponCount;

    /** お気に入り店舗のクーポンの数 */
    @Element(name = "favorite_shop_coupon_count", required = false)
    public int favoriteShopCouponCount;
}
