/*
 * Maps a point history reply into one PointHistory per point_history entry, plus status fields.
 */
package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.PointHistory;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "response", strict = false)
public class MaBaasApiGetPointHistoryListResult extends MaBaasApiBaseResult {

    /**
     * Null, not an empty list, when point_history_list is missing.
     */
    @ElementList(name = "point_history_list", entry = "point_history", required = false)
    public ArrayList<PointHistory> pointHistoryList;
}
