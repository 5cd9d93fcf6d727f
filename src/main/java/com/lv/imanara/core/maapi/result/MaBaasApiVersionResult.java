/*
 * Maps the version check reply into three version strings plus status fields; they stay text, so
 * any comparison with the running app is left to callers.
 */
package com.lv.imanara.core.maapi.result;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "response", strict = false)
public class MaBaasApiVersionResult extends MaBaasApiBaseResult {
    /** 公開中の最新アプリバージョン(例 "1.2.0") */
    @Element(name = "latest_version", required = false)
    public String latestVersion;

    /** これより古いアプリは更新しないと使えないバージョン */
    @Element(name = "required_version", required = false)
    public String requiredVersion;

    /** 最新の共通リソース(ModuleSetting.xml の MODULE_SETTING_VERSION) */
    @Element(name = "module_setting_version", required = false)
    public String moduleSettingVersion;
}
