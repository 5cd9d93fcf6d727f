/*
 * Hosts the push history fragment under the shared header and tab bar, and reports the screen to
 * Google Analytics on each start. When the fragment reports a selected history entry, that entry's
 * command is run.
 */
package com.lv.imanara.module.pushbox;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.dortalor.R;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.maapi.result.entity.PushHistory;

/**
 * PUSH BOX 画面 (PushBoxFragment を表示する)。「詳細」はその履歴のコマンドの画面を開く
 */
public class PushBoxActivity extends MAActivity implements PushBoxFragment.PushBoxFragmentInteractionListener {

    private static final String SCREEN_NAME = "PUSH BOX";

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.activity_push_box);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(getStr("header_pushbox"));
        setToolbarTitleTextColor();
        addTabBar();
        // Added only on a fresh start, because after recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.push_box_container, new PushBoxFragment()).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    public void onPushHistorySelected(PushHistory pushHistory) {
        // The tap is logged with the history's trans value before that same value is run through
        // Logic.gcmCommandTranslate.
        GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_PUSH_BOX_DETAIL", pushHistory.trans);
        new Logic(this).gcmCommandTranslate(pushHistory.trans, true, false);
    }
}
