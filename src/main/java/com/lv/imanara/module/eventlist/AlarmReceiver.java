/*
 * Runs as a broadcast receiver for two kinds of alarm. The fetch alarm reads today's and
 * tomorrow's events from the selected Google Calendar, keeps those whose summary matches the
 * garbage category master, and stores them per day. The notification alarms read that stored map
 * back. The two sides share only the stored JSON map and the alarm type numbers, which also serve
 * as PendingIntent request codes and notification ids. Fetching needs a selected calendar id, and
 * notifying needs an earlier fetch that stored the day's items.
 */
package com.lv.imanara.module.eventlist;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.gson.reflect.TypeToken;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.googleapi.GoogleCalendarApiUtil;
import com.lv.imanara.core.googleapi.entity.Events;
import com.lv.imanara.core.googleapi.entity.Item;
import com.lv.imanara.core.module.data.ModuleSettingListItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;
import org.joda.time.format.ISODateTimeFormat;

import rx.Observer;

/**
 * ごみカレンダーの通知のアラーム。<br>
 * 定期取得 (ALARM_TYPE 0) では選択中のコースの今日・明日の品目を取得して保存し、今日の通知 (1) と
 * 明日の通知 (2) を設定時刻に予約する。通知のアラームでは、保存した品目のうち通知する品目を通知する
 */
public class AlarmReceiver extends BroadcastReceiver {

    /** 取得した品目 (日付 yyyyMMdd ごと, JSON) */
    private static final String PREF_ALERT_ITEMS = "PREF_GARBAGE_CALENDAR_ALERT_ITEMS";
    /**
     * On Android O and later the channel is created on each notification; creating a channel whose
     * id already exists does not add a second one.
     */
    private static final String CHANNEL_ID = "garbage_calendar";

    @Override
    public void onReceive(Context context, Intent intent) {
        // An Intent without the extra is treated as a fetch.
        int alarmType = intent.getIntExtra(AlertConditionUtil.ALARM_TYPE, AlertConditionUtil.ALARM_TYPE_PERIODIC_FETCH);
        LogUtil.d("AlarmReceiver onReceive type:" + alarmType);
        if (alarmType == AlertConditionUtil.ALARM_TYPE_PERIODIC_FETCH) {
            // goAsync keeps the broadcast alive until pendingResult.finish(). The application
            // context is used because the callbacks run after onReceive returns.
            fetch(context.getApplicationContext(), goAsync());
        } else {
            notifyItems(context, alarmType);
        }
    }

    private void fetch(final Context context, final PendingResult pendingResult) {
        String calendarId = PreferencesManager.getSelectedCalendarId();
        // Without a selected calendar, nothing is fetched and the broadcast finishes at once.
        if (calendarId == null) {
            pendingResult.finish();
            return;
        }
        // Start of today in Japan time. The query runs from there to the start of the day after
        // tomorrow, e.g. 00:00 today to 00:00 two days later, covering today and tomorrow.
        final DateTime today = MADateTimeUtil.nowJSTDateTime().withTimeAtStartOfDay();
        GoogleCalendarApiUtil.execGet(calendarId, CoreUtil.getGoogleApiKey(context), "startTime", "true", "Asia/Tokyo",
                ISODateTimeFormat.dateTimeNoMillis().print(today), ISODateTimeFormat.dateTimeNoMillis().print(today.plusDays(2)),
                "2500", null, new Observer<Events>() {
                    @Override
                    public void onCompleted() {
                        pendingResult.finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("AlarmReceiver fetch error: " + e);
                        pendingResult.finish();
                    }

                    @Override
                    public void onNext(Events events) {
                        ArrayList<ModuleSettingListItem> categories = ModuleSettingManager.getList("garbage_category_master");
                        HashMap<String, ArrayList<String>> dailyItems = new HashMap<>();
                        // Items are grouped by start date as yyyyMMdd; a day's list gets one
                        // summary per matching event, duplicates included.
                        for (Item item : events.items) {
                            if (EventUtil.checkCorrectItemSummary(categories, item.summary)) {
                                String day = EventUtil.getStartDateTime(item).toString("yyyyMMdd");
                                if (!dailyItems.containsKey(day)) {
                                    dailyItems.put(day, new ArrayList<>());
                                }
                                dailyItems.get(day).add(item.summary);
                            }
                        }
                        // Replaces the whole stored map, so days absent from this fetch drop out.
                        SharedPreferencesUtil.saveCacheByJson(PREF_ALERT_ITEMS, dailyItems);
                        // Both alarms are set or cancelled only after the map is saved, so a
                        // notification alarm that fires later reads this fetch's items.
                        schedule(context, AlertConditionUtil.ALARM_TYPE_TODAY_ALERT,
                                AlertConditionUtil.isTodayAlertEnable(), today, AlertConditionUtil.getTodayAlertTime());
                        schedule(context, AlertConditionUtil.ALARM_TYPE_TOMORROW_ALERT,
                                AlertConditionUtil.isTomorrowAlertEnable(), today, AlertConditionUtil.getTomorrowAlertTime());
                    }
                }, e -> e);
    }

