/*
 * Maps a shop detail reply into a list of Shop entries, null when shop_list is absent.
 */
package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.Shop;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "response", strict = false)
public class MaBaasApiShopDetailResult extends MaBaasApiBaseResult {

    @ElementList(name = "shop_list", entry = "shop", required = false)
    public ArrayList<Shop> shopList;
}
