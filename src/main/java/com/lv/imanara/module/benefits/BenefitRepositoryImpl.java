/*
 * Process-wide cache of benefit lists per category, loaded through MaBaasApiUtil in pages of
 * PAGE_SIZE. executeRefresh and fetchAll load from offset 0, and executeAddNext continues from the
 * current list size. All three go through request, which cancels the category's running call
 * before starting a new one. PageObserver writes each page into mLists and mHasNext and removes
 * the category from mSubscriptions. The three maps together record each category's rows, whether
 * more may exist and whether a call is running.
 */
package com.lv.imanara.module.benefits;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiBaseResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetShopBenefitResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetUserIndividualBenefitResult;
import com.lv.imanara.core.maapi.result.entity.BenefitData;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import rx.Observer;
import rx.Subscription;

/**
 * 特典一覧をカテゴリごとに保持し、ページ単位で取得する。取得前のカテゴリはダミー行1件を返す
 */
public class BenefitRepositoryImpl {

    /** 1回の取得件数 */
    static final int PAGE_SIZE = 10;

    /**
     * Created lazily by getInstance, which is synchronized so concurrent first calls get the same
     * object.
     */
    private static BenefitRepositoryImpl sInstance;

    /** 取得済みの一覧（取得前のカテゴリはキーなし） */
    private final EnumMap<BenefitCategory, ArrayList<BenefitData>> mLists = new EnumMap<>(BenefitCategory.class);
    /** 次のページがあるか */
    private final EnumMap<BenefitCategory, Boolean> mHasNext = new EnumMap<>(BenefitCategory.class);
    /** 実行中の通信 */
    private final EnumMap<BenefitCategory, Subscription> mSubscriptions = new EnumMap<>(BenefitCategory.class);

    private OnFetchFinishListener mOnAllFetchFinishListener;

    /**
     * 取得完了の通知。resultは成功したときtrue
     */
    public interface OnFetchFinishListener {
        void onFetchFinished(boolean result);
    }

    private BenefitRepositoryImpl() {
    }

    public static synchronized BenefitRepositoryImpl getInstance(MAActivity activity) {
        if (sInstance == null) {
            sInstance = new BenefitRepositoryImpl();
        }
        return sInstance;
    }

    /**
     * カテゴリの一覧のコピー。未取得ならダミー行1件
     */
    public ArrayList<BenefitData> getListByCategory(BenefitCategory category) {
        ArrayList<BenefitData> list = mLists.get(category);
        // The placeholder row has only benefitId set, and APP and INDIVIDUAL share the same dummy
        // ID.
        if (list == null) {
            ArrayList<BenefitData> dummy = new ArrayList<>();
            BenefitData data = new BenefitData();
            data.benefitId = category.getDummyId();
            dummy.add(data);
            return dummy;
        }
        // Returns a copy, so a list already handed out is not changed when a later page replaces
        // the stored one.
        return new ArrayList<>(list);
    }

    /**
     * 先頭ページから取得し直す
     */
    public void executeRefresh(BenefitCategory category, OnFetchFinishListener listener, MAActivity activity) {
        request(category, 0, listener, activity);
    }

    /**
     * 次のページを取得して一覧に追加する。取得中・次ページなし・未取得のときは何もせずfalseを返す
     */
    public void executeAddNext(BenefitCategory category, OnFetchFinishListener listener, MAActivity activity) {
        ArrayList<BenefitData> list = mLists.get(category);
        // Refused when nothing has loaded yet, a call is running for the category, or the last
        // page was short. The listener still receives false.
        if (list == null || mSubscriptions.get(category) != null || !Boolean.TRUE.equals(mHasNext.get(category))) {
            listener.onFetchFinished(false);
            return;
        }
        // The next offset is the loaded count, so after 10 rows the request asks for offset 10.
        request(category, list.size(), listener, activity);
    }

    /**
     * 全カテゴリを取得し直し、全て終わったらlistenerに通知する
     */
    public void fetchAll(OnFetchFinishListener listener, MAActivity activity) {
        mOnAllFetchFinishListener = listener;
        final BenefitCategory[] categories = BenefitCategory.values();
        // Single-element arrays let the lambdas update these values. Each of the three callbacks
        // decrements remaining and ANDs in its result, so one failure makes the final result
        // false.
        final int[] remaining = {categories.length};
        final boolean[] allSucceeded = {true};
        for (BenefitCategory category : categories) {
            request(category, 0, result -> {
                allSucceeded[0] &= result;
                // The identity check drops the final notification if cancel or a newer fetchAll
                // replaced the listener meanwhile. The field is cleared before notifying, so
                // hasOnAllFetchFinishListener reports false during the callback.
                if (--remaining[0] == 0 && mOnAllFetchFinishListener == listener) {
                    mOnAllFetchFinishListener = null;
                    listener.onFetchFinished(allSucceeded[0]);
                }
            }, activity);
        }
    }

