/*
 * Serves as the shared base for the app's screens. onCreate sets orientation, transitions, window
 * id, tab bar and toolbar, then hands layout work to the subclass through onCreateCalled. A launch
 * through a URL scheme or a push payload is stored on the application object and turned into a
 * command for Logic once the first tab's base screen is created. Location and camera permission
 * requests are queued so only the first reaches the system, and the permission callbacks drain the
 * queue. onResume starts the badge, point and location helpers and onPause stops them, so they run
 * only while the screen is in front.
 */
package com.lv.imanara.core.base.logic;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.transition.Explode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.lv.imanara.core.base.manager.ApiConnectManager;
import com.lv.imanara.core.base.manager.IfLiteral;
import com.lv.imanara.core.base.manager.LVWindowManager;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.MemberAttributeManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.FCMUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryTotalResult;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.PushPayload;
import com.lv.imanara.core.module.data.TabBarItemData;
import com.lv.imanara.module.basic.OpeningActivity;
import com.lv.imanara.module.basic.TopActivity;
import com.lv.imanara.module.codereader.CodeReader;
import com.lv.imanara.module.reciptocr.ReceiptOCRReader;
import com.lv.imanara.module.stamp.ExplicitCheckInExecutor;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

/**
 * Implements the listener interfaces of its own helpers, so BadgeUpdater, CurrentLocationSender
 * and CurrentPointFetcher report back to this activity. Subclasses supply their layout through
 * onCreateCalled.
 */
@RuntimePermissions
public abstract class MAActivity extends AppCompatActivity implements IfLiteral, NavigationView.OnNavigationItemSelectedListener, BadgeUpdater.OnBadgeUpdatedListener, CurrentLocationSender.OnLocationFoundListener, CurrentPointFetcher.OnCurrentPointFetchedListener {
    /**
     * Left null here and only stopped in onPause. Whichever code assigns it owns starting it.
     */
    public ExplicitCheckInExecutor mExplicitCheckInExecutor = null;
    public TabBarController tabBarController;
    /**
     * Set once location permission is denied. While it is true, onResume no longer asks for
     * location, and nothing in this class sets it back to false.
     */
    public boolean mLocationPermissionDenied = false;
    /**
     * Stays empty until setWindowId runs in onCreate. Until then, getWindowId returns its fallback
     * id.
     */
    private String windowId = "";
    /**
     * Created only for the first tab's base screen or TopActivity. On other screens it stays null,
     * and the null checks in onResume and onPause skip it.
     */
    private BadgeUpdater mBadgeUpdater;
    private CurrentLocationSender mCurrentLocationSender;
    private CurrentPointFetcher mCurrentPointFetcher;
    /**
     * Callers waiting on a single location permission request. The first entry triggers the system
     * request, and the list is emptied after a grant, a denial or an empty result.
     */
    private ArrayList<PermissionsCallback> mAccessFineLocationPermissionsCallBacks;
    /**
     * Works the same way as the location queue. On denial, though, the entries are dropped without
     * onDenied being called.
     */
    private ArrayList<PermissionsCallback> mCameraPermissionsCallbacks;
    /**
     * Every handler in this list sees every activity result, so each one must check the request
     * code itself.
     */
    private ArrayList<MAOnActivityResultCallback> mMaOnActivityResultCallbacks;
    /**
     * Replaced on each resume of the first tab's base screen and again on each found location.
     * Only the newest instance is cancelled in onPause.
     */
    private InductionAddFavorites mInductionAddFavorites;
    private AppCompatDialog mFloatingAdDialog;
    private View mSnackBarParent;
    private OpenPushMessageSender openPushMessageSender;

    public View getSnackBarParent() {
        // With no parent set, snackbars attach to the toolbar view. That view may be null if the
        // layout has no tool_bar.
        if (mSnackBarParent == null) {
            return findViewById(R.id.tool_bar);
        } else {
            return mSnackBarParent;
        }
    }

