/*
 * Robolectric tests of NewsActivity against the StubServer from TestSupport.server(). The first
 * open lists all three seeded items; then an item created one minute after the stored last-update
 * date is seeded, and a second open must list only that item, so the stored date works as the
 * lower bound of the next fetch. Tapping that row must open NewsDetailActivity showing its body.
 */
package com.lv.imanara.module.news;

import static com.lv.imanara.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortalor.R;
import com.lv.imanara.TestSupport;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.MADateTimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/** The news list against the stand-in (seed: 3 news items). */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    private static String title(RecyclerView recycler, int position) {
        // The holder at the position must already be laid out, so callers wait for it before
        // calling this.
        return ((TextView) recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.title_text)).getText().toString();
    }

    @Test
    public void listsAllThenOnlyNewerNewsAndShowsTheTappedOne() {
        StubServer server = TestSupport.server();
        NewsActivity first = Robolectric.buildActivity(NewsActivity.class).setup().get();
        RecyclerView firstList = first.findViewById(R.id.recycler);
        waitFor(() -> firstList.getAdapter().getItemCount() == 3 && firstList.findViewHolderForAdapterPosition(0) != null);
        assertEquals("冬の新メニュー登場", title(firstList, 0));

        // a news item written after the first open: the second open shows it alone
        Map<String, String> newer = new HashMap<>();
        newer.put("id", "N004");
        // The new item's created time is the last-update date stored by the first open plus one
        // minute, converted back to the JST yyyyMMddHHmmss form.
        newer.put("created", MADateTimeUtil.convertToJSTyyyyMMddHHmmss(
                MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(PreferencesManager.getLastUpdateDate(null)).plusMinutes(1)));
        newer.put("title", "臨時休業のお知らせ");
        newer.put("text", "設備点検のため休業します。");
        // It is seeded only after the first open, so only the second open can see it.
        server.seed().rows("news.xml").add(newer);

        NewsActivity second = Robolectric.buildActivity(NewsActivity.class).setup().get();
        RecyclerView secondList = second.findViewById(R.id.recycler);
        // Exactly one row means every item at or before the stored date was left out.
        waitFor(() -> secondList.getAdapter().getItemCount() == 1 && secondList.findViewHolderForAdapterPosition(0) != null);
        assertEquals("臨時休業のお知らせ", title(secondList, 0));

        // The click goes to the whole row view.
        secondList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(second).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        NewsDetailActivity detailActivity = Robolectric.buildActivity(NewsDetailActivity.class, detail).setup().get();
        assertEquals("設備点検のため休業します。", ((TextView) detailActivity.findViewById(R.id.body_text)).getText().toString());
    }

    @Test
    public void aRotationDuringTheFirstLoadStillListsAllNews() {
        RecyclerView recycler = TestSupport.recreatedDuringFirstLoad(NewsActivity.class).findViewById(R.id.recycler);
        // Recreated mid-load, the screen must still list all three seeded items.
        waitFor(() -> recycler.getAdapter().getItemCount() == 3);
    }
}