    public boolean hasOnAllFetchFinishListener() {
        return mOnAllFetchFinishListener != null;
    }

    /**
     * 実行中の通信を全て中断する。以後コールバックは呼ばれない
     */
    public void cancel() {
        for (Subscription subscription : mSubscriptions.values()) {
            if (subscription != null) {
                subscription.unsubscribe();
            }
        }
        // Clearing the map means executeAddNext no longer sees any call as running.
        mSubscriptions.clear();
        mOnAllFetchFinishListener = null;
    }

    private void request(BenefitCategory category, int offset, OnFetchFinishListener listener, MAActivity activity) {
        // The previous call for the category is unsubscribed first, so only the newest request per
        // category is tracked.
        Subscription running = mSubscriptions.remove(category);
        if (running != null) {
            running.unsubscribe();
        }
        Subscription subscription;
        if (category.isShopBenefit()) {
            subscription = MaBaasApiUtil.execGetShopBenefit(null, category.getBenefitType(), offset, PAGE_SIZE, null,
                activity.getWindowId(), activity.getUserAgent(),
                new PageObserver<MaBaasApiGetShopBenefitResult>(category, offset, listener) {
                    @Override
                    List<BenefitData> list(MaBaasApiGetShopBenefitResult result) {
                        return result.benefitDataList;
                    }
                }, e -> e);
        } else {
            subscription = MaBaasApiUtil.execGetUserIndividualBenefit(category.getBenefitType(), offset, PAGE_SIZE, null, null, null, null,
                activity.getWindowId(), activity.getUserAgent(),
                new PageObserver<MaBaasApiGetUserIndividualBenefitResult>(category, offset, listener) {
                    @Override
                    List<BenefitData> list(MaBaasApiGetUserIndividualBenefitResult result) {
                        return result.benefitDataList;
                    }
                }, e -> e);
        }
        // A call that already finished, or a null subscription, is not recorded, so an entry here
        // always means a call still in flight.
        if (subscription != null && !subscription.isUnsubscribed()) {
            mSubscriptions.put(category, subscription);
        }
    }

    /**
     * 1ページ分の結果を一覧に反映する
     */
    private abstract class PageObserver<T extends MaBaasApiBaseResult> implements Observer<T> {
        private final BenefitCategory mCategory;
        private final int mOffset;
        private final OnFetchFinishListener mListener;

        PageObserver(BenefitCategory category, int offset, OnFetchFinishListener listener) {
            mCategory = category;
            mOffset = offset;
            mListener = listener;
        }

        abstract List<BenefitData> list(T result);

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            LogUtil.d("BenefitRepositoryImpl onError " + mCategory + ": " + e);
            // The category is removed on both error and reply, so executeAddNext is not blocked
            // afterwards.
            mSubscriptions.remove(mCategory);
            mListener.onFetchFinished(false);
        }

        @Override
        public void onNext(T result) {
            mSubscriptions.remove(mCategory);
            // A reply whose stat is not "ok" counts as failure and leaves the stored list and
            // next-page flag unchanged.
            if (result == null || !"ok".equals(result.stat)) {
                mListener.onFetchFinished(false);
                return;
            }
            List<BenefitData> page = list(result);
            if (page == null) {
                page = new ArrayList<>();
            }
            // Offset 0 discards the old rows. Otherwise the page is appended to a new copy of the
            // current list, so copies handed out earlier keep their contents.
            ArrayList<BenefitData> current = mOffset == 0 ? null : mLists.get(mCategory);
            ArrayList<BenefitData> updated = current == null ? new ArrayList<>() : new ArrayList<>(current);
            updated.addAll(page);
            mLists.put(mCategory, updated);
            // A full page means more may follow: a 10-row page sets true and a later 3-row page
            // sets false. A total that is an exact multiple of 10 needs one more empty fetch to
            // set false.
            mHasNext.put(mCategory, page.size() >= PAGE_SIZE);
            mListener.onFetchFinished(true);
        }
    }
}
