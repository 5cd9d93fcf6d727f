/*
 * Supplies one page per month, starting with the month that contains today, with the page count
 * taken from the calendar setting number_of_months. For each page it filters the full day map down
 * to the keys with that month's yyyyMM prefix. It then hands that subset and today's key to a new
 * EachMonthFragment.
 */
package com.lv.imanara.module.eventlist;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lv.imanara.core.base.manager.ModuleSettingManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.DateTime;

/**
 * ごみカレンダーの月ごとのページ (今月から number_of_months か月分)
 */
public class EachMonthSectionsPagerAdapter extends FragmentStatePagerAdapter {

    private final HashMap<String, ArrayList<String>> mMapOfDailyItemsList;
    private final DateTime mToday;

    /**
     * @param mapOfDailyItemsList 日付 (yyyyMMdd, JST) ごとの品目名
     * @param today               今日 (JST 0:00)
     */
    public EachMonthSectionsPagerAdapter(FragmentManager fm, HashMap<String, ArrayList<String>> mapOfDailyItemsList, DateTime today) {
        // Only the visible page is moved to the resumed state; the other pages stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mMapOfDailyItemsList = mapOfDailyItemsList;
        mToday = today;
    }

    /**
     * Snapping to day 1 before adding months avoids end-of-month clamping. From the 31st, position
     * 2 gives day 1 of the month two ahead.
     */
    private DateTime getMonth(int position) {
        return mToday.withDayOfMonth(1).plusMonths(position);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        DateTime month = getMonth(position);
        HashMap<String, ArrayList<String>> monthItems = new HashMap<>();
        String prefix = month.toString("yyyyMM");
        for (String day : mMapOfDailyItemsList.keySet()) {
            if (day.startsWith(prefix)) {
                // Each list is copied, so a fragment's arguments do not share list objects with
                // the adapter's map.
                monthItems.put(day, new ArrayList<>(mMapOfDailyItemsList.get(day)));
            }
        }
        return EachMonthFragment.newInstance(prefix, monthItems, mToday.toString("yyyyMMdd"));
    }

    @Override
    public int getCount() {
        return ModuleSettingManager.getInstance().getCalendar().getInt("number_of_months");
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getMonth(position).toString("yyyy年M月");
    }
}
