/*
 * Shows one news item. onCreateCalled builds the header, tab bar and background, then reads the
 * item picked on the news list from the User singleton. It fills the date, title and body views
 * with that item, coloured from ModuleSettingManager. onStart reports the screen to Google
 * Analytics.
 */
package com.lv.imanara.module.news;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dortalor.R;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.InfoData;

/**
 * お知らせ詳細画面。お知らせ一覧で選んだお知らせ (User に保存) を表示する
 */
public class NewsDetailActivity extends MAActivity {

    private static final String SCREEN_NAME = "お知らせ詳細";

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.news_detail_activity);
        setToolbarTitleTextColor();
        addTabBar();
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(getStr("header_news"));
        // Header, tab bar and background are set before the data check, so they appear even when
        // no item is stored.
        findViewById(R.id.news_detail_layout).setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        InfoData infoData = User.getInstance().getSelectedNewsData(getApplicationContext());
        // With no selected item, the three text views keep whatever the layout gives them.
        if (infoData == null) {
            return;
        }
        TextView createdText = findViewById(R.id.created_text);
        createdText.setText(infoData.getCreated());
        createdText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
        TextView titleText = findViewById(R.id.title_text);
        titleText.setText(infoData.getTitle());
        titleText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
        TextView bodyText = findViewById(R.id.body_text);
        bodyText.setText(infoData.getText());
        bodyText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sent on every start, so coming back to this screen counts again.
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }
}
