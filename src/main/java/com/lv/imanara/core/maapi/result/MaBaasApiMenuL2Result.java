/*
 * Maps a menu_l2 reply; each menu entry becomes a MenuL2Data reporting layer 2, and the list is
 * null when absent.
 */
package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.MenuL2Data;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "response", strict = false)
public class MaBaasApiMenuL2Result extends MaBaasApiBaseResult {

    @ElementList(name = "menu_list", entry = "menu", required = false)
    public ArrayList<MenuL2Data> menuList;
}
