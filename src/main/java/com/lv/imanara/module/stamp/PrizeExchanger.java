/*
 * Runs one prize exchange for a stamp card against the backend and drives the UI around it.
 * exchange shows a cancellable spinner, starts the API call through MaBaasApiUtil and keeps the
 * returned Subscription. The anonymous Observer reloads the activity's contents on every outcome,
 * then shows a failure or success dialog. A successful exchange may store the returned coupon in
 * the local database and offers a jump to the coupon list. stop is reached from spinner cancel,
 * onCompleted and onError; it unsubscribes and dismisses the spinner, so the two nullable fields
 * are the state that exchange, the observer and stop share.
 */
package com.lv.imanara.module.stamp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.lv.imanara.core.base.device.db.dao.CommonCouponDao;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiExchangeStampPrizeResult;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.lv.imanara.core.maapi.result.entity.PrizeData;
import com.lv.imanara.module.coupon.common.CommonCouponActivity;

import java.util.HashMap;

import rx.Observer;
import rx.Subscription;

public class PrizeExchanger {

    private final MAActivity mActivityContext;
    private final String mCardId;
    private final PrizeData mTargetPrizeData;

    /**
     * Both fields are set only by exchange and stay null until it runs, so calling stop before
     * exchange does nothing.
     */
    @Nullable private Subscription mExchangeStampPrizeApiSubscription;
    @Nullable private ProgressDialog mProgressDialog;

    public PrizeExchanger(@NonNull MAActivity activityContext, @NonNull String cardId, @NonNull PrizeData targetPrizeData) {
        mActivityContext = activityContext;
        mCardId = cardId;
        mTargetPrizeData = targetPrizeData;
    }

    // 景品交換へのエントリポイント
    public void exchange() {
        // Any null argument returns here, before a dialog or request is created.
        if (mCardId == null || mTargetPrizeData == null || mActivityContext == null) { return; }

        mProgressDialog = new ProgressDialog(mActivityContext);
        mProgressDialog.setMessage(getStr("prize_exchange_progress"));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cancelling the spinner calls stop, which unsubscribes so the observer receives no
        // further callbacks for this request.
        mProgressDialog.setOnCancelListener(dialog -> stop());
        mProgressDialog.show();

        mExchangeStampPrizeApiSubscription = MaBaasApiUtil.execExchangeStampPrize(
                mCardId,
                mTargetPrizeData.prizeId,
                mTargetPrizeData.prizeType,
                mActivityContext.getWindowId(),
                mActivityContext.getUserAgent(),
                new Observer<MaBaasApiExchangeStampPrizeResult>() {
                    @Override public void onNext(MaBaasApiExchangeStampPrizeResult res) {
                        Log.d(getClass().getPackage().getName(), "onNext");

                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }

                        // A missing result or any stat other than "ok" is passed to
                        // checkApiFailure, after the contents are reloaded.
                        if (res == null || !"ok".equals(res.stat)) {
                            mActivityContext.onReloadContents();
                            MaBaasApiUtil.checkApiFailure(res, mActivityContext, null);
                            return;
                        }

                        // A successful response with no coupons is still a failure for the user:
                        // contents reload and a close-only alert is shown.
                        if (res.commonCouponList == null || res.commonCouponList.size() <= 0) {
                            mActivityContext.onReloadContents();
                            new AlertDialog.Builder(mActivityContext)
                                    .setMessage(getStr("prize_exchange_failed"))
                                    .setCancelable(true)
                                    .setNeutralButton(getStr("button_close"), (dialog, which) -> dialog.dismiss())
                                    .setOnCancelListener(DialogInterface::dismiss)
                                    .create()
                                    .show();
                            return;
                        }


                        // 生成されたクーポンを DB に保存
                        final CommonCoupon dlCommonCoupon = res.commonCouponList.get(0);
                        // Only the first coupon is used, and a coupon with exchangeType 0 is not
                        // stored. For any other type the coupon is marked status 1, and the row
                        // with the same commonCouponId, couponType and exchangeId is deleted
                        // before the insert.
                        if (dlCommonCoupon.exchangeType != 0) {
                            dlCommonCoupon.status = 1;// 交換済みとしてDBに保存
                            CommonCouponDao commonCouponDao = new CommonCouponDao(mActivityContext);
                            commonCouponDao.deleteDLCommonCoupon(dlCommonCoupon.commonCouponId, dlCommonCoupon.couponType, dlCommonCoupon.exchangeId);
                            commonCouponDao.insertDLCommonCoupon(dlCommonCoupon);
                        }

                        mActivityContext.onReloadContents();
                        // The analytics event is sent only on this success path, after the local
                        // save.
                        GoogleAnalyticsUtil.send(mActivityContext.getApplicationContext(), "SUCCEEDED_EXCHANGE", "");
                        new AlertDialog.Builder(mActivityContext)
                                .setMessage(getStr("prize_exchange_completed"))
                                .setCancelable(true)
                                .setPositiveButton(getStr("prize_exchange_coupon_button"), (dialog, which) -> {
                                    dialog.dismiss();
                                    Logic logic = new Logic(mActivityContext);
                                    HashMap<String, String> param = new HashMap<>();
                                    if(dlCommonCoupon != null) {
                                        param.put(CommonCouponActivity.KEY_NAME_COMMON_COUPON_ID, dlCommonCoupon.commonCouponId);
                                        param.put(CommonCouponActivity.KEY_NAME_COMMON_COUPON_TYPE, dlCommonCoupon.couponType);
                                        param.put(CommonCouponActivity.KEY_NAME_COMMON_COUPON_EXCHANGE_ID, dlCommonCoupon.exchangeId);
                                    }
                                    logic.transCommonCouponList(param);
                                    mActivityContext.finish();
                                })
                                .setNeutralButton(getStr("button_close"), (dialog, which) -> {
                                    dialog.dismiss();
                                })
                                .setOnCancelListener(DialogInterface::dismiss)
                                .create()
                                .show();
                    }

                    // On a normal stream onCompleted follows onNext, so stop here unsubscribes and
                    // dismisses a spinner that onNext already dismissed.
                    @Override public void onCompleted() {
                        Log.d(getClass().getPackage().getName(), "onCompleted");
                        stop();
                    }

                    // The failure is reported with a null result, the same argument
                    // checkApiFailure gets for a missing response in onNext.
                    @Override public void onError(Throwable e) {
                        Log.d(getClass().getPackage().getName(), "Error : " + e.toString());

                        mActivityContext.onReloadContents();
                        MaBaasApiUtil.checkApiFailure(null, mActivityContext, null);
                        stop();

                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                    }
                },
                (error) -> error
        );
    }

    /**
     * Can run several times for one exchange (cancel, onCompleted, onError). Unsubscribing an
     * already unsubscribed Subscription and dismissing a dismissed dialog have no further effect.
     */
    public void stop() {
        if (mExchangeStampPrizeApiSubscription != null) {
            mExchangeStampPrizeApiSubscription.unsubscribe();
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Localized text comes from the activity, keyed by names such as "prize_exchange_failed".
     */
    private String getStr(String key) {
        return mActivityContext.getStr(key);
    }

}
