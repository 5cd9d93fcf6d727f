/*
 * Hosts EventListFragment and acts as its listener for the four row actions. Image taps open the
 * first attachment's URL through Logic.transWebContents, and detail taps show a dialog.
 * Add-to-calendar launches the system insert-event screen prefilled from the item. Location taps
 * open a map URL built from a resource prefix and the encoded location.
 */
package com.lv.imanara.module.eventlist;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.dortalor.R;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.googleapi.entity.Item;

import java.util.HashMap;

/**
 * イベント一覧画面 (EventListFragment を表示する)
 */
public class EventListActivity extends MAActivity implements EventListFragment.EventListFragmentInteractionListener {

    private static final String SCREEN_NAME = "イベント一覧";

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.activity_event_list);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(getStr("header_eventlist"));
        setToolbarTitleTextColor();
        addTabBar();
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, and adding again would stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.event_list_container, EventListFragment.newInstance()).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The screen view is sent on every start, so coming back to this screen from elsewhere is
        // counted again.
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    public void onImageClick(Item selectedItem) {
        HashMap<String, String> params = new HashMap<>();
        params.put("PARAM_KEY_OUTSIDE_URL", selectedItem.attachments.get(0).fileUrl);
        new Logic(this).transWebContents(params);
    }

    @Override
    public void onDetailButtonClick(Item selectedItem) {
        // When a location is present it goes on its own line above the description; otherwise the
        // message is the description alone.
        new AlertDialog.Builder(this)
                .setTitle(selectedItem.summary)
                .setMessage(TextUtils.isEmpty(selectedItem.location) ? selectedItem.description
                        : selectedItem.location + "\n" + selectedItem.description)
                .setNeutralButton(getStr("button_close"), (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    public void onAddCalendarButtonClick(Item selectedItem) {
        // An item with no start dateTime is marked all-day, and its begin time is then 0:00 JST of
        // its date, as computed by EventUtil.getStartDateTime.
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, selectedItem.summary)
                .putExtra(CalendarContract.Events.DESCRIPTION, selectedItem.description)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, selectedItem.location)
                .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, selectedItem.start.dateTime == null)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, EventUtil.getStartDateTime(selectedItem).getMillis());
        startActivity(intent);
    }

    @Override
    public void onLocationButtonClick(Item selectedItem) {
        // Uri.encode escapes spaces and non-ASCII characters so the location is appended to the
        // URL as a single value.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.google_map_api_url_for_geocoding) + Uri.encode(selectedItem.location))));
    }
}
