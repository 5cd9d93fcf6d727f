/*
 * Passes page-load completion on to the owning activity. It also catches navigation to the fixed
 * ready URL and turns it into a readiness signal, so the page never actually goes there.
 */
package com.lv.imanara.core.base.logic;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * {@link MACommonResourceHtmlActivity} の WebViewClient。<br>
 * ページの読み込み完了を通知し、ページが {@link #JS_READY_URL} へ遷移したとき(updateAsync.setData を
 * 定義し終えた合図)に JS Ready を通知する。
 */
public class MAWebViewClient extends WebViewClient {
    /** ページ側が準備完了を知らせるURL(location.href に設定する) */
    public static final String JS_READY_URL = "maapp://jsready";

    private final MACommonResourceHtmlActivity mActivity;

    public MAWebViewClient(MACommonResourceHtmlActivity activity) {
        this.mActivity = activity;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (JS_READY_URL.equals(url)) {
            mActivity.onJsReady();
            // Returning true consumes the navigation, so the WebView stays on the current page.
            // Any other URL returns false and loads normally.
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mActivity.onWebViewLoadFinished(view, url);
    }
}
