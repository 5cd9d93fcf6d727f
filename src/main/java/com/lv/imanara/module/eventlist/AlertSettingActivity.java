/*
 * Lets the user edit garbage-calendar alerts: a same-day switch and a day-before switch, each with
 * its own time, plus one checkbox per category from garbage_category_master. Every control reads
 * its starting state from AlertConditionUtil and writes each change straight back to it. Switch
 * and time changes then call startPeriodicFetchForAlert so the scheduled fetch picks up the new
 * settings. Category checkbox changes only update the stored event ids.
 */
package com.lv.imanara.module.eventlist;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.dortalor.R;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.module.data.ModuleSettingListItem;

import org.joda.time.LocalTime;

/**
 * ごみカレンダーの通知設定画面。当日・前日の通知のオンオフと時刻、通知する品目を編集する。
 * 変えるたびに定期取得のアラームを設定し直す
 */
public class AlertSettingActivity extends MAActivity {

    /**
     * Labels for the same-day and day-before alert times, kept as fields so showTimes can rewrite
     * them after each pick.
     */
    private TextView mTodayTime;
    private TextView mTomorrowTime;

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alert_setting);
        setToolbarTitleTextColor();
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(getStr("calendar_alert_setting_title"));

        SwitchCompat todaySwitch = findViewById(R.id.today_switch);
        todaySwitch.setText(getStr("calendar_alert_today"));
        todaySwitch.setChecked(AlertConditionUtil.isTodayAlertEnable());
        // The flag is saved before rescheduling, so startPeriodicFetchForAlert runs with the new
        // value.
        todaySwitch.setOnCheckedChangeListener((v, checked) -> {
            AlertConditionUtil.setTodayAlertEnable(checked);
            AlertConditionUtil.startPeriodicFetchForAlert(getApplicationContext());
        });
        mTodayTime = findViewById(R.id.today_time);
        // The stored time is read when the label is clicked, not when the listener is made, so the
        // picker opens at the value last saved.
        mTodayTime.setOnClickListener(v -> pickTime(AlertConditionUtil.getTodayAlertTime(), true));

        SwitchCompat tomorrowSwitch = findViewById(R.id.tomorrow_switch);
        tomorrowSwitch.setText(getStr("calendar_alert_tomorrow"));
        tomorrowSwitch.setChecked(AlertConditionUtil.isTomorrowAlertEnable());
        tomorrowSwitch.setOnCheckedChangeListener((v, checked) -> {
            AlertConditionUtil.setTomorrowAlertEnable(checked);
            AlertConditionUtil.startPeriodicFetchForAlert(getApplicationContext());
        });
        mTomorrowTime = findViewById(R.id.tomorrow_time);
        mTomorrowTime.setOnClickListener(v -> pickTime(AlertConditionUtil.getTomorrowAlertTime(), false));
        // Must run after both time fields are assigned, since showTimes writes to both.
        showTimes();

        ((TextView) findViewById(R.id.category_label)).setText(getStr("calendar_alert_categories"));
        LinearLayout categories = findViewById(R.id.category_list);
        // One checkbox per category. Both its starting state and its updates go through the
        // category name, so categories with equal names read and write the same setting.
        for (ModuleSettingListItem category : ModuleSettingManager.getList("garbage_category_master")) {
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(category.getName());
            checkBox.setChecked(AlertConditionUtil.isAlertEnabled(category.getName()));
            // Unlike the switches and the time picker, this path does not call
            // startPeriodicFetchForAlert.
            checkBox.setOnCheckedChangeListener((v, checked) -> AlertConditionUtil.updateAlertEventIds(category.getName(), checked));
            categories.addView(checkBox);
        }
    }

    /**
     * Formats both stored times with AlertConditionUtil.PREFERENCE_TIME_FORMAT.
     */
    private void showTimes() {
        mTodayTime.setText(AlertConditionUtil.getTodayAlertTime().toString(AlertConditionUtil.PREFERENCE_TIME_FORMAT));
        mTomorrowTime.setText(AlertConditionUtil.getTomorrowAlertTime().toString(AlertConditionUtil.PREFERENCE_TIME_FORMAT));
    }

    /**
     * Opens a 24-hour picker preset to current, and today chooses which of the two times receives
     * the result. On confirm it saves the time, refreshes both labels, then reschedules the fetch.
     * For example, picking 7 and 30 stores LocalTime 07:30.
     */
    private void pickTime(LocalTime current, boolean today) {
        new TimePickerDialog(this, (view, hour, minute) -> {
            if (today) {
                AlertConditionUtil.setTodayAlertTime(new LocalTime(hour, minute));
            } else {
                AlertConditionUtil.setTomorrowAlertTime(new LocalTime(hour, minute));
            }
            showTimes();
            AlertConditionUtil.startPeriodicFetchForAlert(getApplicationContext());
        }, current.getHourOfDay(), current.getMinuteOfHour(), true).show();
    }
}
