package com.lv.imanara.core.base.manager;

import com.lv.imanara.core.base.util.SharedPreferencesUtil;

/**
 * 会員属性値(属性キーごとに SharedPreferencesUtil に保存された値)
 */
public class MemberAttributeManager {

    private MemberAttributeManager() {
    }

    /**
     * @param key 属性キー(例: "attribute_manage_code")
     * @return 保存値。未保存なら ""
     */
    public static String getValue(String key) {
        // Keys must already include the "attribute_" prefix; MemberAttributeSender adds it before
        // calling.
        return SharedPreferencesUtil.getString(key, "");
    }
}
