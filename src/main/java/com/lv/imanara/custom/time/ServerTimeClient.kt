/*
 * Requests the server's current time and reports it to a Listener as a DateTime. The Listener gets
 * null when the request fails or returns no date. TimeApiUtil delivers results on the Android main
 * thread, so the listener is called there.
 */
package com.lv.imanara.custom.time

import android.content.Context
import android.text.TextUtils

import com.lv.imanara.core.base.util.LogUtil
import com.lv.imanara.core.base.util.MADateTimeUtil

import org.joda.time.DateTime

import retrofit.ErrorHandler

import rx.Observer

/**
 * サーバーの現在時刻取得を取得するクライント。
 */
class ServerTimeClient() {

    companion object {

        internal val TAG = ServerTimeClient::class.java.simpleName
    }

    interface Listener {

        /**
         * API実行完了の通知
         *
         * @param dateTime 現在時刻
         */
        fun onComplete(dateTime: DateTime?)
    }

    /**
     * サーバーの時刻を取得
     *
     * @param context context
     * @param listener 結果の通知
     */
    fun checkServerTime(context: Context, listener: Listener?) {

        // The error handler supplies a bare Throwable when Retrofit gives no error.
        TimeApiUtil().execTimeCheck(context, object : Observer<ServerTimeResponse> {

            override fun onError(ex: Throwable?) {
                listener?.onComplete(null)
            }

            override fun onCompleted() {}

            override fun onNext(result: ServerTimeResponse?) {

                // An empty or missing date is treated like a failure and reported as null.
                if (result == null || TextUtils.isEmpty(result.date)) {
                    listener?.onComplete(null)

                } else {
                    LogUtil.d(TAG, "APIから取得したサーバー時刻: " + result.date)
                    val time = MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(result.date)
                    listener?.onComplete(time)
                }
            }
        }, ErrorHandler { error -> error ?: Throwable() })
    }
}
