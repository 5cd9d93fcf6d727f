/*
 * Maps a coupon download reply into two strings plus the inherited status fields.
 */
package com.lv.imanara.core.maapi.result;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "response", strict = false)
public class MaBaasApiDownloadCommonCouponResult extends MaBaasApiBaseResult {

    @Element(name = "result", required = false)
    public String result;

    /**
     * Null when the element is absent; nothing here parses the ID.
     */
    @Element(name = "common_coupon_download_id", required = false)
    public String commonCouponDownloadId;
}
