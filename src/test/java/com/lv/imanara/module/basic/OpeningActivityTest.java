/*
 * Runs OpeningActivity's start-up against the test server and follows it to the next screen. A
 * fresh start ends on TopActivity with the tab bar from the settings. An older settings version is
 * replaced from the server. A forced update stops before member info, and an unknown install id
 * shows the finish dialog. Terms are shown once when enabled, and a quick pause and resume still
 * moves on only once. Robolectric only records started activities, so the helpers drain them from
 * the application's shadow into the started list, which every later count reads. setUp gets the
 * server and the application, and tearDown pauses the opening screen and waits until requests
 * stop.
 */
package com.lv.imanara.module.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.dortalor.R;
import com.lv.imanara.TestSupport;
import com.lv.imanara.core.base.device.LocalStorage;
import com.lv.imanara.core.base.logic.MAWebViewClient;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** 起動処理: OpeningActivity からスタンドインのサーバーを相手に次の画面まで。 */
@RunWith(RobolectricTestRunner.class)
public class OpeningActivityTest {

    private StubServer server;
    private Application app;
    private ActivityController<OpeningActivity> opening;
    /**
     * getNextStartedActivity removes what it returns, so every drained intent is kept here.
     * Without this list, a later drain would lose earlier starts.
     */
    private final List<Intent> started = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // 待ち合わせのスレッドを止め、通信が止むまで待つ (遅れた回答が次のテストの install id を書かないように)
        if (opening != null) {
            opening.pause();
        }
        TestSupport.untilRequestsStop();
    }

    private OpeningActivity launch() {
        opening = Robolectric.buildActivity(OpeningActivity.class).setup();
        return opening.get();
    }

    /** 起動された画面を集めながら、指定の画面が起動されるまで待つ */
    private Intent waitForStart(Class<? extends Activity> screen) {
        // Each poll drains all queued starts before checking, so screens started before the wanted
        // one stay in the list for later counts.
        TestSupport.waitFor(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                started.add(next);
            }
            return started.stream().anyMatch(i -> isScreen(i, screen));
        });
        // Once waitFor returns, a match is in the list, and the first one is returned.
        return started.stream().filter(i -> isScreen(i, screen)).findFirst().get();
    }

    private static boolean isScreen(Intent intent, Class<? extends Activity> screen) {
        // An intent without a component never matches.
        return intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName());
    }

    /** 約1秒待って、その間に起動された画面を集める */
    private void settle() throws InterruptedException {
        // Twenty rounds of 50 ms make the one second. Idling the main looper in each round lets
        // posted work run, so a late extra start still gets recorded.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(next);
        }
    }

    private boolean requested(String act) {
        // True if any request in the server's log has this act.
        return server.requests().stream().anyMatch(r -> act.equals(r.get("act")));
    }

    @Test
    public void freshInstallEndsOnFirstTabWithTabBarFromSettings() {
        OpeningActivity activity = launch();

        Intent top = waitForStart(TopActivity.class);
        TestSupport.waitFor(activity::isFinishing);
        // The three acts show that the version check, member info and commercial steps all ran
        // before the screen moved on.
        assertTrue(requested("version") && requested("member_info_multi_list") && requested("commercial"));

        TopActivity topActivity = Robolectric.buildActivity(TopActivity.class, top).setup().get();
        AHBottomNavigation tabBar = topActivity.findViewById(R.id.ah_bottom_navigation);
        assertEquals(View.VISIBLE, tabBar.getVisibility());
        // There is one tab cell per settings item, and the first cell is selected.
        assertEquals(ModuleSettingManager.getInstance().getTabBarItemDataList().size(), ((ViewGroup) tabBar.getChildAt(0)).getChildCount());
        assertEquals(0, tabBar.getCurrentItem());
        // the member's points from the server reach the page once it is ready
        WebView page = topActivity.findViewById(R.id.topWebView);
        // Robolectric runs no page script, so the ready URL is sent by hand. The member's points
        // then arrive as a javascript: URL.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, MAWebViewClient.JS_READY_URL);
        TestSupport.waitFor(() -> "javascript:updateAsync.setData({\"total_point\":600});".equals(shadowOf(page).getLastLoadedUrl()));
    }

    @Test
    public void olderCommonResourcesAreReplacedFromServer() throws Exception {
        // Lowering the stored version to 0 makes the local settings older than version 1, the
        // version the test expects afterwards.
        String setting = LocalStorage.read(app, "ModuleSetting.xml")
                .replace("<MODULE_SETTING_VERSION>1<", "<MODULE_SETTING_VERSION>0<");
        LocalStorage.write(app, "ModuleSetting.xml", setting.getBytes(StandardCharsets.UTF_8));
        // init rereads the edited file, so the manager holds version 0 when the opening screen
        // starts.
        ModuleSettingManager.getInstance().init(app);
        launch();

        waitForStart(TopActivity.class);
        assertTrue(requested("get_common_resource"));
        // Both the manager and the stored file end at version 1, so the new settings were saved as
        // well as loaded.
        assertEquals("1", ModuleSettingManager.getInstance().getSettingFileVersion());
        assertTrue(LocalStorage.read(app, "ModuleSetting.xml").contains("<MODULE_SETTING_VERSION>1<"));
    }

    @Test
    public void mustUpdateShowsForcedDialogAndGoesNoFurther() throws InterruptedException {
        // The required version is set high enough that the version check demands an update.
        server.seed().row("version.xml", "os", "android").put("required_version", "9.0.0");
        launch();

        TestSupport.waitFor(() -> LiteralManager.getInstance().getStr("dlg_force_version_up").equals(TestSupport.alertMessage()));
        // settle gives any screen started by mistake a second to show up before the started list
        // is checked.
        settle();
        assertTrue(started.isEmpty());
        // Member info was never requested, which shows that start-up stopped at the dialog.
        assertFalse(requested("member_info_multi_list"));
    }

    @Test
    public void failingMemberInfoShowsFinishDialog() {
        // サーバーの知らないインストールID
        PreferencesManager.setInstallId("unknown");
        launch();

        TestSupport.waitFor(() -> LiteralManager.getInstance().getStr("app_initialize_ng").equals(TestSupport.alertMessage()));
    }

    @Test
    public void termsAreShownOnceAndAgreeingMovesOn() throws Exception {
        // Turning show_terms on in the stored settings, then rerunning init, makes the opening
        // step show the terms screen.
        String setting = LocalStorage.read(app, "ModuleSetting.xml")
                .replace("<show_terms>false</show_terms>", "<show_terms>true</show_terms>");
        LocalStorage.write(app, "ModuleSetting.xml", setting.getBytes(StandardCharsets.UTF_8));
        ModuleSettingManager.getInstance().init(app);
        OpeningActivity activity = launch();

        Intent termsIntent = waitForStart(TermsOfUseActivity.class);
        // The opening screen is paused while the terms screen runs, and the result is delivered to
        // it before it resumes.
        opening.pause();
        TermsOfUseActivity terms = Robolectric.buildActivity(TermsOfUseActivity.class, termsIntent).setup().get();
        // The item with id Menu.FIRST stores the agreement, as the next assertion checks.
        shadowOf(terms).clickMenuItem(android.view.Menu.FIRST);
        assertTrue(PreferencesManager.isAgreedToTerms());
        // receiveResult hands the terms screen's result code back to the opening screen, with null
        // data.
        shadowOf(activity).receiveResult(termsIntent, shadowOf(terms).getResultCode(), null);
        opening.resume();

        waitForStart(TopActivity.class);
        settle();
        // There must be exactly one terms start and one top start. Neither the result nor the
        // resume may trigger another.
        assertEquals(1, started.stream().filter(i -> isScreen(i, TermsOfUseActivity.class)).count());
        assertEquals(1, started.stream().filter(i -> isScreen(i, TopActivity.class)).count());
    }

    @Test
    public void quickPauseAndResumeMovesOnOnce() throws InterruptedException {
        launch();
        // A pause right after setup, followed at once by a resume, must not start the next step
        // twice.
        opening.pause().resume();

        waitForStart(TopActivity.class);
        settle();
        assertEquals(1, started.stream().filter(i -> isScreen(i, TopActivity.class)).count());
    }
}
