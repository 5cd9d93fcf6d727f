/*
 * Gives activities that belong to the tab bar a way to know which tab they stand for.
 * getOrderOfTabBar maps a window id to a tab order from ModuleSettingManager, and callers can pass
 * that order in the intent. onCreateCalled reads it into tabBarOrder, and onResume focuses it
 * unless the window is a tab's own base window.
 */
package com.lv.imanara.custom.core

import android.os.Bundle

import com.lv.imanara.core.base.logic.MAActivity
import com.lv.imanara.core.base.manager.ModuleSettingManager
import com.lv.imanara.core.module.data.TabBarItemData

abstract class CustomTabBaseActivity : MAActivity() {

    companion object {
        const val INTENT_KEY_TAB_BAR_ORDER = "INTENT_KEY_TAB_BAR_ORDER"
        const val INITIAL_TAB_ORDER = -1

        /**
         * Every item is scanned and the last match wins. With no match, or a null list, the result
         * is -1.
         */
        fun getOrderOfTabBar(windowId: String): Int {
            var order = INITIAL_TAB_ORDER
            ModuleSettingManager.getInstance().tabBarItemDataList?.forEach { item ->
                if (windowId == item.baseWindowId) order = item.order
            }
            return order
        }
    }

    /**
     * Holds -1 until onCreateCalled runs, and stays -1 when the intent has no
     * INTENT_KEY_TAB_BAR_ORDER extra.
     */
    private var tabBarOrder = INITIAL_TAB_ORDER

    override fun onCreateCalled(savedInstanceState: Bundle?) {
        tabBarOrder = intent.getIntExtra(INTENT_KEY_TAB_BAR_ORDER, INITIAL_TAB_ORDER)
    }

    override fun isIncludedInTabBar(): Boolean {
        return true
    }

    override fun getCurrentOrderOfTabBar(): Int {
        return tabBarOrder
    }

    override fun onResume() {
        super.onResume()
        // A tab's own base window is focused by MAActivity already; any other window focuses the
        // order given by the intent. A null list throws.
        ModuleSettingManager.getInstance().tabBarItemDataList!!.forEach {
            if (windowId == it.baseWindowId) {
                return
            }
        }
        // currentOrderOfTabBar is tabBarOrder from getCurrentOrderOfTabBar, so this may pass -1
        // when the intent carried no order.
        tabBarController.setFocus(currentOrderOfTabBar)
    }
}
