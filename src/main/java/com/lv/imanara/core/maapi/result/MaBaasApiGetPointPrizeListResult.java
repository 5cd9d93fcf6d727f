/*
 * Maps a point prize list reply into one PrizeData per prize_data entry, plus status fields.
 */
package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.PrizeData;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "response", strict = false)
public class MaBaasApiGetPointPrizeListResult extends MaBaasApiBaseResult {

    /**
     * Null, not an empty list, when prize_data_list is missing.
     */
    @ElementList(name = "prize_data_list", entry = "prize_data", required = false)
    public ArrayList<PrizeData> prizeDataList;
}
