/*
 * Asks the shop list API for shops around a location and reports the first shop to a listener. It
 * reports null on an error, on a status other than "ok", or when the list is empty. fetch and stop
 * share one subscription field: fetch cancels any request in flight before starting a new one, so
 * only the latest fetch delivers. The listener is optional and is read when each result arrives.
 */
package com.lv.imanara.core.base.logic;

import android.location.Location;

import androidx.annotation.NonNull;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiShopListResult;
import com.lv.imanara.core.maapi.result.entity.Shop;

import java.util.List;

import rx.Observer;
import rx.Subscription;

/**
 * 近接店舗取得処理クラス。
 */

public class NearestShopFetcher {
    /**
     * Supplies the window ID and user agent sent with each request.
     */
    private final MAActivity mMAActivity;
    // 店舗リストAPI実行Subscription
    private Subscription mShopListApiSubscription;
    /**
     * Read when a result arrives, not when fetch is called. Setting it after fetch still receives
     * that result, and leaving it null drops results silently.
     */
    private NearestShopFetcherListener mNearestShopFetcherListener;


    /**
     * コンストラクタ
     *
     * @param base MAActivity
     */
    public NearestShopFetcher(MAActivity base) {
        mMAActivity = base;
    }

    /**
     * 取得したShopを通知する
     * Shopの取得に失敗した場合はnullが帰る場合がある。
     */
    public interface NearestShopFetcherListener{
        void onFetched(Shop shop);
    }

    /**
     * NearestShopFetcherListenerをセットするためのsetter
     * @param nearestShopFetcherListener Shopの取得後の処理を行う実装
     */
    public void setNearestShopFetcherListener(NearestShopFetcherListener nearestShopFetcherListener) {
        mNearestShopFetcherListener = nearestShopFetcherListener;
    }

    /**
     * 最も近い店舗を取得する
     * @param location 現在の場所
     */
    public void fetch(@NonNull Location location){
        String currentLatitude = String.valueOf(location.getLatitude());
        String currentLongitude = String.valueOf(location.getLongitude());
        // The longitude span setting from the shop and coupon search settings sets the search
        // radius. fetch relies on that key being present.
        final double span = ModuleSettingManager.getInstance().getShopCouponSearchSetting().getDouble("shop_search_map_default_span_longtitude");
        // The span is scaled by 1000 and truncated. For example, 0.25 gives 250, and 0.0125 gives
        // 12.
        int spanInt = (int) (span*1000);

        // Cancels the previous request first, so an older response cannot reach the listener after
        // a newer fetch starts.
        stop();
        mShopListApiSubscription =
                MaBaasApiUtil.execShopList(
                        currentLatitude, currentLongitude, spanInt, null, null, "0", null, null, 0, 1,
                        null, "1", null, null, null, null,
                        mMAActivity.getWindowId(), mMAActivity.getUserAgent(),
                        new Observer<MaBaasApiShopListResult>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {

                                // Any failure of the API call is reported as no shop.
                                if (mNearestShopFetcherListener != null) {
                                    mNearestShopFetcherListener.onFetched(null);
                                }
                            }

                            @Override
                            public void onNext(MaBaasApiShopListResult result) {
                                // 結果の判定
                                if (result != null && "ok".equals(result.stat)) {
                                    // 状態コード：ok
                                    List<Shop> shopList = result.getShopList();

                                    // No shop nearby (no list, an empty one or a null first
                                    // element) is reported as onFetched(null).
                                    if (mNearestShopFetcherListener != null) {
                                        mNearestShopFetcherListener.onFetched(shopList != null && !shopList.isEmpty() ? shopList.get(0) : null);
                                    }
                                } else {
                                    // 状態コード：それ以外
                                    if (mNearestShopFetcherListener != null) {
                                       // Status codes other than "ok" are not passed on. The
                                       // listener cannot tell them apart from an error or an empty
                                       // list.
                                       mNearestShopFetcherListener.onFetched(null);
                                    }
                                }
                            }
                        }, e -> e);
    }

    /**
     * 最寄り店舗取得を停止する
     */
    public void stop() {
        // The subscription is not cleared, so calling stop again unsubscribes an already-ended
        // subscription, which RxJava ignores.
        if(mShopListApiSubscription!=null){
            mShopListApiSubscription.unsubscribe();
        }
    }
}
