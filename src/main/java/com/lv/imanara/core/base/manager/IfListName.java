package com.lv.imanara.core.base.manager;

/**
 * リスト名定義のマーカーインタフェース
 */
public interface IfListName {
}
