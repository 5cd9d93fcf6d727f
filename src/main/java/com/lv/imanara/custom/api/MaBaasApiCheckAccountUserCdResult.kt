/*
 * Holds the check result, where user_cd and pin_cd are optional XML elements that stay null when
 * missing.
 */
package com.lv.imanara.custom.api

import com.lv.imanara.core.maapi.result.MaBaasApiBaseResult

import org.simpleframework.xml.Element

class MaBaasApiCheckAccountUserCdResult : MaBaasApiBaseResult() {
    @get:Element(name = "user_cd", required = false)
    @set:Element(name = "user_cd", required = false)
    var userCd: String? = null

    @get:Element(name = "pin_cd", required = false)
    @set:Element(name = "pin_cd", required = false)
    var pinCd: String? = null
}
