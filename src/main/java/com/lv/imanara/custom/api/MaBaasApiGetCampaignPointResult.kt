/*
 * Holds the campaign point result parsed from XML: title, release and close dates, and points are
 * optional elements kept as raw strings, so missing ones stay null and callers must parse them.
 */
package com.lv.imanara.custom.api

import com.lv.imanara.core.maapi.result.MaBaasApiBaseResult

import org.simpleframework.xml.Element

class MaBaasApiGetCampaignPointResult : MaBaasApiBaseResult() {
    @get:Element(name = "campaign_title", required = false)
    @set:Element(name = "campaign_title", required = false)
    var campaignTitle: String? = null

    @get:Element(name = "release_date", required = false)
    @set:Element(name = "release_date", required = false)
    var releaseDate: String? = null

    @get:Element(name = "close_date", required = false)
    @set:Element(name = "close_date", required = false)
    var closeDate: String? = null

    @get:Element(name = "campaign_point", required = false)
    @set:Element(name = "campaign_point", required = false)
    var campaignPoint: String? = null
}
