/*
 * Singleton holding per-user state shared between screens. Current location, the map centre and
 * several flags live only in memory. Hand-off data goes to SharedPreferencesUtil under the PREF_*
 * keys, so it outlives the screen that set it: the selected shop, the selected coupon, downloaded
 * coupons and the selected news item. Favorite shop IDs are stored as one comma-joined string and
 * rebuilt into a list on every read.
 */
package com.lv.imanara.core.model.actor;

import android.content.Context;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import com.lv.imanara.core.base.manager.MemberAttributeManager;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.module.data.InfoData;
import com.lv.imanara.core.module.data.LVLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * アプリ利用者(シングルトン)。現在位置や画面間で受け渡す選択中の情報を保持する。
 */
public class User {

    /** 会員属性のキー(会員属性編集画面で編集し、HTML画面に渡す) */
    public static final String[] MEMBER_ATTRIBUTE_KEYS = {"attribute_manage_code", "attribute_dispname", "attribute_birth"};

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and never returns
     * null.
     */
    private static final User instance = new User();
    private static final String KEY_FAVORITE_SHOP_IDS = "PREF_FAVORITE_SHOP_IDS";
    private static final String KEY_SELECTED_NEWS_DATA = "PREF_SELECTED_NEWS_DATA";

    /** 現在位置(未取得なら空の位置。null にはしない) */
    private LVLocation currentLocation = new LVLocation();
    /** 店舗検索地図の中心位置 */
    private LVLocation centerPositionOfShopSearchMap = new LVLocation();
    private boolean savedCurrentStateOfShopSearchConditionView;
    private boolean savedCurrentStateOfShopSearchResultView;
    /** ダウンロード済みのショップクーポンがあるか */
    private boolean dlCoupon;

    private User() {
    }

    public static User getInstance() {
        return instance;
    }

    public LVLocation getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(LVLocation location) {
        // A null argument becomes an empty location, so getCurrentLocation never returns null.
        // "Not yet known" is shown by empty lat/lon strings.
        currentLocation = (location != null) ? location : new LVLocation();
    }

    public void saveCenterPositionOfShopSearchMap(LVLocation location) {
        centerPositionOfShopSearchMap = location;
    }

    public void setSavedCurrentStateOfShopSearchConditionView(boolean saved) {
        savedCurrentStateOfShopSearchConditionView = saved;
    }

    public void setSavedCurrentStateOfShopSearchResultView(boolean saved) {
        savedCurrentStateOfShopSearchResultView = saved;
    }

    /**
     * @return お気に入り店舗の店舗ID(登録順)。なければ空
     */
    public List<String> getFavoriteShopIds(Context context) {
        String ids = SharedPreferencesUtil.getString(KEY_FAVORITE_SHOP_IDS);
        // A stored "12,34" yields ["12", "34"], and null or empty yields an empty list. Wrapping
        // Arrays.asList in an ArrayList makes the result resizable, so callers can edit it and
        // pass it back to setFavoriteShopIds.
        return TextUtils.isEmpty(ids) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(ids.split(",")));
    }

    public void setFavoriteShopIds(Context context, List<String> shopIds) {
        // IDs are joined with commas, so an ID containing a comma would read back split in two. An
        // empty list is stored as "" and reads back as empty.
        SharedPreferencesUtil.setString(KEY_FAVORITE_SHOP_IDS, TextUtils.join(",", shopIds));
    }

    public boolean isRegisteringFavorites(Context context) {
        // Reads preferences on every call rather than caching the list.
        return !getFavoriteShopIds(context).isEmpty();
    }

    public boolean isDLCoupon() {
        return dlCoupon;
    }

    /** お気に入り店舗のクーポン数 */
    private int favoriteShopCouponNum;
    private static final String KEY_SELECTED_SHOP = "PREF_SELECTED_SHOP";
    private static final String KEY_SELECTED_DOWNLOADED_COUPON = "PREF_SELECTED_DOWNLOADED_COUPON";
    private static final String KEY_DL_COUPONS = "PREF_DL_COUPONS";

    public void setFavoriteShopCouponNum(int num) {
        favoriteShopCouponNum = num;
    }

    /** 店舗詳細画面に渡す選択中の店舗 */
    public void setSelectedShopEntity(Context context, Shop shop) {
        SharedPreferencesUtil.saveCacheByJson(KEY_SELECTED_SHOP, shop);
    }

    public Shop getSelectedShopEntity(Context context) {
        // The anonymous TypeToken subclass carries the Shop type, so the JSON saved under
        // KEY_SELECTED_SHOP is rebuilt as a Shop.
        return (Shop) SharedPreferencesUtil.loadCacheByEntity(KEY_SELECTED_SHOP, new TypeToken<Shop>() {
        });
    }

    /** 店舗クーポン画面に渡す選択中のダウンロード済みクーポン */
    public void setSelectedDownloadedCoupon(Context context, Shop shop) {
        SharedPreferencesUtil.saveCacheByJson(KEY_SELECTED_DOWNLOADED_COUPON, shop);
    }

    public Shop getSelectedDownloadedCoupon(Context context) {
        return (Shop) SharedPreferencesUtil.loadCacheByEntity(KEY_SELECTED_DOWNLOADED_COUPON, new TypeToken<Shop>() {
        });
    }

    /** ダウンロード済みの店舗クーポン(クーポンを持つ店舗)。なければ空 */
    @SuppressWarnings("unchecked")
    public List<Shop> getDLCoupons(Context context) {
        List<Shop> coupons = (List<Shop>) SharedPreferencesUtil.loadCacheByEntity(KEY_DL_COUPONS, new TypeToken<ArrayList<Shop>>() {
        });
        // A missing entry becomes an empty list, so callers can iterate without a null check.
        return coupons == null ? new ArrayList<>() : coupons;
    }

    public void setDLCoupons(Context context, List<Shop> coupons) {
        SharedPreferencesUtil.saveCacheByJson(KEY_DL_COUPONS, coupons);
        // Keeps the in-memory dlCoupon flag in step with the stored list, and an empty list clears
        // it. The list must not be null, since isEmpty is called on it. dlCoupon is not persisted,
        // so after a process restart it is false until this method or setDLCoupon runs.
        setDLCoupon(!coupons.isEmpty());
    }

    public void setDLCoupon(boolean dlCoupon) {
        this.dlCoupon = dlCoupon;
    }

    /**
     * HTML画面に渡す会員属性(属性キー → 値)。JSON に変換されて渡る。
     */
    public Map<String, String> getMemberAttributeJsonString(Context context) {
        Map<String, String> attributes = new HashMap<>();
        // One entry per key in MEMBER_ATTRIBUTE_KEYS, three in all, each value taken as-is from
        // MemberAttributeManager.
        for (String key : MEMBER_ATTRIBUTE_KEYS) {
            attributes.put(key, MemberAttributeManager.getValue(key));
        }
        return attributes;
    }

    /**
     * お知らせ一覧で選んだお知らせ(お知らせ詳細画面が表示する)を保存する
     */
    public void setSelectedNewsData(Context context, InfoData infoData) {
        SharedPreferencesUtil.saveCacheByJson(KEY_SELECTED_NEWS_DATA, infoData);
    }

    public InfoData getSelectedNewsData(Context context) {
        return (InfoData) SharedPreferencesUtil.loadCacheByEntity(KEY_SELECTED_NEWS_DATA,
                new TypeToken<InfoData>() {});
    }
}
