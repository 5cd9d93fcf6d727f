/*
 * Wraps the member-code API calls and keeps the manage code, pin code and a stamp-shown flag in
 * shared preferences through property accessors. requestMemberInfo fetches the codes. When the
 * server replies with error code "100" and a code is empty, it rewrites the install id, stores the
 * new id and calls itself again. Otherwise it saves both codes, marks the register attribute and
 * reports Success. requestCheckUser validates a user id and pin. Results reach callers as a Result
 * through OnHandoverManagerListener, and the request subscriptions are kept so that cancel() can
 * unsubscribe them.
 */
package com.lv.imanara.custom.handover

import android.text.TextUtils
import com.lv.imanara.core.base.logic.MAActivity
import com.lv.imanara.core.base.manager.PreferencesManager
import com.lv.imanara.core.base.util.SharedPreferencesUtil
import com.lv.imanara.core.maapi.MaBaasApiUtil
import com.lv.imanara.core.maapi.result.MaBaasApiGetShopAccountUserCodeResult
import com.lv.imanara.core.maapi.result.MaBaasApiRewriteInstallIdResult
import com.lv.imanara.custom.api.CustomMaBaasApiUtil
import com.lv.imanara.custom.api.MaBaasApiCheckAccountUserCdResult
import com.dortalor.R
import retrofit.ErrorHandler
import rx.Observer
import rx.Subscription

class HandoverManager(val activity: MAActivity) {
    /**
     * Overwritten on each call, so only the latest request of each kind can be cancelled.
     */
    private var userIdCheckSubscription: Subscription? = null
    private var userIdGetSubscription: Subscription? = null

    var manageCode: String?
        get() = SharedPreferencesUtil.getString("attribute_manage_code")
        /**
         * Null is stored as an empty string, so after a null write the getter can return ""
         * instead of null.
         */
        internal set(value) {
            SharedPreferencesUtil.setString("attribute_manage_code", value ?: "")
        }

    var pinCode: String?
        get() = SharedPreferencesUtil.getString(KEY_PIN_CODE)
        internal set(value) {
            SharedPreferencesUtil.setString(KEY_PIN_CODE, value ?: "")
        }

    var didShowStamp: Boolean
        get() = SharedPreferencesUtil.getBoolean(KEY_DID_SHOW_STAMP)
        set(value) {
            SharedPreferencesUtil.setBoolean(KEY_DID_SHOW_STAMP, value)
        }

    /**
     * Unsubscribes the member-info request and a running check-user request.
     */
    fun cancel() {
        userIdGetSubscription?.unsubscribe()
        userIdCheckSubscription?.unsubscribe()
    }

    interface OnHandoverManagerListener {
        fun onComplete(result: Result, message: String? = null)
    }

    enum class Result {
        Success, Failure, NoNetwork
    }

    fun requestCheckUser(userId: String, pinCode: String, listener: OnHandoverManagerListener) {
        userIdCheckSubscription = CustomMaBaasApiUtil.execCheckShopAccountUserCd(
                userId, pinCode, activity.windowId, activity.userAgent,
                object : Observer<MaBaasApiCheckAccountUserCdResult> {
                    override fun onNext(result: MaBaasApiCheckAccountUserCdResult?) {
                        // Only a stat of exactly "ok" counts as Success; a null result gives
                        // Failure with a null message.
                        val checkResult = if (result?.stat == "ok") Result.Success else Result.Failure
                        listener.onComplete(checkResult, when {
                            // Error code "308" is replaced with the app's invalid-input text, and
                            // any other error passes the server's message through.
                            result?.errorCode == "308" -> activity.getString(R.string.custom_handover_handover_message_invalid_input)
                            else -> result?.errorMsg
                        })
                    }
                    override fun onCompleted() {}
                    // Every error from the call is reported as NoNetwork, not Failure.
                    override fun onError(e: Throwable?) {
                        listener.onComplete(Result.NoNetwork)
                    }
                },
                ErrorHandler { error -> error }
        )
    }

    fun requestMemberInfo(listener: OnHandoverManagerListener) {
        userIdGetSubscription = MaBaasApiUtil.execGetShopAccountUserCode(
                activity.windowId, activity.userAgent,
                object : Observer<MaBaasApiGetShopAccountUserCodeResult> {
                    override fun onNext(result: MaBaasApiGetShopAccountUserCodeResult?) {
                        // Passes when stat is "ok" or the error code is "100". For example, stat
                        // "ng" with code "200" gives Failure.
                        if (result == null || ("ok" != result.stat && "100" != result.errorCode)) {
                            listener.onComplete(Result.Failure)
                            return
                        }

                        // Codes missing: rewrite the install id and request again
                        if ("100" == result.errorCode && (TextUtils.isEmpty(result.userCd) || TextUtils.isEmpty(result.pinCd))) {
                            MaBaasApiUtil.execRewriteInstallId(
                                    activity.windowId, activity.userAgent,
                                    object : Observer<MaBaasApiRewriteInstallIdResult> {
                                        override fun onNext(result: MaBaasApiRewriteInstallIdResult?) {
                                            if (result != null && "ok" == result.stat) {
                                                // The new install id is saved before the repeat
                                                // call, which then replaces userIdGetSubscription.
                                                PreferencesManager.setInstallId(result.newInstallId)
                                                requestMemberInfo(listener)
                                            } else {
                                                listener.onComplete(Result.Failure)
                                            }
                                        }
                                        override fun onCompleted() {}
                                        override fun onError(e: Throwable) {
                                            listener.onComplete(Result.NoNetwork)
                                        }
                                    },  ErrorHandler { error -> error }
                            )
                            return
                        }

                        // Reached when stat is "ok", or when the code is "100" and both userCd and
                        // pinCd are non-empty.
                        manageCode = result.userCd
                        pinCode = result.pinCd
                        // Sets the register attribute only on this successful path.
                        PreferencesManager.setRegisterAttribute(true)
                        listener.onComplete(Result.Success)
                    }

                    override fun onCompleted() {}
                    override fun onError(e: Throwable?) {
                        listener.onComplete(Result.NoNetwork)
                    }
                },  ErrorHandler { error -> error }
        )
    }

    /**
     * Stores both codes directly, without any network call.
     */
    fun update(manageCode: String, pinCode: String) {
        this.manageCode = manageCode
        this.pinCode = pinCode
    }

    companion object {
        /**
         * Preference keys for the pin and the stamp flag; manageCode uses its key inline instead.
         */
        private val KEY_DID_SHOW_STAMP = "n_iYVaECtQ"
        private val KEY_PIN_CODE = "tQryYhw2Eg"
    }
}
