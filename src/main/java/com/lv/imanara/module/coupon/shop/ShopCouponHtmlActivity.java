/*
 * Supplies template keywords for the selected downloaded coupon's page from its Shop. It also
 * shares the shop keyword helper and the distance formatting with the shop detail page and the
 * favorites list.
 */
package com.lv.imanara.module.coupon.shop;

import android.text.TextUtils;

import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;

import java.util.Locale;
import java.util.function.BiConsumer;

/**
 * ダウンロード済みの店舗クーポン画面。User が持つ選択中のクーポン(店舗)を html/ShopCouponHtmlActivity.html で表示する。
 */
public class ShopCouponHtmlActivity extends MACommonResourceHtmlActivity {

    @Override
    protected void onAddingKeywords() {
        final Shop shop = User.getInstance().getSelectedDownloadedCoupon(getApplicationContext());
        // With no selected coupon, no keywords are added.
        if (shop == null) {
            return;
        }
        addShopKeywords(this::addKeyword, shop);
        addKeyword("CouponCode", nonNull(shop.couponCd));
        addKeyword("CouponTitle", nonNull(shop.couponTitle));
    }

    /** 店舗のキーワード(店舗ID・店舗名・住所・距離)を追加する */
    static void addShopKeywords(BiConsumer<String, String> addKeyword, Shop shop) {
        addKeyword.accept("ShopId", nonNull(shop.getShopId()));
        addKeyword.accept("ShopName", nonNull(shop.getShopName()));
        addKeyword.accept("ShopAddress", nonNull(shop.address));
        // A negative distance becomes an empty string, as in the favorites list.
        addKeyword.accept("ShopDistance", shop.getDistance() < 0 ? "" : distanceText(shop.getDistance()));
    }

    /** 距離の表示 (1km 未満は m、以上は km) */
    static String distanceText(float meters) {
        // The check happens before rounding, so 999.6 gives "1000m", while 1234 gives "1.2km" with
        // one decimal.
        if (meters < 1000) {
            return String.format(Locale.JAPAN, "%dm", Math.round(meters));
        }
        // Locale.JAPAN fixes the decimal separator as "." for the km format.
        return String.format(Locale.JAPAN, "%.1fkm", meters / 1000f);
    }

    private static String nonNull(String text) {
        // Both null and "" become "", so templates never receive null from here.
        return TextUtils.isEmpty(text) ? "" : text;
    }
}
