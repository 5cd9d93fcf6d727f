package com.lv.imanara.core.base.manager;

/**
 * モジュール名定義のマーカーインタフェース
 */
public interface IfModuleName {
}
