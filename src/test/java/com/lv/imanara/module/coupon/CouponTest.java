/*
 * Covers common coupons, my coupons and favourite shops against the server's coupon and shop data.
 * Cases include the category tabs and which coupons fall under each, download and then use with a
 * refused second use, and the usage countdown. Others cover a restored list page, resetting the
 * icon of a recycled cell, dropping ended usage windows, sold-out coupons, both my-coupons lists,
 * and favourite shops sorted by distance. Helpers open the list and wait for its three tabs, look
 * coupons up in CommonCouponRepository, open a detail dialog the way a tapped row does, and tap
 * through confirmation alerts. A new dialog is found by comparing ShadowDialog.getLatestDialog
 * before and after an action.
 */
package com.lv.imanara.module.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dortalor.R;
import com.google.android.material.tabs.TabLayout;
import com.lv.imanara.TestSupport;
import com.lv.imanara.core.base.device.db.dao.CommonCouponDao;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.LVLocation;
import com.lv.imanara.module.coupon.common.CommonCouponActivity;
import com.lv.imanara.module.coupon.common.CommonCouponCategory;
import com.lv.imanara.module.coupon.common.CommonCouponDetailDialog;
import com.lv.imanara.module.coupon.common.CommonCouponDownloadedListFragment;
import com.lv.imanara.module.coupon.common.CommonCouponListFragment;
import com.lv.imanara.module.coupon.common.CommonCouponRepository;
import com.lv.imanara.module.coupon.common.CommonCouponUtils;
import com.lv.imanara.module.coupon.common.CouponExchangeManager;
import com.lv.imanara.module.coupon.shop.FavoriteShopListActivity;
import com.lv.imanara.module.coupon.shop.MyCouponActivity;
import com.lv.imanara.module.coupon.shop.ShopCouponHtmlActivity;
import com.lv.imanara.module.coupon.shop.ShopDetailHtmlActivity;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubServer;

