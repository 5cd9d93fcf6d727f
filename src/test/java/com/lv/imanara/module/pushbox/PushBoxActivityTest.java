/*
 * Robolectric tests of PushBoxActivity against the StubServer from TestSupport.server(). The box
 * loads messages ten at a time, which is checked through adapter counts and the n_offset values
 * the server recorded. Opening the box clears the new-message flag, the 詳細 button starts the
 * screen for a message's command, and a message whose command has no screen hides its detail area.
 */
package com.lv.imanara.module.pushbox;

import static com.lv.imanara.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortalor.R;
import com.lv.imanara.TestSupport;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.module.coupon.common.CommonCouponActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubserver.StubServer;

/** The push box against the stand-in (seed: 25 push messages). */
@RunWith(RobolectricTestRunner.class)
public class PushBoxActivityTest {

    @Test
    public void pagesThrough25MessagesInThreeLoadsAndClearsTheBadge() {
        StubServer server = TestSupport.server();
        // The flag is set first so that the assertion below shows the box clearing it.
        PreferencesManager.setNewlyPushHistoryFlag(true);
        PushBoxActivity activity = Robolectric.buildActivity(PushBoxActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // The first load brings 10 messages.
        waitFor(() -> recycler.getAdapter().getItemCount() == 10);
        assertFalse(PreferencesManager.getNewlyPushHistoryFlag());
        // the second newest message opens its command (common_coupon) with 詳細
        waitFor(() -> recycler.findViewHolderForAdapterPosition(1) != null);
        recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.detail_button).performClick();
        // That message's command must start CommonCouponActivity.
        assertEquals(CommonCouponActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Each poll scrolls 2000 pixels to trigger the next load, until all 25 arrive in loads of
        // 10, 10 and 5.
        waitFor(() -> {
            recycler.scrollBy(0, 2000);
            return recycler.getAdapter().getItemCount() == 25;
        });
        // Only push_history requests with n_limit 10 are kept, and their offsets must begin 0, 10,
        // 20.
        List<String> pages = server.requests().stream()
                .filter(r -> "push_history".equals(r.get("act")) && "10".equals(r.get("n_limit")))
                .map(r -> r.get("n_offset")).collect(Collectors.toList());
        assertEquals(List.of("0", "10", "20"), pages.subList(0, 3));
    }

    @Test
    public void aRotationDuringTheFirstLoadLoadsAgain() {
        RecyclerView recycler = TestSupport.recreatedDuringFirstLoad(PushBoxActivity.class).findViewById(R.id.recycler);
        waitFor(() -> recycler.getAdapter().getItemCount() == 10);
    }

    @Test
    public void aCommandWithNoScreenHasNoDetailButton() {
        // The added message's trans value is scratch, and the test expects it at position 0.
        TestSupport.server().seed().rows("push_history.xml").add(Map.of(
                "push_title", "スクラッチ", "message", "メッセージ26", "send_date", "20261201120000", "trans", "scratch"));
        PushBoxActivity activity = Robolectric.buildActivity(PushBoxActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Scrolling back to position 0 on every poll makes sure that row gets laid out.
        waitFor(() -> {
            recycler.scrollToPosition(0);
            return recycler.findViewHolderForAdapterPosition(0) != null;
        });
        View row = recycler.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("スクラッチ", ((TextView) row.findViewById(R.id.push_box_push_title)).getText().toString());
        // For a command with no screen, the whole detail_label_area is GONE, not only the button.
        assertEquals(View.GONE, row.findViewById(R.id.detail_label_area).getVisibility());
    }
}
