/*
 * Runs the member_info_multi_list request for the activity and reduces its outcome to a success or
 * failure call on the listener. Transport failures pass through the shared error handler, which
 * logs them before onError. The subscription is kept so that cancel can stop delivery.
 */
package com.lv.imanara.core.base.logic;

import com.lv.imanara.core.base.manager.ApiConnectManager;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiMemberInfoMultiListResult;

import rx.Observer;
import rx.Subscription;

/**
 * 起動時に会員情報(member_info_multi_list)を更新する。
 */
public class MemberInfoMultiListUpdater {

    /**
     * Outcome only; no response data is handed to the listener.
     */
    public interface MemberInfoMultiListUpdateListener {
        void onSucceeded();

        void onFailed();
    }

    private final MAActivity mActivity;
    private final MemberInfoMultiListUpdateListener mListener;
    private Subscription mSubscription;

    public MemberInfoMultiListUpdater(MAActivity activity, MemberInfoMultiListUpdateListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void start() {
        mSubscription = MaBaasApiUtil.execMemberInfoMulti(mActivity.getWindowId(), mActivity.getUserAgent(),
                new Observer<MaBaasApiMemberInfoMultiListResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mListener.onFailed();
                    }

                    @Override
                    public void onNext(MaBaasApiMemberInfoMultiListResult result) {
                        // Only a non-null result whose stat is exactly "ok" counts as success. A
                        // null result, or any other stat such as "ng", reports failure just like a
                        // transport error.
                        if (result != null && "ok".equals(result.stat)) {
                            mListener.onSucceeded();
                        } else {
                            mListener.onFailed();
                        }
                    }
                }, ApiConnectManager.getInstance().getErrorHandler());
    }

    /**
     * Does nothing if start was never called. The field is not cleared, so a later call
     * unsubscribes the same subscription again.
     */
    public void cancel() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
