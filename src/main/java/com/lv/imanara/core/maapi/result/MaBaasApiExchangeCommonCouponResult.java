/*
 * Maps a coupon exchange reply into one result string plus status fields.
 */
package com.lv.imanara.core.maapi.result;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "response", strict = false)
public class MaBaasApiExchangeCommonCouponResult extends MaBaasApiBaseResult {

    @Element(name = "result", required = false)
    public String result;
}
