/*
 * Runs the two CustomMaBaasApi requests and fills the common fields from literals, the OS release,
 * the default locale, settings and the saved install id. Each request runs on a new thread and is
 * delivered on the main thread. MABaasApiCommonResponseAction sees each result before the caller's
 * Observer.
 */
package com.lv.imanara.custom.api

import android.os.Build
import android.text.TextUtils

import com.lv.imanara.core.base.manager.MemberAttributeManager
import com.lv.imanara.core.base.manager.ModuleSettingManager
import com.lv.imanara.core.base.manager.PreferencesManager
import com.lv.imanara.core.base.util.LogUtil
import com.lv.imanara.core.cipher.CreateMd5
import com.lv.imanara.core.maapi.result.MaBaasApiBaseResult
import com.mobprofs.retrofit.converters.SimpleXmlConverter

import java.util.Locale

import retrofit.ErrorHandler
import retrofit.RestAdapter

import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

object CustomMaBaasApiUtil {

    /**
     * MAB RestAdapter 作成.
     */
    private fun getRestAdapter(errorHandler: ErrorHandler): RestAdapter {
        // A new adapter is built on every call so that each request uses the ErrorHandler its
        // caller passes in; responses are parsed with SimpleXmlConverter and nothing is logged.
        return RestAdapter.Builder()
            .setEndpoint(ModuleSettingManager.MA_BAAS_API_DOMAIN)
            .setConverter(SimpleXmlConverter())
            .setLogLevel(RestAdapter.LogLevel.NONE)
            .setErrorHandler(errorHandler)
            .build()
    }

    /**
     * MAB APIを実行.
     *
     * @param observer 結果を購読する [Observer] を設定します
     */
    fun execCheckShopAccountUserCd(
        userCd: String,
        pinCd: String,
        windowId: String,
        userAgent: String,
        observer: Observer<MaBaasApiCheckAccountUserCdResult>,
        errorHandler: ErrorHandler
    ): Subscription? {

        // The arguments must follow the interface order. The check code is a digest of a fixed
        // string, so it is the same on every call. Because doOnNext comes after observeOn, the
        // common action runs on the main thread just before onNext.
        return getRestAdapter(errorHandler)
            .create<CustomMaBaasApi>(CustomMaBaasApi::class.java)
            .checkShopAccountUserCd(
                CustomMaBaasApi.ACT_CHECK_ACCOUNT_USER_CD,
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId(),
                userCd,
                pinCd
            )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(MABaasApiCommonResponseAction())
            .subscribe(observer)
    }

    /**
     * MAB APIを実行.
     *
     * @param observer 結果を購読する [Observer] を設定します
     */
    fun execGetCampaignPoint(
        windowId: String,
        userAgent: String,
        observer: Observer<MaBaasApiGetCampaignPointResult>,
        errorHandler: ErrorHandler
    ): Subscription? {

        // The manage code is not a parameter here: it is read from MemberAttributeManager under
        // attribute_manage_code each time this is called.
        return getRestAdapter(errorHandler)
            .create<CustomMaBaasApi>(CustomMaBaasApi::class.java)
            .getCampaignPoint(
                CustomMaBaasApi.ACT_GET_CAMPAIGN_POINT,
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId(),
                MemberAttributeManager.getValue("attribute_manage_code")
            )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(MABaasApiCommonResponseAction())
            .subscribe(observer)
    }

    /**
     * API実行後の共通処理.
     */
    class MABaasApiCommonResponseAction : Action1<MaBaasApiBaseResult?> {
        /**
         * Stored state is changed only when the result is non-null and its stat is ok.
         */
        override fun call(result: MaBaasApiBaseResult?) {
            if (result != null) {
                if ("ok" == result.stat) {
                    LogUtil.d(
                        "MABaasApiCommonResponseAction call: " + result.javaClass.name
                    )

                    // install_idを保持(初回起動時のみ)
                    val installId = PreferencesManager.getInstallId()
                    // Only the first install id is kept: if the stored one is empty and the server
                    // sends a non-empty one, it is saved, and otherwise nothing changes.
                    if (TextUtils.isEmpty(installId)
                        && !TextUtils.isEmpty(result.installId)
                    ) {
                        PreferencesManager.setInstallId(result.installId)
                    }
                }
            }
        }
    }
}
