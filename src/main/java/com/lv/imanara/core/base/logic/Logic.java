/*
 * Maps commands from push notifications and URL schemes to screen launches, with one public method
 * per screen that other code invokes by name. gcmCommandTranslate splits a command and looks each
 * token up in COMMANDS. It then calls the matching method through CoreUtil.CallFunction, passing
 * the command and its argument as parameters. Most methods hand the parameter map to startScreen,
 * which copies every entry into the Intent. Camera screens pass a permission check first and
 * return results to the calling activity, and shop detail may fetch the shop before opening.
 */
package com.lv.imanara.core.base.logic;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.module.basic.MemberAttributeEditActivity;
import com.lv.imanara.module.basic.TopActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 画面遷移ロジック。<br>
 * 各 trans メソッドが1つの画面を起動する。タブバーの reflection 名やプッシュ・URLスキームのコマンドからは
 * {@link CoreUtil#CallFunction(String, HashMap, MAActivity)} 経由でリフレクション呼び出しされる。<br>
 * 渡されたパラメータは {@link #startScreen(Class, HashMap)} で同名の Intent extra (String) になる。
 */
public class Logic {

    /** コマンド起動時、一致したコマンド名(「benefit_store」など)を渡すパラメータキー */
    public static final String PARAM_COMMAND = "PARAM_COMMAND";
    /** コマンド起動時、コマンドの引数(「news:123」の「123」)を渡すパラメータキー */
    public static final String PARAM_COMMAND_ARGUMENT = "PARAM_COMMAND_ARGUMENT";
    /** タブバーからの遷移を示すパラメータキー */
    public static final String PARAM_TAB_PUSH_FLAG = "PARAM_TAB_PUSH_FLAG";

    /** プッシュ・URLスキームのコマンド → Logic のメソッド名 */
    private static final Map<String, String> COMMANDS = new HashMap<>();

    static {
        // Several commands share one method; for example, the four coupon commands all open
        // transCommonCouponList, and PARAM_COMMAND tells the opened screen which one matched. Each
        // value names a method of this class that takes a HashMap.
        COMMANDS.put("top", "transTop");
        COMMANDS.put("memberattribute", "transMemberAttributeEditor");
        COMMANDS.put("multipurpose3", "transMultipurpose3");
        COMMANDS.put("common_coupon", "transCommonCouponList");
        COMMANDS.put("individual_coupon", "transCommonCouponList");
        COMMANDS.put("common_active_coupon", "transCommonCouponList");
        COMMANDS.put("individual_active_coupon", "transCommonCouponList");
        COMMANDS.put("mycoupon", "transMyCoupon");
        COMMANDS.put("shop_favorite", "transFavoriteShopList");
        COMMANDS.put("shop_detail", "transShopDetail");
        COMMANDS.put("check_in", "checkIn");
        COMMANDS.put("stampcard", "transStampCard");
        COMMANDS.put("stamp", "transStampCard");
        COMMANDS.put("stamp_rally", "transStampRally");
        COMMANDS.put("pointcard", "transPointCard");
        COMMANDS.put("benefit_app", "transBenefits");
        COMMANDS.put("benefit_store", "transBenefits");
        COMMANDS.put("benefit_individual", "transBenefits");
        COMMANDS.put("handover", "transHandover");
        COMMANDS.put("receipt_ocr", "transReceiptOcr");
        COMMANDS.put("news", "transNews");
        COMMANDS.put("pushbox", "transPushBox");
        COMMANDS.put("gallery", "transGallery");
        COMMANDS.put("calendar", "transCalendar");
        COMMANDS.put("eventlist", "transEventList");
    }

    /**
     * The activity that starts every Intent and receives the permission requests and activity
     * results.
     */
    private final MAActivity mActivity;

    public Logic(MAActivity activity) {
        this.mActivity = activity;
    }

    /**
     * プッシュ通知・URLスキームのコマンドを画面遷移に変換する。<br>
     * コマンドは「名前」「名前:引数」「スキームのホスト:名前」のいずれか。http で始まればブラウザで開く。
     * 知らないコマンドは何も開かない。
     *
     * @param command          コマンド
     * @param fromApp          アプリ内からの呼び出しか(起動時は false)
     * @param launchedByScheme URLスキームで起動されたか
     */
    public void gcmCommandTranslate(String command, boolean fromApp, boolean launchedByScheme) {
        LogUtil.d("Logic gcmCommandTranslate command:" + command + " fromApp:" + fromApp + " scheme:" + launchedByScheme);
        // Null or empty commands are ignored without logging.
        if (TextUtils.isEmpty(command)) {
            return;
        }
        // Any command beginning with http, including https, is opened in a browser instead of
        // being looked up.
        if (command.startsWith("http")) {
            openBrowser(command);
            return;
        }
        // Example: host:news:123 splits into host, news and 123. host is not a key but news is, so
        // transNews runs with PARAM_COMMAND news and PARAM_COMMAND_ARGUMENT 123.
        final String[] tokens = command.split(":");
        // Only the first token found in COMMANDS is used; of the tokens after it, only the next
        // one is kept, as the argument.
        for (int i = 0; i < tokens.length; i++) {
            final String methodName = COMMANDS.get(tokens[i]);
            if (methodName != null) {
                final HashMap<String, String> params = new HashMap<>();
                params.put(PARAM_COMMAND, tokens[i]);
                // A command with nothing after it, such as news alone or news: (split drops the
                // trailing empty token), gets an empty argument rather than no entry.
                params.put(PARAM_COMMAND_ARGUMENT, (i + 1 < tokens.length) ? tokens[i + 1] : "");
                CoreUtil.CallFunction(methodName, params, mActivity);
                return;
            }
        }
        // Commands with no known token, such as foo:bar, reach only this log line.
        LogUtil.d("Logic gcmCommandTranslate unknown command:" + command);
    }

    /**
     * 画面を起動する。パラメータは同名の String extra として渡す。タブからの遷移では既存の画面を前面に戻す。
     */
    private void startScreen(Class<?> activityClass, HashMap<String, String> params) {
        // Each parameter becomes a String extra under the same key, so target screens read
        // PARAM_COMMAND and the others straight from their Intent.
        final Intent intent = new Intent(mActivity, activityClass);
        // params may be null, in which case the screen starts with no extras and no flags.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
            // Only the exact string true sets the flags. An instance of the target already in the
            // task is then brought to the front, and the activities above it are finished instead
            // of a new copy being stacked.
            if ("true".equals(params.get(PARAM_TAB_PUSH_FLAG))) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        }
        mActivity.startActivity(intent);
    }

    /**
     * カメラの許可を得てから画面を結果付きで起動する。許可されなければ何もしない。
     */
    private void startForResultWithCamera(Class<?> activityClass, int requestCode) {
        // The requestCode routes the result to the calling activity's onActivityResult. No
        // parameters are passed to these screens.
        mActivity.requestCameraPermissionWithCheck(new PermissionsCallback() {
            @Override
            public void onPermitted() {
                mActivity.startActivityForResult(new Intent(mActivity, activityClass), requestCode);
            }

            @Override
            public void onDenied() {
            }
        });
    }

    private void openBrowser(String url) {
        // Any URI is handed to ACTION_VIEW, and the system chooses the app that opens it.
        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** トップ画面 */
    public void transTop(HashMap<String, String> params) {
        startScreen(TopActivity.class, params);
    }

    /** 会員属性編集画面。起動画面からは KEY_CALL_FROM_OPENING="true" */
    public void transMemberAttributeEditor(HashMap<String, String> params) {
        startScreen(MemberAttributeEditActivity.class, params);
    }

    /**
     * Webコンテンツをブラウザで開く。PARAM_KEY_OUTSIDE_URL があればそのURL、
     * なければ PARAM_KEY_REDIRECT_PARAM をリダイレクターに付けたURL。
     */
    public void transWebContents(HashMap<String, String> params) {
        if (params == null) {
            return;
        }
        String url = params.get("PARAM_KEY_OUTSIDE_URL");
        // An explicit outside URL wins. Otherwise the redirect parameter becomes the param query
        // value of the redirector URL, encoded by Uri.Builder; for example, the value a b becomes
        // param=a%20b.
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(params.get("PARAM_KEY_REDIRECT_PARAM"))) {
            url = Uri.parse(ModuleSettingManager.MA_BAAS_REDIRECTOR_URL).buildUpon()
                    .appendQueryParameter("param", params.get("PARAM_KEY_REDIRECT_PARAM")).build().toString();
        }
        // With neither key set, nothing opens.
        if (!TextUtils.isEmpty(url)) {
            openBrowser(url);
        }
    }

    /** ポイントカード画面 */
    public void transPointCard(HashMap<String, String> params) {
        startScreen(com.lv.imanara.module.point.PointCardActivity.class, params);
    }

    /** 特典一覧画面。コマンド benefit_app / benefit_store / benefit_individual で最初のページを選ぶ */
    public void transBenefits(HashMap<String, String> params) {
        startScreen(com.lv.imanara.module.benefits.BenefitsActivity.class, params);
    }

    /** 引き継ぎ画面 */
    public void transHandover(HashMap<String, String> params) {
        startScreen(com.lv.imanara.custom.handover.HandoverActivity.class, params);
    }

    /** 引き継ぎ確認画面（タブ MP03） */
    public void transHandoverConfirm(HashMap<String, String> params) {
        // Starts through the target's own start helper, so params are not passed on.
        com.lv.imanara.custom.handover.HandoverConfirmActivity.Companion.start(mActivity);
    }

    /** レシート撮影画面。カメラの許可を得てから開き、結果は ReceiptOCRReader が受け取る */
    public void transReceiptOcr(HashMap<String, String> params) {
        // Uses ReceiptOCRReader.REQUEST_CODE so the result can be matched in onActivityResult.
        startForResultWithCamera(com.lv.imanara.module.reciptocr.ReceiptCameraActivity.class,
                com.lv.imanara.module.reciptocr.ReceiptOCRReader.REQUEST_CODE);
    }

    /**
     * ビーコンでチェックインする。音(DSD)を使う設定ならマイクの許可を得てから始める。
     * 実行中のチェックインがあれば同じ実行器で始め直す。
     */
    public void checkIn(HashMap<String, String> params) {
        // The executor is stored on the activity and created only once, so repeated check-ins
        // reuse it.
        if (mActivity.mExplicitCheckInExecutor == null) {
            mActivity.mExplicitCheckInExecutor = new com.lv.imanara.module.stamp.ExplicitCheckInExecutor(mActivity);
        }
        final com.lv.imanara.module.stamp.ExplicitCheckInExecutor executor = mActivity.mExplicitCheckInExecutor;
        // The setting is read as a string resource. Any value other than true skips the microphone
        // permission and starts at once.
        if (!"true".equals(mActivity.getString(com.dortalor.R.string.airstamp_enable_dsd))) {
            executor.startCheckInWithBeacon();
            return;
        }
        mActivity.requestRecordAudioPermissionWithCheck(new PermissionsCallback() {
            @Override
            public void onPermitted() {
                executor.startCheckInWithBeacon();
            }

            // On denial nothing starts and nothing is shown here.
            @Override
            public void onDenied() {
            }
        });
    }

    /** QRコード読み取り画面(カメラの許可を得てから)。結果は CodeReader が受けて QR チェックインする */
    public void transQRCodeReader(HashMap<String, String> params) {
        startForResultWithCamera(com.lv.imanara.module.codereader.QRCodeReaderActivity.class,
                com.lv.imanara.module.codereader.CodeReader.REQUEST_CODE_QR_READER);
    }

    /** スタンプカード画面 */
    public void transStampCard(HashMap<String, String> params) {
        startScreen(com.lv.imanara.module.stamp.StampCardActivity.class, params);
    }

    /** スタンプラリー画面 */
    public void transStampRally(HashMap<String, String> params) {
        startScreen(com.lv.imanara.module.stamp.StampRallyActivity.class, params);
    }

    /**
     * 共通クーポン一覧。common_coupon_id / coupon_type / exchangeId があればそのクーポンの詳細を開く。
     */
    public void transCommonCouponList(HashMap<String, String> params) {
        startScreen(com.lv.imanara.module.coupon.common.CommonCouponActivity.class, params);
    }

    /** マイクーポン */
    public void transMyCoupon(HashMap<String, String> params) {
        startScreen(com.lv.imanara.module.coupon.shop.MyCouponActivity.class, params);
    }

    /** お気に入り店舗一覧 */
    public void transFavoriteShopList(HashMap<String, String> params) {
        startScreen(com.lv.imanara.module.coupon.shop.FavoriteShopListActivity.class, params);
    }

    /**
     * 店舗詳細。コマンドの引数(店舗ID)があればその店舗を取得して開き、なければ選択中の店舗を開く。
     */
    public void transShopDetail(HashMap<String, String> params) {
        // The argument comes from a command such as shop_detail:S01. Without one, the screen opens
        // with whichever shop is already selected.
        final String shopId = params == null ? null : params.get(PARAM_COMMAND_ARGUMENT);
        if (TextUtils.isEmpty(shopId)) {
            startScreen(com.lv.imanara.module.coupon.shop.ShopDetailHtmlActivity.class, params);
            return;
        }
        // The request runs asynchronously, so gcmCommandTranslate returns before the screen opens.
        com.lv.imanara.core.maapi.MaBaasApiUtil.execShopDetail(java.util.Collections.singletonList(shopId),
                mActivity.getWindowId(), mActivity.getUserAgent(),
                new rx.Observer<com.lv.imanara.core.maapi.result.MaBaasApiShopDetailResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network error, checkApiFailure receives a null result and no screen
                        // opens.
                        com.lv.imanara.core.maapi.MaBaasApiUtil.checkApiFailure(null, mActivity, null);
                    }

                    @Override
                    public void onNext(com.lv.imanara.core.maapi.result.MaBaasApiShopDetailResult result) {
                        // A missing, non-ok or empty result goes to checkApiFailure, and the
                        // screen is not opened.
                        if (result == null || !"ok".equals(result.stat) || result.shopList == null || result.shopList.isEmpty()) {
                            com.lv.imanara.core.maapi.MaBaasApiUtil.checkApiFailure(result, mActivity, null);
                            return;
                        }
                        // The first returned shop is stored as the selected shop before the screen
                        // opens, and the same params are forwarded.
                        com.lv.imanara.core.model.actor.User.getInstance().setSelectedShopEntity(mActivity, result.shopList.get(0));
                        startScreen(com.lv.imanara.module.coupon.shop.ShopDetailHtmlActivity.class, params);
                    }
                }, e -> e);
    }

    /**
     * 地図アプリ(geo: Intent)を現在地で開く。現在地が未取得なら地図アプリの既定の位置で開く。
     */
    public void transMap(HashMap<String, String> params) {
        final com.lv.imanara.core.module.data.LVLocation location = com.lv.imanara.core.model.actor.User.getInstance().getCurrentLocation();
        // Uses latitude,longitude when a latitude is stored, for example geo:35.6,139.7. Without a
        // latitude it sends geo:0,0.
        final String place = TextUtils.isEmpty(location.getLat()) ? "0,0" : location.getLat() + "," + location.getLon();
        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + place)));
    }

    /** お知らせ一覧画面 */
    public void transNews(HashMap<String, String> params) {
        startScreen(com.lv.imanara.module.news.NewsActivity.class, params);
    }

    /** お知らせ詳細画面 (表示するお知らせは User に保存したもの) */
    public void transNewsDetail(HashMap<String, String> params) {
        startScreen(com.lv.imanara.module.news.NewsDetailActivity.class, params);
    }

    /** PUSH BOX 画面 */
    public void transPushBox(HashMap<String, String> params) {
        startScreen(com.lv.imanara.module.pushbox.PushBoxActivity.class, params);
    }

    /** 商品一覧 (ギャラリー) 第1階層 */
    public void transGallery(HashMap<String, String> params) {
        startScreen(com.lv.imanara.module.gallery.GalleryListActivity.class, params);
    }

    /** ごみカレンダー画面 */
    public void transCalendar(HashMap<String, String> params) {
        startScreen(com.lv.imanara.module.eventlist.CalendarActivity.class, params);
    }

    /** イベント一覧画面 */
    public void transEventList(HashMap<String, String> params) {
        startScreen(com.lv.imanara.module.eventlist.EventListActivity.class, params);
    }

    /** 多目的画面3 (キャンペーン) */
    public void transMultipurpose3(HashMap<String, String> params) {
        // Reached through the multipurpose3 command. Like the other startScreen wrappers, it
        // forwards params unchanged, including any tab flag.
        startScreen(com.lv.imanara.module.basic.Multipurpose3Activity.class, params);
    }

    // trans methods of the modules: add new ones above this line
}
