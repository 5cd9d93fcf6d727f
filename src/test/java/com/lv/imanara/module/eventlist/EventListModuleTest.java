/*
 * Robolectric tests that drive the calendar, alert-setting and event-list screens against the
 * StubServer that TestSupport.server() starts, polling with waitFor until asynchronous loads reach
 * the views. Tests that depend on the date pin Joda time with DateTimeUtils.setCurrentMillisFixed,
 * and the @After method puts the system clock back after every test. The calendar test reads each
 * day's item texts from the resumed month fragment through shownDays. The alarm test fires
 * AlertConditionUtil's alarms through ShadowAlarmManager and reads the resulting notifications,
 * and the paging test reads the page tokens the server recorded.
 */
package com.lv.imanara.module.eventlist;

import static com.lv.imanara.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dortalor.R;
import com.lv.imanara.TestSupport;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.MADateTimeUtil;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubserver.StubServer;

/**
 * The collection calendar, its alerts and the event list against the stand-in
 * (seed: course1 燃えるごみ Mon/Thu, 資源ごみ Wed 8:30 JST, 燃えないごみ Fri, 粗大ごみ受付日 Tue (no category);
 * eventlist: two weekly events).
 */
@RunWith(RobolectricTestRunner.class)
public class EventListModuleTest {

