/*
 * Shows a read-only legend with one row per category in garbage_category_master. Each row has a
 * bullet and the category name in the colour its order maps to, the same mapping that colours
 * category bullets in the month pages. It reuses the course-selection list layout and row layout
 * but attaches no click handler.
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
import com.lv.imanara.core.module.data.ModuleSettingListItem;

/**
 * ごみカレンダーの品目の印 (色) の説明画面
 */
public class EventDescriptionListActivity extends MAActivity {

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.activity_calendar_setting_list);
        setToolbarTitleTextColor();
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(getStr("calendar_event_item_category_explain_button"));

        LinearLayout list = findViewById(R.id.list_container);
        for (ModuleSettingListItem category : ModuleSettingManager.getList("garbage_category_master")) {
            TextView row = (TextView) LayoutInflater.from(this).inflate(R.layout.rowdata_calendar_setting, list, false);
            row.setText("● " + category.getName());
            row.setTextColor(EventUtil.getColorCodeByCalendarOrder(category.getOrder()));
            list.addView(row);
        }
    }
}
