/*
 * Checks that ModuleSettingManager.init parses the ModuleSetting.xml it finds in LocalStorage: the
 * tab items, module switches and values, a named list and the active tab color. Before init, the
 * test changes one tab title in the stored copy, so that title can only come from reading that
 * copy.
 */
package com.lv.imanara.core.base.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lv.imanara.core.base.device.LocalStorage;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.lv.imanara.core.module.data.ModuleSettingListItem;
import com.lv.imanara.core.module.data.TabBarItemData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModuleSettingManagerTest {

    @Test
    public void initReadsTheShippedSettingsFromLocalStorage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // MAApplication has copied the shipped file on the first start; a changed copy shows that init reads LocalStorage
        String xml = LocalStorage.read(context, "ModuleSetting.xml");
        LocalStorage.write(context, "ModuleSetting.xml",
                xml.replace("<title>トップ</title>", "<title>ホーム</title>").getBytes("UTF-8"));

        // init runs after the write, and every getter below reads what this call parsed.
        ModuleSettingManager.getInstance().init(context);

        List<TabBarItemData> tabs = ModuleSettingManager.getInstance().getTabBarItemDataList();
        // There are fourteen tab items. Index 13, the last, carries the MP03 window id that
        // TabBarControllerTest treats specially.
        assertEquals(14, tabs.size());
        assertEquals(1, tabs.get(0).getOrder());
        assertEquals("transTop", tabs.get(0).getReflectionMethodName());
        assertEquals("ホーム", tabs.get(0).getTitle());
        assertEquals("common_coupon", tabs.get(1).getBadge());
        assertEquals("MP03", tabs.get(13).getBaseWindowId());

        ModuleSettingData coupon = ModuleSettingManager.getInstance().getCommonCouponList();
        assertTrue(coupon.getUse());
        assertTrue(coupon.getBoolean("show_download_button"));
        assertFalse(ModuleSettingManager.getInstance().getOpening().getBoolean("show_terms"));
        assertEquals(3, ModuleSettingManager.getInstance().getCalendar().getInt("number_of_months"));
        assertEquals("キャンペーン", ModuleSettingManager.getInstance().getMultipurpose3().getString("title"));

        // getList is static and looks up a list by its name in the same parsed settings.
        List<ModuleSettingListItem> routes = ModuleSettingManager.getList("garbage_correction_route_master");
        assertEquals(2, routes.size());
        assertEquals("course1", routes.get(0).getId());
        assertEquals("Aコース", routes.get(0).getName());
        assertEquals("#C62828", ModuleSettingManager.COLOR_TABBAR_ACTIVE_ANDROID);
    }
}
