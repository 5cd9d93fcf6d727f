/*
 * Renders one month of the garbage calendar as a vertical list of day rows. newInstance packs the
 * month (yyyyMM), the day-to-category map and today's date (yyyyMMdd) into the arguments.
 * onCreateView unpacks them and walks from the first to the last day of that month in JST. Each
 * row shows the day with its Japanese weekday, a darker background for today, and one bold
 * coloured bullet per category listed for that day.
 */
package com.lv.imanara.module.eventlist;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dortalor.R;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * ごみカレンダーの1か月分。その月の毎日と、その日に出せる品目を並べる
 */
public class EachMonthFragment extends Fragment {

    /**
     * Argument keys. Arguments survive fragment recreation, unlike values passed to a constructor.
     */
    private static final String ARG_MONTH = "ARG_MONTH";
    private static final String ARG_DAILY_ITEMS = "ARG_DAILY_ITEMS";
    private static final String ARG_TODAY = "ARG_TODAY";

    /**
     * @param month      yyyyMM
     * @param dailyItems その月の日付 (yyyyMMdd) ごとの品目名
     * @param today      yyyyMMdd
     */
    public static EachMonthFragment newInstance(String month, HashMap<String, ArrayList<String>> dailyItems, String today) {
        EachMonthFragment fragment = new EachMonthFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MONTH, month);
        // Stored as Serializable, so every value in the map must be serializable; HashMap,
        // ArrayList and String all are.
        args.putSerializable(ARG_DAILY_ITEMS, dailyItems);
        args.putString(ARG_TODAY, today);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_each_month, container, false);
        LinearLayout days = view.findViewById(R.id.day_list);
        // The unchecked cast matches the type newInstance stored under this key.
        HashMap<String, ArrayList<String>> dailyItems = (HashMap<String, ArrayList<String>>) getArguments().getSerializable(ARG_DAILY_ITEMS);
        String today = getArguments().getString(ARG_TODAY);

        // Parsing yyyyMM gives day 1 of that month at 0:00 JST, which is where the loop below
        // starts.
        DateTime day = DateTimeFormat.forPattern("yyyyMM").withZone(MADateTimeUtil.DATE_TIME_ZONE_JST)
                .parseDateTime(getArguments().getString(ARG_MONTH));
        int month = day.getMonthOfYear();
        // Advances one day at a time until plusDays rolls into the next month. A 30-day month
        // yields 30 rows, and February yields 28 or 29.
        for (; day.getMonthOfYear() == month; day = day.plusDays(1)) {
            String key = day.toString("yyyyMMdd");
            View row = inflater.inflate(R.layout.rowdata_calendar_day, days, false);
            // Today is matched by string equality with the yyyyMMdd key, so today must be given in
            // the same format and zone.
            row.setBackgroundColor(CoreUtil.createColorCode(key.equals(today)
                    ? ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND : ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
            TextView dayText = row.findViewById(R.id.day_text);
            // The pattern gives the day number followed by 日 and the short Japanese weekday in
            // brackets, e.g. 5日(火).
            dayText.setText(day.toString("d日(E)", Locale.JAPANESE));
            dayText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
            LinearLayout itemsLayout = row.findViewById(R.id.item_list);
            // Days with no entry in the map still get a row, with an empty item list.
            ArrayList<String> items = dailyItems.get(key);
            if (items != null) {
                for (String item : items) {
                    TextView itemText = new TextView(getContext());
                    itemText.setText("● " + item);
                    itemText.setTypeface(null, Typeface.BOLD);
                    // The colour comes from the category's order in the master. A name missing
                    // from the master gets order 0 and therefore the main background colour.
                    itemText.setTextColor(EventUtil.getColorCodeByCalendarOrder(EventUtil.getCategoryOrder(item)));
                    itemsLayout.addView(itemText);
                }
            }
            days.addView(row);
        }
        return view;
    }
}
