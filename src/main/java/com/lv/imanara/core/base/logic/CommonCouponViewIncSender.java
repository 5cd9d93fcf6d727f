package com.lv.imanara.core.base.logic;

import com.lv.imanara.core.base.manager.MemberAttributeManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiCommonCouponViewIncResult;

import rx.Observer;
import rx.Subscription;

/**
 * 共通クーポン一覧の閲覧数をサーバに送る(common_coupon_view_inc)。結果は画面に出さない。
 */
public class CommonCouponViewIncSender {

    /** 表示種別: 共通クーポン一覧 */
    private static final int DISPLAY_TYPE_LIST = 1;

    private final MAActivity mMAActivity;
    private Subscription mSubscription;

    public CommonCouponViewIncSender(MAActivity activity) {
        mMAActivity = activity;
    }

    public void start() {
        stop();
        mSubscription = MaBaasApiUtil.execCommonCouponViewInc(
                mMAActivity.getWindowId(),
                mMAActivity.getUserAgent(),
                MemberAttributeManager.getValue("attribute_manage_code"),
                DISPLAY_TYPE_LIST,
                null,
                new Observer<MaBaasApiCommonCouponViewIncResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("CommonCouponViewIncSender onError: " + e.getMessage());
                    }

                    @Override
                    public void onNext(MaBaasApiCommonCouponViewIncResult result) {
                        LogUtil.d("CommonCouponViewIncSender onNext: " + (result == null ? null : result.stat));
                    }
                },
                e -> e);
    }

    public void stop() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
