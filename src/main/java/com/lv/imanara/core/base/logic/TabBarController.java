/*
 * Builds the bottom navigation bar of an MAActivity from the tab item list in module settings,
 * styles it, and highlights the current screen's tab. It also keeps badges in step with stored
 * flags and counts. A tap sends an analytics event, and when the tab belongs to another window it
 * invokes that tab's configured method by name. Web-content tabs whose browse type is not "int"
 * move the highlight back to the current screen's tab. View positions are zero-based and item
 * orders are one-based, hence order minus one throughout. addTabBar must run first: until then
 * every other instance method has no visible effect.
 */
package com.lv.imanara.core.base.logic;

import android.view.View;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.TabBarItemData;
import com.lv.imanara.module.coupon.common.CommonCouponUtils;
import com.dortalor.R;

import java.util.HashMap;
import java.util.List;

/**
 * Tabbarのコントローラ。<br>
 */
public class TabBarController {
    /**
     * Drawable names are this prefix plus the item's order. For example, order 3 looks up
     * tab_bar_item_3.
     */
    private static final String TAB_BAR_ITEM_PREFIX = "tab_bar_item_";
    private final MAActivity mMAActivity;
    /**
     * Null until addTabBar runs, and still null afterwards if the layout has no such view.
     */
    private AHBottomNavigation mBottomNavigation;

    public TabBarController(MAActivity activity) {
        this.mMAActivity = activity;
    }

    /**
     * A null item is ignored. The analytics event is sent even for the current screen's tab, but
     * navigation happens only when the tab's base window ID differs from the target's. Tapping the
     * tab you are on therefore reopens nothing.
     */
    public static void onTappedBottomNavigationItem(TabBarItemData item, MAActivity target){
        if(item == null){
            return;
        }

        // GoogleAnalyticsの送信
        GoogleAnalyticsUtil.send(target.getApplicationContext(), item.getGaEventName());

        if(!item.getBaseWindowId().equals(target.getWindowId())){
            HashMap<String, String> parameter = new HashMap<>();
            parameter.put(Logic.PARAM_TAB_PUSH_FLAG, "true");
            // The method is looked up by the name stored on the item and receives the tab push
            // flag set to "true".
            CoreUtil.CallFunction(
                    item.getReflectionMethodName(),
                    parameter,
                    target);
        }
    }

