/*
 * Shows the garbage collection calendar for the selected course as month pages in a tabbed
 * ViewPager. onCreateCalled builds the views, an empty day map and today's date, and attaches a
 * first adapter. Each onResume looks up the selected calendar id and opens the course picker if
 * there is none. It then recolors the bars for the course and requests Google Calendar events from
 * the start of this month for a configured number of months. The observer refills the shared day
 * map, and completion or error rebuilds the adapter from it. The pending request is dropped in
 * onPause and before each new request, and the current page index survives recreation through the
 * saved state.
 */
package com.lv.imanara.module.eventlist;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.MAToast;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.googleapi.GoogleCalendarApiUtil;
import com.lv.imanara.core.googleapi.entity.Events;
import com.lv.imanara.core.googleapi.entity.Item;
import com.lv.imanara.core.module.data.ModuleSettingListItem;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import rx.Observer;
import rx.Subscription;

public class CalendarActivity extends MAActivity {

    /**
     * Screen name sent to analytics on every onStart.
     */
    private final static String SCREEN_NAME = "ごみカレンダー";

    private EachMonthSectionsPagerAdapter mEachMonthSectionsPagerAdapter;

    private ViewPager mViewPager;

    /**
     * INITIAL marks the forced first course selection, which closes this screen if it is not
     * completed; NORMAL comes from the menu and its result is not checked.
     */
    private static final int REQUEST_CODE_CALENDAR_SELECT_INITIAL = 1;
    private static final int REQUEST_CODE_CALENDAR_SELECT_NORMAL = REQUEST_CODE_CALENDAR_SELECT_INITIAL + 1;

    /**
     * Passed as the result limit of the calendar request.
     */
    private static final String API_PARAM_LIMIT = "2500";

    /**
     * Maps a yyyyMMdd day key to the summaries of that day's events that match the category
     * master. One instance is handed to every adapter and is refilled in place.
     */
    private HashMap<String, ArrayList<String>> mMapOfDailyItemsList;

    /**
     * Placeholder course shown until the selected id matches an entry in
     * garbage_correction_route_master.
     */
    private ModuleSettingListItem mCurrentCalendarItem = new ModuleSettingListItem("0",0, "コース未設定", "コースを設定して下さい");

    /**
     * Held so an outstanding request can be cancelled in onPause or replaced by the next onResume.
     */
    private Subscription mGoogleApiSubscription;

    /**
     * Midnight today in JST, passed to each adapter.
     */
    private DateTime mToday;

    /**
     * Page to show after each adapter rebuild: it starts at 0, is restored from saved state and is
     * updated in onSaveInstanceState.
     */
    private int mViewPagerCurrent = 0;
    private static final String INSTANCESTATE_KEY_VIEWPAGER_CURRENT = "INSTANCESTATE_KEY_VIEWPAGER_CURRENT";

    @Override
    public void onCreateCalled(final Bundle savedInstanceState) {
        setContentView(R.layout.activity_calendar);

        addTabBar();

        setToolbarTitleTextColor();

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setBackgroundTintList(ColorStateList.valueOf(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT)));
        fab.setOnClickListener(v -> {
            GoogleAnalyticsUtil.send(v.getContext().getApplicationContext(), "TAPPED_CALENDAR_ALERT_SETTING", null);

            final Intent intent = new Intent();
            intent.setClass(getApplicationContext(), AlertSettingActivity.class);
            startActivity(intent);
        });

        // The map is created once per instance, because the same object is shared with the
        // adapters.
        if (mMapOfDailyItemsList == null) {
            mMapOfDailyItemsList = new HashMap<>();
        }

        if (mToday == null) {
            mToday = new DateTime(MADateTimeUtil.DATE_TIME_ZONE_JST).withTimeAtStartOfDay();
        }

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        // An adapter with the still-empty map gives the pager and tabs their pages before any data
        // arrives.
        mEachMonthSectionsPagerAdapter = new EachMonthSectionsPagerAdapter(getSupportFragmentManager(), mMapOfDailyItemsList, mToday);

        mViewPager.setAdapter(mEachMonthSectionsPagerAdapter);

        final String calendarIdForContents = PreferencesManager.getSelectedCalendarId();

