/*
 * Terms screen that shows common-resource HTML with one always-visible agree button.
 */
package com.lv.imanara.module.basic;

import android.view.Menu;
import android.view.MenuItem;

import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;
import com.lv.imanara.core.base.manager.PreferencesManager;

/**
 * 利用規約画面。共通リソースの html/TermsOfUseActivity.html を表示し、
 * 「同意する」で同意を保存して RESULT_OK を返す(戻るボタンでは RESULT_CANCELED)。
 */
public class TermsOfUseActivity extends MACommonResourceHtmlActivity {

    @Override
    protected void onAddingKeywords() {
        // キーワード追加はしない
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The label comes from "button_agree", and Menu.FIRST identifies the item in
        // onOptionsItemSelected.
        menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, getStr("button_agree"))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Menu.FIRST) {
            // Agreement is saved before the result is set, so it stays recorded even if the caller
            // ignores the result. Leaving with Back saves nothing.
            PreferencesManager.setAgreedToTerms(true);
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
