/*
 * Maps a shop account code reply into two code strings plus status fields.
 */
package com.lv.imanara.core.maapi.result;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "response", strict = false)
public class MaBaasApiGetShopAccountUserCodeResult extends MaBaasApiBaseResult {

    /**
     * Null when user_cd is missing.
     */
    @Element(name = "user_cd", required = false)
    public String userCd;

    /**
     * Null when pin_cd is missing.
     */
    @Element(name = "pin_cd", required = false)
    public String pinCd;
}