    /**
     * タブバーの表示・アイテム連携を行う。<br>
     */
    public void addTabBar() {
        mBottomNavigation = mMAActivity.findViewById(R.id.ah_bottom_navigation);

        if (mBottomNavigation == null) {
            return;
        }

        //bottom navigation items
        for (TabBarItemData item : ModuleSettingManager.getInstance().getTabBarItemDataList()) {
            AHBottomNavigationItem tabBarItem;
            // Every item starts with the same title resource, and setTitle then replaces it with
            // the configured title.
            tabBarItem = new AHBottomNavigationItem(R.string.tab_1,
                    CoreUtil.getDrawableIdByDrawableIdString(mMAActivity, TAB_BAR_ITEM_PREFIX + item.getOrder()),
                    android.R.color.transparent);

            tabBarItem.setTitle(item.getTitle());

            mBottomNavigation.addItem(tabBarItem);
        }

        boolean isIncludedInTabBar = mMAActivity.isIncludedInTabBar();
        int currentOrderOfTabBar = mMAActivity.getCurrentOrderOfTabBar();

        if (isIncludedInTabBar) {
            mBottomNavigation.setVisibility(View.VISIBLE);
            LogUtil.d("TabBarController addTabBar:"+mMAActivity.getWindowId() + " setCurrentItem tabBarOrder:"+currentOrderOfTabBar);
            // An order of 0 or less means the screen belongs to the tab bar but matches no tab, so
            // no item is selected.
            if(currentOrderOfTabBar>0){
                //if this activity is one of tabbar items, set current bottom navigation tab's order  = activity's tabbar order
                mBottomNavigation.setCurrentItem(currentOrderOfTabBar - 1, false);
            }
        } else {
            // Hides the bar and also removes it from layout with GONE, so it takes no space.
            mBottomNavigation.hideBottomNavigation(false);
            mBottomNavigation.setVisibility(View.GONE);
        }

        mBottomNavigation.setDefaultBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_TABBAR_BACKGROUND_ANDROID));

        // Change colors
        mBottomNavigation.setAccentColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_TABBAR_ACTIVE_ANDROID));
        mBottomNavigation.setInactiveColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_TABBAR_NON_ACTIVE_ANDROID));

        mBottomNavigation.setForceTint(true);

        mBottomNavigation.setForceTitlesDisplay(true);

        mBottomNavigation.setColored(false);

        mBottomNavigation.setNotificationBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT));

        // Position is zero-based in the same order the items were added from the settings list.
        mBottomNavigation.setOnTabSelectedListener((position, wasSelected) -> {

            List<TabBarItemData> itemDataList = ModuleSettingManager.getInstance().getTabBarItemDataList();
            // Rechecks the position against the current list, so an out-of-range tap does nothing.
            if (itemDataList != null && itemDataList.size() > position) {
                TabBarItemData itemData = itemDataList.get(position);

                // Each of WT01 to WT05 has its own web contents setting. When its browse type is
                // anything other than "int", the highlight returns to this screen's tab before the
                // tab's method is called.
                if ("WT01".equals(itemData.getBaseWindowId())) {
                    String type = ModuleSettingManager.getInstance().getTransWebContentsTabBar1().getString("browse_type");
                    if (!"int".equals(type)) {
                        repositionTabBarFocus(itemDataList);
                    }
                } else if ("WT02".equals(itemData.getBaseWindowId())) {
                    String type = ModuleSettingManager.getInstance().getTransWebContentsTabBar2().getString("browse_type");
                    if (!"int".equals(type)) {
                        repositionTabBarFocus(itemDataList);
                    }
                } else if ("WT03".equals(itemData.getBaseWindowId())) {
                    String type = ModuleSettingManager.getInstance().getTransWebContentsTabBar3().getString("browse_type");
                    if (!"int".equals(type)) {
                        repositionTabBarFocus(itemDataList);
                    }
                } else if ("WT04".equals(itemData.getBaseWindowId())) {
                    String type = ModuleSettingManager.getInstance().getTransWebContentsTabBar4().getString("browse_type");
                    if (!"int".equals(type)) {
                        repositionTabBarFocus(itemDataList);
                    }
                } else if ("WT05".equals(itemData.getBaseWindowId())) {
                    String type = ModuleSettingManager.getInstance().getTransWebContentsTabBar5().getString("browse_type");
                    if (!"int".equals(type)) {
                        repositionTabBarFocus(itemDataList);
                    }
                }
                // Runs for every in-range tap, including a tap on the already selected tab.
                onTappedBottomNavigationItem(itemData, mMAActivity);
            }
        });
    }

    /**
     * Selects the first item whose base window ID equals this screen's. If none matches, the
     * selection stays where the tap left it.
     */
    private void repositionTabBarFocus(List<TabBarItemData> itemDataList) {
        for (TabBarItemData itemData : itemDataList) {
            if (mMAActivity.getWindowId().equals(itemData.getBaseWindowId())) {
                if (mBottomNavigation != null) {
                    mBottomNavigation.setCurrentItem(itemData.getOrder() - 1, false);
                }
                break;
            }
        }
    }

    /**
     * タブバーを非表示にする。<br>
     */
    public void hideTabBar() {
        if (mBottomNavigation != null) {
            mBottomNavigation.setVisibility(View.GONE);
        }
    }

    /**
     * 指定タブバーアイテムにバッチを表示する
     *
     * @param item タブバーアイテムデータ
     * @param batchText バッチに表示するテキスト
     */
    private void showBadge(TabBarItemData item, String batchText) {
        if (mBottomNavigation == null || item == null) {
            return;
        }
        // The badge is placed at the zero-based position. For example, an item with order 2 badges
        // position 1.
        mBottomNavigation.setNotification(batchText, item.getOrder() - 1);
    }

    /**
     * 指定タブバーアイテムのバッチを非表示にする
     *
     * @param item タブバーアイテムデータ
     */
    private void hideBadge(TabBarItemData item) {
        if (mBottomNavigation == null || item == null) {
            return;
        }
        // Empty text clears the badge at that position.
        mBottomNavigation.setNotification("", item.getOrder() - 1);
    }

    /**
     * 全タブバーアイテムのバッチを更新する
     */
    public void refreshAllTabBarBadge() {
        // Each item is matched by its badge key. Flag badges show the label_batch_exist literal,
        // and count badges show the number, such as "3" for 3. A count of zero or less hides the
        // badge, and items with unknown keys are left as they are.
        List<TabBarItemData> items = ModuleSettingManager.getInstance().getTabBarItemDataList();

        for (TabBarItemData item : items) {
            if ("mycoupon".equals(item.getBadge())) { //マイクーポン
                // The coupon badge shows when either the user's download flag is set or the
                // database still holds unused coupons.
                if (User.getInstance().isDLCoupon() || CommonCouponUtils.existsUnusedCouponsInDB(mMAActivity)) {
                    String text = LiteralManager.getInstance().getStr("label_batch_exist");
                    showBadge(item, text);
                } else {
                    hideBadge(item);
                }
            } else if ("benefits".equals(item.getBadge())) {
                if (PreferencesManager.getNewlyBenefitsFlag()) {
                    String text = LiteralManager.getInstance().getStr("label_batch_exist");
                    showBadge(item, text);
                } else {
                    hideBadge(item);
                }
            } else if ("common_coupon".equals(item.getBadge())) { //共通クーポン
                if (PreferencesManager.isCommonCouponBadge()) {
                    String text = LiteralManager.getInstance().getStr("label_batch_exist");
                    showBadge(item, text);
                } else {
                    hideBadge(item);
                }
            } else if ("pushbox".equals(item.getBadge())) { //PUSH BOX
                if (PreferencesManager.getNewlyPushHistoryFlag()) {
                    String text = LiteralManager.getInstance().getStr("label_batch_exist");
                    showBadge(item, text);
                } else {
                    hideBadge(item);
                }
            } else if ("lastpos".equals(item.getBadge())) {
                int count = PreferencesManager.getLastPosBadgeNum();
                if (count > 0) {
                    showBadge(item, Integer.toString(count));
                } else {
                    hideBadge(item);
                }
            } else if ("news".equals(item.getBadge())) { // お知らせ
                int count = PreferencesManager.getNewsBadgeNum();
                if (count > 0) {
                    showBadge(item, Integer.toString(count));
                } else {
                    hideBadge(item);
                }
            } else if ("favorite".equals(item.getBadge())) {
                int count = PreferencesManager.getFavoriteCount();
                if (count > 0) {
                    showBadge(item, Integer.toString(count));
                } else {
                    hideBadge(item);
                }
            }
        }
    }

    /**
     * フォーカスさせたいタブアイテムを設定する。<br>
     * @param item タブバーアイテムデータ
     */
    public void setFocus(TabBarItemData item) {
        LogUtil.d("TabBarController setFocus: "+ item);
        if (mBottomNavigation != null) {
            mBottomNavigation.setForceTint(true);
            // item must not be null, because its order is read here without a check.
            mBottomNavigation.setCurrentItem(item.getOrder() - 1, false);
        }
    }

    /**
     * フォーカスさせたいタブアイテムを順序で指定する。<br>
     * @param order 順序
     */
    public void setFocus(int order) {
        LogUtil.d("TabBarController setFocus order: "+ order);
        if (mBottomNavigation != null) {
            mBottomNavigation.setForceTint(true);
            // Takes the one-based order directly. For example, order 1 selects the first tab.
            mBottomNavigation.setCurrentItem(order - 1, false);
        }
    }

}
