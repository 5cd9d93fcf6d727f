/*
 * Reads the same StampCardData type from a stamp_rally element; the field annotation's name, not
 * StampCardData's root name, picks the element.
 */
package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.StampCardData;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "response", strict = false)
public class MaBaasApiGetStampRallyCardResult extends MaBaasApiBaseResult {

    /** なければ開催中のものがない */
    @Element(name = "stamp_rally", required = false)
    public StampCardData stampCard;
}
