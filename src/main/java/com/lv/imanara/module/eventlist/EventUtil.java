/*
 * Shared helpers for the calendar screens. They map an order number to a display colour, turn an
 * event's start into a JST DateTime, and check or look up a category name against
 * garbage_category_master. All methods are static.
 */
package com.lv.imanara.module.eventlist;

import android.graphics.Color;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.googleapi.entity.Item;
import com.lv.imanara.core.module.data.ModuleSettingListItem;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * カレンダーのイベントの共通処理
 */
public class EventUtil {

    /** コース (カレンダー) の並び順ごとの色。順に繰り返す */
    private static final String[] CALENDAR_COLORS = {"#E53935", "#1E88E5", "#43A047", "#FB8C00", "#8E24AA"};

    /**
     * Private, so the class cannot be instantiated.
     */
    private EventUtil() {
    }

    /**
     * 並び順の色。0 (コース未設定) はメインの背景色
     */
    public static int getColorCodeByCalendarOrder(int order) {
        // Covers order 0, which getCategoryOrder returns for names not in the master, and any
        // negative order.
        if (order <= 0) {
            return CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_BACKGROUND);
        }
        // Orders cycle through the five colours: order 1 gives index 0, order 5 gives index 4, and
        // order 6 wraps back to index 0.
        return Color.parseColor(CALENDAR_COLORS[(order - 1) % CALENDAR_COLORS.length]);
    }

    /**
     * イベントの開始日時 (JST)。終日イベントはその日の 0:00 (JST)
     */
    public static DateTime getStartDateTime(Item item) {
        if (item.start.dateTime != null) {
            // Timed events keep their instant and are only viewed in the JST zone.
            return new DateTime(item.start.dateTime).withZone(MADateTimeUtil.DATE_TIME_ZONE_JST);
        }
        // All-day events carry only an ISO date string, which is placed at midnight JST.
        return LocalDate.parse(item.start.date).toDateTimeAtStartOfDay(MADateTimeUtil.DATE_TIME_ZONE_JST);
    }

    /**
     * イベント名が品目マスタ (garbage_category_master) の名前のどれかか
     */
    public static boolean checkCorrectItemSummary(ArrayList<ModuleSettingListItem> categories, String summary) {
        // Exact, case-sensitive comparison. An empty category list returns false.
        for (ModuleSettingListItem category : categories) {
            if (category.getName().equals(summary)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 品目名の並び順 (マスタに無ければ 0)
     */
    public static int getCategoryOrder(String summary) {
        // Returns the order of the first matching name if names repeat.
        for (ModuleSettingListItem category : ModuleSettingManager.getList("garbage_category_master")) {
            if (category.getName().equals(summary)) {
                return category.getOrder();
            }
        }
        return 0;
    }
}
