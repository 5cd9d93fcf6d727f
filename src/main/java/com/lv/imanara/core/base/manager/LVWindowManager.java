/*
 * Maps activity classes to short window IDs through a fixed table keyed by simple class name. The
 * table is filled once in the static block and only read afterwards. The lookup ignores the
 * package, so two activities with the same simple name in different packages share an ID.
 */
package com.lv.imanara.core.base.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * 画面(Activity)ごとのウィンドウID。<br>
 * タブの base_window_id (ModuleSetting.xml) はここのIDと一致させる。TopActivity は1番目のタブ "TP01"。
 */
public class LVWindowManager {

    /** Activity の単純クラス名 → ウィンドウID */
    private static final Map<String, String> WINDOW_IDS = new HashMap<>();

    static {
        WINDOW_IDS.put("OpeningActivity", "OP01");
        WINDOW_IDS.put("TopActivity", "TP01");
        WINDOW_IDS.put("IntroductionActivity", "IN01");
        WINDOW_IDS.put("TermsOfUseActivity", "TM01");
        WINDOW_IDS.put("MemberAttributeEditActivity", "MA01");
        WINDOW_IDS.put("Multipurpose3Activity", "MP03");
        WINDOW_IDS.put("HandoverActivity", "HO01");
        WINDOW_IDS.put("HandoverConfirmActivity", "HO02");
        WINDOW_IDS.put("CommonCouponActivity", "CC01");
        WINDOW_IDS.put("MyCouponActivity", "MC01");
        WINDOW_IDS.put("FavoriteShopListActivity", "FS01");
        WINDOW_IDS.put("ShopDetailHtmlActivity", "SD01");
        WINDOW_IDS.put("ShopCouponHtmlActivity", "SC01");
        WINDOW_IDS.put("QRCodeReaderActivity", "QR01");
        WINDOW_IDS.put("StampCardActivity", "ST01");
        WINDOW_IDS.put("StampRallyActivity", "SR01");
        WINDOW_IDS.put("PointCardActivity", "PC01");
        WINDOW_IDS.put("BenefitsActivity", "BE01");
        WINDOW_IDS.put("ReceiptCameraActivity", "RC01");
        WINDOW_IDS.put("NewsActivity", "NW01");
        WINDOW_IDS.put("NewsDetailActivity", "NW02");
        WINDOW_IDS.put("PushBoxActivity", "PB01");
        WINDOW_IDS.put("GalleryListActivity", "GL01");
        WINDOW_IDS.put("CalendarActivity", "CA01");
        WINDOW_IDS.put("EventListActivity", "EL01");
    }

    private LVWindowManager() {
    }

    /**
     * @param activityClass 画面クラス
     * @return ウィンドウID。表に無い画面はクラス名(他の画面のIDと重ならない)
     */
    public static String getWindowId(Class<?> activityClass) {
        // Keyed on getSimpleName, so a renamed activity silently falls back to its class name, for
        // example "TopActivity" instead of "TP01". That name would no longer match a tab's
        // base_window_id.
        String id = WINDOW_IDS.get(activityClass.getSimpleName());
        return (id != null) ? id : activityClass.getSimpleName();
    }
}