        ArrayList<ModuleSettingListItem> listItems = ModuleSettingManager.getList(
                "garbage_correction_route_master");
        // If no item matches, the placeholder stays; if several match, the last one wins.
        for (ModuleSettingListItem item : listItems) {
            if (item.getId().equals(calendarIdForContents)) {
                mCurrentCalendarItem = item;
            }
        }

        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(getStr("header_calendar"));
        toolbar.setSubtitle(mCurrentCalendarItem.getName());
        toolbar.setSubtitleTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT));
        toolbar.setBackgroundColor(EventUtil.getColorCodeByCalendarOrder(mCurrentCalendarItem.getOrder()));

        // The scroll flag is set only above KITKAT.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            AppBarLayout.LayoutParams params
                    = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        }

        setSupportActionBar(toolbar);

        // Set up the sections tabs.
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_BACKGROUND));

        tabLayout.setBackgroundColor(EventUtil.getColorCodeByCalendarOrder(mCurrentCalendarItem.getOrder()));  //コースごとの色
        tabLayout.setTabTextColors(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT_SUB)  , CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT));
        tabLayout.setSelectedTabIndicatorColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT));

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The tabs take their titles and count from the adapter current at this point; later
        // adapters are set on the pager directly.
        tabLayout.setupWithViewPager(mViewPager);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(EventUtil.getColorCodeByCalendarOrder(mCurrentCalendarItem.getOrder()));
        }

        /* ここに ViewPager の復帰処理 */
        if(savedInstanceState != null) {
            // The index is only stored here. It takes effect in updateFragment once data has
            // loaded and the adapter has been replaced.
            mViewPagerCurrent = savedInstanceState.getInt(INSTANCESTATE_KEY_VIEWPAGER_CURRENT);
        }
        LogUtil.d("onCreateCalled mViewPagerCurrent:" + mViewPagerCurrent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_calendar, menu);

        // Menu titles come from configured strings, so they are set after inflation.
        MenuItem calendarIdSelectMenuItem = menu.findItem(R.id.action_calendar_id_setting);
        calendarIdSelectMenuItem.setTitle(getStr("calendar_calendar_id_select_button"));

        MenuItem explainIconMenuItem = menu.findItem(R.id.action_explain_icons);
        explainIconMenuItem.setTitle(getStr("calendar_event_item_category_explain_button"));

        MenuItem web1MenuItem = menu.findItem(R.id.action_web1);
        web1MenuItem.setTitle(getStr("calendar_web1_button"));

        MenuItem web2MenuItem = menu.findItem(R.id.action_web2);
        web2MenuItem.setTitle(getStr("calendar_web2_button"));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();

        if (id == R.id.action_calendar_id_setting) {
            GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_CALENDAR_ID_SELECT", null);

            final Intent intent = new Intent();
            intent.setClass(getApplicationContext(), CalendarSelectActivity.class);
            // The NORMAL code lets onActivityResult ignore this result; the newly picked course is
            // applied by the next onResume.
            startActivityForResult(intent, REQUEST_CODE_CALENDAR_SELECT_NORMAL);

            return true;
        }

        if (id == R.id.action_explain_icons) {
            GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_CALENDAR_EVENT_CATEGORY_EXPLAIN", null);
            startActivity(new Intent(getApplicationContext(), EventDescriptionListActivity.class));
            return true;
        }

        // Both web entries pass a redirect parameter from the calendar settings to
        // Logic.transWebContents and differ only in the key they read.
        if (id == R.id.action_web1) {
            GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_CALENDAR_WEB1", null);

            Logic logic = new Logic(this);
            HashMap<String, String> sendParamMap = new HashMap<String, String>();
            sendParamMap.put("PARAM_KEY_REDIRECT_PARAM", ModuleSettingManager.getInstance().getCalendar().getString("calendar_web1_redirect_param"));
            logic.transWebContents(sendParamMap);
            return true;
        }

        if (id == R.id.action_web2) {
            GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_CALENDAR_WEB2", null);

            Logic logic = new Logic(this);
            HashMap<String, String> sendParamMap = new HashMap<String, String>();
            sendParamMap.put("PARAM_KEY_REDIRECT_PARAM", ModuleSettingManager.getInstance().getCalendar().getString("calendar_web2_redirect_param"));
            logic.transWebContents(sendParamMap);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);

    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume also runs when the picker closes, so a new course choice is applied and its
        // data fetched here.
        final String calendarIdForContents = PreferencesManager.getSelectedCalendarId();

        // カレンダーIDが設定されていなかったら設定画面に飛ぶ
        if (calendarIdForContents == null) {
            final Intent intent = new Intent();
            intent.setClass(getApplicationContext(), CalendarSelectActivity.class);
            startActivityForResult(intent, REQUEST_CODE_CALENDAR_SELECT_INITIAL);
            // Returns before any fetch, so nothing is loaded until a course is chosen.
            return;
        }

        ArrayList<ModuleSettingListItem> listItems = ModuleSettingManager.getList(
                "garbage_correction_route_master");

        for (ModuleSettingListItem item : listItems) {
            if (item.getId().equals(calendarIdForContents)) {
                mCurrentCalendarItem = item;
            }
        }

        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setSubtitle(mCurrentCalendarItem.getName());
        toolbar.setBackgroundColor(EventUtil.getColorCodeByCalendarOrder(mCurrentCalendarItem.getOrder()));

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setBackgroundColor(EventUtil.getColorCodeByCalendarOrder(mCurrentCalendarItem.getOrder()));  //コースごとの色

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(EventUtil.getColorCodeByCalendarOrder(mCurrentCalendarItem.getOrder()));
        }

        // The pager stays hidden behind the progress frame until the request completes or fails.
        findViewById(R.id.progress_frame).setVisibility(View.VISIBLE);
        findViewById(R.id.container).setVisibility(View.GONE);

        // 今月初めから【設定値】月分取得
        DateTime firstDateInMonth = (new DateTime(MADateTimeUtil.DATE_TIME_ZONE_JST)).withDayOfMonth(1).withTimeAtStartOfDay();
        // The window runs from 00:00 JST on day 1 of this month to day 1 number_of_months later.
        // For example, with 3 on any day of a month, it ends at the start of the month three
        // months ahead. dateTimeNoMillis prints both ends with a +09:00 offset.
        DateTime firstDateInMonthNextPeriod = firstDateInMonth.plusMonths(ModuleSettingManager.getInstance().getCalendar().getInt("number_of_months"));
        DateTimeFormatter fmt = ISODateTimeFormat.dateTimeNoMillis();

        String apiPathStartTime = fmt.print(firstDateInMonth);
        String apiPathEndTime = fmt.print(firstDateInMonthNextPeriod);

        // Cancelling the earlier request keeps a late response from refilling the map for an older
        // course.
        if (mGoogleApiSubscription != null) {
            mGoogleApiSubscription.unsubscribe();
        }

        // Requests the selected course's calendar ordered by startTime, in Asia/Tokyo time, within
        // the window and limited to 2500 results.
        mGoogleApiSubscription = GoogleCalendarApiUtil.execGet(
                mCurrentCalendarItem.getId(),
                CoreUtil.getGoogleApiKey(getApplicationContext()),
                "startTime",
                "true",
                "Asia/Tokyo",
                apiPathStartTime,
                apiPathEndTime,
                API_PARAM_LIMIT,
                null,
                new Observer<Events>() {

                    @Override
                    public void onCompleted() {
                        LogUtil.d(this.getClass().getPackage().getName() + " onCompleted");

                        // An empty map is only logged; the adapter is still rebuilt so the pages
                        // show no items.
                        if (mMapOfDailyItemsList == null || mMapOfDailyItemsList.size() <= 0) {
                            LogUtil.d("mMapOfDailyItemsList: empty");
                        }

                        LogUtil.d("初回ロード結果 : -----");

                        findViewById(R.id.progress_frame).setVisibility(View.GONE);
                        findViewById(R.id.container).setVisibility(View.VISIBLE);

                        // The adapter is rebuilt only here, after all onNext calls have filled the
                        // map.
                        updateFragment();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(this.getClass().getPackage().getName() + " Error : " + e.toString());

                        // On failure the map is emptied, so no stale data from an earlier load
                        // stays on screen, and a toast reports the error.
                        if (mMapOfDailyItemsList != null && mMapOfDailyItemsList.size() > 0) {
                            mMapOfDailyItemsList.clear();
                        } else {
                            LogUtil.d("mMapOfDailyItemsList: empty");
                        }
                        findViewById(R.id.progress_frame).setVisibility(View.GONE);
                        findViewById(R.id.container).setVisibility(View.VISIBLE);

                        updateFragment();
                        MAToast.makeText(CalendarActivity.this, "データの取得に失敗しました", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(Events events) {
                        LogUtil.d(this.getClass().getPackage().getName() + " onNext");
                        LogUtil.d(this.getClass().getPackage().getName() + " onNext events: " +  events.summary);

                        // The map is cleared at the start of each response, so it holds only the
                        // latest result.
                        mMapOfDailyItemsList.clear();   // 日付アイテムMapを空にする

                        ArrayList<ModuleSettingListItem> gabageCategoryItems = ModuleSettingManager.getList(
                                 "garbage_category_master");

                        // Events are grouped by day. A summary is kept only if
                        // EventUtil.checkCorrectItemSummary accepts it against the category
                        // master, so a day whose events all fail the check gets no key.
                        for (Item eventItem : events.items) {

                            // Several events on one day produce the same yyyyMMdd key, and their
                            // summaries end up in one list in response order.
                            String dailyItemListKey = EventUtil.getStartDateTime(eventItem).withTimeAtStartOfDay().withZone(MADateTimeUtil.DATE_TIME_ZONE_JST).toString("yyyyMMdd"); // 1日あたりカレンダー上のアイテムが複数ある場合があるので日時でまとめる
                            if (mMapOfDailyItemsList.containsKey(dailyItemListKey) == true) {
                                if ( EventUtil.checkCorrectItemSummary(gabageCategoryItems, eventItem.summary) ) {
                                    mMapOfDailyItemsList.get(dailyItemListKey).add(eventItem.summary);
                                }
                            } else {
                                if ( EventUtil.checkCorrectItemSummary(gabageCategoryItems, eventItem.summary) ) {
                                    ArrayList<String> dailyItemList = new ArrayList<String>();
                                    dailyItemList.add(eventItem.summary);
                                    mMapOfDailyItemsList.put(dailyItemListKey, dailyItemList);

                                }
                            }

                        }

                        // Covers the case where mToday has not been set before the response
                        // arrives.
                        if (mToday == null) {
                            mToday = new DateTime(MADateTimeUtil.DATE_TIME_ZONE_JST).withTimeAtStartOfDay();
                        }
                    }

                }, throwable -> throwable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves the pager visible and the progress frame hidden when the activity is torn down.
        findViewById(R.id.progress_frame).setVisibility(View.GONE);
        findViewById(R.id.container).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unsubscribing stops callbacks from touching views while paused; the next onResume starts
        // a fresh request.
        if (mGoogleApiSubscription != null) {
            mGoogleApiSubscription.unsubscribe();
        }

        findViewById(R.id.progress_frame).setVisibility(View.GONE);
        findViewById(R.id.container).setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the adapter rather than notifying the old one. It hands over the same map and
     * mToday and then jumps back to the remembered page. It does nothing if the pager or adapter
     * has not been created yet.
     */
    private void updateFragment() {
        if (mViewPager == null) {
            LogUtil.d("mViewPager is null");
            return;
        }

        if (mEachMonthSectionsPagerAdapter == null) {
            LogUtil.d("mEachMonthSectionsPagerAdapter is null");
            return;
        }

        // データの更新をしてるだけ
        mEachMonthSectionsPagerAdapter = new EachMonthSectionsPagerAdapter(getSupportFragmentManager(), mMapOfDailyItemsList, mToday);
        mViewPager.setAdapter(mEachMonthSectionsPagerAdapter);
        // On first load this is page 0; after recreation it is the page saved in
        // onSaveInstanceState.
        mViewPager.setCurrentItem(mViewPagerCurrent);
        /* ここに復帰した ViewPager の設定 */

        LogUtil.d("updateFragment savedViewPagerCurrent:" + mViewPagerCurrent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 初回のコース選択が完了しなかったら画面を閉じる
        if (requestCode == REQUEST_CODE_CALENDAR_SELECT_INITIAL && resultCode != CalendarSelectActivity.RESULT_SELECTED) {
            finish();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        /* ViewPager の位置をセーブ */
        LogUtil.d("onSaveInstanceState mViewPager.getCurrentItem(): " + mViewPager.getCurrentItem());
        // The field is updated as well as the bundle, so a rebuild in this same instance returns
        // to the current page.
        mViewPagerCurrent = mViewPager.getCurrentItem();
        outState.putInt(INSTANCESTATE_KEY_VIEWPAGER_CURRENT, mViewPagerCurrent);
    }
}
