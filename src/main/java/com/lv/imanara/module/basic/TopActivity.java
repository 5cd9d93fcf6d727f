/*
 * First-tab screen that shows common-resource HTML, logs a screen view on each start and passes
 * the fetched point total into the page.
 */
package com.lv.imanara.module.basic;

import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryTotalResult;

/**
 * トップ画面(1番目のタブ)。共通リソースの html/TopActivity.html を表示する。
 */
public class TopActivity extends MACommonResourceHtmlActivity {

    private static final String SCREEN_NAME = "トップ画面";

    @Override
    protected void onAddingKeywords() {
        // キーワード追加はしない
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible again, so every return to this tab is
        // logged as another view.
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    public void onCurrentPointFetched(MaBaasApiGetPointHistoryTotalResult result) {
        // The base handling runs first, and then the point total goes to the page.
        super.onCurrentPointFetched(result);
        // 保有ポイントをページの updateAsync.setData へ渡す
        executeJavaScriptFunction("total_point", result.totalPoint);
    }
}