/** Common coupons, my coupons and favourite shops, against the stand-in's coupons.xml / shops.xml. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    @Test
    public void listShowsCouponsUnderTheirCategories() {
        StubServer s = TestSupport.server();
        CommonCouponActivity a = openList();
        TestSupport.waitFor(() -> s.requests().stream().anyMatch(r -> "common_coupon_view_inc".equals(r.get("act"))));
        TabLayout tabs = a.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        assertEquals(Arrays.asList("おすすめ", "フード", "グッズ"), titles);
        // titlesIn sorts the titles, so each expected list is in sorted order rather than server
        // order.
        assertEquals(Arrays.asList("ケーキ半額", "ドリンク1杯無料"), titlesIn(a, new CommonCouponCategory("1", "フード", 1)));
        assertEquals(Arrays.asList("雑貨10%引き"), titlesIn(a, new CommonCouponCategory("2", "グッズ", 2)));
        // coupon returns the repository's own object, so setting categoryId here changes what
        // getListByCategory sees in the next line.
        coupon("C004").categoryId = ""; // uncategorised, sent with an empty id: listed under the default tab
        assertTrue(titlesIn(a, new CommonCouponCategory("0", "おすすめ", 0)).contains("来店感謝クーポン"));
    }

    @Test
    public void downloadThenUseMarksUsedAndASecondUseIsRefused() {
        TestSupport.server();
        CommonCouponActivity a = openList();
        CommonCouponDetailDialog d = openDialog(a, coupon("C001"));
        // The download ends with a success alert whose positive button is tapped, and the detail
        // dialog then closes.
        tapAndConfirm(d.findViewById(R.id.button_download), "クーポンを取得しました");
        TestSupport.waitFor(() -> !d.isShowing());
        CommonCouponDao dao = new CommonCouponDao(a);
        // The test expects status 1 in the local table after download and 2 after use.
        assertEquals(1, dao.selectDLCommonCouponAll().get(0).status);
        // This copy is kept from before the use, so it still has status 1 when the second use is
        // tried at the end.
        CommonCoupon stale = dao.selectDLCommonCouponAll().get(0);

        CommonCouponDetailDialog use = openDialog(a, dao.selectDLCommonCouponAll().get(0));
        // Passing null accepts any alert text for the use confirmation.
        tapAndConfirm(use.findViewById(R.id.button_exchange), null);
        TestSupport.waitFor(() -> dao.selectDLCommonCouponAll().get(0).status == 2);
        openList();
        assertNotNull(coupon("C001").commonCouponExchangeId);

        // the copy read before the use still offers "use": the server refuses it
        tapAndConfirm(openDialog(a, stale).findViewById(R.id.button_exchange), null);
        TestSupport.waitFor(() -> "このクーポンは使用済みです".equals(TestSupport.alertMessage()));
    }

    @Test
    public void usageWindowCountsDownAndEnds() {
        TestSupport.server();
        CommonCouponActivity a = openList();
        CommonCoupon used = coupon("C001");
        used.status = 2;
        // The stored time is set 2 h minus 8 s before now. The regex below then expects at most 8
        // s to be left on the countdown.
        CouponExchangeManager.getInstance().updateExpireTime(a, "C001", MADateTimeUtil.nowJSTDateTime().minusHours(2).plusSeconds(8));
        CommonCouponDetailDialog d = openDialog(a, used);
        TextView countdown = d.findViewById(R.id.common_coupon_expire_date);
        assertEquals(View.VISIBLE, d.findViewById(R.id.common_coupon_remaining_layout).getVisibility());
        assertEquals("使用中", ((TextView) d.findViewById(R.id.dialog_common_coupon_download_count)).getText().toString());
        long end = System.currentTimeMillis() + 10_000;
        boolean counted = false;
        // Polls for at most 10 s. Each round advances the main looper by 200 ms so the countdown
        // ticks, and counted records whether any value from 00:00:00 to 00:00:08 was shown.
        while (d.findViewById(R.id.exchange_after_imageView).getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            counted |= countdown.getText().toString().matches("00:00:0[0-8]");
            sleep();
        }
        assertTrue(counted);
        // When the window ends, the used image appears and the label changes to 使用済み.
        assertEquals(View.VISIBLE, d.findViewById(R.id.exchange_after_imageView).getVisibility());
        assertEquals("使用済み", ((TextView) d.findViewById(R.id.dialog_common_coupon_download_count)).getText().toString());
    }

    @Test
    public void aRestoredPageKeepsLoading() {
        TestSupport.server();
        FragmentManager fm = openList().getSupportFragmentManager();
        CommonCouponCategory food = new CommonCouponCategory("1", "フード", 1);
        Fragment page = CommonCouponListFragment.newInstance(0, food, true);
        // Adding the page to android.R.id.content puts it straight into the activity, outside the
        // pager.
        fm.beginTransaction().add(android.R.id.content, page).commitNow();
        // as the pager restores a page: same arguments, and the state the page saved
        Fragment restored = CommonCouponListFragment.newInstance(0, food, true);
        // saveFragmentInstanceState captures the state the page saved, and setInitialSavedState
        // makes the new instance start from it.
        restored.setInitialSavedState(fm.saveFragmentInstanceState(page));
        fm.beginTransaction().replace(android.R.id.content, restored).commitNow();
        // The test takes a visible progress layout after the restore as the sign that the page is
        // still loading.
        assertEquals(View.VISIBLE, restored.requireView().findViewById(R.id.progress_layout).getVisibility());
    }

    @Test
    public void inactiveType4CouponHidesTheIconOfARecycledCell() {
        ImageView icon = new ImageView(RuntimeEnvironment.getApplication());
        CommonCoupon coupon = new CommonCoupon();
        coupon.couponType = "2";
        // Type 2 first sets the icon up the way a recycled cell would have it. Type 4 on the same
        // view must then hide it rather than keep the earlier icon.
        CommonCouponUtils.initCommonCouponIndividualIcon(icon, coupon);
        coupon.couponType = "4";
        CommonCouponUtils.initCommonCouponIndividualIcon(icon, coupon);
        assertEquals(View.INVISIBLE, icon.getVisibility());
    }

    @Test
    public void refreshDropsOnlyEndedUsageWindows() {
        TestSupport.server();
        DateTime now = MADateTimeUtil.nowJSTDateTime();
        CouponExchangeManager m = CouponExchangeManager.getInstance();
        // C001's stored time is three hours old and C002's is now. Opening the list afterwards
        // refreshes these entries.
        m.updateExpireTime(RuntimeEnvironment.getApplication(), "C001", now.minusHours(3));
        m.updateExpireTime(RuntimeEnvironment.getApplication(), "C002", now);
        CommonCouponActivity a = openList();
        assertTrue(m.inTime(a, "C002", now));
        assertFalse(m.inTime(a, "C001", now.minusHours(3))); // a time inside its window: false once its entry is dropped
    }

    @Test
    public void soldOutCouponCannotBeDownloaded() {
        TestSupport.server();
        CommonCouponActivity a = openList();
        CommonCouponDetailDialog d = openDialog(a, coupon("C003"));
        // For C003, both download buttons are gone and only the back button remains.
        assertEquals(View.GONE, d.findViewById(R.id.button_download).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.button_download_and_exchange).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.button_back).getVisibility());
        assertEquals("配布終了", ((TextView) d.findViewById(R.id.dialog_common_coupon_download_count)).getText().toString());
    }

    @Test
    public void myCouponsListsWhatWasDownloaded() {
        TestSupport.server();
        // A Shop entity carries the downloaded shop coupon's fields, and setDLCoupons stores it as
        // the user's only coupon.
        Shop coupon = new Shop();
        coupon.shopId = "S002";
        coupon.shopName = "渋谷店";
        coupon.couponCd = "L001";
        coupon.couponTitle = "お会計10%引き";
        User.getInstance().setDLCoupons(RuntimeEnvironment.getApplication(), Arrays.asList(coupon));
        MyCouponActivity a = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler);
        // The list fills after setup, so the test waits for its single row.
        TestSupport.waitFor(() -> list.getChildCount() == 1);
        assertEquals("お会計10%引き", ((TextView) list.getChildAt(0).findViewById(R.id.shop_coupon_title)).getText().toString());
        list.getChildAt(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShopCouponHtmlActivity.class.getName(), next.getComponent().getClassName());
        // Tapping the row stores it as the selected coupon, and ShopCouponHtmlActivity starts.
        assertEquals("L001", User.getInstance().getSelectedDownloadedCoupon(a).couponCd);
    }

    @Test
    public void myCouponsListsAHeldCommonCoupon() {
        TestSupport.server();
        tapAndConfirm(openDialog(openList(), coupon("C001")).findViewById(R.id.button_download), "クーポンを取得しました");
        MyCouponActivity a = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        // With a common coupon held, the screen opens on pager page 1.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.container)).getCurrentItem());
        // The downloaded common coupon list is found by its fragment type among the activity's
        // fragments.
        RecyclerView held = a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommonCouponDownloadedListFragment).findFirst().get().requireView().findViewById(R.id.recycler);
        TestSupport.waitFor(() -> held.getChildCount() == 1);
        assertEquals("ドリンク1杯無料", ((TextView) held.getChildAt(0).findViewById(R.id.common_coupon_title)).getText().toString());
    }

    @Test
    public void favouriteShopsSortedByDistanceOpenTheShopPage() {
        StubServer s = TestSupport.server();
        // The favourites are given in an order that differs from the sorted result.
        User.getInstance().setFavoriteShopIds(RuntimeEnvironment.getApplication(), Arrays.asList("S004", "S001", "S003"));
        // Sorting by distance from this point is expected to give the order asserted below.
        User.getInstance().setCurrentLocation(new LVLocation(35.6909, 139.7003));
        FavoriteShopListActivity a = Robolectric.buildActivity(FavoriteShopListActivity.class).setup().get();
        ListView list = a.findViewById(R.id.favorite_list);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            names.add(((Shop) list.getAdapter().getItem(i)).getShopName());
        }
        assertEquals(Arrays.asList("新宿店", "池袋店", "横浜店"), names);
        assertTrue(s.requests().stream().anyMatch(r -> "shop_detail".equals(r.get("act"))));
        // Position 1 is the second row, 池袋店, whose id is checked as S003 below.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShopDetailHtmlActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("S003", User.getInstance().getSelectedShopEntity(a).getShopId());
        // Building the shop page from the started intent must load HTML that contains the selected
        // shop's name.
        ShopDetailHtmlActivity page = Robolectric.buildActivity(ShopDetailHtmlActivity.class, next).setup().get();
        assertTrue(shadowOf(page.<WebView>findViewById(R.id.topWebView)).getLastLoadDataWithBaseURL().data.contains("池袋店"));
    }

    @Test
    public void noFavouritesShowsTheEmptyState() {
        TestSupport.server();
        User.getInstance().setFavoriteShopIds(RuntimeEnvironment.getApplication(), new ArrayList<>());
        FavoriteShopListActivity a = Robolectric.buildActivity(FavoriteShopListActivity.class).setup().get();
        // With no favourites, the empty layout shows and the list is hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.favorite_layout2).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.favorite_list).getVisibility());
        assertEquals("お気に入り店舗はありません", ((TextView) a.findViewById(R.id.favorite_non_item_tips)).getText().toString());
    }

    private static CommonCouponActivity openList() {
        CommonCouponActivity a = Robolectric.buildActivity(CommonCouponActivity.class).setup().get();
        // The three tabs appear only after the categories have loaded, so waiting for them waits
        // for the list.
        TestSupport.waitFor(() -> ((TabLayout) a.findViewById(R.id.tabs)).getTabCount() == 3);
        return a;
    }

    private static CommonCoupon coupon(String id) {
        return CommonCouponRepository.getInstance().getCommonCouponList().stream()
                .filter(c -> id.equals(c.commonCouponId)).findFirst().get();
    }

    private static List<String> titlesIn(CommonCouponActivity a, CommonCouponCategory category) {
        return CommonCouponRepository.getInstance().getListByCategory(a, category).stream()
                .map(c -> c.commonCouponTitle).sorted().collect(Collectors.toList());
    }

    /** Taps the coupon as the list does, and waits for its detail dialog. */
    private static CommonCouponDetailDialog openDialog(CommonCouponActivity a, CommonCoupon coupon) {
        Dialog before = ShadowDialog.getLatestDialog();
        a.onSeeDetail(coupon);
        // The dialog counts as opened only if it differs from the latest dialog before the call
        // and is a CommonCouponDetailDialog.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof CommonCouponDetailDialog);
        return (CommonCouponDetailDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the button, waits for an alert (with this message, when given) and taps its positive button. */
    private static void tapAndConfirm(View button, String message) {
        Dialog before = ShadowDialog.getLatestDialog();
        button.performClick();
        TestSupport.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Waits for a different dialog that is showing and has a positive button. When a
            // message is given, its text must also match.
            return d != before && d.isShowing() && positive(d) != null && (message == null || message.equals(TestSupport.alertMessage()));
        });
        positive(ShadowDialog.getLatestDialog()).performClick();
    }

    private static View positive(Dialog d) {
        // Alerts may be platform or AppCompat dialogs, and each exposes its positive button. Any
        // other dialog gives null, which keeps the wait in tapAndConfirm going.
        if (d instanceof android.app.AlertDialog) {
            return ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE);
        }
        return d instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE) : null;
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // The interrupt flag is set again, so the interruption is not lost and the caller's
            // loop still ends at its deadline.
            Thread.currentThread().interrupt();
        }
    }
}
