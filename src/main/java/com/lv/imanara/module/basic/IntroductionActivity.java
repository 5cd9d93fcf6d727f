/*
 * Tutorial screen that shows common-resource HTML and adds one always-visible action button.
 * Tapping the button finishes with RESULT_OK.
 */
package com.lv.imanara.module.basic;

import android.view.Menu;
import android.view.MenuItem;

import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;

/**
 * チュートリアル画面。共通リソースの html/IntroductionActivity.html を表示し、
 * 「はじめる」で RESULT_OK を返して閉じる(戻るボタンでは RESULT_CANCELED)。
 */
public class IntroductionActivity extends MACommonResourceHtmlActivity {

    @Override
    protected void onAddingKeywords() {
        // キーワード追加はしない
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu.FIRST is the item ID that onOptionsItemSelected checks, and the label comes from
        // the "button_start" string.
        menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, getStr("button_start"))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Menu.FIRST) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        // Any other item is handled by the base class.
        return super.onOptionsItemSelected(item);
    }
}
