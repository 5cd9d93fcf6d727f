package com.lv.imanara.core.base.manager;

/**
 * 文言定義のマーカーインタフェース
 */
public interface IfLiteral {
}
