/*
 * Two-way outcome of a runtime permission request: granted or refused.
 */
package com.lv.imanara.core.base.logic;

/**
 * 実行時パーミッション要求の結果通知
 */
public interface PermissionsCallback {
    void onPermitted();

    void onDenied();
}
