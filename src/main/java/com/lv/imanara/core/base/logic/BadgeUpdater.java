package com.lv.imanara.core.base.logic;

import android.text.TextUtils;

import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiAppInfoResult;
import com.lv.imanara.core.maapi.result.MaBaasApiCouponCountResult;
import com.lv.imanara.core.maapi.result.MaBaasApiPushHistoryResult;
import com.lv.imanara.core.maapi.result.entity.BenefitData;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.module.benefits.BenefitCategory;
import com.lv.imanara.module.benefits.BenefitRepositoryImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observer;
import rx.Subscription;

/**
 * タブバーのバッジの元情報(未使用クーポン・お気に入り店舗のクーポン、新着PUSH、お知らせ件数、新着特典)を
 * サーバーから取り直して PreferencesManager / User に保存し、1件取り終えるごとにリスナーへ通知する。<br>
 */
public class BadgeUpdater {
    private final MAActivity mMAActivity;
    private final List<Subscription> mSubscriptions = new ArrayList<>();
    private OnBadgeUpdatedListener mOnBadgeUpdatedListener;
    private boolean mRunning;

    /**
     * バッジ情報の更新通知
     */
    public interface OnBadgeUpdatedListener {
        void onBadgeUpdated();
    }

    public BadgeUpdater(MAActivity activity) {
        mMAActivity = activity;
    }

    public void setOnBadgeUpdatedListener(OnBadgeUpdatedListener listener) {
        mOnBadgeUpdatedListener = listener;
    }

    /**
     * 全てのバッジ情報を取り直す。実行中の取得は中断する。
     */
    public void start() {
        stop();
        mRunning = true;
        final String windowId = mMAActivity.getWindowId();
        final String userAgent = mMAActivity.getUserAgent();

        // 未使用クーポン・お気に入り店舗のクーポン数
        add(MaBaasApiUtil.execCouponCountApi(windowId, userAgent, new ResultObserver<MaBaasApiCouponCountResult>() {
            @Override
            void onOk(MaBaasApiCouponCountResult result) {
                User.getInstance().setDLCoupon(result.couponCount > 0);
                PreferencesManager.setFavoriteCount(result.favoriteShopCouponCount);
            }
        }, e -> e));

        // 新着PUSH: 最新1件がPUSH BOXを最後に見た日時より新しいか
        add(MaBaasApiUtil.execPushHistory(0, 1, null, windowId, userAgent, new ResultObserver<MaBaasApiPushHistoryResult>() {
            @Override
            void onOk(MaBaasApiPushHistoryResult result) {
                if (result.pushHistoryList == null || result.pushHistoryList.isEmpty()) {
                    return;
                }
                String newest = result.pushHistoryList.get(0).sendDate;
                String lastRead = PreferencesManager.getLastPushHistoryUpdateDate();
                if (newest != null && (lastRead == null || newest.compareTo(lastRead) > 0)) {
                    PreferencesManager.setNewlyPushHistoryFlag(true);
                }
            }
        }, e -> e));

        // お知らせ: 最後にお知らせを見てから更新された件数(一度も見ていなければ全件)
        String since = PreferencesManager.getFirstInfoFlag() ? null
                : PreferencesManager.getLastUpdateDate(MADateTimeUtil.convertToJSTyyyyMMddHHmmss(MADateTimeUtil.nowJSTDateTime()));
        add(MaBaasApiUtil.execAppInfo(since, windowId, userAgent, new ResultObserver<MaBaasApiAppInfoResult>() {
            @Override
            void onOk(MaBaasApiAppInfoResult result) {
                PreferencesManager.setNewsBadgeNum(result.infoDataList == null ? 0 : result.infoDataList.size());
            }
        }, e -> e));

        // 特典: 前回取得時になかった特典があれば新着(特典画面を見ると下ろされる)
        final BenefitRepositoryImpl benefits = BenefitRepositoryImpl.getInstance(mMAActivity);
        if (!benefits.hasOnAllFetchFinishListener()) {
            benefits.fetchAll(succeeded -> {
                if (succeeded && mRunning) {
                    updateBenefitsFlag(benefits);
                    notifyUpdated();
                }
            }, mMAActivity);
        }
    }

    /**
     * 取得を中断する。以後リスナーは呼ばれない。
     */
    public void stop() {
        mRunning = false;
        for (Subscription subscription : mSubscriptions) {
            subscription.unsubscribe();
        }
        mSubscriptions.clear();
    }

    private void updateBenefitsFlag(BenefitRepositoryImpl benefits) {
        Set<String> ids = new HashSet<>();
        for (BenefitCategory category : BenefitCategory.values()) {
            for (BenefitData data : benefits.getListByCategory(category)) {
                if (data.benefitId != null && !data.benefitId.equals(category.getDummyId())) {
                    ids.add(data.benefitId);
                }
            }
        }
        String known = PreferencesManager.getKnownBenefitIds();
        Set<String> knownIds = new HashSet<>(known == null ? new ArrayList<>() : Arrays.asList(known.split(",")));
        if (!knownIds.containsAll(ids)) {
            PreferencesManager.setNewlyBenefitsFlag(true);
        }
        PreferencesManager.setKnownBenefitIds(TextUtils.join(",", ids));
    }

    private void add(Subscription subscription) {
        if (subscription != null) {
            mSubscriptions.add(subscription);
        }
    }

    private void notifyUpdated() {
        if (mOnBadgeUpdatedListener != null) {
            mOnBadgeUpdatedListener.onBadgeUpdated();
        }
    }

    /**
     * stat が ok の結果を保存して通知する。
     */
    private abstract class ResultObserver<T extends com.lv.imanara.core.maapi.result.MaBaasApiBaseResult> implements Observer<T> {
        abstract void onOk(T result);

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            LogUtil.d("BadgeUpdater onError: " + e);
        }

        @Override
        public void onNext(T result) {
            if (result != null && "ok".equals(result.stat)) {
                onOk(result);
                notifyUpdated();
            }
        }
    }
}
