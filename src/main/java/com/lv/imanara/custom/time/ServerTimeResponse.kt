package com.lv.imanara.custom.time

/**
 * 現在時刻取得APIのレスポンス
 */
class ServerTimeResponse(val date:String)