    public void setSnackBarParent(View snackBarParent) {
        mSnackBarParent = snackBarParent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d("MAActivity onCreate class：" + getClass());

        super.onCreate(savedInstanceState);

        // The opening screen keeps its own orientation and is the only place that reads a URL
        // scheme launch and sets up push messaging.
        final boolean isOpeningActivity = (this instanceof OpeningActivity);
        if (!isOpeningActivity) {
            // The resource string must be exactly "true" for free rotation. Any other value locks
            // the screen to portrait.
            if ("true".equals(getString(R.string.screen_orientation_unspecified))) {
                //端末のデフォルトに従う
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                //縦固定
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        }
        // アクティビティ遷移アニメーションを変更する
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This must run before the subclass sets its content in onCreateCalled, because
            // Window.requestFeature is rejected once content exists.
            getWindow().requestFeature(android.view.Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setExitTransition(new Explode());
        }

        // The lists are created before onCreateCalled and the permission calls, which add to them
        // without a null check.
        mAccessFineLocationPermissionsCallBacks = new ArrayList<>();
        mCameraPermissionsCallbacks = new ArrayList<>();
        mMaOnActivityResultCallbacks = new ArrayList<>();

        if (isOpeningActivity) {
            Intent intent = getIntent();
            String scheme = intent.getAction();
            if (Intent.ACTION_VIEW.equals(scheme)) {
                LogUtil.d("スキーマ起動");
                Uri data = intent.getData();
                if (data != null) {
                    ((MAApplication) getApplicationContext()).setLaunchedByURLScheme(true);
                    ((MAApplication) getApplicationContext()).setSchemeCommand(data.getHost() + ":" + data.getPath().replace("/", ""));
                }
            }

            FCMUtil.initFCMMessage(this);
        }
        // WindowId設定
        setWindowId(LVWindowManager.getWindowId(this.getClass()));

        // エラーハンドラ設定
        ApiConnectManager.getInstance().initErrorHandler();

        // The controller exists before onCreateCalled, so a subclass can call addTabBar or
        // hideTabBar from there.
        tabBarController = new TabBarController(this);
        onCreateCalled(savedInstanceState);

        // The drawer and toolbar lookups come after onCreateCalled, because findViewById only
        // finds views once the subclass has set its layout.
        lockDrawer();

        initToolbarUpButtonVisibility();

        // The order here is the order in which onActivityResult hands results to the readers.
        mMaOnActivityResultCallbacks.add(new CodeReader());
        mMaOnActivityResultCallbacks.add(new ReceiptOCRReader());

        // The first tab's base screen does the most work: logo-only toolbar, badge and location
        // helpers, and one-shot attribute and favorite-shop senders started on every creation.
        if (isTabBar1BaseActivity()) {
            Toolbar toolbar = findViewById(R.id.tool_bar);
            if (toolbar != null) {
                toolbar.setLogo(R.drawable.toolbar_logo);
                toolbar.setTitle("");
            }

            mBadgeUpdater = new BadgeUpdater(this);
            mBadgeUpdater.setOnBadgeUpdatedListener(this);
            mCurrentLocationSender = new CurrentLocationSender(this);
            mCurrentLocationSender.setOnLocationFoundListener(this);
            MemberAttributeSender memberAttributeSender = new MemberAttributeSender(this);
            memberAttributeSender.start();
            FavoriteShopSender favoriteShopSender = new FavoriteShopSender(this);
            favoriteShopSender.start();
            //各端末からコマンドが受信できるActivityの場合
            if (((MAApplication) getApplicationContext()).getPushPayload() != null || ((MAApplication) getApplicationContext()).getSchemeCommand() != null) {
                initCommandTranslate();
                return;
            }
        } else if (this instanceof TopActivity) {
            mBadgeUpdater = new BadgeUpdater(this);
            mBadgeUpdater.setOnBadgeUpdatedListener(this);
        }

        if (this instanceof TopActivity) {
            mCurrentLocationSender = new CurrentLocationSender(this);
            mCurrentLocationSender.setOnLocationFoundListener(this);
            mCurrentPointFetcher = new CurrentPointFetcher(this);
            mCurrentPointFetcher.setOnCurrentPointFetchedListener(this);
        }

        // The overlay check runs only when free rotation is allowed. In portrait-locked mode the
        // card is never shown.
        if ("true".equals(getString(R.string.screen_orientation_unspecified))) {
            //会員証をオーバーレイ表示するのは、設定で縦横とも表示が可能な場合のみ
            toggleMemberShipCardOverlay();
        }

    }

    /**
     * 自身がGCMコマンドから起動された際に実行すべきコマンドを設定
     */
    private void initCommandTranslate() {
        LogUtil.d("MAActivity initCommandTranslate");
        PushPayload pushPayload = ((MAApplication) getApplicationContext()).getPushPayload();
        String gcmCommand = null;
        final boolean isLaunchedByURLScheme = ((MAApplication) getApplicationContext()).isLaunchedByURLScheme();
        // A URL scheme launch takes priority over a push payload. When both are present, the push
        // is neither counted as opened nor translated.
        if (isLaunchedByURLScheme) {
            gcmCommand = ((MAApplication) getApplicationContext()).getSchemeCommand();
            GoogleAnalyticsUtil.send(getApplicationContext(), "ACTION_BOOT_FROM_URL_SCHEME", gcmCommand);
        } else if (pushPayload != null) {
            gcmCommand = pushPayload.command;
            GoogleAnalyticsUtil.send(getApplicationContext(), "BOOT_FROM_PUSH_NOTIFICATION", gcmCommand);
            // Reports the push as opened, using its ids, the member attribute code, the last known
            // location, this window id and the user agent. The sender is stopped in onPause.
            openPushMessageSender = new OpenPushMessageSender(pushPayload.pushId, pushPayload.pushIdType,
                    "1", MemberAttributeManager.getValue("attribute_manage_code"),
                    User.getInstance().getCurrentLocation(), getWindowId(), getUserAgent());
            openPushMessageSender.start();
        }
        //アプリの起動元情報を初期化
        ((MAApplication) getApplicationContext()).setSchemeCommand(null);
        ((MAApplication) getApplicationContext()).setPushPayload(null);
        final Logic logic = new Logic(this);
        // gcmCommand can be null here if the scheme flag was set without a command. Logic receives
        // it as is.
        logic.gcmCommandTranslate(gcmCommand, false, isLaunchedByURLScheme);
    }

    private boolean isTabBar1BaseActivity() {

        // Only the first entry of the tab bar list is read. A null list means no screen counts as
        // the first tab's base.
        List<TabBarItemData> dataList = ModuleSettingManager.getInstance().getTabBarItemDataList();
        if (dataList != null) {
            TabBarItemData dataTab1 = dataList.get(0);
            if (getWindowId().equals(dataTab1.getBaseWindowId())) {
                LogUtil.d("MAActivity isTabBar1BaseActivity true");
                return true;
            }
        }

        LogUtil.d("MAActivity isTabBar1BaseActivity false");
        return false;
    }

    public boolean isIncludedInTabBar() {

        // The loop stops at the first tab whose base window matches this screen.
        List<TabBarItemData> dataList = ModuleSettingManager.getInstance().getTabBarItemDataList();
        if (dataList != null) {
            for (TabBarItemData data :  dataList) {
                if (getWindowId().equals(data.getBaseWindowId())) {
                    LogUtil.d("MAActivity isIncludedInTabBar true");
                    return true;
                }
            }
        }

        LogUtil.d("MAActivity isIncludedInTabBar false");
        return false;
    }

    public int getCurrentOrderOfTabBar() {
        // Returns -1 when the list is null or nothing matches. If several tabs share this window,
        // the order of the last one wins.
        int order = -1;
        List<TabBarItemData> dataList = ModuleSettingManager.getInstance().getTabBarItemDataList();
        if (dataList != null) {
            for (TabBarItemData data :  dataList) {
                if (getWindowId().equals(data.getBaseWindowId())) {
                    order = data.getOrder();
                }
            }
        }

        LogUtil.d("MAActivity getCurrentOrderOfTabBar: " + order);
        return order;
    }

    @Override
    public void onBadgeUpdated() {
        LogUtil.d("MAActivity onBadgeUpdated");
        if (tabBarController != null) {
            // Every tab's badge is redrawn, not only the one that changed.
            tabBarController.refreshAllTabBarBadge();
        }
    }

    private void lockDrawer() {
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) {
            // The drawer stays closed and cannot be swiped open. onBackPressed and
            // onNavigationItemSelected still close it if it was opened some other way.
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    public String getStr(String literalId) {
        return LiteralManager.getInstance().getStr(literalId);
    }

    public String getWindowId() {
        // An empty or null id falls back to "B01". Tab bar matching and the push report then use
        // that value.
        return !TextUtils.isEmpty(windowId) ? windowId : "B01";
    }

    protected void setWindowId(String windowId) {
        this.windowId = windowId;
    }

    public String getUserAgent() {
        return CoreUtil.getUserAgent(this);
    }

    /**
     * Called from onCreate after the tab bar controller exists and before the drawer, toolbar and
     * tab checks. The subclass is expected to set its content view here.
     */
    protected abstract void onCreateCalled(Bundle savedInstanceState);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 戻るボタンで前の画面に終了
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In landscape, back only shows a toast and the event is consumed, so the activity stays
            // open; in portrait the event still goes to super.
            if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
                Toast.makeText(this, "端末を縦画面に戻してください", Toast.LENGTH_SHORT).show();
                return true;
            } else {
                // In portrait, finish() runs first and the key still reaches super, so the back
                // key closes the screen even when super would not.
                finish();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    protected void addTabBar() {
        if (tabBarController != null) {
            tabBarController.addTabBar();
        }
    }

    protected void hideTabBar() {
        if (tabBarController != null) {
            tabBarController.hideTabBar();
        }
    }

    protected void setToolbarTitleTextColor() {
        Toolbar toolbar = this.findViewById(R.id.tool_bar);
        if (toolbar != null) {
            toolbar.setTitleTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT));
            toolbar.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_BACKGROUND));
        }
    }

    private void initToolbarUpButtonVisibility() {
        // Screens that are a tab's base window show no up arrow, and every other screen shows one
        // that finishes the activity.
        if (isIncludedInTabBar()) {
            enableToolbarUpButton(false);
        } else {
            enableToolbarUpButton(true);
        }
    }

    protected void enableToolbarUpButton(boolean isEnabled) {
        final Toolbar toolbar = this.findViewById(R.id.tool_bar);
        if (toolbar == null) {
            return;
        }
        if (isEnabled) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            // The up arrow only finishes this activity. It does not navigate to a parent screen.
            toolbar.setNavigationOnClickListener(v -> finish());
        } else {
            toolbar.setNavigationIcon(null);
        }
    }

    /**
     * 権限が許可された場合の処理を記述する。<br/>
     * {@link MAActivity#onRequestPermissionsResult(int, String[], int[])}経由で動的に Runtime Permission を処理する
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION})
    synchronized void onNeedsAccessFineLocation(PermissionsCallback callback) {
        // The callback argument is not used. Instead, every queued caller is notified and the
        // queue is emptied. For example, two callers queued before the dialog closes both get
        // onPermitted.
        if (mAccessFineLocationPermissionsCallBacks != null) {
            for (PermissionsCallback cb : mAccessFineLocationPermissionsCallBacks) {
                LogUtil.d("PermissionsCallback onPermitted");
                cb.onPermitted();
            }
            mAccessFineLocationPermissionsCallBacks.clear();
        }
    }

    @NeedsPermission({Manifest.permission.RECORD_AUDIO})
    void onNeedsRecordAudio(PermissionsCallback callback) {
        // Microphone requests are not queued. Each call goes to the dispatcher, and only the
        // passed callback is told.
        if (callback!=null) {
            callback.onPermitted();
        }
    }

    @NeedsPermission({Manifest.permission.CAMERA})
    synchronized void onNeedsCamera(PermissionsCallback callback) {
        if (mCameraPermissionsCallbacks != null) {
            for (PermissionsCallback cb : mCameraPermissionsCallbacks) {
                LogUtil.d("PermissionsCallback onPermitted");
                cb.onPermitted();
            }
            mCameraPermissionsCallbacks.clear();
        }
    }

    /**
     * 権限が拒否された場合の処理を記述する。<br/>
     * {@link MAActivity#onRequestPermissionsResult(int, String[], int[])}経由で動的に Runtime Permission を処理する
     */
    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION})
    void onDeniedAccessFineLocation() {
        LogUtil.d("OnPermissionDenied called");
        // The flag is set before the callbacks run, so a callback cannot request location again on
        // a later resume.
        mLocationPermissionDenied = true;
        // The toast appears only when the system no longer shows the rationale, as happens after a
        // permanent denial. At that point the setting has to be changed by the user.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            MAToast.makeText(this, "現在、位置情報取得の許可はオフになっています。現在位置情報を利用するには設定画面から位置情報取得の許可をオンにしてください。", Toast.LENGTH_LONG).show();
        }
        if (mAccessFineLocationPermissionsCallBacks != null) {
            for (PermissionsCallback cb : mAccessFineLocationPermissionsCallBacks) {
                cb.onDenied();
            }
            mAccessFineLocationPermissionsCallBacks.clear();
        }


    }

    @OnPermissionDenied({Manifest.permission.RECORD_AUDIO})
    void onDeniedRecordAudio() {
        // With a rationale available, the toast asks for the microphone. Otherwise it points to
        // the settings screen.
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
            MAToast.makeText(this, "チェックインするにはマイクの許可が必要です。", Toast.LENGTH_LONG).show();
        } else {
            MAToast.makeText(this, "現在、マイクの許可はオフになっています。チェックインするには設定画面からマイクを許可してください。", Toast.LENGTH_LONG).show();
        }
    }

    @OnPermissionDenied({Manifest.permission.CAMERA})
    void onDeniedCamera() {
        LogUtil.d("OnPermissionDenied called");
        // Queued camera callers are dropped without being told. Callers only ever hear of a grant.
        mCameraPermissionsCallbacks.clear();
        if (!PermissionUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            MAToast.makeText(this, "現在、カメラの許可はオフになっています。カメラを利用するには設定画面からカメラの許可をオンにしてください。", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 権限付与許可要求条件を確認して、権限依頼を出す処理を記述する。<br/>
     * Runtime Permission に関するチェック処理自体は {@link MAActivityPermissionsDispatcher}にて暗黙的に行われる。
     */
    public synchronized void requestAccessFineLocationPermissionWithCheck(PermissionsCallback callback) {
        // Worked example: the first call makes the size 1 and sends the request. A second call
        // before the result makes the size 2, so it just waits in the queue for
        // onNeedsAccessFineLocation or onDeniedAccessFineLocation.
        mAccessFineLocationPermissionsCallBacks.add(callback);
        if (mAccessFineLocationPermissionsCallBacks.size() < 2) {
            //1つめの要求の場合にのみ、システム側へパーミッション要求を行う
            MAActivityPermissionsDispatcher.onNeedsAccessFineLocationWithPermissionCheck(this, callback);
        }
    }

    /**
     * 権限付与許可要求条件を確認して、権限依頼を出す処理を記述する。<br/>
     * Runtime Permission に関するチェック処理自体は {@link MAActivityPermissionsDispatcher}にて暗黙的に行われる。
     */
    void requestRecordAudioPermissionWithCheck(PermissionsCallback callback) {
        // No queue is kept here, so two quick calls each reach the dispatcher.
        MAActivityPermissionsDispatcher.onNeedsRecordAudioWithPermissionCheck(this, callback);
    }

    /**
     * 権限付与許可要求条件を確認して、権限依頼を出す処理を記述する。<br/>
     * Runtime Permission に関するチェック処理自体は {@link MAActivityPermissionsDispatcher}にて暗黙的に行われる。
     */
    synchronized void requestCameraPermissionWithCheck(PermissionsCallback callback) {
        // Uses the same size-below-2 rule as location. Only the caller that makes the list size 1
        // triggers the dispatcher.
        mCameraPermissionsCallbacks.add(callback);
        if (mCameraPermissionsCallbacks.size() < 2) {
            //1つめの要求の場合にのみ、システム側へパーミッション要求を行う
            MAActivityPermissionsDispatcher.onNeedsCameraWithPermissionCheck(this, callback);
        }
    }

    /**
     * 権限付与に対する要求後のコールバック処理を記述する。<br/>
     * 結果が1件以上ある場合のみ {@link MAActivityPermissionsDispatcher}へ処理を渡す
     */
    @Override
    @SuppressLint("NeedOnRequestPermissionsResult")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array comes from an interrupted request; forwarding it would be read as
        // a denial, so it is not forwarded, and the queues are emptied so the next request reaches
        // the system again.
        if (grantResults.length >= 1) {
            // The dispatcher picks the granted or denied method from the request code and results.
            MAActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
        } else {
            mAccessFineLocationPermissionsCallBacks.clear();
            mCameraPermissionsCallbacks.clear();
        }
    }

    @Override
    protected void onResume() {
        LogUtil.d("MAActivity onResume class：" + this.getClass());

        super.onResume();

        if (mBadgeUpdater != null) {
            // The badge helper starts on every resume and stops in onPause, so badges refresh only
            // while visible.
            mBadgeUpdater.start();
        }
        if (this.tabBarController != null) {
            tabBarController.refreshAllTabBarBadge();
            // When isIncludedInTabBar is true the list is known to be non-null. Every tab whose
            // base window matches gets focus, so the last match is the one left focused.
            if (this.isIncludedInTabBar()) {
                List<TabBarItemData> dataList = ModuleSettingManager.getInstance().getTabBarItemDataList();
                for (TabBarItemData data : dataList) {
                    if (getWindowId().equals(data.getBaseWindowId())) {
                        this.tabBarController.setFocus(data);
                    }
                }
            }
        }
        if (mCurrentPointFetcher != null) {
            mCurrentPointFetcher.start();
        }

        if (isTabBar1BaseActivity()) {
            LogUtil.d("MAActivity onResume isTabBar1BaseActivity");
            // A fresh instance is made on each resume before the permission check, so the dialog
            // calls below have one to use.
            mInductionAddFavorites = new InductionAddFavorites(this);


            if (mCurrentLocationSender != null) {
                if (!mLocationPermissionDenied) {
                    // Since a request is only sent while the queue is empty, a resume during a
                    // pending request adds a second callback instead of a second dialog.
                    requestAccessFineLocationPermissionWithCheck(new PermissionsCallback() {
                        @Override
                        public void onPermitted() {
                            //位置情報が取得できる状態かのチェック
                            try {
                                // From Android P, the location switch is read through
                                // LocationManager. Older versions read the LOCATION_MODE secure
                                // setting, which throws SettingNotFoundException if it is absent.
                                if (Build.VERSION_CODES.P <= Build.VERSION.SDK_INT) {
                                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                                    if (locationManager == null || !locationManager.isLocationEnabled()) {
                                        if (mInductionAddFavorites != null) {
                                            // With location turned off, the favorites prompt is
                                            // offered without a location, and no location is sent.
                                            mInductionAddFavorites.showInductionAddFavoritesDialog(null);
                                        }
                                        return;
                                    }
                                } else {
                                    int locationMode = Settings.Secure.getInt(getApplicationContext().getContentResolver(), Settings.Secure.LOCATION_MODE);
                                    if (locationMode == Settings.Secure.LOCATION_MODE_OFF) {
                                        if (isTabBar1BaseActivity()) {
                                            mInductionAddFavorites.showInductionAddFavoritesDialog(null);
                                        }
                                        return;
                                    }
                                }
                                if (mCurrentLocationSender != null) {
                                    // Starting the sender leads to onLocationFound, which searches
                                    // nearby shops with a new InductionAddFavorites.
                                    mCurrentLocationSender.start();
                                }
                            } catch (Settings.SettingNotFoundException e) {
                                LogUtil.d("onPermitted: " + e);
                            }
                        }

                        @Override
                        public void onDenied() {
                            if (isTabBar1BaseActivity()) {
                                mInductionAddFavorites.showInductionAddFavoritesDialog(null);
                            }
                        }
                    });
                }
            } else {
                // Without a location sender, the floating ad is shown only when the favorites
                // prompt is not due, so the two dialogs do not both appear.
                if (!mInductionAddFavorites.shouldShowInductionAddFavoritesDialog()) {
                    showFloatingDialog();
                }
            }
        }
    }

    public void showFloatingDialog() {
        if (mFloatingAdDialog != null) {
            // Any earlier ad dialog is closed first, so at most one stays open. The new value may
            // be null when no ad is needed.
            mFloatingAdDialog.dismiss();
        }
        mFloatingAdDialog = FloatingAdvertisement.showFloatingAdvertisementIfNeeded(this);
    }

    @Override
    protected void onPause() {
        // Every helper started in onCreate or onResume is stopped or cancelled here. Null checks
        // cover screens that never created them.
        super.onPause();
        LogUtil.d("MAActivity onPause class：" + this.getClass());

        if (mExplicitCheckInExecutor != null) {
            mExplicitCheckInExecutor.stop();
        }
        if (mBadgeUpdater != null) mBadgeUpdater.stop();
        if (mCurrentLocationSender != null) mCurrentLocationSender.stop();
        if (mFloatingAdDialog != null) mFloatingAdDialog.dismiss();
        if (mInductionAddFavorites != null) mInductionAddFavorites.cancel();
        if (mCurrentPointFetcher != null) mCurrentPointFetcher.cancel();
        if (openPushMessageSender != null) openPushMessageSender.stop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        LogUtil.d("MAActivity onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);

        super.onActivityResult(requestCode, resultCode, data);
        if (mMaOnActivityResultCallbacks != null) {
            // Handlers run in list order, and all of them see the same data Intent, which may be
            // null.
            for (MAOnActivityResultCallback cb : mMaOnActivityResultCallbacks) {
                cb.onActivityResult(requestCode, resultCode, data, this);
            }
        }
    }

    public void onReloadContents() {
        LogUtil.d("MAActivity onReloadContents");
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) {
            // The drawer is closed before the item is reported as handled. Subclasses can override
            // this to act on the item.
            drawer.closeDrawer(Gravity.START);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // ドロワーが開いていれば閉じる
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and only leaves the screen when the drawer is already
        // closed.
        if (drawer != null && drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onLocationFound(Location location) {
        LogUtil.d("MAActivity onLocationFound");
        if (isTabBar1BaseActivity()) {
            // Replaces the instance made in onResume with a new one for this location, so a
            // pending one is not cancelled by onPause.
            mInductionAddFavorites = new InductionAddFavorites(this);
            mInductionAddFavorites.searchShops(location);
        }
    }

    @Override
    public void onCurrentPointFetched(MaBaasApiGetPointHistoryTotalResult result) {
        LogUtil.d("MAActivity onCurrentPointFetched");
    }

    private void toggleMemberShipCardOverlay() {
        LogUtil.d("taro onConfigurationChanged");
        final View view = findViewById(R.id.members_card_overlay);
        if (view != null) {
            if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
                // An empty click listener makes the overlay clickable, so taps on it do not reach
                // the views beneath.
                view.setOnClickListener(v -> {
                });
                // In landscape the membership card covers the screen, and in portrait it is
                // hidden. The check reads the orientation current when onCreate runs.
                view.setVisibility(View.VISIBLE);

            } else {
                view.setVisibility(View.GONE);

            }
        }
    }

}
