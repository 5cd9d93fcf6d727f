/*
 * Maps a per-user benefit reply into one BenefitData per benefit_data entry, plus status fields.
 */
package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.BenefitData;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "response", strict = false)
public class MaBaasApiGetUserIndividualBenefitResult extends MaBaasApiBaseResult {

    /**
     * Null, not an empty list, when benefit_data_list is missing.
     */
    @ElementList(name = "benefit_data_list", entry = "benefit_data", required = false)
    public ArrayList<BenefitData> benefitDataList;
}
