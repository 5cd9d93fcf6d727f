/*
 * Tests BenefitsActivity's paged list for each category. The first and next pages come at offsets
 * 0 and 10 without repeats, and repeated pull-to-refresh loads each page once. A next page cut off
 * by leaving the page loads on return, and the store category shows its empty row. openAndFetch
 * resets the repository singleton, shows the dummy rows and taps their button, then waits for the
 * 12 app benefits. Requests are read from the server's log, filtered by act and benefit type, and
 * the page in view is found as the single resumed fragment.
 */
package com.lv.imanara.module.benefits;

import static com.lv.imanara.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dortalor.R;
import com.lv.imanara.TestSupport;
import com.lv.imanara.core.base.manager.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import stubserver.StubServer;

/** The benefits list against the stand-in (seed: 12 app benefits, no favourite shop). */
@RunWith(RobolectricTestRunner.class)
public class BenefitsActivityTest {

    /**
     * The benefits tab's order in the tab bar, passed to TestSupport.badge.
     */
    private static final int BENEFITS_TAB_ORDER = 7;

    private StubServer server;

    /** Opens the list on its dummy rows and fetches every category through the dummy row's button. */
    private BenefitsActivity openAndFetch() {
        server = TestSupport.server();
        // Clearing the static instance gives each test a repository without lists left over from
        // an earlier test.
        ReflectionHelpers.setStaticField(BenefitRepositoryImpl.class, "sInstance", null);
        PreferencesManager.setNewlyBenefitsFlag(true); // as BadgeUpdater leaves it for new benefits
        BenefitsActivity activity = Robolectric.buildActivity(BenefitsActivity.class).setup().get();
        // Waits until a resumed page exists and its first row is laid out, so that its button can
        // be found.
        waitFor(() -> currentRecycler(activity) != null && currentRecycler(activity).findViewHolderForAdapterPosition(0) != null);
        RecyclerView recycler = currentRecycler(activity);
        ((Button) recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.benefit_button)).performClick();
        // The button swaps in a new list. Waiting for a different RecyclerView holding 12 items
        // means both pages of app benefits have arrived.
        waitFor(() -> currentRecycler(activity) != null && currentRecycler(activity) != recycler
                && currentRecycler(activity).getAdapter().getItemCount() == 12);
        return activity;
    }

    /** The list of the page shown (the one resumed fragment), or null. */
    private static RecyclerView currentRecycler(BenefitsActivity activity) {
        // Pages the ViewPager keeps but does not show are not resumed, so the first resumed
        // fragment with a view is the page on screen.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isResumed() && f.getView() != null) {
                return f.getView().findViewById(R.id.recycler);
            }
        }
        return null;
    }

    private List<Integer> appOffsets() {
        // Keeps only app benefit requests (n_benefit_type 1) and returns their offsets in request
        // order. A full load of 12 items reads [0, 10].
        return server.requests().stream()
                .filter(r -> "get_user_individual_benefit".equals(r.get("act")) && "1".equals(r.get("n_benefit_type")))
                .map(r -> Integer.parseInt(r.get("n_offset"))).collect(Collectors.toList());
    }

    @Test
    public void firstAndNextPageWithoutRepeats() {
        BenefitsActivity activity = openAndFetch();
        assertEquals(List.of(0, 10), appOffsets());
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < 12; i++) {
            // Putting the ids into a set shows that the second page repeated nothing from the
            // first.
            ids.add(BenefitRepositoryImpl.getInstance(activity).getListByCategory(BenefitCategory.APP).get(i).benefitId);
        }
        assertEquals(12, ids.size());
        // the benefits tab's own badge is gone on the benefits screen
        assertEquals("", TestSupport.badge(activity, BENEFITS_TAB_ORDER));
    }

    @Test
    public void refreshAfterRefreshesLoadsEachPageOnce() {
        BenefitsActivity activity = openAndFetch();
        RecyclerView recycler = currentRecycler(activity);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) recycler.getParent();
        // SwipeRefreshLayout keeps its listener in a private field, so the listener is read by
        // reflection and called directly, as a swipe would call it.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(swipe, "mListener");
        for (int i = 0; i < 3; i++) {
            // Setting refreshing first means the wait below sees it turn false only when this
            // refresh ends.
            swipe.setRefreshing(true);
            refresh.onRefresh();
            waitFor(() -> !swipe.isRefreshing());
        }
        // the repository drops a second load while one runs: only the listener count shows a leftover one
        assertEquals(1, ReflectionHelpers.<List<?>>getField(recycler, "mScrollListeners").size());
        // scroll to the end of the first page: the next page comes once
        waitFor(() -> {
            // Scrolling 1000 px on each poll reaches the end of the list and triggers the next
            // page, repeating until all 12 items are there.
            recycler.scrollBy(0, 1000);
            return recycler.getAdapter().getItemCount() == 12;
        });
        List<Integer> offsets = appOffsets();
        // From the last offset-0 request onward, exactly one next page was requested.
        assertEquals(List.of(0, 10), offsets.subList(offsets.lastIndexOf(0), offsets.size()));
        // Four first-page loads in total: one from openAndFetch and three from the refreshes.
        assertEquals(4, offsets.stream().filter(o -> o == 0).count());
    }

    @Test
    public void aPageLoadCutByLeavingThePageLoadsOnReturn() {
        BenefitsActivity activity = openAndFetch();
        RecyclerView recycler = currentRecycler(activity);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) recycler.getParent();
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        // After a refresh, only the first page of 10 items is shown.
        assertEquals(10, recycler.getAdapter().getItemCount());
        ViewPager pager = activity.findViewById(R.id.container);
        synchronized (server) { // the next page is on its way when the user leaves the page and comes back
            recycler.scrollBy(0, 1000);
            pager.setCurrentItem(1);
            pager.setCurrentItem(0);
        }
        // Scrolling up and then down produces a new scroll event at the end, so the cut-off page
        // can be requested again until 12 items show.
        waitFor(() -> {
            recycler.scrollBy(0, -100);
            recycler.scrollBy(0, 1000);
            return recycler.getAdapter().getItemCount() == 12;
        });
    }

    @Test
    public void emptyCategoryShowsItsEmptyRow() {
        BenefitsActivity activity = openAndFetch();
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(BenefitCategory.STORE.ordinal());
        waitFor(() -> {
            RecyclerView recycler = currentRecycler(activity);
            // With no favourite shop, the store page has a single row: the empty message.
            return recycler != null && recycler.findViewHolderForAdapterPosition(0) != null
                    && recycler.getAdapter().getItemCount() == 1
                    && "お気に入り店舗の特典はありません".equals(((TextView) recycler.findViewHolderForAdapterPosition(0)
                            .itemView.findViewById(R.id.benefit_title)).getText().toString());
        });
        // reduce keeps the last get_shop_benefit request, and its benefit type must be 2.
        Map<String, String> last = server.requests().stream().filter(r -> "get_shop_benefit".equals(r.get("act")))
                .reduce((a, b) -> b).get();
        assertEquals("2", last.get("n_benefit_type"));
    }
}
