/*
 * Robolectric tests of what the first tab's TopActivity does on start and resume, measured against
 * the stub server reset by TestSupport.server. They cover the news tab badge, a location fix that
 * offers the nearest shop as a favourite, the floating advertisement when no shop is near, and a
 * denied location permission. Each test waits on the main looper through waitFor and checks the
 * requests the server logged. last picks the newest request of a given act. locationFixNearShibuya
 * grants location and sets the fix, and must run before TopActivity is built.
 */
package com.lv.imanara.core.base.logic;

import static com.lv.imanara.TestSupport.badge;
import static com.lv.imanara.TestSupport.shows;
import static com.lv.imanara.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;


import com.dortalor.R;
import com.lv.imanara.TestSupport;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiCommercialResult;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.module.basic.TopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** What MAActivity runs on the first tab's screen (badges, location, nearby favourites). */
@RunWith(RobolectricTestRunner.class)
public class MAActivityHelpersTest {

    /**
     * badge takes a 1-based order and reads the child at order - 1, so 3 is the third tab.
     */
    private static final int NEWS_TAB_ORDER = 3;

    @Test
    public void newsBadgeAppearsWithNewsAndClearsWhenRead() {
        TestSupport.server();
        ActivityController<TopActivity> controller = Robolectric.buildActivity(TopActivity.class).setup();
        TopActivity activity = controller.get();
        // Waits until the seed data gives the news tab a visible badge.
        waitFor(() -> !badge(activity, NEWS_TAB_ORDER).isEmpty());

        // what NewsActivity stores when the news are read
        PreferencesManager.setFirstInfoFlag(false);
        // Stores the current JST time in yyyyMMddHHmmss form as the last update date.
        PreferencesManager.setLastUpdateDate(MADateTimeUtil.convertToJSTyyyyMMddHHmmss(MADateTimeUtil.nowJSTDateTime()));
        // The badge is expected to clear only after the screen has gone through pause and resume.
        controller.pause().resume();
        waitFor(() -> badge(activity, NEWS_TAB_ORDER).isEmpty());
    }

    @Test
    public void locationFixOffersNearestShopAndAddsItAsFavourite() {
        StubServer server = TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        // Runs before TopActivity is built, so the permission and the fix are already in place on
        // start.
        locationFixNearShibuya();

        Robolectric.buildActivity(TopActivity.class).setup();
        // Waits until the latest dialog is the nearest-shop dialog, known by its nearest_shop_name
        // view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.nearest_shop_name) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("渋谷店", ((TextView) dialog.findViewById(R.id.nearest_shop_name)).getText().toString());
        // Tapping add must send the favourite request and store the shop locally.
        dialog.findViewById(R.id.induction_add_button).performClick();

        // last returns an empty map until such a request exists, so get gives null and the wait
        // goes on.
        waitFor(() -> "S002".equals(last(server, "member_info_favorite_shop").get("a_shop_cd")));
        assertEquals(List.of("S002"), User.getInstance().getFavoriteShopIds(app));
        // The latitude is sent as the same text as the simulated fix, 35.6585.
        assertEquals("35.6585", last(server, "save_location").get("a_latitude"));
        assertFalse(last(server, "get_point_history_total").isEmpty()); // CurrentPointFetcher of TopActivity
    }

    @Test
    public void noShopNearbyShowsTheFloatingAdInstead() {
        StubServer server = TestSupport.server();
        // With the shop rows cleared, the fix has no shop near it.
        server.seed().rows("shops.xml").clear();
        MaBaasApiCommercialResult ad = new MaBaasApiCommercialResult();
        ad.cmCd = "CM01";
        // Port 18080 matches TestSupport.PORT, so the image request also goes to the stub server.
        ad.imageUrl = "http://127.0.0.1:18080/cm01.png";
        // Set before TopActivity is built, so the ad is already there when the screen starts.
        FloatingAdvertisement.setAdvertisement(ad);
        locationFixNearShibuya();

        Robolectric.buildActivity(TopActivity.class).setup();
        // The view report for CM01 shows the ad was used in place of the shop dialog.
        waitFor(() -> "CM01".equals(last(server, "view_click_cm").get("a_cm_cd")));
    }

    @Test
    public void deniedLocationShowsToastAndSendsNothing() {
        StubServer server = TestSupport.server();
        TopActivity activity = Robolectric.buildActivity(TopActivity.class).setup().get();
        // The location permission request that TopActivity made during setup, answered below as
        // denied.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        // Runs the work posted by the result before the asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        String text = "現在、位置情報取得の許可はオフになっています。現在位置情報を利用するには設定画面から位置情報取得の許可をオンにしてください。";
        // Accepts the notice either as the latest toast or as text anywhere in the window.
        assertTrue(text.equals(ShadowToast.getTextOfLatestToast()) || shows(activity.getWindow().getDecorView(), text));
        assertTrue(activity.mLocationPermissionDenied);
        // Neither the location save nor the shop list may be requested after a denial.
        assertFalse(server.requests().stream().anyMatch(r -> "save_location".equals(r.get("act")) || "shop_list".equals(r.get("act"))));
    }

    /** Grants location and gives the device a fix near Shibuya station. */
    private static void locationFixNearShibuya() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        // Both location services and the GPS provider are switched on, so the fix is delivered.
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.6585); // 渋谷駅の近く
        fix.setLongitude(139.7013);
        // Stamped with the current time, so the fix carries a recent time.
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
    }

    /** The last request of the act (an empty map when none). */
    private static Map<String, String> last(StubServer server, String act) {
        // reduce((a, b) -> b) keeps the newest match, and orElse gives an empty map when the act
        // never occurred.
        return server.requests().stream().filter(r -> act.equals(r.get("act"))).reduce((a, b) -> b).orElse(Map.of());
    }
}
