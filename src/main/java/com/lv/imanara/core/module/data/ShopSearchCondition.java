package com.lv.imanara.core.module.data;

/**
 * 店舗検索条件。新規作成時は条件なし(起動時の初期化に使う)。
 */
public class ShopSearchCondition {
}