    /**
     * 今日のその時刻に通知のアラームを予約する (過ぎていれば、または通知しないなら取り消す)
     */
    private static void schedule(Context context, int alarmType, boolean enable, DateTime today, LocalTime time) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(AlertConditionUtil.ALARM_TYPE, alarmType);
        // The alarm type is the request code, so today and tomorrow alarms have separate
        // PendingIntents, and a later call for the same type replaces or cancels the earlier one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmType, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Combines today's date with the setting's hour and minute, seconds zeroed. For 07:30 that
        // is today 07:30:00; if now is already past it, the alarm is cancelled rather than moved
        // to tomorrow.
        DateTime at = today.withTime(time.getHourOfDay(), time.getMinuteOfHour(), 0, 0);
        if (enable && MADateTimeUtil.isFutureDateTime(at)) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, at.getMillis(), pendingIntent);
        } else {
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * 今日 (明日) の品目のうち通知する品目があれば通知する
     */
    @SuppressWarnings("unchecked")
    private static void notifyItems(Context context, int alarmType) {
        boolean today = alarmType == AlertConditionUtil.ALARM_TYPE_TODAY_ALERT;
        // The key is the date as yyyyMMdd, one day later for the tomorrow alarm, matching the keys
        // written by the fetch.
        String day = MADateTimeUtil.nowJSTDateTime().plusDays(today ? 0 : 1).toString("yyyyMMdd");
        HashMap<String, ArrayList<String>> dailyItems = (HashMap<String, ArrayList<String>>) SharedPreferencesUtil.loadCacheByEntity(
                PREF_ALERT_ITEMS, new TypeToken<HashMap<String, ArrayList<String>>>() {});
        // Nothing is shown when no map is stored or the day has no matching items.
        if (dailyItems == null || dailyItems.get(day) == null) {
            return;
        }
        ArrayList<String> alertItems = new ArrayList<>();
        ArrayList<String> alertEventIds = AlertConditionUtil.loadAlertEventIds();
        for (String item : dailyItems.get(day)) {
            // Keeps items present in the stored alert list, each once even if several events share
            // a summary.
            if (alertEventIds.contains(item) && !alertItems.contains(item)) {
                alertItems.add(item);
            }
        }
        if (alertItems.isEmpty()) {
            return;
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    LiteralManager.getInstance().getStr("header_calendar"), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Request code alarmType keeps the today and tomorrow tap intents apart; a tap opens
        // CalendarActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(context, alarmType, new Intent(context, CalendarActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The lead text from the literal table is followed by the items joined with "・".
        String text = LiteralManager.getInstance().getStr(today ? "calendar_notification_today" : "calendar_notification_tomorrow")
                + TextUtils.join("・", alertItems);
        // With the alarm type as notification id, a new notification of the same type replaces the
        // old one, while today's and tomorrow's can be shown together; setAutoCancel removes it on
        // tap.
        manager.notify(alarmType, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(LiteralManager.getInstance().getStr("header_calendar"))
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build());
    }
}
