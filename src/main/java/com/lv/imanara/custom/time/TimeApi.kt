package com.lv.imanara.custom.time

import retrofit.http.GET

import rx.Observable

/**
 * 時刻取得関連のBaasのAPI
 */
interface TimeApi {

    /**
     * サーバー側の現在時刻を取得
     *
     * @return APIの実行結果(observer)
     */
    @GET("/index.php/timecheck/")
    fun timeCheck() : Observable<ServerTimeResponse>
}
