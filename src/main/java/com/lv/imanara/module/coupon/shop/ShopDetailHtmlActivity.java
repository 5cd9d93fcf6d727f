/*
 * Fills the shop detail page's template keywords from the Shop selected in User, reusing the
 * coupon page's shop keyword helper; with no selected shop, nothing is added.
 */
package com.lv.imanara.module.coupon.shop;

import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;

/**
 * 店舗詳細画面。User が持つ選択中の店舗を html/ShopDetailHtmlActivity.html で表示する。
 */
public class ShopDetailHtmlActivity extends MACommonResourceHtmlActivity {

    @Override
    protected void onAddingKeywords() {
        final Shop shop = User.getInstance().getSelectedShopEntity(getApplicationContext());
        if (shop == null) {
            return;
        }
        ShopCouponHtmlActivity.addShopKeywords(this::addKeyword, shop);
    }
}
