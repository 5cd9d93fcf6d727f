/*
 * Lists common coupons in tabs, one pager page per category, and opens a coupon's detail dialog.
 * The repository is cleared on creation, so the first onResume finds no coupons and starts a
 * refresh. The refresh callback rebuilds the pager adapter and picks a starting tab. A coupon
 * named by intent extras (id, type and an optional exchange id) opens on its own once a loaded
 * list contains it; these values survive state saves and are cleared when the detail dialog is
 * dismissed. Before any detail opens, the server time is fetched behind a progress dialog, and
 * coupon updates from the dialog refresh the tab bar badges and every CouponsUpdatedListener.
 */
package com.lv.imanara.module.coupon.common;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lv.imanara.core.base.logic.CommonCouponViewIncSender;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.DialogUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.lv.imanara.custom.time.ServerTimeClient;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class CommonCouponActivity extends MAActivity implements CommonCouponListFragment.CommonCouponListFragmentInteractionListener,
        CommonCouponDownloadedListFragment.DownloadedCommonCouponListFragmentInteractionListener{

    /**
     * Callback for parts of the screen that must redraw after the detail dialog reports a coupon
     * change.
     */
    public interface CouponsUpdatedListener
    {
        void onUpdated();
    }

    private static final String SCREEN_NAME = "共通クーポン一覧";
    
    /**
     * Bundle keys for the adapter state, the selected page and the pending push coupon;
     * onSaveInstanceState writes them, and both onCreateCalled and onRestoreInstanceState read
     * them.
     */
    private static final String STATE_SECTIONS_PAGER_ADAPTER = "STATE_SECTIONS_PAGER_ADAPTER";
    private static final String STATE_VIEWPAGER_CURRENT = "STATE_VIEWPAGER_CURRENT";
    private static final String STATE_DETAIL_DIALOG_COUPON_ID = "STATE_DETAIL_DIALOG_COUPON_ID";
    private static final String STATE_DETAIL_DIALOG_COUPON_TYPE = "STATE_DETAIL_DIALOG_COUPON_TYPE";
    private static final String STATE_DETAIL_DIALOG_COUPON_EXCHANGE_ID = "STATE_DETAIL_DIALOG_COUPON_EXCHANGE_ID";

    /**
     * Intent extra names read in onCreateCalled to choose a coupon to open once the list has
     * loaded.
     */
    public static final String KEY_NAME_COMMON_COUPON_ID = "common_coupon_id";
    public static final String KEY_NAME_COMMON_COUPON_TYPE = "coupon_type";
    public static final String KEY_NAME_COMMON_COUPON_EXCHANGE_ID = "exchangeId";

    private ViewPager mViewPager;
    private CommonCouponDetailDialog mCommonCouponDetailDialog;
    /**
     * Pending coupon to open automatically; empty or null means none, and the dismiss listener
     * resets all three to empty.
     */
    private String mCouponIdFromPushNotification = null;
    private String mCouponTypeFromPushNotification = null;
    private String mExchangeIdFromPushNotification = null;
    private int mViewPagerCurrent;

    private CommonCouponViewIncSender viewIncSender;

    private List<CommonCouponCategory> mCommonCouponCategoryList;
    private CommonCouponPagerAdapter mCommonCouponPagerAdapter;

    private final ArrayList<CouponsUpdatedListener> mCouponsUpdatedListeners = new ArrayList<CouponsUpdatedListener>();

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.activity_coupon_card);
        LogUtil.d("CommonCouponActivity onCreateCalled");

        addTabBar();

        setToolbarTitleTextColor();

        final Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(getStr("header_common_coupon_list_title"));

        // Create the adapter that will return a fragment for each category.
        CommonCouponRepository.getInstance().clear();
        // Clearing first empties getCommonCouponList, so the size check in onResume starts a
        // refresh for this new instance.
        mCommonCouponPagerAdapter = new CommonCouponPagerAdapter(getSupportFragmentManager(), CommonCouponRepository.getInstance().getCategoryList(this));

        // Set on this first adapter only; the refresh callback builds a new adapter and sets false
        // on it.
        mCommonCouponPagerAdapter.setConnected(true);

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        mViewPager.setAdapter(mCommonCouponPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);

        // タブの背景色・文字色・選択インジケータの色
        tabLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_BACKGROUND));
        tabLayout.setTabTextColors(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT_SUB),
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT)
        );
        tabLayout.setSelectedTabIndicatorColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT));

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

        tabLayout.setupWithViewPager(mViewPager);

        if (savedInstanceState != null) {
            LogUtil.d("CommonCouponActivity onCreateCalled savedInstanceState not null");
            // Restores the pages and the pending push coupon; onRestoreInstanceState repeats these
            // same reads after onStart.
            mCommonCouponPagerAdapter.restoreState(savedInstanceState.getParcelable(STATE_SECTIONS_PAGER_ADAPTER),
                    getClassLoader());
            mViewPagerCurrent = savedInstanceState.getInt(STATE_VIEWPAGER_CURRENT);
            mCouponIdFromPushNotification = savedInstanceState.getString(STATE_DETAIL_DIALOG_COUPON_ID);
            mCouponTypeFromPushNotification = savedInstanceState.getString(STATE_DETAIL_DIALOG_COUPON_TYPE);
            mExchangeIdFromPushNotification = savedInstanceState.getString(STATE_DETAIL_DIALOG_COUPON_EXCHANGE_ID);
        } else {
            mViewPagerCurrent = 0;
            //Intentからクーポンidを取得
            Intent intent = getIntent();
            // Empty strings make showDialogFromGCM skip the automatic dialog; getStringExtra may
            // also give null, which TextUtils.isEmpty treats the same way.
            if (intent == null) {
                mCouponIdFromPushNotification = "";
                mCouponTypeFromPushNotification = "";
                mExchangeIdFromPushNotification = "";
            } else {
                mCouponIdFromPushNotification = intent.getStringExtra(KEY_NAME_COMMON_COUPON_ID);
                mCouponTypeFromPushNotification = intent.getStringExtra(KEY_NAME_COMMON_COUPON_TYPE);
                mExchangeIdFromPushNotification = intent.getStringExtra(KEY_NAME_COMMON_COUPON_EXCHANGE_ID);
            }
        }

        LogUtil.d("CommonCouponActivity onCreateCalled mViewPagerCurrent:" + mViewPager.getCurrentItem());
        // Selects the saved page, or page 0 on a fresh start; the refresh in onResume later
        // replaces this with getCategoryIndex.
        mViewPager.setCurrentItem(mViewPagerCurrent);

        viewIncSender = new CommonCouponViewIncSender(this);
        viewIncSender.start();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtil.d("CommonCouponActivity onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        mCommonCouponPagerAdapter.restoreState(savedInstanceState.getParcelable(STATE_SECTIONS_PAGER_ADAPTER),
                getClassLoader());
        mViewPagerCurrent = savedInstanceState.getInt(STATE_VIEWPAGER_CURRENT);
        mCouponIdFromPushNotification = savedInstanceState.getString(STATE_DETAIL_DIALOG_COUPON_ID);
        mCouponTypeFromPushNotification = savedInstanceState.getString(STATE_DETAIL_DIALOG_COUPON_TYPE);
        mExchangeIdFromPushNotification = savedInstanceState.getString(STATE_DETAIL_DIALOG_COUPON_EXCHANGE_ID);
        mViewPager.setCurrentItem(mViewPagerCurrent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.d("CommonCouponActivity onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // 画面回転時に現在のViewPagerの位置を渡す
        if (mViewPager != null) {
            outState.putInt(STATE_VIEWPAGER_CURRENT, mViewPager.getCurrentItem());
        } else {
            outState.putInt(STATE_VIEWPAGER_CURRENT, mViewPagerCurrent);
        }
        if (mCommonCouponPagerAdapter != null) {
            // Skipped when there is no adapter; getParcelable then finds no entry on restore, and
            // null is passed to restoreState.
            outState.putParcelable(STATE_SECTIONS_PAGER_ADAPTER, mCommonCouponPagerAdapter.saveState());
        }
        // Saved even after dismissal, when they are empty, so a recreated screen does not reopen
        // the dialog.
        outState.putString(STATE_DETAIL_DIALOG_COUPON_ID, mCouponIdFromPushNotification);
        outState.putString(STATE_DETAIL_DIALOG_COUPON_TYPE, mCouponTypeFromPushNotification);
        outState.putString(STATE_DETAIL_DIALOG_COUPON_EXCHANGE_ID, mExchangeIdFromPushNotification);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mViewPager != null) {
            mViewPagerCurrent = mViewPager.getCurrentItem();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 一度もローディングされていない場合のみ読み込み取得処理開始
        if (CommonCouponRepository.getInstance().getCommonCouponList().size() == 0) {
            // The callback replaces the adapter instead of updating the old one, and
            // destroyAllItem drops the pages it created before the new category list is set.
            CommonCouponRepository.getInstance().executeRefresh(this, mergeDlCoupon -> {

                mCommonCouponPagerAdapter = new CommonCouponPagerAdapter(getSupportFragmentManager(), CommonCouponRepository.getInstance().getCategoryList(CommonCouponActivity.this));
                mViewPager.setAdapter(mCommonCouponPagerAdapter);

                mCommonCouponPagerAdapter.destroyAllItem(mViewPager);
                mCommonCouponPagerAdapter.setConnected(false);
                mCommonCouponCategoryList = CommonCouponRepository.getInstance().getCategoryList(CommonCouponActivity.this);
                mCommonCouponPagerAdapter.setCommonCouponCategoryList(mCommonCouponCategoryList);

                mCommonCouponPagerAdapter.notifyDataSetChanged();
                // Opens on the first real category rather than page 0; see getCategoryIndex.
                mViewPagerCurrent = getCategoryIndex(mCommonCouponCategoryList);
                mViewPager.setCurrentItem(mViewPagerCurrent);

                // When the repository reports merged downloaded coupons, the pending push coupon
                // is looked up in that merged list.
                if(mergeDlCoupon) {
                    showDialogFromGCM(CommonCouponRepository.getInstance().getCommonCouponListMergeDLCoupon(CommonCouponActivity.this));
                }
            });
        }
    }

    /**
     * For ids ["-1", "-1", "5"] the loop returns 2; an empty list, or one with only "-1" ids,
     * yields 0, so the first page is selected.
     */
    private int getCategoryIndex(final List<CommonCouponCategory> categoryList){
        // IDが"-1"でない最初のカテゴリーのIndexを返す
        for(int i = 0; i < categoryList.size(); i++){
            CommonCouponCategory category =  categoryList.get(i);
            if("0".equals(category.getId())){
                return i;
            }else if(!"-1".equals(category.getId())){
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onReloadContents() {
        super.onReloadContents();
        // Rebuilds the adapter from the repository's current categories and sets it on the pager;
        // unlike the refresh callback, it sets no starting page and does not call setConnected.
        mCommonCouponPagerAdapter = new CommonCouponPagerAdapter(getSupportFragmentManager(),
                CommonCouponRepository.getInstance().getCategoryList(this));

        mViewPager = findViewById(R.id.container);

        mViewPager.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));

        mViewPager.setAdapter(mCommonCouponPagerAdapter);
    }

    @Override
    public void onSeeDetail(CommonCoupon commonCoupon) {
        // The event label joins type and id with an underscore; type "2" and id "15" give "2_15".
        GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_C_COUPON_LIST_ITEM", commonCoupon.couponType + "_" + commonCoupon.commonCouponId);
        showCouponDetailDialog(this, commonCoupon);
    }

    /**
     * Called by a list fragment after it loads; the pending push coupon, if any, is looked up in
     * the merged list.
     */
    @Override
    public void onLoaded(ArrayList<CommonCoupon> mergeList) {
        //クーポン一覧を読み込んだときにプッシュ通知のクーポンのダイアログを出す
        showDialogFromGCM(mergeList);
    }

    /**
     * Builds and shows the detail dialog with the server time from the public overload; dateTime
     * is null when that fetch failed.
     */
    private void showCouponDetailDialog(MAActivity targetActivity, CommonCoupon commonCoupon, DateTime dateTime) {

        CommonCoupon commonCoupon1 = new CommonCoupon();
        commonCoupon1.commonCouponImageUrl = "https://i.imgur.com/wiNCP8R.jpg";
        commonCoupon1.shopAccountId = "13201";
        commonCoupon1.commonCouponId = "7064";
        commonCoupon1.commonCouponTitle = "ASD";
        commonCoupon1.commonCouponText ="ajkshd";
        commonCoupon1.noticeText ="ASDASD";
        commonCoupon1.exchangeType = 1;
        commonCoupon1.couponType = "1";
        commonCoupon1.exchangeCount = 2;
        commonCoupon1.maxSheet = 100;
        commonCoupon1.downloadCount = 2;
        commonCoupon1.usePoint = 0;
        commonCoupon1.status = 0;
        commonCoupon1.categoryId = "0";
        commonCoupon1.categoryOrder = 0;
        commonCoupon1.barcode = "1234567891234";
        commonCoupon1.barcodeImageUrl = "http://im5.dev.example/barcode/EAN13/12/12345/12345678/1234567891234_4.png";
        commonCoupon1.commonCouponOutline = "テスト配信";
        commonCoupon1.downloadCount = 5;
        commonCoupon1.exchangeCount = 5;
        commonCoupon1.downloadId = "5984";

        Log.d("Test", commonCoupon1.toString());

        // On a coupon change, the dialog's callback refreshes the tab bar badges, then notifies
        // each registered listener in the order it was added.
        mCommonCouponDetailDialog = new CommonCouponDetailDialog(targetActivity, commonCoupon, dateTime, new CommonCouponDetailDialog.OnCouponConditionUpdateListener() {
            @Override
            public void onUpdated() {
                targetActivity.tabBarController.refreshAllTabBarBadge();

                for(CouponsUpdatedListener listener : mCouponsUpdatedListeners)
                {
                    listener.onUpdated();
                }
            }
        });
        // Clearing the pending ids stops a later onLoaded or refresh from reopening the same push
        // coupon.
        mCommonCouponDetailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mCouponIdFromPushNotification = "";
                mCouponTypeFromPushNotification = "";
                mExchangeIdFromPushNotification = "";
            }
        });
        mCommonCouponDetailDialog.show();
    }

    /**
     * Entry point for opening a detail: any earlier dialog is dismissed so only one is open, then
     * a non-cancelable progress dialog blocks input until the server time arrives.
     */
    public void showCouponDetailDialog(final MAActivity targetActivity, final CommonCoupon commonCoupon) {
        if (mCommonCouponDetailDialog != null) {
            mCommonCouponDetailDialog.dismiss();
        }


        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("通信中");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The detail dialog is built even when dateTime is null, and the no-network dialog then
        // shows on top of it; the progress dialog is dismissed in both cases.
        new ServerTimeClient().checkServerTime(this, dateTime -> {
            showCouponDetailDialog(targetActivity, commonCoupon, dateTime);
            progressDialog.dismiss();
            if (dateTime == null) {
                DialogUtil.showNoNetworkDialog(targetActivity);
            }
        });

    }

    /**
     * クーポン更新時に通知するリスナを追加する
     */
    public void addCouponsUpdatedListener(CouponsUpdatedListener listener)
    {
        // Listeners are kept in the order added, and one added twice is notified twice.
        mCouponsUpdatedListeners.add(listener);
    }

    private void showDialogFromGCM(List<CommonCoupon> couponList) {
        LogUtil.d("showDialogFromGCM: mCouponIdFromPushNotification: " + mCouponIdFromPushNotification);
        LogUtil.d("showDialogFromGCM: mCouponTypeFromPushNotification: " + mCouponTypeFromPushNotification);
        LogUtil.d("showDialogFromGCM: mExchangeIdFromPushNotification: " + mExchangeIdFromPushNotification);
        // Both id and type must be set; the exchange id only narrows the match when it is present.
        if (!TextUtils.isEmpty(mCouponIdFromPushNotification) && !TextUtils.isEmpty(mCouponTypeFromPushNotification)) {
            for (CommonCoupon commonCoupon : couponList) {
                // With pending id "15", type "2" and an empty exchange id, the first coupon with
                // that id and type matches, whatever its exchangeId; with exchange id "8", a
                // coupon whose exchangeId differs is skipped.
                if (!commonCoupon.commonCouponId.equals(mCouponIdFromPushNotification)) continue;
                if (!commonCoupon.couponType.equals(mCouponTypeFromPushNotification)) continue;
                if (!TextUtils.isEmpty(mExchangeIdFromPushNotification)) {
                    if (!mExchangeIdFromPushNotification.equals(commonCoupon.exchangeId)) {
                        continue;
                    }
                }

                showCouponDetailDialog(this, commonCoupon);
                // Only the first matching coupon is opened.
                break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items; returning true still lets the menu be shown.
        return true;
    }
}
