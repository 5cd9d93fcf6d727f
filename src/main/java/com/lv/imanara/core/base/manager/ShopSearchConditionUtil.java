/*
 * Process-wide pair of shop search conditions: an editable draft and the one used for searches.
 * Both start as default-constructed conditions.
 */
package com.lv.imanara.core.base.manager;

import com.lv.imanara.core.module.data.ShopSearchCondition;

/**
 * 店舗検索条件の保持(編集中の一時条件と、検索に使う現在の条件)
 */
public class ShopSearchConditionUtil {

    private static ShopSearchCondition sTemporaryShopSearchCondition = new ShopSearchCondition();
    private static ShopSearchCondition sCurrentShopSearchCondition = new ShopSearchCondition();

    private ShopSearchConditionUtil() {
    }

    public static void setTemporaryShopSearchCondition(ShopSearchCondition condition) {
        sTemporaryShopSearchCondition = condition;
    }

    /**
     * 一時条件を現在の条件として確定する
     */
    public static void overwriteCurrentShopSearchConditionByTemporaryShopSearchCondition() {
        // Copies the reference, not the contents. Afterwards both fields point at the same object,
        // so later edits to it show in both until a new draft is set.
        sCurrentShopSearchCondition = sTemporaryShopSearchCondition;
    }
}
