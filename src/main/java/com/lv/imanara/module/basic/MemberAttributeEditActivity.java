/*
 * Edit screen for display name and birth date. Fields are pre-filled from MemberAttributeManager.
 * Save writes both through SharedPreferencesUtil, opens the first tab when started from the
 * opening flow, then closes.
 */
package com.lv.imanara.module.basic;

import android.os.Bundle;
import android.widget.EditText;

import com.dortalor.R;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.TabBarController;
import com.lv.imanara.core.base.manager.MemberAttributeManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;

/**
 * 会員属性(表示名・生年月日)の編集画面。起動画面から来た場合(KEY_CALL_FROM_OPENING)は保存後に1番目のタブへ進む。
 */
public class MemberAttributeEditActivity extends MAActivity {

    private static final String KEY_DISPNAME = "attribute_dispname";
    private static final String KEY_BIRTH = "attribute_birth";

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.activity_member_attribute_edit);
        setToolbarTitleTextColor();
        // Marked as shown as soon as the screen is created, whether or not the user saves.
        PreferencesManager.setIsRegisterMemberAlreadyDisplayed(true);
        final EditText dispname = findViewById(R.id.member_attribute_dispname);
        final EditText birth = findViewById(R.id.member_attribute_birth);
        // Pre-filling runs only on first creation, so after recreation the EditTexts keep the
        // user's unsaved edits instead of being reset.
        if (savedInstanceState == null) {
            dispname.setText(MemberAttributeManager.getValue(KEY_DISPNAME));
            birth.setText(MemberAttributeManager.getValue(KEY_BIRTH));
        }
        findViewById(R.id.member_attribute_save).setOnClickListener(v -> {
            // Both values are stored as typed, including empty strings, and the birth date's
            // format is not checked.
            SharedPreferencesUtil.setString(KEY_DISPNAME, dispname.getText().toString());
            SharedPreferencesUtil.setString(KEY_BIRTH, birth.getText().toString());
            // The extra is compared to the string "true", so a boolean extra would not match. The
            // tab list must not be empty, or get(0) throws. Navigation happens before finish is
            // called.
            if ("true".equals(getIntent().getStringExtra("KEY_CALL_FROM_OPENING"))) {
                TabBarController.onTappedBottomNavigationItem(
                        ModuleSettingManager.getInstance().getTabBarItemDataList().get(0), this);
            }
            finish();
        });
    }
}
