/*
 * Runs the app's startup screen. On each resume, unless startup already finished, it resets its
 * progress flags, starts a version check, resets shop-search state and starts a background thread
 * that polls those flags every 500 ms. Most version-check results start a second stage (FCM
 * registration job, member info list, floating advertisement, user code, benefit fetch) and, when
 * needed, a common-resource update, and their completion callbacks set the flags the thread waits
 * on. Dialogs clear mDialogShown until answered, which holds the poll. When every flag is set, the
 * thread picks the next screen: introduction, terms, member-attribute editor or the first tab.
 * onPause cancels the running work and makes the thread stop.
 */
package com.lv.imanara.module.basic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.lv.imanara.core.base.logic.CommonResourceUpdater;
import com.lv.imanara.core.base.logic.FloatingAdvertisementFetcher;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.MAToast;
import com.lv.imanara.core.base.logic.MemberInfoMultiListUpdater;
import com.lv.imanara.core.base.logic.TabBarController;
import com.lv.imanara.core.base.logic.VersionChecker;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.manager.ShopSearchConditionUtil;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.DialogUtil;
import com.lv.imanara.core.base.util.FCMUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.model.view.component.LVProgressDialog;
import com.lv.imanara.core.module.data.LVLocation;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.lv.imanara.core.module.data.ShopSearchCondition;
import com.lv.imanara.custom.handover.HandoverManager;
import com.lv.imanara.module.benefits.BenefitRepositoryImpl;
import com.dortalor.MAFCMRegistrationJobService;
import com.dortalor.R;

import java.util.HashMap;

public class OpeningActivity extends MAActivity{

    private static final String SCREEN_NAME = "起動画面";

    // 起動処理関連の進捗状態
    private boolean mBenefitFetchFinished = false;
    /**
     * Set once no update work is pending after the version check. This happens directly when no
     * common-resource update is needed or the check failed, or on a successful update. The wait
     * loop requires it.
     */
    private boolean mConnectFinished = false;
    /**
     * Set when the floating advertisement fetch reports it finished. It is cleared again each time
     * that fetch starts.
     */
    private boolean mCMConnectFinished = false;
    /**
     * Set only when the member info list update succeeds. On failure the app-finish dialog is
     * shown instead.
     */
    private boolean mMemberInfoMultiConnectFinished = false;
    /**
     * True while no dialog awaits an answer. Each dialog method clears it and the buttons that
     * dismiss the dialog set it back, so the wait loop holds while a dialog is up.
     */
    private boolean mDialogShown = true;
    /**
     * Set in onPause so the wait thread returns at its next wake-up instead of moving on.
     */
    private boolean mThreadStopped = false;
    /**
     * Once true, onResume skips the startup steps and the wait loop: the next screen was already
     * chosen, and a result from it runs transNextActivity again.
     */
    private boolean allProcessFinished = false;
    /**
     * The polling thread started last; an earlier one still sleeping after a quick pause and
     * resume returns instead of moving on a second time.
     */
    private volatile Thread mWaitingThread;
    /**
     * Back key pressed during startup. When the wait loop ends, this makes the screen finish
     * rather than open the next one.
     */
    private boolean backKeyPressed = false;
    /**
     * Set once a manage code already exists, or once the handover member-info request has called
     * back, whatever its result.
     */
    private boolean mIssueUserCode = false;

    // SavedInstanceState関連ID
    private static final String STATE_BENEFIT_FETCH_FINISHED = "STATE_BENEFIT_FETCH_FINISHED";
    private static final String STATE_CONNECT_FINISHED = "STATE_CONNECT_FINISHED";
    private static final String STATE_CM_CONNECT_FINISHED = "STATE_CM_CONNECT_FINISHED";
    private static final String STATE_MEMBER_INFO_MULTI_CONNECT_FINISHED = "STATE_MEMBER_INFO_MULTI_CONNECT_FINISHED";
    private static final String STATE_DIALOG_SHOWN = "STATE_DIALOG_SHOWN";
    private static final String STATE_THREAD_STOPPED = "STATE_THREAD_STOPPED";
    private static final String STATE_ALL_PROCESS_FINISHED = "STATE_ALL_PROCESS_FINISHED";
    private static final String STATE_BACK_KEY_PRESSED = "STATE_BACK_KEY_PRESSED";
    private static final String STATE_ISSUE_USER_CODE = "STATE_ISSUE_USER_CODE";

