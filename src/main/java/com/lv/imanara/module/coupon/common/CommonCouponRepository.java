/*
 * Holds the coupon list from the server in a singleton and merges it with downloaded or exchanged
 * coupons stored in the local database. executeRefresh first asks for the server time. It then
 * fetches the user's coupons, replaces the in-memory list and rewrites the database table of
 * downloaded coupons to match the server state. Next it deletes expired coupons and reports to the
 * listener. getCategoryList builds the ordered tab categories. getListByCategory and
 * getCommonCouponListMergeDLCoupon give display lists in which matching database coupons take the
 * place of server coupons. clear cancels any pending request and drops the singleton.
 */
package com.lv.imanara.module.coupon.common;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lv.imanara.core.base.device.db.dao.CommonCouponDao;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetUserIndividualCouponResult;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.lv.imanara.custom.time.ServerTimeClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

public class CommonCouponRepository {
    /**
     * Created on the first getInstance call; clear sets it to null so that the next getInstance
     * builds a fresh repository.
     */
    private static CommonCouponRepository INSTANCE;

    /**
     * Starts empty and is replaced as a whole by each refresh that returns "ok"; a null list from
     * the server becomes an empty list.
     */
    private List<CommonCoupon> mCommonCouponList;
    /**
     * Category id given to coupons whose categoryId is empty or null, and used for the default
     * tab.
     */
    public static final String NO_CATEGORY_ID = "0";
    /**
     * Id of the extra downloaded-coupons tab; CommonCouponPagerAdapter checks for it to choose the
     * downloaded list fragment.
     */
    public static final String DOWNLOAD_CATEGORY_ID = "-1";

    /**
     * Kept so that a new refresh or clear can unsubscribe the request still in flight.
     */
    private Subscription mCouponListSubscription;

    private CommonCouponRepository() {
        if (mCommonCouponList == null) {
            mCommonCouponList = new ArrayList<>();
        }
    }

    public static CommonCouponRepository getInstance() {
        if (INSTANCE == null) {
            LogUtil.e("mCommonCouponList:newInstance");
            INSTANCE = new CommonCouponRepository();
        }
        return INSTANCE;
    }

    /**
     * Cancels the pending fetch and resets the list. It then drops the singleton, so any caller
     * still holding the old instance keeps seeing its now-empty list.
     */
    public void clear() {
        cancel();
        mCommonCouponList= null;
        mCommonCouponList = new ArrayList<>();
        INSTANCE = null;
    }

    public List<CommonCoupon> getCommonCouponList() {
        return mCommonCouponList;
    }

    private void cancel() {
        if (mCouponListSubscription != null)
            mCouponListSubscription.unsubscribe();

    }

    /**
     * The flag is false only when the API answer is missing or its stat is not "ok". The
     * server-time failure path and the transport-error path both pass true.
     */
    interface OnAllFetchFinishListener {

        void onAllFetchFinished(boolean success);

    }

    /**
     * Runs in two stages: it gets the server time first, then calls the three-argument overload
     * with that time.
     */
    public void executeRefresh(MAActivity activity, OnAllFetchFinishListener onAllFetchFinishListener) {

        cancel();

        ServerTimeClient serverTimeClient = new ServerTimeClient();
        serverTimeClient.checkServerTime(activity, time -> {
            // A null time means the server time could not be fetched, so no coupon request is
            // made.
            if (time == null) {
                LogUtil.d(activity.getClass().getName() + " onFailure");
                MaBaasApiUtil.checkApiFailure(null, activity, null);
                onAllFetchFinishListener.onAllFetchFinished(true);
            } else {
                executeRefresh(activity, onAllFetchFinishListener, time);
            }
        });

    }

