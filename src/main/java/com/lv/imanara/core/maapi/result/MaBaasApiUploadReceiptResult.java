/*
 * Maps a receipt upload reply; addPoint reads as 0 when its element is missing.
 */
package com.lv.imanara.core.maapi.result;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "response", strict = false)
public class MaBaasApiUploadReceiptResult extends MaBaasApiBaseResult {

    /** レシートで付いたポイント */
    @Element(name = "add_point", required = false)
    public int addPoint;
}