    /** The texts of this month's page, one line per day ("" on days without items), once it shows an item. */
    private static List<String> shownDays(CalendarActivity activity) {
        // Only a resumed EachMonthFragment that has a view counts, so month fragments that exist
        // but are not resumed are skipped, and the first match decides the result.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof EachMonthFragment && f.isResumed() && f.getView() != null) {
                LinearLayout days = f.getView().findViewById(R.id.day_list);
                List<String> shown = new ArrayList<>();
                // There is one entry per child of day_list, and each entry joins the texts of
                // every TextView in that day's item_list, so a day with no items gives "".
                for (int i = 0; i < days.getChildCount(); i++) {
                    LinearLayout items = days.getChildAt(i).findViewById(R.id.item_list);
                    StringBuilder text = new StringBuilder();
                    for (int j = 0; j < items.getChildCount(); j++) {
                        text.append(((TextView) items.getChildAt(j)).getText());
                    }
                    shown.add(text.toString());
                }
                // Returning null while every day is still empty makes waitFor keep polling until
                // data is bound, which means a month with no items at all would never count as
                // shown.
                return shown.stream().anyMatch(s -> !s.isEmpty()) ? shown : null;
            }
        }
        // The result is also null while no resumed month fragment exists yet.
        return null;
    }

    @After
    public void systemClock() {
        // This runs after every test, including those that never fixed the clock, so a frozen time
        // cannot carry into the next test.
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void calendarShowsTheCoursesEventsOnTheirJstDays() {
        // Freezing the clock at the current instant makes the month the activity renders and the
        // month computed below the same instant, so a run that crosses midnight on a month's last
        // day cannot render one month and assert another.
        DateTimeUtils.setCurrentMillisFixed(DateTimeUtils.currentTimeMillis()); // one month, even at midnight
        TestSupport.server();
        // With course1 selected, the calendar queries that course's events instead of asking for a
        // selection.
        PreferencesManager.setSelectedCalendarId("course1");
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        waitFor(() -> shownDays(activity) != null);

        // Counting starts on the first of the current JST month, so each row's expected weekday
        // follows JST days just as the rows do.
        DateTime day = MADateTimeUtil.nowJSTDateTime().withDayOfMonth(1);
        List<String> shown = shownDays(activity);
        // There must be one row per day of the month, for example 28 in a non-leap February.
        assertEquals(day.dayOfMonth().getMaximumValue(), shown.size());
        for (String text : shown) {
            int dow = day.getDayOfWeek();
            // Joda numbers Monday 1 through Sunday 7, so 1 and 4 are Monday and Thursday, 3 is
            // Wednesday and 5 is Friday; every other day, Tuesday included, must be empty, and the
            // date string names the failing day.
            assertEquals(day.toString(), dow == 1 || dow == 4 ? "● 燃えるごみ" : dow == 3 ? "● 資源ごみ" : dow == 5 ? "● 燃えないごみ" : "", text);
            day = day.plusDays(1);
        }
    }

    @Test
    public void withoutACourseOnlyTheSelectionOpensAndAnswersOne() {
        TestSupport.server();
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        // Setting up the calendar with no course chosen launches the selection screen, and the
        // shadow hands back the intent it started.
        Intent select = shadowOf(activity).getNextStartedActivity();
        assertEquals(CalendarSelectActivity.class.getName(), select.getComponent().getClassName());
        // no query for the placeholder course "0"
        assertNull(ReflectionHelpers.getField(activity, "mGoogleApiSubscription"));

        // Building the selection screen from that captured intent opens it just as the calendar
        // asked for it.
        CalendarSelectActivity selectActivity = Robolectric.buildActivity(CalendarSelectActivity.class, select).setup().get();
        ((LinearLayout) selectActivity.findViewById(R.id.list_container)).getChildAt(1).performClick();
        // Clicking the second child of list_container must finish with result code 1, the value of
        // Activity.RESULT_FIRST_USER, and store course2.
        assertEquals(1, shadowOf(selectActivity).getResultCode());
        assertEquals("course2", PreferencesManager.getSelectedCalendarId());
    }

    @Test
    public void alarmNotifiesTomorrowsChosenCategoriesOnly() throws Exception {
        // noon JST, so the 23:59 alarm is still ahead whenever the test runs
        DateTimeUtils.setCurrentMillisFixed(MADateTimeUtil.nowJSTDateTime().withTime(12, 0, 0, 0).getMillis());
        StubServer server = TestSupport.server();
        Context app = RuntimeEnvironment.getApplication();
        // Tomorrow's JST weekday as a Joda number, for example "5" when today is Thursday, so both
        // seeded rows fall on tomorrow.
        String tomorrow = String.valueOf(MADateTimeUtil.nowJSTDateTime().plusDays(1).getDayOfWeek());
        // The rows are added after server() but before anything fetches, so the settings screen
        // and the alarm's fetch both see them.
        server.seed().rows("calendar.json").add(Map.of("calendar", "alarm", "summary", "燃えないごみ", "weekdays", tomorrow));
        server.seed().rows("calendar.json").add(Map.of("calendar", "alarm", "summary", "資源ごみ", "weekdays", tomorrow));
        PreferencesManager.setSelectedCalendarId("alarm");
        AlertSettingActivity settings = Robolectric.buildActivity(AlertSettingActivity.class).setup().get();
        // The categories are CheckBoxes in category_list, and unchecking indexes 0 and 2 leaves
        // 燃えないごみ as the only chosen one of the two events seeded for tomorrow.
        LinearLayout categories = settings.findViewById(R.id.category_list);
        ((CheckBox) categories.getChildAt(0)).setChecked(false); // 燃えるごみ
        ((CheckBox) categories.getChildAt(2)).setChecked(false); // 資源ごみ
        AlertConditionUtil.setTomorrowAlertTime(new LocalTime(23, 59));

        // Firing the first scheduled alarm runs the periodic fetch, which in turn schedules the
        // 23:59 alarm that the next lines wait for.
        AlertConditionUtil.startPeriodicFetchForAlert(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Because the clock is fixed at noon, today's 23:59 JST is still in the future, so the
        // alarm is scheduled for today rather than the next day.
        long at = MADateTimeUtil.nowJSTDateTime().withTime(23, 59, 0, 0).getMillis();
        waitFor(() -> alarms.getScheduledAlarms().stream().anyMatch(a -> a.getTriggerAtMs() == at));
        ShadowAlarmManager.ScheduledAlarm tomorrowAlarm = alarms.getScheduledAlarms().stream()
                .filter(a -> a.getTriggerAtMs() == at).findFirst().get();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Idling the main looper after firing lets the work the alarm starts post its notification
        // before the list is read.
        alarms.fireAlarm(tomorrowAlarm);
        shadowOf(app.getMainLooper()).idle();
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        // Of the two events tomorrow, only the one whose category is still checked may appear in
        // the single notification's text.
        assertEquals("明日のごみ: 燃えないごみ", shadowOf(posted.get(0)).getContentText().toString());

        // nothing chosen: no notification (not "all chosen")
        notifications.cancelAll();
        ((CheckBox) categories.getChildAt(1)).setChecked(false); // 燃えないごみ
        // Sending the same alarm's PendingIntent again reruns the check with every category now
        // unchecked.
        tomorrowAlarm.operation.send();
        shadowOf(app.getMainLooper()).idle();
        // An empty choice must post nothing at all.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void eventListPagesByToken() {
        StubServer server = TestSupport.server();
        // The controller is kept so that the same activity can be recreated below.
        ActivityController<EventListActivity> controller = Robolectric.buildActivity(EventListActivity.class).setup();
        RecyclerView shown = controller.get().findViewById(R.id.recycler);
        // The first page holds 30 events.
        waitFor(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() == 30);
        // a rotation keeps the next page's token
        RecyclerView recycler = controller.recreate().get().findViewById(R.id.recycler);
        // Each poll scrolls 3000 pixels so the list asks for its next page, and 60 items means two
        // pages have loaded.
        waitFor(() -> {
            recycler.scrollBy(0, 3000);
            return recycler.getAdapter().getItemCount() == 60;
        });
        // Collects the pageToken of each events request for the eventlist calendar; a request
        // without a token is recorded as null, which String.valueOf turns into "null".
        List<String> tokens = server.requests().stream().filter(r -> "/calendar/v3/calendars/eventlist/events".equals(r.get("path")))
                .map(r -> String.valueOf(r.get("pageToken"))).collect(Collectors.toList());
        // The first request sends no token and the second sends "30", the token that came with the
        // first page, even though the activity was recreated in between; only the first two
        // requests are compared.
        assertEquals(List.of("null", "30"), tokens.subList(0, 2));
    }

    @Test
    public void aRotationDuringTheFirstLoadLoadsAgain() {
        // The activity is recreated while its first request is still pending, and the new instance
        // must still fill the first 30 rows.
        RecyclerView recycler = TestSupport.recreatedDuringFirstLoad(EventListActivity.class).findViewById(R.id.recycler);
        waitFor(() -> recycler.getAdapter().getItemCount() == 30);
    }
}
