/*
 * Maps the balance query; totalPoint reads as 0 both for a zero balance and for a missing element.
 */
package com.lv.imanara.core.maapi.result;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "response", strict = false)
public class MaBaasApiGetPointHistoryTotalResult extends MaBaasApiBaseResult {

    /** 現在の保有ポイント */
    @Element(name = "total_point", required = false)
    public int totalPoint;
}
