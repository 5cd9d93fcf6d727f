/*
 * Robolectric tests of the layered menu catalogue, served by the StubServer from
 * TestSupport.server(). tap opens a GalleryListActivity from an intent, clicks the row with the
 * given name and returns the intent that click starts; feeding each result into the next tap walks
 * layer by layer until GalleryDetailActivity is started. Two tests call the adapter's
 * onBindViewHolder on an existing holder to check that a row bound to new data takes that data's
 * next-layer link and thumbnail visibility.
 */
package com.lv.imanara.module.gallery;

import static com.lv.imanara.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dortalor.R;
import com.lv.imanara.TestSupport;
import com.lv.imanara.core.maapi.result.entity.AbstractMenuData;
import com.lv.imanara.core.maapi.result.entity.MenuL1Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import stubserver.StubServer;

/** The menu catalogue against the stand-in (seed: 4 layers under ドリンク / フード). */
@RunWith(RobolectricTestRunner.class)
public class GalleryListActivityTest {

    /** Opens the list of the intent, waits for its rows, taps the named one and returns what it starts. */
    private static Intent tap(Intent intent, String name) {
        // Each level is a fresh activity built from the previous intent, and an empty Intent opens
        // layer one.
        GalleryListActivity activity = Robolectric.buildActivity(GalleryListActivity.class, intent).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // The loop below needs laid-out holders, so this waits for both loaded data and a bound
        // first row.
        waitFor(() -> recycler.getAdapter().getItemCount() > 0 && recycler.findViewHolderForAdapterPosition(0) != null);
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(i);
            // Matching compares message_text exactly with the given name.
            if (name.equals(((TextView) holder.itemView.findViewById(R.id.message_text)).getText().toString())) {
                // The click goes to list_layout inside the row, and the intent it started is
                // returned.
                holder.itemView.findViewById(R.id.list_layout).performClick();
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        // When no row has the name, the test fails with the missing entry named.
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void walksFromLayerOneToAnItemsDetail() {
        StubServer server = TestSupport.server();
        Intent intent = tap(new Intent(), "ドリンク");
        intent = tap(intent, "コーヒー");
        intent = tap(intent, "ホット");
        // Four taps reach the item, and the fourth must start the detail screen instead of another
        // list.
        intent = tap(intent, "カフェラテ");
        assertEquals(GalleryDetailActivity.class.getName(), intent.getComponent().getClassName());

        GalleryDetailActivity detail = Robolectric.buildActivity(GalleryDetailActivity.class, intent).setup().get();
        assertEquals("カフェラテ", ((Toolbar) detail.findViewById(R.id.tool_bar)).getTitle().toString());
        // reduce keeps the last recorded menu_l4 request, whose n_app_l3_id must be M111.
        assertEquals("M111", server.requests().stream().filter(r -> "menu_l4".equals(r.get("act")))
                .reduce((a, b) -> b).get().get("n_app_l3_id"));
    }

    @Test
    public void aRecycledRowWithNoNextLayerOpensNothing() {
        // The rows are removed before the activity opens, so its first fetch already lacks them.
        TestSupport.server().seed().rows("menus.xml").removeIf(m -> "M2".equals(m.get("parent"))); // フード: no next layer
        GalleryListActivity activity = Robolectric.buildActivity(GalleryListActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Layer one has two rows.
        waitFor(() -> recycler.getAdapter().getItemCount() == 2 && recycler.findViewHolderForAdapterPosition(0) != null);
        RecyclerView.ViewHolder row = recycler.findViewHolderForAdapterPosition(0);
        ((GalleryListRecyclerViewAdapter) recycler.getAdapter()).onBindViewHolder(row, 1); // the ドリンク row reused for フード
        // After the bind above, the holder carries position 1's data, which has no next layer, so
        // the click must start nothing; a link kept from ドリンク would start an activity.
        row.itemView.findViewById(R.id.list_layout).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aRowRecycledFromAListWithoutImagesShowsItsThumbnail() {
        TestSupport.server();
        GalleryListActivity activity = Robolectric.buildActivity(GalleryListActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        waitFor(() -> recycler.getAdapter().getItemCount() == 2 && recycler.findViewHolderForAdapterPosition(0) != null);
        RecyclerView.ViewHolder row = recycler.findViewHolderForAdapterPosition(0);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.sum_img).getVisibility()); // the seed has no images
        MenuL1Data withImage = new MenuL1Data();
        withImage.menuName = "ドリンク";
        // The image URL points at the local port from TestSupport.
        withImage.image = "http://127.0.0.1:" + TestSupport.PORT + "/drink.png";
        ArrayList<AbstractMenuData> list = new ArrayList<>();
        list.add(withImage);
        GalleryListRecyclerViewAdapter adapter = (GalleryListRecyclerViewAdapter) recycler.getAdapter();
        adapter.setMenuDataList(list);
        // Rebinding the holder whose sum_img was GONE, now with data that has an image, must make
        // the thumbnail visible, so binding has to set visibility for every row rather than keep
        // the previous state.
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.sum_img).getVisibility());
    }

    @Test
    public void aRotationDuringTheFirstFetchFetchesAgain() {
        RecyclerView recycler = TestSupport.recreatedDuringFirstLoad(GalleryListActivity.class).findViewById(R.id.recycler);
        // The rotated activity must still list both layer-one rows.
        waitFor(() -> recycler.getAdapter().getItemCount() == 2);
    }
}
