/*
 * Sends the device's current favourite shop IDs to the server, together with the member attribute
 * value stored under attribute_manage_code, and reports a plain success flag to an optional
 * listener. start returns the subscription, so the caller owns cancelling it. The IDs are read
 * when start is called.
 */
package com.lv.imanara.core.base.logic;

import com.lv.imanara.core.base.manager.MemberAttributeManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiMemberInfoFavoriteShopResult;
import com.lv.imanara.core.model.actor.User;

import rx.Observer;
import rx.Subscription;

/**
 * 端末のお気に入り店舗一覧をサーバーへ送信する(member_info_favorite_shop)。<br>
 */
public class FavoriteShopSender {
    private final MAActivity mMAActivity;
    private OnSentListener mOnSentListener;

    /**
     * 送信結果の通知。succeeded は stat が ok のとき true
     */
    public interface OnSentListener {
        void onSent(boolean succeeded);
    }

    public FavoriteShopSender(MAActivity activity) {
        mMAActivity = activity;
    }

    public void setOnSentListener(OnSentListener listener) {
        mOnSentListener = listener;
    }

    /**
     * Each call opens a new request; nothing here tracks or cancels earlier ones.
     */
    public Subscription start() {
        return MaBaasApiUtil.execMemberInfoFavoriteShop(
                User.getInstance().getFavoriteShopIds(mMAActivity.getApplicationContext()),
                MemberAttributeManager.getValue("attribute_manage_code"),
                mMAActivity.getWindowId(), mMAActivity.getUserAgent(), new Observer<MaBaasApiMemberInfoFavoriteShopResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("FavoriteShopSender onError: " + e);
                        notifySent(false);
                    }

                    @Override
                    public void onNext(MaBaasApiMemberInfoFavoriteShopResult result) {
                        // A null result or any stat other than "ok" counts as failure, the same as
                        // an error.
                        notifySent(result != null && "ok".equals(result.stat));
                    }
                }, e -> e);
    }

    private void notifySent(boolean succeeded) {
        if (mOnSentListener != null) {
            mOnSentListener.onSent(succeeded);
        }
    }
}
