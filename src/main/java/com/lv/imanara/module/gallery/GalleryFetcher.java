/*
 * Fetches one level of the menu hierarchy and reports it through OnFetchedListener. execute
 * cancels any request in flight. It then calls the level-1 API when there is no parent, or
 * otherwise the level 2–4 API chosen by the parent's getNextLayer, with the id MenuApiUrlUtil
 * reads from the parent's url. Each request gets a MenuObserver tagged with its level, which
 * passes an ok response to the matching l1–l4 callback and reports anything else as failure. Only
 * the latest subscription is kept, so cancel or a new execute stops delivery from the previous
 * one.
 */
package com.lv.imanara.module.gallery;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiBaseResult;
import com.lv.imanara.core.maapi.result.MaBaasApiMenuL1Result;
import com.lv.imanara.core.maapi.result.MaBaasApiMenuL2Result;
import com.lv.imanara.core.maapi.result.MaBaasApiMenuL3Result;
import com.lv.imanara.core.maapi.result.MaBaasApiMenuL4Result;
import com.lv.imanara.core.maapi.result.entity.AbstractMenuData;
import com.lv.imanara.core.maapi.result.entity.MenuData;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;

/**
 * メニュー (ギャラリー) の一覧を取得する。親の項目が無ければ第1階層、あれば親の url が示す階層
 * (menu_l2〜menu_l4、id は MenuApiUrlUtil で url から読む)
 */
public class GalleryFetcher {

    /**
     * One success callback per level, plus failure for non-ok responses, errors and unknown
     * levels.
     */
    public interface OnFetchedListener {
        void l1succeeded(ArrayList<AbstractMenuData> menuDataList);

        void l2succeeded(ArrayList<AbstractMenuData> menuDataList);

        void l3succeeded(ArrayList<AbstractMenuData> menuDataList);

        void l4succeeded(ArrayList<AbstractMenuData> menuDataList);

        void failure();
    }

    private final MAActivity mMAActivity;
    private final OnFetchedListener mListener;
    /**
     * The request in flight, or null; held so that it can be unsubscribed.
     */
    private Subscription mSubscription;

    public GalleryFetcher(MAActivity activity, OnFetchedListener listener) {
        mMAActivity = activity;
        mListener = listener;
    }

    public void execute(MenuData parent) {
        // Cancelling first means a slow earlier response cannot reach the listener after a newer
        // request has started.
        cancel();
        String windowId = mMAActivity.getWindowId();
        String userAgent = mMAActivity.getUserAgent();
        if (parent == null) {
            mSubscription = MaBaasApiUtil.execMenuL1(windowId, userAgent,
                    new MenuObserver<MaBaasApiMenuL1Result>(1) {
                        @Override
                        List<? extends AbstractMenuData> list(MaBaasApiMenuL1Result result) {
                            return result.menuList;
                        }
                    }, e -> e);
            return;
        }
        String menuCode = MenuApiUrlUtil.getNextId(parent.url);
        // Any next layer other than 2–4 falls to default and reports failure at once, without a
        // request.
        switch (parent.getNextLayer()) {
            case 2:
                mSubscription = MaBaasApiUtil.execMenuL2(menuCode, windowId, userAgent,
                        new MenuObserver<MaBaasApiMenuL2Result>(2) {
                            @Override
                            List<? extends AbstractMenuData> list(MaBaasApiMenuL2Result result) {
                                return result.menuList;
                            }
                        }, e -> e);
                break;
            case 3:
                mSubscription = MaBaasApiUtil.execMenuL3(menuCode, windowId, userAgent,
                        new MenuObserver<MaBaasApiMenuL3Result>(3) {
                            @Override
                            List<? extends AbstractMenuData> list(MaBaasApiMenuL3Result result) {
                                return result.menuList;
                            }
                        }, e -> e);
                break;
            case 4:
                mSubscription = MaBaasApiUtil.execMenuL4(menuCode, windowId, userAgent,
                        new MenuObserver<MaBaasApiMenuL4Result>(4) {
                            @Override
                            List<? extends AbstractMenuData> list(MaBaasApiMenuL4Result result) {
                                return result.menuList;
                            }
                        }, e -> e);
                break;
            default:
                // mSubscription stays null here, since cancel already cleared it.
                mListener.failure();
                break;
        }
    }

    /**
     * Calls after the first do nothing until a new request is started.
     */
    public void cancel() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    /**
     * 応答の一覧をその階層の成功として渡す。ng や通信失敗は失敗として渡す
     */
    private abstract class MenuObserver<T extends MaBaasApiBaseResult> implements Observer<T> {
        /**
         * The level 1–4 this observer was made for; onNext uses it to pick the callback.
         */
        private final int mLayer;

        MenuObserver(int layer) {
            mLayer = layer;
        }

        /**
         * Supplied per level, so one observer class can serve all four result types.
         */
        abstract List<? extends AbstractMenuData> list(T result);

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // The listener is told first, then checkApiFailure is called with no result.
            LogUtil.d("GalleryFetcher onError: " + e);
            mListener.failure();
            MaBaasApiUtil.checkApiFailure(null, mMAActivity, null);
        }

        @Override
        public void onNext(T result) {
            // A null result, or any stat other than exactly "ok", is treated as failure.
            if (result == null || !"ok".equals(result.stat)) {
                mListener.failure();
                MaBaasApiUtil.checkApiFailure(result, mMAActivity, null);
                return;
            }
            ArrayList<AbstractMenuData> menuDataList = new ArrayList<>();
            // A null menuList yields an empty list, so success callbacks always receive a non-null
            // list.
            if (list(result) != null) {
                menuDataList.addAll(list(result));
            }
            switch (mLayer) {
                case 1:
                    mListener.l1succeeded(menuDataList);
                    break;
                case 2:
                    mListener.l2succeeded(menuDataList);
                    break;
                case 3:
                    mListener.l3succeeded(menuDataList);
                    break;
                // default covers level 4, since execute only creates observers for levels 1–4.
                default:
                    mListener.l4succeeded(menuDataList);
                    break;
            }
        }
    }
}
