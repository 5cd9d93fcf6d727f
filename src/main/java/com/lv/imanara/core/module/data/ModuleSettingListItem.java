/*
 * Immutable item of a setting list. value and color are held but exposed only through toString.
 */
package com.lv.imanara.core.module.data;

/**
 * ModuleSetting.xml の list 要素の1項目
 */
public class ModuleSettingListItem {
    private final String id;
    private final int order;
    private final String name;
    private final String value;
    private final String color;

    public ModuleSettingListItem(String id, int order, String name, String value) {
        // color is null when not given.
        this(id, order, name, value, null);
    }

    public ModuleSettingListItem(String id, int order, String name, String value, String color) {
        this.id = id;
        this.order = order;
        this.name = name;
        this.value = value;
        this.color = color;
    }

    public String getId() {
        return id;
    }

    public int getOrder() {
        return order;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Prints all five fields for logging, with null fields shown as "null".
        return "ModuleSettingListItem{id=" + id + ", order=" + order + ", name=" + name + ", value=" + value + ", color=" + color + "}";
    }
}
