/*
 * Keeps the user's garbage-calendar alert settings in shared preferences and schedules the
 * background fetch that the alerts depend on. The per-category selection is stored as one
 * comma-joined string. The today and tomorrow switches and times are seeded from the module
 * calendar settings the first time they are read, and stay fixed after that.
 * startPeriodicFetchForAlert reads both switches and either schedules a repeating broadcast to
 * AlarmReceiver or cancels it. Callers that change a switch have to call it again for the schedule
 * to follow.
 */
package com.lv.imanara.module.eventlist;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.module.data.ModuleSettingListItem;

import java.util.ArrayList;
import java.util.Arrays;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

public class AlertConditionUtil {

    /**
     * Flags are stored as ints so the value -1 can mean "never written", which a boolean
     * preference could not express.
     */
    private static final int VALUE_NOTIFICATION_ENABLE = 1;
    private static final int VALUE_NOTIFICATION_DISABLE = 0;

    /**
     * Only returned as the read default; when seen, the enable getters copy the module default
     * into preferences.
     */
    private static final int VALUE_NOTIFICATION_NOT_DETERMINED = -1;

    /**
     * Used both to parse and to format, so stored times round-trip, e.g. 7:05 is stored as "7:05"
     * and 18:30 as "18:30".
     */
    public final static String PREFERENCE_TIME_FORMAT = "H:mm";

    /**
     * Values placed under the ALARM_TYPE intent extra so the receiver can tell alarms apart; the
     * periodic fetch below uses 0.
     */
    public static final int ALARM_TYPE_PERIODIC_FETCH = 0;
    public static final int ALARM_TYPE_TODAY_ALERT = 1;
    public static final int ALARM_TYPE_TOMORROW_ALERT = 2;
    public static final String ALARM_TYPE = "ALARM_TYPE";


    /**
     * Removes every copy of targetEventId, then appends it once when enabling, so there are no
     * duplicates and a re-enabled id moves to the end, e.g. [a,b] with a enabled gives [b,a] and
     * with a disabled gives [b]. The return value is simply isAlertEnable.
     */
    public static boolean updateAlertEventIds(String targetEventId, boolean isAlertEnable) {
        // With nothing stored yet, this load seeds every category, so the first change starts from
        // an all-enabled list.
        ArrayList<String> currentAlertEventIds = AlertConditionUtil.loadAlertEventIds();

        ArrayList<String> newAlertEventIds = new ArrayList<>();
        if (currentAlertEventIds != null) {
            for (String id: currentAlertEventIds) {
                if (!id.equals(targetEventId)) {
                    newAlertEventIds.add(id);
                }
            }
        }
        if (isAlertEnable) {
            newAlertEventIds.add(targetEventId);
        }

        AlertConditionUtil.saveAlertEventIds(newAlertEventIds);
        return isAlertEnable;
    }

    /**
     * Linear scan over the stored ids; on first use every category counts as enabled because of
     * the seeding in loadAlertEventIds.
     */
    public static boolean isAlertEnabled(String eventId) {
        boolean isContained = false;

        ArrayList<String> keys = AlertConditionUtil.loadAlertEventIds();
        if (keys != null) {
            for (String key : keys) {
                LogUtil.d("isAlertEnabled: " + key);
                if (key.equals(eventId)) {
                    isContained = true;
                }
            }
        }
        return isContained;
    }

    /**
     * Each id is written with a trailing comma, e.g. ["a","b"] becomes "a,b,". An empty list is
     * stored as "", which the next load reads back as an empty selection.
     */
    private static void saveAlertEventIds(ArrayList<String> saveList) {
        StringBuilder sb = new StringBuilder();
        for (String key : saveList) {
            sb.append(key);
            sb.append(",");
        }
        String alertEventIdsStr = sb.toString();
        LogUtil.d("saveAlertEventIds data: " + alertEventIdsStr);

        // IDをカンマつなぎ
        SharedPreferencesUtil.setString("PREF_GARBAGE_CALENDAR_SELECTED_ALERT_EVENT_IDS", alertEventIdsStr);
    }

    /**
     * Writes the full category list, making "all enabled" the persisted starting selection.
     */
    private static void saveAllAlertEventIds() {
        AlertConditionUtil.saveAlertEventIds(AlertConditionUtil.getAllAlertEventIds());
    }

