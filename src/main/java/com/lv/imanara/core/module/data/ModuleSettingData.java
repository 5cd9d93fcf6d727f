/*
 * Read-only view over one module's key/value settings, with typed getters that fall back to false
 * or 0 instead of throwing.
 */
package com.lv.imanara.core.module.data;

import java.util.Map;

/**
 * 1モジュール分の設定値(func 要素の子要素名と値)
 */
public class ModuleSettingData {
    private final Map<String, String> map;

    public ModuleSettingData(Map<String, String> map) {
        this.map = map;
    }

    /**
     * @return 値。未定義なら null
     */
    public String getString(String key) {
        return map.get(key);
    }

    /**
     * "1" または "true" を真とする。
     */
    public boolean getBoolean(String key) {
        String value = map.get(key);
        // Values are trimmed and "true" is matched case-insensitively: " TRUE " and "1" are true,
        // while "yes", "0" and a missing key are false.
        return value != null && ("1".equals(value.trim()) || "true".equalsIgnoreCase(value.trim()));
    }

    /**
     * @return 値。未定義または数値でなければ 0
     */
    public int getInt(String key) {
        try {
            // A missing key makes trim throw NullPointerException, and bad text throws
            // NumberFormatException. Both are RuntimeExceptions caught below, so null, "abc" and
            // "1.5" give 0, while " 12 " gives 12.
            return Integer.parseInt(map.get(key).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * @return 値。未定義または数値でなければ 0
     */
    public double getDouble(String key) {
        try {
            return Double.parseDouble(map.get(key).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * @return モジュールを使用するか(use)
     */
    public boolean getUse() {
        return getBoolean("use");
    }
}
