/*
 * Declares the Retrofit interface for two form-encoded POSTs to the same /platformapi path, which
 * differ only by the act value and by their last fields. Both calls send the same device and app
 * fields first. Each returns an rx Observable of its own XML-mapped result type. The companion
 * holds the act values and the names of the call-specific fields.
 */
package com.lv.imanara.custom.api

import retrofit.http.Field
import retrofit.http.FormUrlEncoded
import retrofit.http.Header
import retrofit.http.POST

import rx.Observable

interface CustomMaBaasApi {
    companion object {
        /**
         * Sent as act to select the account user code check on the shared endpoint.
         */
        const val ACT_CHECK_ACCOUNT_USER_CD = "check_shop_account_user_cd"
        const val A_USER_CD = "a_user_cd"
        const val A_PIN_CD = "a_pin_cd"

        const val ACT_GET_CAMPAIGN_POINT = "get_campaign_point"
        const val A_MANAGE_CODE = "a_manage_code"
    }

    /**
     * Callers pass every argument as a plain String by position, so swapping two arguments still
     * compiles but sends the wrong values.
     */
    @FormUrlEncoded
    @POST("/platformapi")
    fun checkShopAccountUserCd(
        @Field("act") act: String,
        @Header("User-Agent") userAgent: String,
        @Field("n_platform") platform: String,
        @Field("a_os_version") osVersion: String,
        @Field("a_career_uid") careerUid: String,
        @Field("a_shop_account_app_id") shopAccountAppId: String,
        @Field("a_app_version") appVersion: String,
        @Field("a_app_locale") appLocale: String,
        @Field("a_check_code") checkCode: String,
        @Field("a_window_id") windowId: String,
        @Field("a_install_id") installId: String,
        @Field(A_USER_CD) userCd: String,
        @Field(A_PIN_CD) pinCd: String
    ): Observable<MaBaasApiCheckAccountUserCdResult>

    /**
     * Sends the same common fields as checkShopAccountUserCd, then the manage code instead of the
     * user and PIN codes.
     */
    @FormUrlEncoded
    @POST("/platformapi")
    fun getCampaignPoint(
        @Field("act") act: String,
        @Header("User-Agent") userAgent: String,
        @Field("n_platform") platform: String,
        @Field("a_os_version") osVersion: String,
        @Field("a_career_uid") careerUid: String,
        @Field("a_shop_account_app_id") shopAccountAppId: String,
        @Field("a_app_version") appVersion: String,
        @Field("a_app_locale") appLocale: String,
        @Field("a_check_code") checkCode: String,
        @Field("a_window_id") windowId: String,
        @Field("a_install_id") installId: String,
        @Field(A_MANAGE_CODE) manageCode: String
    ): Observable<MaBaasApiGetCampaignPointResult>

}
