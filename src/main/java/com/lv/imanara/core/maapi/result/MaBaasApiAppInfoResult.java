/*
 * Maps a response holding an info_data_list wrapper of info_data entries into InfoData objects,
 * alongside the inherited status fields.
 */
package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.module.data.InfoData;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "response", strict = false)
public class MaBaasApiAppInfoResult extends MaBaasApiBaseResult {

    /**
     * Stays null, not empty, when info_data_list is absent.
     */
    @ElementList(name = "info_data_list", entry = "info_data", required = false)
    public ArrayList<InfoData> infoDataList;
}