    /**
     * The ids are the item names from garbage_category_master, not the item ids, so stored
     * selections and isAlertEnabled compare names.
     */
    private static ArrayList<String> getAllAlertEventIds() {
        ArrayList<ModuleSettingListItem> settings = ModuleSettingManager.getList(
                "garbage_category_master");

        ArrayList<String> allAlertEventIds = new ArrayList<>();
        for (ModuleSettingListItem setting : settings) {
            allAlertEventIds.add(setting.getName());
        }

        return allAlertEventIds;
    }

    /**
     * Three cases: no stored value seeds and returns all categories; an empty string means the
     * user deselected everything; anything else is split on commas.
     */
    public static ArrayList<String> loadAlertEventIds() {
        // IDをカンマつなぎ
        String alertEventIdsStr = SharedPreferencesUtil.getString("PREF_GARBAGE_CALENDAR_SELECTED_ALERT_EVENT_IDS", null);

        LogUtil.d("loadAlertEventIds idsStr: " + alertEventIdsStr);
        if (alertEventIdsStr == null) {
            AlertConditionUtil.saveAllAlertEventIds();

            return AlertConditionUtil.getAllAlertEventIds();
        }
        if (alertEventIdsStr.isEmpty()) {
            return new ArrayList<>();
        }

        // String.split drops trailing empty strings, so the stored "a,b," yields exactly [a, b].
        String[] ids = alertEventIdsStr.split(",");

        for (String id : ids) {
            LogUtil.d("loadAlertEventIds id: " + id);
        }

        // Copied into an ArrayList because Arrays.asList returns a fixed-size list and callers may
        // add to it.
        return new ArrayList<>(Arrays.asList(ids));
    }

    /**
     * The first read copies default_nortification_enable1 into preferences; after that only the
     * stored value counts, and any stored value other than 1 reads as disabled.
     */
    public static boolean isTodayAlertEnable() {
        int enableIntFlag = SharedPreferencesUtil.getInt("PREF_GARBAGE_CALENDAR_TODAY_NOTIFICATION_ENABLE", VALUE_NOTIFICATION_NOT_DETERMINED);

        if (enableIntFlag == VALUE_NOTIFICATION_NOT_DETERMINED) {
            boolean isEnable = ModuleSettingManager.getInstance().getCalendar().getBoolean("default_nortification_enable1");
            enableIntFlag = isEnable ? VALUE_NOTIFICATION_ENABLE : VALUE_NOTIFICATION_DISABLE;
            SharedPreferencesUtil.setInt("PREF_GARBAGE_CALENDAR_TODAY_NOTIFICATION_ENABLE", enableIntFlag);

            return enableIntFlag != VALUE_NOTIFICATION_DISABLE;
        }

        return enableIntFlag == VALUE_NOTIFICATION_ENABLE;
    }

    public static void setTodayAlertEnable(boolean isEnable) {
        int enableIntFlag = isEnable ? VALUE_NOTIFICATION_ENABLE : VALUE_NOTIFICATION_DISABLE;

        SharedPreferencesUtil.setInt("PREF_GARBAGE_CALENDAR_TODAY_NOTIFICATION_ENABLE", enableIntFlag);
    }

    /**
     * If no time is stored, the module default string is saved first. Both paths then parse with
     * H:mm, e.g. "6:30" becomes 06:30. Joda throws IllegalArgumentException when the text does not
     * fit the pattern.
     */
    public static LocalTime getTodayAlertTime() {
        String storedTime = SharedPreferencesUtil.getString("PREF_GARBAGE_CALENDAR_TODAY_NOTIFICATION_TIME", null);

        if (storedTime == null) {
            storedTime = ModuleSettingManager.getInstance().getCalendar().getString("default_nortification_time1");
            SharedPreferencesUtil.setString("PREF_GARBAGE_CALENDAR_TODAY_NOTIFICATION_TIME", storedTime);
        }

        DateTimeFormatter dtf = new DateTimeFormatterBuilder().appendPattern(PREFERENCE_TIME_FORMAT).toFormatter();

        return LocalTime.parse(storedTime, dtf);
    }

    /**
     * A null time is ignored and the stored value stays unchanged.
     */
    public static void setTodayAlertTime(LocalTime time) {
        if (time == null) {
            return;
        }
        SharedPreferencesUtil.setString("PREF_GARBAGE_CALENDAR_TODAY_NOTIFICATION_TIME", time.toString(PREFERENCE_TIME_FORMAT));
    }

