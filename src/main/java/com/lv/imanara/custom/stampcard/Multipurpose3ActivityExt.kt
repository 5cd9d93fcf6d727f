/*
 * Fetches campaign point data for a Multipurpose3Activity and passes it to the page through
 * executeJavaScriptFunction. execGetCampaignPoint shows a progress indicator and starts the
 * request. Its observer hides the indicator, then either shows an error toast or hands the result
 * to update.
 */
package com.lv.imanara.custom.stampcard

import com.lv.imanara.core.base.logic.MAToast
import com.lv.imanara.custom.api.CustomMaBaasApiUtil
import com.lv.imanara.custom.api.MaBaasApiGetCampaignPointResult
import com.lv.imanara.custom.core.hideProgress
import com.lv.imanara.custom.core.showProgress
import com.lv.imanara.module.basic.Multipurpose3Activity

import retrofit.ErrorHandler

import rx.Observer
import rx.Subscription

fun Multipurpose3Activity.update(result: MaBaasApiGetCampaignPointResult) {
    // Null fields become empty strings, so the JavaScript function always receives all four keys.
    val params = mapOf(Pair("campaign_title", result.campaignTitle ?: ""),
                       Pair("release_date", result.releaseDate ?: ""),
                       Pair("close_date", result.closeDate ?: ""),
                       Pair("campaign_point", result.campaignPoint ?: "")
    )
    executeJavaScriptFunction(params)
}

private fun Multipurpose3Activity.showCampaignPointError(message: String?) {
    MAToast.makeText(this, if (message.isNullOrEmpty()) getStr("dlg_network_error") else message, MAToast.LENGTH_LONG).show()
}

fun Multipurpose3Activity.execGetCampaignPoint() : Subscription? {
    showProgress()
    return CustomMaBaasApiUtil.execGetCampaignPoint(windowId, userAgent, object : Observer<MaBaasApiGetCampaignPointResult> {
        override fun onCompleted() {

        }

        override fun onError(e: Throwable?) {
            hideProgress()
            // Passing null makes the toast fall back to the dlg_network_error text.
            showCampaignPointError(null)
        }

        override fun onNext(result: MaBaasApiGetCampaignPointResult?) {
            hideProgress()
            if (result == null) return
            // update still runs after this toast, so a result that is not ok is forwarded to the
            // page as well.
            if ("ok" != result.stat) showCampaignPointError(result.errorMsg)
            update(result)
        }
    }, ErrorHandler { error -> error })
}
