/*
 * Fetches details for the user's saved favourite shop IDs and measures each shop's distance from
 * the current location. It hands the list, farthest first, to one listener, or null when the
 * request fails or the result's stat is not "ok". fetch first cancels any running request through
 * stop, so only the newest subscription delivers. The listener is read only when a result arrives,
 * so it may be set before or after fetch.
 */
package com.lv.imanara.core.base.logic;

import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiShopDetailResult;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observer;
import rx.Subscription;

/**
 * お気に入り店舗の詳細取得処理クラス(shop_detail)。
 */
public class FavoriteShopDetailFetcher {
    private final MAActivity mMAActivity;
    private Subscription mShopDetailSubscription;
    private FavoriteShopDetailFetcherListener mFavoriteShopDetailFetcherListener;

    public FavoriteShopDetailFetcher(MAActivity base) {
        mMAActivity = base;
    }

    /**
     * 取得したお気に入り店舗を通知する。取得に失敗した場合は null。
     */
    public interface FavoriteShopDetailFetcherListener {
        void onResult(List<Shop> list);
    }

    public void setFavoriteShopDetailFetcherListener(FavoriteShopDetailFetcherListener listener) {
        mFavoriteShopDetailFetcherListener = listener;
    }

    /**
     * お気に入り店舗の詳細を取得し、現在地から遠い順に並べて通知する(一覧は逆順に表示する)。
     */
    public void fetch() {
        // Unsubscribes the previous request so a slow earlier response cannot reach the listener
        // after a newer one.
        stop();
        final List<String> shopIds = User.getInstance().getFavoriteShopIds(mMAActivity.getApplicationContext());
        mShopDetailSubscription = MaBaasApiUtil.execShopDetail(shopIds, mMAActivity.getWindowId(), mMAActivity.getUserAgent(),
                new Observer<MaBaasApiShopDetailResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        notifyResult(null);
                    }

                    @Override
                    public void onNext(MaBaasApiShopDetailResult result) {
                        if (result == null || !"ok".equals(result.stat)) {
                            notifyResult(null);
                            return;
                        }
                        // Copies into a new list so the sort leaves result.shopList untouched. A
                        // missing list becomes empty and is still delivered as a success.
                        List<Shop> shops = result.shopList == null ? new ArrayList<>() : new ArrayList<>(result.shopList);
                        final double lat = User.getInstance().getCurrentLocation().getLatToDouble();
                        final double lon = User.getInstance().getCurrentLocation().getLonToDouble();
                        for (Shop shop : shops) {
                            shop.calculateDistance(lat, lon);
                        }
                        // Comparing s2 before s1 gives descending distance; for example 3.0, 0.5,
                        // 1.2 becomes 3.0, 1.2, 0.5.
                        Collections.sort(shops, (s1, s2) -> Float.compare(s2.getDistance(), s1.getDistance()));
                        notifyResult(shops);
                    }
                }, e -> e);
    }

    private void notifyResult(List<Shop> list) {
        // With no listener set, results are dropped without any notice.
        if (mFavoriteShopDetailFetcherListener != null) {
            mFavoriteShopDetailFetcherListener.onResult(list);
        }
    }

    /**
     * 取得を停止する。停止後は結果を通知しない。
     */
    public void stop() {
        if (mShopDetailSubscription != null) {
            mShopDetailSubscription.unsubscribe();
        }
    }
}
