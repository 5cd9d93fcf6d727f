/*
 * Builds a Retrofit RestAdapter whose endpoint comes from the ma_baas_url string resource and runs
 * the TimeApi time check through RxJava. Each execTimeCheck call creates a new adapter, and the
 * caller's ErrorHandler decides which error reaches the observer. The request runs on a new thread
 * and the observer is called on the main thread. The returned Subscription lets the caller
 * unsubscribe.
 */
package com.lv.imanara.custom.time

import android.content.Context

import com.dortalor.R

import retrofit.ErrorHandler
import retrofit.RestAdapter

import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 時刻APIを実行するUtilクラス。
 */
class TimeApiUtil {

    /**
     * RestAdapter生成
     *
     * @param context context
     */
    private fun getRestAdapter(context: Context, errorHandler: ErrorHandler): RestAdapter {

        // エンドポイント設定
        val baseURL = context.getString(R.string.ma_baas_url)

        // RestAdapter生成
            val logLevel = RestAdapter.LogLevel.NONE
        // Logging is fixed at NONE, so neither requests nor responses are logged.
        val builder = RestAdapter.Builder().setEndpoint(baseURL)
                .setLogLevel(logLevel)
                .setErrorHandler(errorHandler)
        return builder.build()
    }

    /**
     * サーバー側の現在時刻を取得するAPIの実行
     *
     * @param context context
     * @param observer 結果通知
     */
    fun execTimeCheck(context: Context, observer: Observer<ServerTimeResponse>, errorHandler: ErrorHandler): Subscription {

        // RestAdapter生成
        val restAdapter = getRestAdapter(context, errorHandler)

        // BaasのAPI実装返却
        val  timeApi: TimeApi = restAdapter.create(TimeApi::class.java)

        // APi実行
        return timeApi.timeCheck()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }
}