    /**
     * Works the same way as the today switch, using its own preference key and
     * default_nortification_enable2.
     */
    public static boolean isTomorrowAlertEnable() {
        int enableIntFlag = SharedPreferencesUtil.getInt("PREF_GARBAGE_CALENDAR_TOMORROW_NOTIFICATION_ENABLE", VALUE_NOTIFICATION_NOT_DETERMINED);

        if (enableIntFlag == VALUE_NOTIFICATION_NOT_DETERMINED) {
            boolean isEnable = ModuleSettingManager.getInstance().getCalendar().getBoolean("default_nortification_enable2");
            enableIntFlag = isEnable ? VALUE_NOTIFICATION_ENABLE : VALUE_NOTIFICATION_DISABLE;
            SharedPreferencesUtil.setInt("PREF_GARBAGE_CALENDAR_TOMORROW_NOTIFICATION_ENABLE", enableIntFlag);

            return enableIntFlag != VALUE_NOTIFICATION_DISABLE;
        }

        return enableIntFlag == VALUE_NOTIFICATION_ENABLE;
    }

    public static void setTomorrowAlertEnable(boolean isEnable) {
        int enableIntFlag = isEnable ? VALUE_NOTIFICATION_ENABLE : VALUE_NOTIFICATION_DISABLE;

        SharedPreferencesUtil.setInt("PREF_GARBAGE_CALENDAR_TOMORROW_NOTIFICATION_ENABLE", enableIntFlag);
    }

    /**
     * Works the same way as getTodayAlertTime, using its own key and default_nortification_time2.
     */
    public static LocalTime getTomorrowAlertTime() {
        String storedTime = SharedPreferencesUtil.getString("PREF_GARBAGE_CALENDAR_TOMORROW_NOTIFICATION_TIME", null);

        if (storedTime == null) {
            storedTime = ModuleSettingManager.getInstance().getCalendar().getString("default_nortification_time2");
            SharedPreferencesUtil.setString("PREF_GARBAGE_CALENDAR_TOMORROW_NOTIFICATION_TIME", storedTime);
        }

        DateTimeFormatter dtf = new DateTimeFormatterBuilder().appendPattern(PREFERENCE_TIME_FORMAT).toFormatter();

        return LocalTime.parse(storedTime, dtf);
    }

    public static void setTomorrowAlertTime(LocalTime time) {
        if (time == null) {
            return;
        }

        SharedPreferencesUtil.setString("PREF_GARBAGE_CALENDAR_TOMORROW_NOTIFICATION_TIME", time.toString(PREFERENCE_TIME_FORMAT));
    }

    /**
     * The same intent and request code 0 are used on both branches, so cancel matches an alarm set
     * by an earlier call, and FLAG_UPDATE_CURRENT replaces it rather than adding a second one. The
     * first trigger is "now", followed by inexact repeats every half day. RTC_WAKEUP wakes the
     * device for them.
     */
    public static void startPeriodicFetchForAlert(Context context) {
        Intent initialFetchIntent = new Intent(context, AlarmReceiver.class);
        initialFetchIntent.putExtra(ALARM_TYPE, ALARM_TYPE_PERIODIC_FETCH);
        PendingIntent initialFetchPendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                initialFetchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        DateTime nowDateTime = new DateTime(MADateTimeUtil.DATE_TIME_ZONE_JST);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Calling the two getters can itself write default flags into preferences on first use.
        if (AlertConditionUtil.isTodayAlertEnable() || AlertConditionUtil.isTomorrowAlertEnable()) {
            // The flag is written before the alarm is registered, so it is already in preferences
            // when the receiver first runs.
            SharedPreferencesUtil.setBoolean("PREF_GARBAGE_CALENDAR_EXEC_INITIAL_FETCH_FLAG", true);
            alarmManager.setInexactRepeating(
                    AlarmManager.RTC_WAKEUP,
                    nowDateTime.getMillis(),
                    AlarmManager.INTERVAL_HALF_DAY,
                    initialFetchPendingIntent);
        } else {
            // アラームなし
            alarmManager.cancel(initialFetchPendingIntent);
        }
    }
}
