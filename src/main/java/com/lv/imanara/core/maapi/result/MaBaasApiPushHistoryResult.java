/*
 * Maps a push history reply into one PushHistory per push_history entry, plus status fields.
 */
package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.PushHistory;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "response", strict = false)
public class MaBaasApiPushHistoryResult extends MaBaasApiBaseResult {

    /**
     * Null, not an empty list, when push_history_list is missing.
     */
    @ElementList(name = "push_history_list", entry = "push_history", required = false)
    public ArrayList<PushHistory> pushHistoryList;
}