    /**
     * Each helper below is cancelled and replaced when its step starts again, and onPause cancels
     * whichever exists.
     */
    private VersionChecker mVersionChecker;

    private CommonResourceUpdater mCommonResourceUpdater;
    /**
     * A new dialog is created for each common-resource update. It is hidden on success, on failure
     * and in onPause.
     */
    private LVProgressDialog mLVProgressDialog;

    private MemberInfoMultiListUpdater mMemberInfoMultiFetcher;

    private FloatingAdvertisementFetcher mFloatingAdvertisementFetcher;

    /**
     * Built with this activity when the activity object is constructed. It is used for the
     * user-code step and cancelled in onPause.
     */
    private HandoverManager mHandoverManager = new HandoverManager(this);

    @Override
    protected void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opening);
    }

    @Override
    public void onCreateCalled(final Bundle savedInstanceState) {
        LogUtil.d("OpeningActivity onCreateCalled");
        enableToolbarUpButton(false);
        hideTabBar();
        // Restores the progress flags. Except for allProcessFinished, onResume resets them all
        // whenever startup has not finished, so only that flag changes behaviour after recreation.
        if (savedInstanceState != null) {
            LogUtil.d("OpeningActivity onCreateCalled savedInstanceState not null");
            mBenefitFetchFinished = savedInstanceState.getBoolean(STATE_BENEFIT_FETCH_FINISHED);
            mConnectFinished = savedInstanceState.getBoolean(STATE_CONNECT_FINISHED);
            mCMConnectFinished = savedInstanceState.getBoolean(STATE_CM_CONNECT_FINISHED);
            mMemberInfoMultiConnectFinished = savedInstanceState.getBoolean(STATE_MEMBER_INFO_MULTI_CONNECT_FINISHED);
            mDialogShown = savedInstanceState.getBoolean(STATE_DIALOG_SHOWN);
            mThreadStopped = savedInstanceState.getBoolean(STATE_THREAD_STOPPED);
            allProcessFinished = savedInstanceState.getBoolean(STATE_ALL_PROCESS_FINISHED);
            backKeyPressed = savedInstanceState.getBoolean(STATE_BACK_KEY_PRESSED);
            mIssueUserCode = savedInstanceState.getBoolean(STATE_ISSUE_USER_CODE);
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.d("OpeningActivity onRestoreInstanceState");
        // Repeats the restore from onCreateCalled with the same keys, so both paths leave the same
        // values.
        if (savedInstanceState != null) {
            mBenefitFetchFinished = savedInstanceState.getBoolean(STATE_BENEFIT_FETCH_FINISHED);
            mConnectFinished = savedInstanceState.getBoolean(STATE_CONNECT_FINISHED);
            mCMConnectFinished = savedInstanceState.getBoolean(STATE_CM_CONNECT_FINISHED);
            mMemberInfoMultiConnectFinished = savedInstanceState.getBoolean(STATE_MEMBER_INFO_MULTI_CONNECT_FINISHED);
            mDialogShown = savedInstanceState.getBoolean(STATE_DIALOG_SHOWN);
            mThreadStopped = savedInstanceState.getBoolean(STATE_THREAD_STOPPED);
            allProcessFinished = savedInstanceState.getBoolean(STATE_ALL_PROCESS_FINISHED);
            backKeyPressed = savedInstanceState.getBoolean(STATE_BACK_KEY_PRESSED);
            mIssueUserCode = savedInstanceState.getBoolean(STATE_ISSUE_USER_CODE);
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.d("OpeningActivity onSaveInstanceState");
        outState.putBoolean(STATE_BENEFIT_FETCH_FINISHED, mBenefitFetchFinished);
        outState.putBoolean(STATE_CONNECT_FINISHED, mConnectFinished);
        outState.putBoolean(STATE_CM_CONNECT_FINISHED, mCMConnectFinished);
        outState.putBoolean(STATE_MEMBER_INFO_MULTI_CONNECT_FINISHED, mMemberInfoMultiConnectFinished);
        outState.putBoolean(STATE_DIALOG_SHOWN, mDialogShown);
        outState.putBoolean(STATE_THREAD_STOPPED, mThreadStopped);
        outState.putBoolean(STATE_ALL_PROCESS_FINISHED, allProcessFinished);
        outState.putBoolean(STATE_BACK_KEY_PRESSED, backKeyPressed);
        outState.putBoolean(STATE_ISSUE_USER_CODE, mIssueUserCode);
    }

    @Override
    protected void onStart(){
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    /**
     * Resets all progress flags and starts over, with a new wait loop, unless startup already
     * finished, because onPause cancelled any work still running.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Once the next screen has been chosen, a resume (for example on return from the
        // introduction or terms screen) must not start startup again. onActivityResult carries on
        // from there instead.
        if (!allProcessFinished) {
            // 状態初期化
            mBenefitFetchFinished = false;
            mConnectFinished = false;
            mCMConnectFinished = false;
            mMemberInfoMultiConnectFinished = false;
            // Starts true because no dialog is up yet.
            mDialogShown = true;
            mThreadStopped = false;
            backKeyPressed = false;
            mIssueUserCode = false;

            startFirstStageProcesses();
            // The version check runs asynchronously, so the thread started here polls until its
            // callbacks and the later stages report.
            startWaitingProcesses();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // バックグラウンドに行ったときも、BenefitFetchの処理を打ち切る
        BenefitRepositoryImpl.getInstance(this).cancel();
        // バックグラウンドに行ったときも、VersionCheckを打ち切る
        if (mVersionChecker != null) {
            mVersionChecker.cancel();
        }
        // バックグラウンドに行ったときも、CommonResourceFetchをキャンセルする
        if (mCommonResourceUpdater != null) {
            mCommonResourceUpdater.cancel();
        }
        // バックグラウンドに行ったときも、FloatingAdvertisementFetchをキャンセルする
        if (mFloatingAdvertisementFetcher != null) {
            mFloatingAdvertisementFetcher.cancel();
        }
        // バックグラウンドに行ったときも、MemberInfoMultiFetcherをキャンセルする
        if (mMemberInfoMultiFetcher != null) {
            mMemberInfoMultiFetcher.cancel();
        }
        if (mLVProgressDialog != null) {
            mLVProgressDialog.hide();
        }
        mHandoverManager.cancel();
        // Makes the current wait thread return after its sleep. onResume clears this flag and
        // starts a new thread.
        mThreadStopped = true;
    }

    /**
     * 最初に実行しなければいけない処理
     * <ul>
     * <li>バージョンチェック処理
     * <li>GPS設置箇所設定、検索条件ファイル初期化処理
     * </ul>
     */
    private void startFirstStageProcesses() {
        LogUtil.d("OpeningActivity startFirstStageProcesses");
        getVersionUp();
        // Resets the shop-search map centre, the search condition and the saved view states for
        // each startup. The temporary condition is set first and then copied over the current one.
        User.getInstance().saveCenterPositionOfShopSearchMap(new LVLocation());
        ShopSearchConditionUtil.setTemporaryShopSearchCondition(new ShopSearchCondition());
        ShopSearchConditionUtil.overwriteCurrentShopSearchConditionByTemporaryShopSearchCondition();
        User.getInstance().setSavedCurrentStateOfShopSearchConditionView(false);
        User.getInstance().setSavedCurrentStateOfShopSearchResultView(false);
    }

    /**
     * イマナラサーバーへバージョン情報を確認に行き<br>
     * バージョンアップが必要なら、ダイアログを表示する<br>
     */
    private void getVersionUp() {
        LogUtil.d("OpeningActivity getVersionUp");
        // Each onResume calls this again, so any earlier checker is cancelled before it is
        // replaced.
        if (mVersionChecker != null) {
            mVersionChecker.cancel();
        }
        mVersionChecker = new VersionChecker(this, new VersionChecker.VersionCheckListener() {

            @Override
            public void onChecked(final boolean shouldUpdated) {
                LogUtil.d("OpeningActivity VersionChecker onChecked shouldCommonResourceUpdate: " + shouldUpdated);
                // The second stage starts before the resource update, so the two run together.
                // Example: with shouldUpdated false, mConnectFinished is set at once and the loop
                // then waits only on the later stages.
                startSecondStageProcesses();
                if (shouldUpdated) {
                    getCommonResource();
                } else {
                    mConnectFinished = true;
                }
            }

            @Override
            public void onNewerVersionAvailable(final boolean shouldUpdated) {
                LogUtil.d("OpeningActivity VersionChecker onNewerVersionAvailable shouldCommonResourceUpdate: " + shouldUpdated);
                // Here the second stage waits for the "not now" button of this dialog, while the
                // resource update, if needed, starts at once.
                showNormalVersionUpDialog();
                if (shouldUpdated) {
                    getCommonResource();
                } else {
                    mConnectFinished = true;
                }
            }

            @Override
            public void onMustVersionUp(final boolean shouldUpdated) {
                LogUtil.d("OpeningActivity VersionChecker onMustVersionUp shouldCommonResourceUpdate: " + shouldUpdated);
                // No stage is started and no flag is set on this path. The dialog's buttons send
                // the app to the background.
                showForceVersionUpDialog();
            }

            @Override
            public void onCheckFailed() {
                LogUtil.d("OpeningActivity VersionChecker onCheckFailed");
                // A failed check counts as connected and still continues with the second stage.
                mConnectFinished = true;
                startSecondStageProcesses();
            }
        });
        mVersionChecker.check();
    }

    private void getCommonResource() {
        LogUtil.d("OpeningActivity getCommonResource");
        mLVProgressDialog = new LVProgressDialog(this,
                getStr("lbl_update_progress"), null, 100, 50);
        mLVProgressDialog.show();
        if (mCommonResourceUpdater != null) {
            mCommonResourceUpdater.cancel();
        }
        mCommonResourceUpdater = new CommonResourceUpdater(this,
                new CommonResourceUpdater.CommonResourceFetchedListener() {
                    @Override
                    public void onProceed() {
                        LogUtil.d("OpeningActivity CommonResourceUpdater onProceed");
                        // Each progress callback advances the dialog created above.
                        mLVProgressDialog.proceed();
                    }

                    @Override
                    public void onSucceeded() {
                        LogUtil.d("OpeningActivity CommonResourceUpdater onSucceeded");
                        mLVProgressDialog.hide();
                        mConnectFinished = true;
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        LogUtil.d("OpeningActivity CommonResourceUpdater onFailed" + e);
                        // Failure leaves mConnectFinished false. The toast appends the error's
                        // toString, or nothing when e is null.
                        mLVProgressDialog.hide();
                        MAToast.makeText(OpeningActivity.this, getStr("dlg_update_data_false") +
                                ((e != null) ? e.toString() : ""), Toast.LENGTH_LONG).show();
                    }
                }
        );
        mCommonResourceUpdater.execute();
    }

    /**
     * バージョンチェック完了後に実行されるべき処理
     * <ul>
     *     <li>FCM登録</li>
     *     <li>会員情報の更新</li>
     *     <li>フローティング広告の取得</li>
     *     <li>ユーザーコードの発行</li>
     *     <li>特典情報の取得</li>
     * </ul>
     */
    private void startSecondStageProcesses() {
        LogUtil.d("OpeningActivity startSecondStageProcesses");
        // Each step below runs asynchronously and sets its own flag when done, except the FCM job
        // and showLogEnabledToast, which the wait loop does not track.
        registerFCM();
        getMemberInfoMulti();
        getFloatingAdvertisement();
        showLogEnabledToast();
        issueUserCodeIfNeeded();
        // The callback sets mBenefitFetchFinished whatever its finished value is. The wait loop
        // checks this flag only while the repository reports an all-fetch listener.
        BenefitRepositoryImpl.getInstance(this)
                .fetchAll(finished -> {
                    LogUtil.d("OpeningActivity BenefitFetch finished:" + finished);
                    mBenefitFetchFinished = true;
                }, this);
    }

    private void registerFCM() {
        LogUtil.d("OpeningActivity registerFCM");
        // Schedules the registration job only when Google Play services are available. Without
        // them, startup continues with no job scheduled.
        if (FCMUtil.isGooglePlayServicesAvailable(this)) {
            FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(
                new GooglePlayDriver(getApplicationContext()));
            Job job = dispatcher.newJobBuilder()
                    .setService(MAFCMRegistrationJobService.class)
                    .setTag("MAFCMRegistrationJobService")
                    .build();
            // mustSchedule reports a scheduling failure by throwing rather than by returning a
            // result code.
            dispatcher.mustSchedule(job);
        }
    }

    private void getMemberInfoMulti() {
        LogUtil.d("OpeningActivity getMemberInfoMulti");
        if (mMemberInfoMultiFetcher != null) {
            mMemberInfoMultiFetcher.cancel();
        }
        mMemberInfoMultiFetcher = new MemberInfoMultiListUpdater(this,
                new MemberInfoMultiListUpdater.MemberInfoMultiListUpdateListener() {
                    @Override
                    public void onSucceeded() {
                        LogUtil.d("OpeningActivity getMemberInfoMulti MemberInfoMultiListUpdater onSucceeded");
                        mMemberInfoMultiConnectFinished = true;
                    }

                    @Override
                    public void onFailed() {
                        LogUtil.d("OpeningActivity getMemberInfoMulti MemberInfoMultiListUpdater onFailed");
                        // mMemberInfoMultiConnectFinished stays false here, so the wait loop keeps
                        // waiting while the dialog's OK sends the app to the background.
                        showAppFinishDialog();
                    }
                });
        mMemberInfoMultiFetcher.start();
    }

    private void getFloatingAdvertisement() {
        LogUtil.d("OpeningActivity getMemberInfoMulti getFloatingAdvertisement");
        // Cleared before each fetch so that the flag reflects this fetch, not an earlier one.
        mCMConnectFinished = false;
        if (mFloatingAdvertisementFetcher != null) {
            mFloatingAdvertisementFetcher.cancel();
        }
        mFloatingAdvertisementFetcher = new FloatingAdvertisementFetcher(this, () -> {
            LogUtil.d("OpeningActivity FloatingAdvertisementFetcher onFetchFinished");
            mCMConnectFinished = true;
        });
        mFloatingAdvertisementFetcher.fetch();
    }

    /**
     * 本アプリを終了させるダイアログを表示する
     */
    private void showAppFinishDialog() {
        // Clearing mDialogShown holds the wait loop until OK is pressed.
        mDialogShown = false;
        DialogUtil.showAlertDialog(this,
                null,
                getStr("app_initialize_ng"),
                "OK",
                (dialog, which) -> {
                    mDialogShown = true;
                    dialog.dismiss();
                    // Moves the whole task to the background instead of finishing this activity.
                    moveTaskToBack(true);
                },
                null,
                null,
                null,
                null,
                false);
    }

    /**
     * バージョンアップを促すダイアログを表示し
     * 「今は更新しない」選択時に次のTaskに移る<br>
     */
    private void showNormalVersionUpDialog() {
        // The update button opens Google Play and backgrounds the app without restoring
        // mDialogShown. Only "not now" releases the wait loop.
        mDialogShown = false;
        DialogUtil.showNormalVersionUpDialog(this,
                (dialog, which) -> {
                    CoreUtil.startGooglePlay(OpeningActivity.this);
                    moveTaskToBack(true);
                },
                (dialog, which) -> {
                    mDialogShown = true;
                    // 「今は更新しない」選択時は続けて次のTaskに進む
                    dialog.dismiss();
                    // The second stage starts here because onNewerVersionAvailable does not start
                    // it itself.
                    startSecondStageProcesses();
                });
    }

    /**
     * バージョンアップを促すダイアログを表示する<br>
     * Google Playへ遷移したり、アプリを終了させるなど本アプリを使わせないダイアログ表示<br>
     */
    private void showForceVersionUpDialog() {
        // Both buttons background the app. mDialogShown returns to true only via the second
        // button, and mConnectFinished is not set on this path.
        mDialogShown = false;
        DialogUtil.showForceVersionUpDialog(this,
                (dialog, which) -> {
                    CoreUtil.startGooglePlay(OpeningActivity.this);
                    moveTaskToBack(true);
                },
                (dialog, which) -> {
                    mDialogShown = true;
                    dialog.dismiss();
                    moveTaskToBack(true);
                });
    }

    /**
     * 処理をブロックせずに待機処理を実行する
     */
    private void startWaitingProcesses() {
        // The polling runs on its own thread so the UI thread is not blocked while waiting.
        final Runnable runnable = () -> {
            // The loop exits only when connect, advertisement, member info and user code are all
            // done, no dialog is pending, and the benefit fetch is done or the repository has no
            // all-fetch listener. Example: if every other flag is set but the version dialog is
            // open, mDialogShown is false and the thread keeps sleeping.
            LogUtil.e("待ち処理:" + mConnectFinished + ":" + mDialogShown + ":" + mCMConnectFinished
                      + ":" + mMemberInfoMultiConnectFinished + ":" + mIssueUserCode + ":" + mBenefitFetchFinished);
            // 接続処理・CM広告取得処理・会員情報取得・ユーザーコード発行完了 かつ ダイアログ表示・非表示処理完了、Benefit取得処理完了まで繰り返す
            while (!mConnectFinished || !mCMConnectFinished || !mDialogShown  || !mMemberInfoMultiConnectFinished
                    || !mIssueUserCode || (BenefitRepositoryImpl.getInstance(this).hasOnAllFetchFinishListener() && !mBenefitFetchFinished)) {
                LogUtil.e("次の画面遷移処理:" + mConnectFinished + ":" + mDialogShown + ":" + mCMConnectFinished
                        + ":" + mMemberInfoMultiConnectFinished + ":" + mBenefitFetchFinished);
                try {
                    // The stop check comes after the sleep, so a pause is noticed within one 500
                    // ms interval.
                    Thread.sleep(500);
                    // It also returns when onResume has since started a newer thread, so an older
                    // thread does not move on alongside the new one.
                    if (mThreadStopped || mWaitingThread != Thread.currentThread()) {
                        return;
                    }
                } catch (final InterruptedException e) {
                    // An interrupt is logged when it carries a message, and the loop then simply
                    // continues.
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        LogUtil.e("OpeningActivity: " + e.getMessage());
                    }
                }
            }
            // A back press during startup finishes the screen without marking startup as complete.
            if (backKeyPressed) {
                finish();
            } else {
                // Set before the transition so that a later onResume skips startup.
                allProcessFinished = true;
                transNextActivity();
            }
        };
        // Assigned to the volatile field before start, so the thread's own identity check sees
        // itself as the newest thread.
        mWaitingThread = new Thread(runnable);
        mWaitingThread.start();
    }

    /**
     * {@code showIntroduction}の設定値などに応じて<br>
     * 次のActivityへと遷移する<br>
     */
    private void transNextActivity() {

        // 初回起動の場合はチュートリアルの表示を行う
        boolean shouldIntroduce = !PreferencesManager.getIsIntroductionAlreadyDisplayed();
        // Checks run in this order: introduction, terms, member attribute, then the first tab. The
        // terms and member branches run only while their preference flags are still false.
        if ("native".equals(getIntroductionType()) && shouldIntroduce) {
            // ネイティブチュートリアルを起動
            NativeIntroductionUtil.startNativeIntroduction(this);
        } else if ("commonResource".equals(getIntroductionType()) && shouldIntroduce) {
            // 共通リソースからチュートリアルを取得・表示する
            Intent intent = new Intent(this, IntroductionActivity.class);
            // The result comes back through onActivityResult with the same request code, which
            // records the introduction as displayed.
            startActivityForResult(intent, NativeIntroductionUtil.REQUEST_CODE);
        } else if (shouldShowSettingTerms() && !PreferencesManager.isAgreedToTerms()) {
            //利用規約の表示
            Intent intent = new Intent(this, TermsOfUseActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 2000 is matched in onActivityResult, where the result decides whether
            // transNextActivity runs again.
            startActivityForResult(intent, 2000);
        } else if (shouldShowRegisterMember() && !PreferencesManager.getIsRegisterMemberAlreadyDisplayed() ) {
            // Posted to the UI thread because this method runs on the wait thread when startup
            // completes. The opening screen finishes after handing off to the member-attribute
            // editor.
            runOnUiThread(() -> {
                HashMap<String, String> data = new HashMap<>();
                data.put("KEY_CALL_FROM_OPENING","true");
                Logic logic = new Logic(this);
                logic.transMemberAttributeEditor(data);
                finish();
            });
        } else {
            // Falls back to the first tab item from the module settings, which must hold at least
            // one item, then closes the opening screen.
            TabBarController.onTappedBottomNavigationItem(ModuleSettingManager.getInstance().getTabBarItemDataList().get(0), this);
            finish();
        }
    }

    /**
     * チュートリアル種別を示す{@code showIntroduction}の<br>
     * 設定値を読み出す<br>
     *
     * @return 設定された {@code showIntroduction} の値(設定がない場合は{@code none})
     */
    private String getIntroductionType(){
        ModuleSettingData moduleSettingData = ModuleSettingManager.getInstance().getOpening();
        // Missing opening settings yield "none", which matches neither introduction branch in
        // transNextActivity.
        if(moduleSettingData == null){
            return "none";
        }
        return moduleSettingData.getString("showIntroduction");
    }

    /**
     * 起動画面設定のshow_termsの値を読み出す<br>
     *
     * @return 利用規約を表示する場合(show_termsのvalueが{@code true}) {@code true}、<br>
     *         表示しない場合は{@code false}を返却する
     */

    private boolean shouldShowSettingTerms(){
        ModuleSettingData moduleSettingData = ModuleSettingManager.getInstance().getOpening();
        // Without opening settings, no terms screen is shown.
        if(moduleSettingData == null) return false;
        return moduleSettingData.getBoolean("show_terms");
    }

    /**
     * 起動画面設定のregist_member_attributeの値を読み出す<br>
     *
     * @return 会員属性登録画面を表示する場合(regist_member_attributeのvalueが{@code true}) {@code true}、<br>
     *         表示しない場合は{@code false}を返却する
     */
    private boolean shouldShowRegisterMember() {
        ModuleSettingData moduleSettingData = ModuleSettingManager.getInstance().getOpening();
        if(moduleSettingData == null) return false;
        return moduleSettingData.getBoolean("regist_member_attribute");
    }

    /**
     * バックキー押下時の処理
     * 押下されたことを検知するのみ<br>
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event){
        // Only records the back key. super still handles the event, and the wait loop reads the
        // flag when it ends.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            backKeyPressed = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 子画面から戻ってきた場合に呼ばれるコールバックメソッド<br>
     * コールバックからの戻りが{@link android.app.Activity#RESULT_OK}の場合は、<br>
     * 次の画面に遷移し、それ以外の場合は画面を終了する
     *
     * @param requestCode 要求コード
     * @param resultCode 処理結果コード
     * @param data 戻ってきた際に格納されるIntent
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        LogUtil.d("OpeningActivity onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        // The displayed flag is saved even on cancel. Example: after RESULT_OK, transNextActivity
        // finds shouldIntroduce false and moves on to the terms, member or tab branch.
        if (requestCode == NativeIntroductionUtil.REQUEST_CODE) {
            // キャンセル時も"初回起動は通過した"こととして 初回起動フラグを更新する
            PreferencesManager.setIsIntroductionAlreadyDisplayed(true);
            if (resultCode == RESULT_OK) {
                // OKで処理が完了した場合("チュートリアルの最後まで"見てもらえた場合)
                LogUtil.d("Tutorial finished");
                transNextActivity();
            } else {
                // それ以外は、画面を終了させる
                finish();
            }
        } else if(requestCode == 2000) {
            // On OK, transNextActivity shows the terms again unless PreferencesManager now reports
            // agreement. Any other result closes the screen.
            if (resultCode == RESULT_OK) {
                //「同意する」押下で処理が完了した場合
                LogUtil.d("TermOfUse finished");
                transNextActivity();
            } else {
                // それ以外は、画面を終了させる
                finish();
            }
        }
    }

    private void issueUserCodeIfNeeded() {
        // An existing manage code means no request is needed. Otherwise the flag is set from the
        // callback, whatever result or message it carries.
        if (!TextUtils.isEmpty(mHandoverManager.getManageCode())) {
            mIssueUserCode = true;
            return;
        }
        mHandoverManager.requestMemberInfo((result, message) -> {
            mIssueUserCode = true;
        });
    }

    /**
     * Empty body: the second stage calls it, but it shows nothing.
     */
    private void showLogEnabledToast(){}
}
