package com.lv.imanara.core.base.logic;

import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryTotalResult;

import rx.Observer;
import rx.Subscription;

/**
 * 現在のポイント(get_point_history_total)を取得してリスナーへ通知する。失敗時は通知しない。<br>
 */
public class CurrentPointFetcher {
    private final MAActivity mMAActivity;
    private OnCurrentPointFetchedListener mOnCurrentPointFetchedListener;
    private Subscription mSubscription;

    /**
     * 現在ポイントの取得通知
     */
    public interface OnCurrentPointFetchedListener {
        void onCurrentPointFetched(MaBaasApiGetPointHistoryTotalResult result);
    }

    public CurrentPointFetcher(MAActivity activity) {
        mMAActivity = activity;
    }

    public void setOnCurrentPointFetchedListener(OnCurrentPointFetchedListener listener) {
        mOnCurrentPointFetchedListener = listener;
    }

    public void start() {
        cancel();
        mSubscription = MaBaasApiUtil.execGetPointHistoryTotal(mMAActivity.getWindowId(), mMAActivity.getUserAgent(),
                new Observer<MaBaasApiGetPointHistoryTotalResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("CurrentPointFetcher onError: " + e);
                    }

                    @Override
                    public void onNext(MaBaasApiGetPointHistoryTotalResult result) {
                        if (result != null && "ok".equals(result.stat) && mOnCurrentPointFetchedListener != null) {
                            mOnCurrentPointFetchedListener.onCurrentPointFetched(result);
                        }
                    }
                }, e -> e);
    }

    public void cancel() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }
}
