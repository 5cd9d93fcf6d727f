/*
 * Checks that TopActivity's bottom navigation has one cell per tab item from ModuleSettingManager,
 * and that tapping each cell after the first starts the screen whose window id matches the item's
 * base window id. TestSupport.server() must run before the activity is built. Robolectric records
 * started activities instead of launching them, so each tap is checked by reading the next started
 * intent and mapping its class back to a window id. The MP03 item is the exception: its intent
 * goes to the HO02 screen, and the test then builds that screen from the intent to check which tab
 * it focuses.
 */
package com.lv.imanara.core.base.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.dortalor.R;
import com.lv.imanara.TestSupport;
import com.lv.imanara.core.base.manager.LVWindowManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.module.data.TabBarItemData;
import com.lv.imanara.custom.handover.HandoverConfirmActivity;
import com.lv.imanara.module.basic.TopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Every tab of the shipped settings opens its screen (the MP03 tab opens HandoverConfirmActivity). */
@RunWith(RobolectricTestRunner.class)
public class TabBarControllerTest {

    @Test
    public void everyTabOpensItsScreen() throws Exception {
        TestSupport.server();
        TopActivity activity = Robolectric.buildActivity(TopActivity.class).setup().get();
        // The test treats the first child of the navigation view as the row of tab cells, so
        // counting that row's children counts the tabs drawn.
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.ah_bottom_navigation)).getChildAt(0);
        List<TabBarItemData> items = ModuleSettingManager.getInstance().getTabBarItemDataList();
        assertEquals(items.size(), row.getChildCount());

        for (int i = 1; i < items.size(); i++) { // the first tab is this screen: a tap opens nothing
            row.getChildAt(i).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The item's reflection method name is the assertion message, so a tap that started
            // nothing names its tab in the failure.
            assertNotNull(items.get(i).getReflectionMethodName(), next);
            // The intent carries only a class name, so the class is loaded before LVWindowManager
            // can map it to a window id.
            String windowId = LVWindowManager.getWindowId(Class.forName(next.getComponent().getClassName()));
            if ("MP03".equals(items.get(i).getBaseWindowId())) { // HandoverConfirmActivity shows the MP03 tab
                assertEquals("HO02", windowId);
                // The default of -1 makes a missing extra fail the check instead of matching some
                // order.
                assertEquals(items.get(i).getOrder(), next.getIntExtra("INTENT_KEY_TAB_BAR_ORDER", -1));
                // back on it after a tap on the first tab, the screen focuses its own tab again
                ActivityController<HandoverConfirmActivity> confirm = Robolectric.buildActivity(HandoverConfirmActivity.class, next).setup();
                AHBottomNavigation tabBar = confirm.get().findViewById(R.id.ah_bottom_navigation);
                ((ViewGroup) tabBar.getChildAt(0)).getChildAt(0).performClick();
                // Right after the tap, the bar shows the first tab as selected.
                assertEquals(0, tabBar.getCurrentItem());
                // Pausing and resuming must move the selection back to the screen's own tab.
                confirm.pause().resume();
                // Orders count from 1 and bar positions from 0, so an item with order 3 expects
                // position 2.
                assertEquals(items.get(i).getOrder() - 1, tabBar.getCurrentItem());
            } else {
                assertEquals(items.get(i).getBaseWindowId(), windowId);
            }
        }
    }
}
