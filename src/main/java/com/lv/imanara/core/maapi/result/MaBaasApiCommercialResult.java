/*
 * Maps an ad reply into one ad's code, shop code, image and link, each left null when its element
 * is missing, plus the inherited status fields.
 */
package com.lv.imanara.core.maapi.result;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "response", strict = false)
public class MaBaasApiCommercialResult extends MaBaasApiBaseResult {
    /** 広告コード。広告がなければ空 */
    @Element(name = "cm_cd", required = false)
    public String cmCd;

    /** 広告の店舗コード */
    @Element(name = "shop_cd", required = false)
    public String shopCd;

    /** 広告画像のURL */
    @Element(name = "image_url", required = false)
    public String imageUrl;

    /** 広告をタップしたときに開くURL(なければ開かない) */
    @Element(name = "link_url", required = false)
    public String linkUrl;
}
