/*
 * Multipurpose screen that takes its toolbar title from the multipurpose3 module setting and runs
 * a campaign-point request each time it is resumed or reloaded. Before each new request it
 * unsubscribes the previous one, and it unsubscribes again on stop.
 */
package com.lv.imanara.module.basic;

import android.os.Bundle;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.custom.stampcard.Multipurpose3ActivityExtKt;

import rx.Subscription;

/**
 * {@link MultipurposeActivity}を継承した多目的画面3<br>
 * 表示のたびにキャンペーンポイントを取得する
 */
public class Multipurpose3Activity extends MultipurposeActivity {

    /**
     * スクリーン名
     */
    private final static String SCREEN_NAME = "多目的画面3";
    /**
     * Latest campaign-point request. It is null until the first onResume and is replaced by
     * onResume and onReloadContents.
     */
    private Subscription mSubscription = null;

    @Override
    public void onCreateCalled(final Bundle savedInstanceState) {
        super.onCreateCalled(savedInstanceState);
        setToolbarTitle(ModuleSettingManager.getInstance().getMultipurpose3().getString("title"));
        setToolbarVisible(true);
    }

    @Override
    protected void onAddingKeywords() {
        // キーワード追加はしない
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendIfNeededCustomScreen(getApplicationContext(), SCREEN_NAME, "multipurpose3");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unsubscribing first means a request left over from an earlier resume cannot run
        // alongside the new one.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mSubscription = Multipurpose3ActivityExtKt.execGetCampaignPoint(this);
    }

    @Override
    protected void onStop() {
        // This is done before super.onStop so the request ends while the screen is being hidden.
        // The field is not cleared, so the next onResume or reload calls unsubscribe on it again
        // before replacing it.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onStop();
    }

    @Override
    public void onReloadContents() {
        super.onReloadContents();
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mSubscription = Multipurpose3ActivityExtKt.execGetCampaignPoint(this);
    }
}
