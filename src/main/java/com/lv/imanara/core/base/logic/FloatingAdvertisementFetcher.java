/*
 * Requests the floating advertisement and stores it in FloatingAdvertisement's static slot. On an
 * error or a non-"ok" stat it stores null, so a failed fetch also clears any earlier ad. The
 * listener is called after either outcome, so callers can move on after fetch without checking
 * success.
 */
package com.lv.imanara.core.base.logic;

import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiCommercialResult;

import rx.Observer;
import rx.Subscription;

/**
 * フローティング広告(commercial)を取得して FloatingAdvertisement に保持する。成否にかかわらず終了を通知する。<br>
 */
public class FloatingAdvertisementFetcher {
    private final MAActivity mMAActivity;
    private final OnFetchFinishedListener mListener;
    private Subscription mSubscription;

    /**
     * 取得終了の通知
     */
    public interface OnFetchFinishedListener {
        void onFetchFinished();
    }

    public FloatingAdvertisementFetcher(MAActivity activity, OnFetchFinishedListener listener) {
        mMAActivity = activity;
        mListener = listener;
    }

    public void fetch() {
        // Cancels any previous request so its late result cannot overwrite the slot or call the
        // listener a second time.
        cancel();
        mSubscription = MaBaasApiUtil.execCommercial(null, mMAActivity.getWindowId(), mMAActivity.getUserAgent(),
                new Observer<MaBaasApiCommercialResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("FloatingAdvertisementFetcher onError: " + e);
                        FloatingAdvertisement.setAdvertisement(null);
                        mListener.onFetchFinished();
                    }

                    @Override
                    public void onNext(MaBaasApiCommercialResult result) {
                        FloatingAdvertisement.setAdvertisement(result != null && "ok".equals(result.stat) ? result : null);
                        mListener.onFetchFinished();
                    }
                }, e -> e);
    }

    public void cancel() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            // Reset to null so a repeated cancel does nothing.
            mSubscription = null;
        }
    }
}
