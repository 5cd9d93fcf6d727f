/*
 * Immutable holder of one parsed setting file: its version, base settings, per-module key/value
 * maps, tab bar items and named item lists.
 */
package com.lv.imanara.core.module.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * ModuleSetting.xml の解析結果
 */
public class SettingData {
    private final String settingFileVersion;
    private final Map<String, String> baseSettingMap;
    /**
     * The outer key selects a module, and the inner map holds that module's key/value pairs.
     */
    private final Map<String, Map<String, String>> settingMap;
    private final List<TabBarItemData> tabBarItemDataList;
    private final Map<String, ArrayList<ModuleSettingListItem>> listDataMap;

    public SettingData(String settingFileVersion, Map<String, String> baseSettingMap,
                       Map<String, Map<String, String>> settingMap, List<TabBarItemData> tabBarItemDataList,
                       Map<String, ArrayList<ModuleSettingListItem>> listDataMap) {
        // The maps and the list are kept by reference, not copied, and the getters return those
        // same objects. Changes made through a getter or by the original owner therefore show up
        // here.
        this.settingFileVersion = settingFileVersion;
        this.baseSettingMap = baseSettingMap;
        this.settingMap = settingMap;
        this.tabBarItemDataList = tabBarItemDataList;
        this.listDataMap = listDataMap;
    }

    public String getSettingFileVersion() {
        return settingFileVersion;
    }

    public Map<String, String> getBaseSettingMap() {
        return baseSettingMap;
    }

    public Map<String, Map<String, String>> getSettingMap() {
        return settingMap;
    }

    public List<TabBarItemData> getTabBarItemDataList() {
        return tabBarItemDataList;
    }

    public Map<String, ArrayList<ModuleSettingListItem>> getListDataMap() {
        return listDataMap;
    }
}
