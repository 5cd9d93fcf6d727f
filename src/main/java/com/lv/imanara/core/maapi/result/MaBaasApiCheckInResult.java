/*
 * Maps a check-in reply into one CheckInResult per check_in_result entry, plus the inherited
 * status fields.
 */
package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.CheckInResult;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "response", strict = false)
public class MaBaasApiCheckInResult extends MaBaasApiBaseResult {

    /**
     * Null, not an empty list, when check_in_result_list is missing.
     */
    @ElementList(name = "check_in_result_list", entry = "check_in_result", required = false)
    public ArrayList<CheckInResult> checkInResultList;
}
