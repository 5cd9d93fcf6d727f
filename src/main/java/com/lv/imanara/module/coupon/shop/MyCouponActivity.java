/*
 * Shows the user's downloaded coupons in a tabbed ViewPager, with one tab for shop-limited coupons
 * and one for common coupons. Each tab is a fragment that reports taps back through the two
 * listener interfaces this activity implements. The starting tab depends on saved state, on stored
 * active common coupons or on the user's download flag. The tab strip is hidden when only one of
 * the two coupon modules is in use. Shop coupon taps open an HTML detail screen. Common coupon
 * taps first fetch server time behind a blocking progress dialog, then show a detail dialog whose
 * updates are passed on to registered CommonCouponsUpdatedListener instances.
 */
package com.lv.imanara.module.coupon.shop;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.lv.imanara.custom.time.ServerTimeClient;
import com.lv.imanara.module.coupon.common.CommonCouponDetailDialog;
import com.lv.imanara.module.coupon.common.CommonCouponDownloadedListFragment;
import com.lv.imanara.module.coupon.common.CommonCouponUtils;
import com.dortalor.R;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class MyCouponActivity extends MAActivity implements ShopCouponDownloadedListFragment.CouponListFragmentInteractionListener, CommonCouponDownloadedListFragment.DownloadedCommonCouponListFragmentInteractionListener{

    /** 画面名称: GoogleAnalytics用 */
    private static final String SCREEN_NAME = "マイクーポン一覧";

    private MyCouponPagerAdapter mMyCouponPagerAdapter;
    private ViewPager mViewPager;
    private static final String STATE_COUPON_SECTIONS_PAGER_ADAPTER = "STATE_COUPON_SECTIONS_PAGER_ADAPTER";
    private static final String STATE_VIEWPAGER_CURRENT = "STATE_VIEWPAGER_CURRENT";
    /**
     * Pager position captured in onPause and written out in onSaveInstanceState, so a recreated
     * activity returns to the tab shown when it was last paused.
     */
    private int mViewPagerCurrent;

    /**
     * Holds only the most recently built detail dialog; showCouponDetailDialog dismisses it before
     * starting another.
     */
    private CommonCouponDetailDialog mCommonCouponDetailDialog;

    public interface CommonCouponsUpdatedListener {
        public void onUpdated();
    }
    /**
     * Listeners are only added in this class, never removed, and a listener added twice is called
     * twice per update.
     */
    private final ArrayList<CommonCouponsUpdatedListener> mCommonCouponsUpdatedListeners = new ArrayList<>();

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_coupon_card);
        LogUtil.d("MyCouponActivity onCreateCalled");
        addTabBar();
        setToolbarTitleTextColor();

        final Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(getStr("header_my_coupon"));

        final ModuleSettingData moduleSettingDataLimitCoupon = ModuleSettingManager.getInstance().getLimitCoupon();
        final ModuleSettingData moduleSettingDataCommonCoupon = ModuleSettingManager.getInstance().getCommonCouponList();

        mMyCouponPagerAdapter = new MyCouponPagerAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.container);
        mViewPager.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        mViewPager.setAdapter(mMyCouponPagerAdapter);

        final TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_BACKGROUND));
        tabLayout.setTabTextColors(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT_SUB),
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT));
        tabLayout.setSelectedTabIndicatorColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setupWithViewPager(mViewPager);

        // On a fresh start, the common coupon tab is chosen if that module is in use and the
        // database holds active coupons. Otherwise the shop coupon tab is chosen if the user has
        // downloaded coupons. If neither holds, the pager keeps its initial page.
        if (savedInstanceState == null) {
            if (moduleSettingDataCommonCoupon.getUse() && CommonCouponUtils.existsActiveCouponsInDB(getApplicationContext())) {
                mViewPager.setCurrentItem(MyCouponPagerAdapter.SECTION_DOWNLOADED);
            } else if (User.getInstance().isDLCoupon()){
                mViewPager.setCurrentItem(MyCouponPagerAdapter.SECTION_LIMIT_COUPON_LIST);
            }
        } else {
            LogUtil.d("MyCouponActivity onCreateCalled savedInstanceState not null");
            // On recreation, the adapter's fragment state and the saved page index are restored
            // instead of recomputing the starting tab.
            mMyCouponPagerAdapter.restoreState(savedInstanceState.getParcelable(STATE_COUPON_SECTIONS_PAGER_ADAPTER), getClassLoader());
            mViewPagerCurrent = savedInstanceState.getInt(STATE_VIEWPAGER_CURRENT);
            mViewPager.setCurrentItem(mViewPagerCurrent);
        }
        // どちらか一方のみ有効な場合はタブを隠す
        if ((moduleSettingDataLimitCoupon.getUse() && !moduleSettingDataCommonCoupon.getUse())
            || (!moduleSettingDataLimitCoupon.getUse() && moduleSettingDataCommonCoupon.getUse())
        ) {
            // Reached when exactly one module is in use, for example limit coupons on and common
            // coupons off. The toolbar is also given the no-scroll flag.
            findViewById(R.id.tabs).setVisibility(View.GONE);
            final AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtil.d("MyCouponActivity onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the same two keys that onSaveInstanceState writes; the restored index is stored in
        // the field but not applied to the pager here.
        mMyCouponPagerAdapter.restoreState(savedInstanceState.getParcelable(STATE_COUPON_SECTIONS_PAGER_ADAPTER), getClassLoader());
        mViewPagerCurrent = savedInstanceState.getInt(STATE_VIEWPAGER_CURRENT);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        LogUtil.d("MyCouponActivity onSaveInstanceState");
        super.onSaveInstanceState(savedInstanceState);
        // The adapter is null only if saving runs before onCreateCalled has created it; the page
        // index is written either way.
        if (mMyCouponPagerAdapter != null) {
            savedInstanceState.putParcelable(STATE_COUPON_SECTIONS_PAGER_ADAPTER, mMyCouponPagerAdapter.saveState());
        }
        savedInstanceState.putInt(STATE_VIEWPAGER_CURRENT, mViewPagerCurrent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mViewPagerCurrent = mViewPager.getCurrentItem();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onReloadContents() {
        super.onReloadContents();
        // A new adapter replaces the old one, so the pager builds its fragments again for the
        // reloaded content.
        mMyCouponPagerAdapter = new MyCouponPagerAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.container);
        mViewPager.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        mViewPager.setAdapter(mMyCouponPagerAdapter);

    }

    @Override
    public void onSeeDetail(CommonCoupon commonCoupon) {

        // The event label joins coupon type and id with an underscore; for example, type 2 and id
        // 15 give 2_15.
        GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_C_COUPON_LIST_ITEM",
                commonCoupon.couponType + "_" + commonCoupon.commonCouponId);

        showCouponDetailDialog(this, commonCoupon);
    }
    public void showCouponDetailDialog(MAActivity activity, CommonCoupon commonCoupon){
        if (mCommonCouponDetailDialog != null) {
            mCommonCouponDetailDialog.dismiss();
        }
        final ProgressDialog serverTimeProgressDialog = new ProgressDialog(MyCouponActivity.this);
        serverTimeProgressDialog.setMessage("通信中");
        // Not cancelable, so the user waits for the server time check. The callback dismisses it
        // whether or not a time came back, and a null time shows no detail dialog.
        serverTimeProgressDialog.setCancelable(false);
        serverTimeProgressDialog.show();
        new ServerTimeClient().checkServerTime(MyCouponActivity.this, (DateTime serverTime) -> {
            if (serverTime != null) {
                showCouponDetailDialog(activity, commonCoupon, serverTime);
            }
            serverTimeProgressDialog.dismiss();
        });
    }
    private void showCouponDetailDialog(MAActivity targetActivity, CommonCoupon commonCoupon, DateTime serverTime) {
        mCommonCouponDetailDialog = new CommonCouponDetailDialog(targetActivity, commonCoupon, serverTime, new CommonCouponDetailDialog.OnCouponConditionUpdateListener() {
            @Override
            public void onUpdated() {
                // Refreshes the tab bar badges of the activity that opened the dialog, then
                // notifies every registered listener in the order they were added.
                targetActivity.tabBarController.refreshAllTabBarBadge();
                for (CommonCouponsUpdatedListener listener : mCommonCouponsUpdatedListeners) {
                    listener.onUpdated();
                }
            }
        });
        mCommonCouponDetailDialog.show();
    }

    public void addCouponsUpdatedListener(CommonCouponsUpdatedListener listener) {
        mCommonCouponsUpdatedListeners.add(listener);
    }

    @Override
    public void onSeeDetail(Shop shop) {
        // The tapped shop reaches ShopCouponHtmlActivity through the User singleton; the Intent
        // carries only RESPONSE=1.
        User.getInstance().setSelectedDownloadedCoupon(this.getApplicationContext(), shop);
        Intent intent = new Intent(this, ShopCouponHtmlActivity.class);
        intent.putExtra("RESPONSE", 1);
        startActivityForResult(intent, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the options menu has no entries.
        return true;
    }
}