    /**
     * Can be called directly when the server time is already known; now is used only for the
     * expiry deletion.
     */
    public void executeRefresh(MAActivity activity, OnAllFetchFinishListener onAllFetchFinishListener, final DateTime now) {
        cancel();

        // The returned subscription is stored so that cancel can stop this request if another
        // refresh or clear comes first.
        mCouponListSubscription = MaBaasApiUtil.execGetUserIndividualCoupon(null, null, null, null, null, null, activity.getWindowId(), activity.getUserAgent(),
                new Observer<MaBaasApiGetUserIndividualCouponResult>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.d(activity.getClass().getName() + " onCompleted");
                    }

                    @Override
                    public void onError(Throwable error) {
                        LogUtil.d(activity.getClass().getName() + " onError: " + error.getMessage());

                        MaBaasApiUtil.checkApiFailure(null, activity, null);

                        onAllFetchFinishListener.onAllFetchFinished(true);
                    }

                    @Override
                    public void onNext(MaBaasApiGetUserIndividualCouponResult result) {

                        // On this path the listener is told of the failure before checkApiFailure
                        // runs, and the list and database stay unchanged.
                        if (result == null || !"ok".equals(result.stat)) {

                            onAllFetchFinishListener.onAllFetchFinished(false);
                            MaBaasApiUtil.checkApiFailure(result, activity, null);
                            return;
                        }

                        LogUtil.d(activity.getClass().getName() + "CommonCouponListFragment onNext 1");

                        if (result.commonCouponList != null)
                            mCommonCouponList = result.commonCouponList;
                        else
                            mCommonCouponList = new ArrayList<>();

                        //サーバー同期処理
                        CommonCouponDao db = new CommonCouponDao(activity);

                        // データクリア
                        List<CommonCoupon> dlCoupons = db.selectDLCommonCouponAll();

                        // Every stored downloaded row is deleted first, so after the loop below
                        // the table holds exactly the exchanged and downloaded coupons from this
                        // response.
                        for (CommonCoupon commonCoupon : dlCoupons) {
                            db.deleteDLCommonCoupon(commonCoupon.commonCouponId, commonCoupon.couponType, commonCoupon.exchangeId);
                        }

                        // Sets the status from the server fields. A coupon with an exchange id
                        // gets 2, one with only a download id gets 1, and one with neither gets 0.
                        // Only statuses 2 and 1 are written to the database.
                        for (CommonCoupon commonCoupon : mCommonCouponList) {

                            // 発行済みクーポン
                            if (commonCoupon.commonCouponExchangeId != null) {
                                commonCoupon.status = 2;
                                db.insertDLCommonCoupon(commonCoupon);

                                // ダウンロード済みクーポン
                            } else if (commonCoupon.downloadId != null) {
                                commonCoupon.status = 1;

                                db.insertDLCommonCoupon(commonCoupon);

                                // 未発行クーポン
                            } else {
                                commonCoupon.status = 0;
                            }
                        }

                        // 有効期限が切れているクーポンを削除
                        CouponExchangeManager.getInstance().deleteIfExpire(activity, mCommonCouponList, now);

                        // Called only after the database sync and the expiry deletion, so
                        // listeners read the updated list and table.
                        onAllFetchFinishListener.onAllFetchFinished(true);
                    }
                },
                e -> e);
    }

    /**
     * Keeps the server coupons in this category and removes equal duplicates with distinct.
     * getCouponsForView then merges database coupons into the result and sorts it. toBlocking
     * returns at once because Observable.from over a list emits synchronously.
     */
    @NonNull
    public ArrayList<CommonCoupon> getListByCategory(@NonNull Context context,
                                                     @NonNull CommonCouponCategory commonCouponCategory) {

        // Server coupons whose categoryId equals this category's id; an empty or null categoryId
        // counts as NO_CATEGORY_ID.
        List<CommonCoupon> commonCouponList = Observable.from(mCommonCouponList)
                .filter(commonCoupon -> commonCouponCategory.getId().equals(TextUtils.isEmpty(commonCoupon.categoryId) ? NO_CATEGORY_ID : commonCoupon.categoryId))
                .distinct()
                .toList()
                .toBlocking()
                .single();

        ArrayList<CommonCoupon> ret = new ArrayList<>(getCouponsForView(context, commonCouponList, commonCouponCategory));

        LogUtil.e("CommonCouponListFragment commonCouponList:" + ret.toString());

        return ret;
    }

    /**
     * Builds the tabs from the server coupons plus the active database coupons. The default tab
     * comes first, then the downloaded tab if enabled, then the other categories by ascending
     * order. For example, coupons in categories "0" (order 0), "5" (order 3) and "2" (order 1),
     * with the download tab on, give default, downloaded, "2", "5".
     */
    public List<CommonCouponCategory> getCategoryList(MAActivity activity) {
        List<CommonCouponCategory> ret = new ArrayList<>();

        // ダウンロード済みリストを表示するかどうか
        boolean isAppendDownloadList = CommonCouponUtils.isAppendDownloadList();
        // 一般クーポン全て
        final List<CommonCoupon> couponList = new ArrayList<>(mCommonCouponList);
        // db発行済みクーポン
        couponList.addAll(CommonCouponUtils.getActiveCouponsFromDB(activity));

        // リストが0件の場合
        if (couponList.size() == 0) {
            // With no coupons at all, only the default tab is shown, followed by the downloaded
            // tab when it is enabled.
            CommonCouponCategory NO_CATEGORY = new CommonCouponCategory(NO_CATEGORY_ID,
                    LiteralManager.getInstance().getStr("common_coupon_category_default"), 0);
            ret.add(NO_CATEGORY);

            // ダウンロード済みリストを表示する場合
            if (isAppendDownloadList) {
                CommonCouponCategory DOWNLOAD_CATEGORY = new CommonCouponCategory(DOWNLOAD_CATEGORY_ID,
                        LiteralManager.getInstance().getStr("common_coupon_filter_button_2"), 1);
                ret.add(DOWNLOAD_CATEGORY);
            }

            return ret;
        }

        // カテゴリリスト
        List<CommonCouponCategory> categoryList = Observable.from(couponList)
                .map(commonCoupon ->
                        new CommonCouponCategory(commonCoupon.categoryId,
                                commonCoupon.categoryName, commonCoupon.categoryOrder))
                .distinct()
                .toList()
                .toBlocking()
                .single();

        // 表示順
        Collections.sort(categoryList, (c1, c2) -> {
            // Ascending by order. Collections.sort is stable, so categories with equal order keep
            // the order in which they were first seen.
            if (c1.getOrder() < c2.getOrder()) {
                return -1;
            } else if (c1.getOrder() > c2.getOrder()) {
                return 1;
            } else {
                return 0;
            }
        });


        // マスターソート
        // カテゴリーが無い場合の表示名
        for (CommonCouponCategory categoryObj : categoryList) {
            // Uncategorised coupons always go first, under the default name. One default tab is
            // added however many distinct uncategorised category objects there are.
            if (TextUtils.isEmpty(categoryObj.getId()) || NO_CATEGORY_ID.equals(categoryObj.getId())) {
                // The default tab always gets NO_CATEGORY_ID and order 0, whatever id, empty or
                // "0", the coupons carried.
                CommonCouponCategory NO_CATEGORY = new CommonCouponCategory(NO_CATEGORY_ID,
                        LiteralManager.getInstance().getStr("common_coupon_category_default"), 0);
                ret.add(NO_CATEGORY);
                break;
            }
        }

        // ダウンロード済みリストを表示する場合
        if (isAppendDownloadList) {
            // Placed right after the default tab, or first when no coupon is uncategorised.
            CommonCouponCategory DOWNLOAD_CATEGORY = new CommonCouponCategory(DOWNLOAD_CATEGORY_ID,
                    LiteralManager.getInstance().getStr("common_coupon_filter_button_2"), 1);
            ret.add(DOWNLOAD_CATEGORY);
        }

        // カテゴリーが無い場合以外の表示名
        for (CommonCouponCategory categoryObj : categoryList) {
            // Uncategorised entries are skipped here because the default tab above already stands
            // for them.
            if (!TextUtils.isEmpty(categoryObj.getId()) && !NO_CATEGORY_ID.equals(categoryObj.getId())) {
                ret.add(categoryObj);
            }
        }

        // マスターソート ここまで

        LogUtil.d("getCategoryList:" + ret.toString());

        return ret;
    }

    /**
     * Matches coupons on commonCouponId, couponType and exchangeId, where two null exchangeIds
     * count as equal. A server coupon with a matching database coupon is replaced by each such
     * coupon that has not expired. It is dropped if every match has expired. Database coupons with
     * no server match are appended when their category equals the requested one. The result is
     * sorted by CommonCouponUtils.sortCouponList.
     */
    private ArrayList<CommonCoupon> getCouponsForView(Context context, List<CommonCoupon> srcList, CommonCouponCategory commonCouponCategory) {

        List<CommonCoupon> ret = new ArrayList<>();

        //DBリスト（発行済・保存済）クーポン
        List<CommonCoupon> couponsFromDB = CommonCouponUtils.getActiveCouponsFromDB(context);

        // サーバ側の一般クーポンが、DB側のクーポンの条件と一致する場合はDB側を優先する
        for (CommonCoupon serverCoupon : srcList) {

            // 有効期限が切れていたらスキップ
            if (serverCoupon.isExpired()) continue;

            // Set when any database coupon matches, even an expired one, so the server copy is
            // then not added.
            boolean find = false;

            for (CommonCoupon dbCoupon : couponsFromDB) {

                // Example: server coupon with id "A", type "1" and a null exchangeId, and database
                // coupon with id "A", type "1" and a null exchangeId. The two match, so the
                // database copy is used.
                if (serverCoupon.commonCouponId.equals(dbCoupon.commonCouponId) && serverCoupon.couponType.equals(dbCoupon.couponType)
                        &&
                        (serverCoupon.exchangeId == null ? dbCoupon.exchangeId == null : serverCoupon.exchangeId.equals(dbCoupon.exchangeId))
                        ) {
                    find = true;

                    // 有効期限が切れていなければ採用
                    if (!dbCoupon.isExpired()) {
                        ret.add(dbCoupon);
                    }
                }
            }

            // DB側に一致するクーポンが無ければサーバ側のクーポンを追加
            if (!find && !serverCoupon.isExpired()) {
                ret.add(serverCoupon);
            }

        }

        //　DB上にエイリアスしていないクーポンのうち、カテゴリが一致するものを追加
        for (CommonCoupon couponFromDB : couponsFromDB) {
            // The category check applies only to these database-only coupons; the caller already
            // filtered the server list.
            if (couponFromDB.isExpired()) continue;

            boolean isAlias = false;
            for (CommonCoupon serverCoupon : srcList) {
                if (couponFromDB.commonCouponId.equals(serverCoupon.commonCouponId) && couponFromDB.couponType.equals(serverCoupon.couponType)
                        &&
                        (serverCoupon.exchangeId == null ? couponFromDB.exchangeId == null : serverCoupon.exchangeId.equals(couponFromDB.exchangeId))) {
                    isAlias = true;
                }
            }

            if (!isAlias && !couponFromDB.isExpired()) {
                LogUtil.e("oneOfCouponsOfDB:item:" + couponFromDB.categoryName + ":mCommonCouponCategory:" + commonCouponCategory.getName());
                // An empty or null categoryId is compared as NO_CATEGORY_ID, the same rule
                // getListByCategory uses for server coupons.
                if (commonCouponCategory.getId().equals(TextUtils.isEmpty(couponFromDB.categoryId) ? NO_CATEGORY_ID : couponFromDB.categoryId)) {
                    ret.add(couponFromDB);
                }
            }
        }

        // ソート
        ret = CommonCouponUtils.sortCouponList(ret);

        return new ArrayList<>(ret);
    }

    /**
     * Runs the whole server list, not filtered by category, through getCouponsForView, with a
     * placeholder category built in place because no tab is selected.
     */
    public List<CommonCoupon> getCommonCouponListMergeDLCoupon(MAActivity activity) {
        // カテゴリ毎のリスト表示では無い場合
        CommonCouponCategory dmyCouponCategory = new CommonCouponCategory("", NO_CATEGORY_ID, 0);
        return getCouponsForView(activity, mCommonCouponList, dmyCouponCategory);

    }

}
