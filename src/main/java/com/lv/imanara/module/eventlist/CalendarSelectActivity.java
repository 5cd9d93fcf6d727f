/*
 * Shows one tappable row per course from garbage_correction_route_master, coloured by the course's
 * order. Tapping a row logs the course id to analytics, stores it as the selected calendar id,
 * sets RESULT_SELECTED and closes. Leaving with back sets no result code here and leaves the
 * stored id unchanged.
 */
package com.lv.imanara.module.eventlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dortalor.R;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.module.data.ModuleSettingListItem;

/**
 * ごみカレンダーのコース選択画面。選んだコース (カレンダーID) を保存し、結果コード 1 で閉じる
 */
public class CalendarSelectActivity extends MAActivity {

    /** コースを選んだときの結果コード */
    public static final int RESULT_SELECTED = 1;

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.activity_calendar_setting_list);
        setToolbarTitleTextColor();
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(getStr("calendar_calendar_id_select_button"));

        LinearLayout list = findViewById(R.id.list_container);
        for (ModuleSettingListItem course : ModuleSettingManager.getList("garbage_correction_route_master")) {
            // Inflated against the list with attachToRoot false, so the list's layout params apply
            // and addView below attaches the row only once.
            TextView row = (TextView) LayoutInflater.from(this).inflate(R.layout.rowdata_calendar_setting, list, false);
            row.setText(course.getName());
            // Order 1 maps to the first palette colour, and an order of 0 or less maps to the main
            // background colour.
            row.setTextColor(EventUtil.getColorCodeByCalendarOrder(course.getOrder()));
            row.setOnClickListener(v -> {
                GoogleAnalyticsUtil.send(getApplicationContext(), "SELECTED_CALENDAR_ID", course.getId());
                // The id is stored before finish, so it is already saved when this screen closes.
                PreferencesManager.setSelectedCalendarId(course.getId());
                setResult(RESULT_SELECTED);
                finish();
            });
            list.addView(row);
        }
    }
}
