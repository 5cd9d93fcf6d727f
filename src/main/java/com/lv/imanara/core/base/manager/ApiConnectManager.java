/*
 * Holds one process-wide Retrofit error handler, built on first use. It logs each failure's kind,
 * URL and message, then hands the same error on to the subscriber.
 */
package com.lv.imanara.core.base.manager;

import com.lv.imanara.core.base.util.LogUtil;

import retrofit.ErrorHandler;

/**
 * API通信の共通エラーハンドラを保持する
 */
public class ApiConnectManager {

    private static final ApiConnectManager instance = new ApiConnectManager();

    private ErrorHandler errorHandler;

    private ApiConnectManager() {
    }

    public static ApiConnectManager getInstance() {
        return instance;
    }

    /**
     * 通信エラーをログに残してそのまま購読者(onError)へ渡すエラーハンドラを設定する
     */
    public void initErrorHandler() {
        errorHandler = cause -> {
            LogUtil.e("API error: " + cause.getKind() + " " + cause.getUrl() + " " + cause.getMessage());
            return cause;
        };
    }

    public ErrorHandler getErrorHandler() {
        // Lazy creation means getErrorHandler never returns null even if initErrorHandler was
        // never called. The check is not synchronized, so two threads may each build one and the
        // later assignment stays.
        if (errorHandler == null) {
            initErrorHandler();
        }
        return errorHandler;
    }
}
