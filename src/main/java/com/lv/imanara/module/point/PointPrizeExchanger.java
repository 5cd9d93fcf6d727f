/*
 * Exchanges points for one prize: it shows a cancellable spinner, calls the prize-exchange API
 * with the prize's id and type, and reacts to the result on the activity. An "ok" result with at
 * least one coupon stores the first coupon locally when its exchangeType is nonzero, then shows a
 * completion dialog that can open the common coupon list. Any other result, and any error, reloads
 * the activity contents; errors and non-ok results are also passed to checkApiFailure. stop() is
 * shared by the cancel, completion and error paths; it ends the subscription and closes the
 * spinner.
 */
package com.lv.imanara.module.point;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.lv.imanara.core.base.device.db.dao.CommonCouponDao;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiPointPrizeExchangeResult;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.lv.imanara.core.maapi.result.entity.PrizeData;
import com.lv.imanara.module.coupon.common.CommonCouponActivity;

import java.util.HashMap;

import rx.Observer;
import rx.Subscription;

/**
 * ポイントでの景品交換処理をまとめたクラス
 */
public class PointPrizeExchanger {

    /**
     * Host activity; it supplies literals, the window id and user agent, reload and finish.
     */
    private final MAActivity mActivityContext;
    /**
     * Prize to exchange; only its prizeId and prizeType are sent to the API.
     */
    private final PrizeData mTargetPrizeData;
    /**
     * Kept so stop() can cancel the request while it is in flight.
     */
    private Subscription mPointPrizeExchangeApiSubscription;
    private ProgressDialog mProgressDialog;

    /**
     * Either argument may be null; exchange() then does nothing.
     */
    public PointPrizeExchanger(MAActivity activity, PrizeData prizeData) {
        mActivityContext = activity;
        mTargetPrizeData = prizeData;
    }

    private String getStr(String literal) {
        return mActivityContext.getStr(literal);
    }

    /**
     * Runs only when both the activity and the prize are non-null; otherwise no dialog is shown
     * and no request is made.
     */
    public void exchange() {
        if (mTargetPrizeData != null && mActivityContext != null) {

            mProgressDialog = new ProgressDialog(mActivityContext);
            mProgressDialog.setMessage(getStr("prize_exchange_progress"));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Cancelling the spinner, for example with the back key, calls stop(), which
            // unsubscribes so no later callback reloads contents or shows a dialog.
            mProgressDialog.setOnCancelListener(dialog -> stop());
            mProgressDialog.show();

            // The final argument returns each error unchanged.
            mPointPrizeExchangeApiSubscription = MaBaasApiUtil.execPointPrizeExchange(
                mTargetPrizeData.prizeId,
                mTargetPrizeData.prizeType,
                mActivityContext.getWindowId(),
                mActivityContext.getUserAgent(),
                new Observer<MaBaasApiPointPrizeExchangeResult>() {
                    @Override
                    public void onCompleted() {
                        Log.d(getClass().getPackage().getName(), "onCompleted");
                        // Completion goes through stop(), so the subscription is released and the
                        // spinner is closed even when onNext did not close it.
                        stop();
                    }

                    @Override
                    public void onError(Throwable error) {
                        Log.d(getClass().getPackage().getName(), "Error : " + error.toString());
                        // The error path reloads contents first, then reports the failure with a
                        // null result.
                        mActivityContext.onReloadContents();
                        MaBaasApiUtil.checkApiFailure(null, mActivityContext, null);
                        stop();
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(MaBaasApiPointPrizeExchangeResult result) {
                        Log.d(getClass().getPackage().getName(), "onNext");

                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }

                        // Success requires stat to equal "ok"; a null result falls through to the
                        // else branch.
                        if (result != null && "ok".equals(result.stat)) {
                            // 交換したクーポン登録
                            if (result.commonCouponList != null && result.commonCouponList.size() > 0) {
                                // 先頭のクーポンを使用する
                                final CommonCoupon coupon = result.commonCouponList.get(0);
                                // Coupons with exchangeType 0 are not written to the database; all
                                // others are saved with status 1. The delete on the same id, type
                                // and exchange id runs before the insert.
                                if (coupon.exchangeType != 0) {
                                    //クーポン交換済ステータスにして、DBに保存
                                    coupon.status = 1;
                                    CommonCouponDao commonCouponDao = new CommonCouponDao(mActivityContext);
                                    commonCouponDao.deleteDLCommonCoupon(coupon.commonCouponId, coupon.couponType, coupon.exchangeId);
                                    commonCouponDao.insertDLCommonCoupon(coupon);
                                }

                                mActivityContext.onReloadContents();
                                // GA計測 ポイント交換完了
                                GoogleAnalyticsUtil.send(mActivityContext.getApplicationContext(), "SUCCEEDED_EXCHANGE", "");

                                // The message joins the two literals around the points used; for
                                // usePoint 500 it reads "<completed> 500<complete>".
                                AlertDialog alertDialog = new AlertDialog.Builder(mActivityContext)
                                    .setMessage(getStr("prize_exchange_completed") + " " + coupon.usePoint + getStr("point_prize_exchange_complete"))
                                    .setCancelable(true)
                                    .setPositiveButton(getStr("prize_exchange_coupon_button"), (dialog, which) -> {
                                        dialog.dismiss();
                                        Logic logic = new Logic(mActivityContext);
                                        HashMap<String, String> paramMap = new HashMap<>();
                                        if (coupon != null) {
                                            paramMap.put(CommonCouponActivity.KEY_NAME_COMMON_COUPON_ID, coupon.commonCouponId);
                                            paramMap.put(CommonCouponActivity.KEY_NAME_COMMON_COUPON_TYPE, coupon.couponType);
                                            paramMap.put(CommonCouponActivity.KEY_NAME_COMMON_COUPON_EXCHANGE_ID, coupon.exchangeId);
                                        }
                                        logic.transCommonCouponList(paramMap);
                                        mActivityContext.finish();
                                    })
                                    .setNeutralButton(getStr("button_close"), (dialog, which) -> dialog.dismiss())
                                    .setOnCancelListener(DialogInterface::dismiss)
                                    .create();
                                alertDialog.show();
                            } else {
                                // An "ok" result with a null or empty coupon list is reported as a
                                // failed exchange, not as an API failure.
                                mActivityContext.onReloadContents();
                                AlertDialog alertDialog = new AlertDialog.Builder(mActivityContext)
                                    .setMessage(getStr("prize_exchange_failed"))
                                    .setCancelable(true)
                                    .setNeutralButton(getStr("button_close"), (dialog, which) -> dialog.dismiss())
                                    .setOnCancelListener(DialogInterface::dismiss)
                                    .create();
                                alertDialog.show();
                            }
                        } else {
                            // Non-ok results reload contents and pass the result to
                            // checkApiFailure to handle.
                            mActivityContext.onReloadContents();
                            MaBaasApiUtil.checkApiFailure(result, mActivityContext, null);
                        }
                    }
                },
                e -> e);
        }
    }

    /**
     * Can be called more than once; both steps are guarded by null checks.
     */
    public void stop() {
        if (mPointPrizeExchangeApiSubscription != null) {
            mPointPrizeExchangeApiSubscription.unsubscribe();
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
