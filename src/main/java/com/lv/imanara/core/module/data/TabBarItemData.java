/*
 * Mutable bean for one tab bar entry, filled in through setters. order is 0 and the string fields
 * are null until set. MemberAttributeEditActivity passes the first element of the tab list to
 * TabBarController to open the first tab.
 */
package com.lv.imanara.core.module.data;

/**
 * タブバー要素データ
 */
public class TabBarItemData {
    private int order;
    private String reflectionMethodName;
    private String baseWindowId;
    private String gaEventName;
    private String title;
    private String badge;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getReflectionMethodName() {
        return reflectionMethodName;
    }

    public void setReflectionMethodName(String reflectionMethodName) {
        this.reflectionMethodName = reflectionMethodName;
    }

    public String getBaseWindowId() {
        return baseWindowId;
    }

    public void setBaseWindowId(String baseWindowId) {
        this.baseWindowId = baseWindowId;
    }

    public String getGaEventName() {
        return gaEventName;
    }

    public void setGaEventName(String gaEventName) {
        this.gaEventName = gaEventName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }
}
