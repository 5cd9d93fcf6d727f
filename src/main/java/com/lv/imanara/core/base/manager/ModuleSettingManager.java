/*
 * Loads the app's module settings from the locally stored ModuleSetting.xml and exposes them
 * through one shared instance and many static fields. init reads the stored text, runs initParse
 * to build a SettingData (version, base_setting values, per-func maps, tab bar items, named
 * lists), then runs initMemberAttributeParse over the same text to fill the static
 * member-attribute map. It then copies app resource strings and base_setting colour values into
 * static fields. init must complete before any getter is used; until then settingData is null and
 * the static fields are unset.
 */
package com.lv.imanara.core.base.manager;

import android.content.Context;
import android.net.Uri;
import android.util.Xml;

import com.lv.imanara.core.base.device.LocalStorage;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.module.data.MemberAttributeProperty;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.lv.imanara.core.module.data.ModuleSettingListItem;
import com.lv.imanara.core.module.data.SettingData;
import com.lv.imanara.core.module.data.TabBarItemData;
import com.dortalor.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * ModuleSettingテーブル管理クラス
 */
public class ModuleSettingManager implements IfModuleName,IfListName {

    /** URLスキーム：scheme */
    private static String URL_SCHEME;

    /** URLスキーム：ma-baasアプリ情報取得APIのドメイン */
    public  static String MA_BAAS_API_DOMAIN;

    /** URLスキーム：ma-baasアプリ情報取得APIのベースURL */
    public  static String MA_BAAS_API_URL;

    /** URLスキーム：ma-baasアプリ情報取得APIのバージョン */
    private static String MA_BAAS_API_VERSION;

    /** URLスキーム：ma-baasアプリ情報取得APIのPREFFIX */
    public  static String MA_BAAS_API_PREFIX;

    /** ma-baasリダイレクター */
    public static String MA_BAAS_REDIRECTOR_URL;

    /** 詳細アプリ紹介画面へ飛ぶリダイレクト用パラメータ */
    public  static String REDIRECT_PARAM_APP_INTRODUCTION;

    /** Google Cloud Messaging SenderID */
    private static String GOOGLE_CLOUD_MESSAGING_SENDER_ID;

    /** GoogleAnalytics TrackingID */
    public static String GOOGLE_ANALYTICS_TRACKING_ID;

    /** GooglePlay URL(アプリURL) */
    public static String GOOGLE_PLAY_URL ;

    /** GooglePlay URLのプレフィックス */
    public static String GOOGLE_PLAY_URL_PREFIX_FOR_DOWNLOAD_APP;

    /** GoogleMap API KEY */
    public static String GOOGLE_MAP_API_KEY;

    /** GoogleMapAPI URL(店舗詳細経路検索) */
    public static String GOOGLE_MAP_API_URL_FOR_ROUTE_SEARCH_ON_SHOP_DETAIL;

    /** GoogleMapAPI URL(店舗詳細メール共有) */
    public static String GOOGLE_MAP_API_URL_FOR_ROUTE_SEARCH_ON_SHARE_BY_MAIL;

    /** GoogleMapAPI URL(店舗詳細メール共有・リバースジオコーディング) */
    private static String GOOGLE_MAP_API_URL_FOR_GEOCODING;

    /** アプリからのお問い合わせ先メールアドレス */
    public static String INQUIRY_MAIL_ADDRESS;

    /** アカウント認証情報・APPID */
    public static String SHOP_ACCOUNT_APP_ID;

    /** iManaraWebサイト 店舗詳細URL */
    private static String IMANARA_WEBSITE_URL_FOR_SHOW_SHOP_DETAIL;

    /** 項目アクセサー：メインカラー背景 */
    public static String COLOR_MAIN_BACKGROUND;
    /** 項目アクセサー：メイン文字色 */
    public static String COLOR_MAIN_TEXT;
    /** 項目アクセサー：メイン文字色サブ */
    public static String COLOR_MAIN_TEXT_SUB;

    /** 項目アクセサー：通常背景 */
    public static String COLOR_NORMAL_BACKGROUND;
    /** 項目アクセサー：通常黒文字 */
    public static String COLOR_NORMAL_TEXT;

    /** 項目アクセサー：通常黒背景 */
    public static String COLOR_NORMAL_DARK_BACKGROUND;
    /** 項目アクセサー：強調色 */
    public static String COLOR_ACCENT;
    /** 項目アクセサー：強調色対比 */
    public static String COLOR_ACCENT_OPPOSITE;
    /** 項目アクセサー：通常文字色サブ */
    public static String COLOR_NORMAL_TEXT_SUB;
    /** 項目アクセサー：枠線用色 */
    public static String COLOR_NORMAL_BORDER;

    /** 項目アクセサー：通常黒反転文字色 */
    public static String COLOR_NORMAL_DARK_TEXT;
    /** 項目アクセサー：通常黒反転文字色サブ */
    public static String COLOR_NORMAL_DARK_TEXT_SUB;
    /** 項目アクセサー：メイン黒反転背景 */
    private static String COLOR_MAIN_DARK_BACKGROUND;
    /** 項目アクセサー：メイン黒反転文字色 */
    private static String COLOR_MAIN_DARK_TEXT;


    /** 項目アクセサー：フレーム用色 */
    public static String COLOR_NORMAL_FRAME;

    /** 項目アクセサー：角丸フィルター色 */
    public static String COLOR_FILTER_LIGHT;
    /** 項目アクセサー：角丸フィルター色 */
    private static String COLOR_FILTER_DARK;

    /** TabBarバックグランドの色:Android用(16進数) */
    public static String COLOR_TABBAR_BACKGROUND_ANDROID;
    /** TabBar選択中の色:Android用(16進数) */
    public static String COLOR_TABBAR_ACTIVE_ANDROID;
    /** TabBar非選択中の色:Android用(16進数) */
    public static String COLOR_TABBAR_NON_ACTIVE_ANDROID;

	/** 名称 */
	private static final String TAG_TITLE_NAME = "name";
	/** 出力順序 */
    private static final String TAG_NAME_LIST_ITEM_ORDER = "order";
    /** リストID */
    private static final String TAG_NAME_LIST_ITEM_ID = "id";
    /** リスト名称 */
    private static final String TAG_NAME_LIST_ITEM_NAME = "name";
    /** リスト色 */
    private static final String TAG_NAME_LIST_ITEM_COLOR = "color";

    /** 基本設定タグ開始 */
    private static final String TAG_BASE_SETTING_START_TAG = "base_setting";
    /** 基本設定::functionタグ開始 */
    private static final String TAG_FUNC = "func";
    /** 基本設定::window_idタグ開始 */
    private static final String TAG_WINDOW_ID = "window_id";
    /** 基本設定::function::useタグ */
    private static final String TAG_USE = "use";
    /** 基本設定::MODULE_SETTING_VERSION_数値 */
	private static final String TAG_VERSION = "MODULE_SETTING_VERSION";
	/** 基本設定::listデータ */
	private static final String TAG_LISTDATA = "list";
	/** 基本設定::タブバー項目 */
	private static final String TAG_TABBAR_ITEM = "tab_bar_item";

	/** タグ開始 */
    private static final String TAG_START = "setting";

	/** 会員属性情報::attribute_propertiesタグ開始 */
	private static final String TAG_attribute_property = "attribute_property";
	/** 会員属性情報::key_name属性 */
	private static final String TAG_key_name = "key_name";
	/** 会員属性情報::necessaryタグ */
	private static final String TAG_necessary = "necessary";
	/** 会員属性情報::update_enableタグ */
	private static final String TAG_update_enable = "update_enable";



    /** シングルトンインスタンス */
	private static final ModuleSettingManager instance = new ModuleSettingManager();

    /** 設定情報：データオブジェクト */
    private SettingData settingData;

    /** 会員属性情報マップ */
    private static final Map<String, MemberAttributeProperty> map = new HashMap<>();

    /**
     * コンストラクタ
     */
    private ModuleSettingManager() {}

    /**
     * インスタンスの取得
     *
     * @return 当マネージャクラスのインスタンス
     */
    public static ModuleSettingManager getInstance() {
        // Eager singleton: the parsed SettingData lives on this one instance, while the URL,
        // colour and member-attribute data live in static fields.
        return instance;
    }

	/**
	 * ModuleSettingテーブルに登録されている
	 * 指定のカラム(カラム名)の値を取得
	 *
	 * @param key カラム名
	 */
	private static String getValue(String key) {
        // Looks up a value from the base_setting elements by their name attribute. It needs
        // initParse to have set settingData, otherwise the dereference throws
        // NullPointerException. A name absent from the file yields null.
        Map<String, String> map = getInstance().settingData.getBaseSettingMap();
		return map.get(key);
	}

	/**
	 * ModuleSettingテーブルに登録されている
	 * 指定のリスト名のリスト要素を取得
	 *
	 * @param key リスト名
	 */
	public static ArrayList<ModuleSettingListItem> getList(String key) {
        // Returns the items of the list element whose name attribute equals key, already sorted by
        // order during parsing. It is null when no such list was parsed and, like getValue,
        // requires init first.
        Map<String, ArrayList<ModuleSettingListItem>> map = getInstance().settingData.getListDataMap();
		return map.get(key);
	}


    /**
     * 会員属性マップへの追加
     * @param key 属性キー
     * @param value 会員属性
     */
	private static void addAttributeProperty(String key, MemberAttributeProperty value){
        // A repeated key replaces the earlier property. Nothing in this class clears the static
        // map, so entries from an earlier init remain unless overwritten.
        map.put(key, value);
    }

    /**
     * 会員属性の取得
     * @param key 属性キー
     * @return 会員属性
     */
    public static MemberAttributeProperty getAttribute(String key){
        // Null when the key was never parsed, including before init has run.
        return map.get(key);
    }

	// CHECKSTYLE:OFF
	// ・各項目に関する切り出しメソッド実装のための例外処理

	/*--------------------------------
	 * 切り出しApi
	 --------------------------------*/

	/**
	 * 当マネージャクラスが保持する指定モジュール名に合致した設定情報マップを取得する.
	 *
	 * @param moduleName モジュール名
	 * @return 設定情報マップ
	 */
	public ModuleSettingData getModuleSetting(String moduleName) {
        /** 設定値格納用マップの取得 */
        Map<String, Map<String, String>> settingMap = settingData.getSettingMap();
        // Covers a SettingData built without a module map. The settingData dereference above still
        // requires init.
        if (settingMap == null) {
            return null;
        }

        /** 指定モジュール名と合致するマップを取得 */
        Map<String, String> moduleSettingMap = settingMap.get(moduleName);
        // A module name with no matching func element in the file gives null, so every named
        // getter below can return null.
        if (moduleSettingMap == null) {
            return null;
        }

        /** 設定値格納用マップを返す */
        return new ModuleSettingData(moduleSettingMap);
	}

    /**
     * 設定バージョンの取得
     * @return 設定ファイルバージョン
     */
    public String getSettingFileVersion() {
        // Unlike getTabBarItemDataList, this does not check settingData, so calling it before init
        // throws NullPointerException.
        return settingData.getSettingFileVersion();
    }

    /**
     * タブ要素Listの取得
     * @return タブ要素List
     */
    public List<TabBarItemData> getTabBarItemDataList() {
        // Returns null before init instead of throwing. After init the list is sorted ascending by
        // order.
        if(settingData != null) {
            return settingData.getTabBarItemDataList();
        }
        return null;
    }

	/**
	 * SHARE の設定を取得する.
	 *
	 * @return 設定情報マップ
	 */
	public ModuleSettingData getSHARE()
	{
		// Each named getter passes the name attribute of one func element; the string must match
		// the file's attribute exactly, because map lookups are case-sensitive.
		return getModuleSetting("share");
	}

	/**
	 * FooMoo の設定を取得する.
	 *
	 * @return 設定情報マップ
	 */
	public ModuleSettingData getFooMoo()
	{
		return getModuleSetting("foomoo");
	}

	/**
	 * クーポン検索の設定を取得する.
	 *
	 * @return 設定情報マップ
	 */
	public ModuleSettingData getShopCouponSearchSetting()
	{
		return getModuleSetting("shop_coupon_search");
	}

	/**
	 * Webコンテンツ表示1の設定を取得する.
	 *
	 * @return 設定情報マップ
	 */
	public ModuleSettingData getTransWebContentsTabBar1()
	{
        // The five TabBar getters differ only in the trailing digit of the func name they look up.
        return getModuleSetting("transWebContents_TabBar1");
	}

	/**
	 * Webコンテンツ表示2の設定を取得する.
	 *
	 * @return 設定情報マップ
	 */
	public ModuleSettingData getTransWebContentsTabBar2()
	{
		return getModuleSetting("transWebContents_TabBar2");
	}

	/**
	 * Webコンテンツ表示3の設定を取得する.
	 *
	 * @return 設定情報マップ
	 */
	public ModuleSettingData getTransWebContentsTabBar3()
	{
		return getModuleSetting("transWebContents_TabBar3");
	}

	/**
	 * Webコンテンツ表示4の設定を取得する.
	 *
	 * @return 設定情報マップ
	 */
	public ModuleSettingData getTransWebContentsTabBar4()
	{
		return getModuleSetting("transWebContents_TabBar4");
	}

	/**
	 * Webコンテンツ表示5の設定を取得する.
	 *
	 * @return 設定情報マップ
	 */
	public ModuleSettingData getTransWebContentsTabBar5()
	{
		return getModuleSetting("transWebContents_TabBar5");
	}

    /**
     * Q&Aの設定を取得する.
     *
     * @return 設定情報マップ
     */
    public ModuleSettingData getQ_and_A() {
        return getModuleSetting("q_and_a");
    }

    /**
     * イベント一覧の設定を取得する.
     *
     * @return 設定情報マップ
     */
    public ModuleSettingData getEventList() {
        return getModuleSetting("eventlist");
    }

    /**
     * カレンダーの設定を取得する.
     *
     * @return 設定情報マップ
     */
    public ModuleSettingData getCalendar() {
        return getModuleSetting("calendar");
    }

    /**
     * ダイレクトアプリ起動の設定を取得する.
     *
     * @return 設定情報マップ
     */
    public ModuleSettingData getDirectLaunchSetting() {
        return getModuleSetting("direct_launch");
    }

    /**
     * オープニングの設定を取得する.
     *
     * @return 設定情報マップ
     */
	public ModuleSettingData getOpening() {
        return getModuleSetting("opening");
    }

	/**
	 * 多目的1の設定を取得する.
	 *
	 * @return 設定情報マップ
	 */
	public ModuleSettingData getMultipurpose1() {
		return getModuleSetting("multipurpose1");
	}

	/**
	 * 多目的2の設定を取得する.
	 *
	 * @return 設定情報マップ
	 */
	public ModuleSettingData getMultipurpose2() {
		return getModuleSetting("multipurpose2");
	}

	/**
	 * 多目的3の設定を取得する.
	 *
	 * @return 設定情報マップ
	 */
	public ModuleSettingData getMultipurpose3() {
		return getModuleSetting("multipurpose3");
	}

	/**
	 * 多目的4の設定を取得する.
	 *
	 * @return 設定情報マップ
	 */
	public ModuleSettingData getMultipurpose4() {
		return getModuleSetting("multipurpose4");
	}

	/**
	 * 多目的5の設定を取得する.
	 *
	 * @return 設定情報マップ
	 */
	public ModuleSettingData getMultipurpose5() {
		return getModuleSetting("multipurpose5");
	}

    /**
     * 共通クーポンの設定を取得する.
     *
     * @return 設定情報マップ
     */
    public ModuleSettingData getCommonCouponList() {
        return getModuleSetting("common_coupon");
    }

    /**
     * 取得済みクーポンの設定を取得する.
     *
     * @return 設定情報マップ
     */
    public ModuleSettingData getMyCoupon() {
        return getModuleSetting("my_coupon");
    }


    /**
     * 店舗の設定を取得する.
     *
     * @return 設定情報マップ
     */
    public ModuleSettingData getShop() {
        return getModuleSetting("shop");
    }

	/**
	 * 限定クーポンの設定を取得する.
	 *
	 * @return 設定情報マップ
	 */
	public ModuleSettingData getLimitCoupon() {
        return getModuleSetting("limit_coupon");
    }

    /**
     * 追加会員情報取得設定を取得する.
     *
     * @return 設定情報マップ
     */
    public ModuleSettingData getMemberInfoMult() {
        return getModuleSetting("member_info_multi");
    }

	/**
	 * ga_screen_overwrite_name の設定を取得する.
	 *
	 * @return 設定情報マップ
	 */
	public ModuleSettingData getGaScreenOverWriteName() {
        return getModuleSetting("ga_screen_overwrite_name");
    }

    /*--------------------------------
     * Apiに包含される各パーサー
     --------------------------------*/

    /**
     * 指定のContext(及びそのリソースへのアクセスを通して)、
     * 手元の環境定義を元に、
     * 現在の設定アクセス情報を保持状態にする.
     *
     * @param context コンテキスト
     *
     * @throws IOException XMLパース時のエラー時に発生
     */
	public void init(Context context) throws IOException {
		// LocalStorageから。
		String responseXml = LocalStorage.read(context, "ModuleSetting.xml");

		// Parsing must come first, because the colour assignments below read base_setting values
		// through settingData. The two resource strings select which environment-tagged func
		// entries are kept.
		initParse(responseXml, "UTF-8", context.getString(R.string.environment_lv_system), context.getString(R.string.environment_external_system));
		// 会員属性情報Parseの追加
		initMemberAttributeParse(responseXml, "UTF-8");

		// If either parse throws, execution never reaches here, so these static fields keep their
		// previous values, which are null on a first failed run.
		SHOP_ACCOUNT_APP_ID = context.getString(R.string.shop_account_app_id);
		StringBuilder urlSchemeBuilder = new StringBuilder();
		urlSchemeBuilder.append(context.getString(R.string.app_url_scheme_scheme));
		urlSchemeBuilder.append("://");
		if (context.getString(R.string.app_url_scheme_host).length() > 0) {
			urlSchemeBuilder.append(context.getString(R.string.app_url_scheme_host));
		}
		if (context.getString(R.string.app_url_scheme_pathprefix).length() > 0) {
			urlSchemeBuilder.append(context.getString(R.string.app_url_scheme_pathprefix));
		}
		URL_SCHEME = urlSchemeBuilder.toString();
		MA_BAAS_API_URL = context.getString(R.string.ma_baas_api_url);
		Uri urlParsed = Uri.parse(context.getString(R.string.ma_baas_api_url));
		MA_BAAS_API_DOMAIN = urlParsed.getScheme() + "://" + urlParsed.getAuthority();
		MA_BAAS_API_VERSION = context.getString(R.string.ma_baas_api_version);
		MA_BAAS_API_PREFIX = context.getString(R.string.ma_baas_api_prefix);
		MA_BAAS_REDIRECTOR_URL = context.getString(R.string.ma_baas_redirector_url);
		REDIRECT_PARAM_APP_INTRODUCTION = context.getString(R.string.redirect_param_app_introduction);
		GOOGLE_CLOUD_MESSAGING_SENDER_ID = context.getString(R.string.google_cloud_messaging_sender_id);
		GOOGLE_ANALYTICS_TRACKING_ID = context.getString(R.string.google_analytics_tracking_id);
		// Combines the download prefix with this app's package name, so the result identifies this
		// app rather than the prefix alone.
		GOOGLE_PLAY_URL = context.getString(R.string.google_play_url_prefix_for_download_app) + context.getApplicationContext().getPackageName();
		GOOGLE_PLAY_URL_PREFIX_FOR_DOWNLOAD_APP = context.getString(R.string.google_play_url_prefix_for_download_app);
		GOOGLE_MAP_API_URL_FOR_ROUTE_SEARCH_ON_SHOP_DETAIL = context.getString(R.string.google_map_api_url_for_route_search_on_shop_detail);
		GOOGLE_MAP_API_URL_FOR_ROUTE_SEARCH_ON_SHARE_BY_MAIL = context.getString(R.string.google_map_api_url_for_route_search_on_share_by_mail);
		GOOGLE_MAP_API_URL_FOR_GEOCODING = context.getString(R.string.google_map_api_url_for_geocoding);
		INQUIRY_MAIL_ADDRESS = context.getString(R.string.inquiry_mail_address);
		IMANARA_WEBSITE_URL_FOR_SHOW_SHOP_DETAIL = context.getString(R.string.imanara_website_url_for_show_shop_detail);


		// メインカラー背景
		COLOR_MAIN_BACKGROUND = getValue("COLOR_MAIN_BACKGROUND");
		// メイン文字色
		COLOR_MAIN_TEXT = getValue("COLOR_MAIN_TEXT");
		// メイン文字色サブ
		COLOR_MAIN_TEXT_SUB = getValue("COLOR_MAIN_TEXT_SUB");
		// 通常背景
		COLOR_NORMAL_BACKGROUND = getValue("COLOR_NORMAL_BACKGROUND");
		// 通常黒文字
		COLOR_NORMAL_TEXT = getValue("COLOR_NORMAL_TEXT");
		// 通常黒背景
		COLOR_NORMAL_DARK_BACKGROUND = getValue("COLOR_NORMAL_DARK_BACKGROUND");
		// 強調色
		COLOR_ACCENT = getValue("COLOR_ACCENT");
		// 強調色対比
		COLOR_ACCENT_OPPOSITE = getValue("COLOR_ACCENT_OPPOSITE");
		// 通常文字色サブ
		COLOR_NORMAL_TEXT_SUB = getValue("COLOR_NORMAL_TEXT_SUB");
		// 枠線用色
		COLOR_NORMAL_BORDER = getValue("COLOR_NORMAL_BORDER");
		// 通常黒反転文字色
		COLOR_NORMAL_DARK_TEXT = getValue("COLOR_NORMAL_DARK_TEXT");
		// 通常黒反転文字色サブ
		COLOR_NORMAL_DARK_TEXT_SUB = getValue("COLOR_NORMAL_DARK_TEXT_SUB");
		// メイン黒反転背景
		COLOR_MAIN_DARK_BACKGROUND = getValue("COLOR_MAIN_DARK_BACKGROUND");
		// メイン黒反転文字色
		COLOR_MAIN_DARK_TEXT = getValue("COLOR_MAIN_DARK_TEXT");

		// フレーム用色
		COLOR_NORMAL_FRAME = getValue("COLOR_NORMAL_FRAME");
		// 角丸フィルター色
		COLOR_FILTER_LIGHT = getValue("COLOR_FILTER_LIGHT");
		// 角丸フィルター色
		COLOR_FILTER_DARK = getValue("COLOR_FILTER_DARK");

		// TabBarバックグランドの色:Android用(16進数)
		COLOR_TABBAR_BACKGROUND_ANDROID = getValue("COLOR_TABBAR_BACKGROUND_ANDROID");
		// TabBar選択中の色:Android用(16進数)
		COLOR_TABBAR_ACTIVE_ANDROID = getValue("COLOR_TABBAR_ACTIVE_ANDROID");
		// TabBar非選択中の色:Android用(16進数)
		COLOR_TABBAR_NON_ACTIVE_ANDROID = getValue("COLOR_TABBAR_NON_ACTIVE_ANDROID");

        // Logged only when both parses and every assignment have succeeded.
        LogUtil.i("ModuleSetting Load OK");
	}

	/**
	 * 指定の文字列をパースし、設定情報を保持する.
	 * @param responseXmlString パース元文字列
	 * @param encodeType エンコード方法
	 * @param currentLVSysEnvironment LVの環境値
	 * @param currentExtSysEnvironment Externalの環境値
	 */
	private void initParse(
            final String responseXmlString,
            final String encodeType,
            final String currentLVSysEnvironment,
            final String currentExtSysEnvironment) throws IOException {
        // Single-pass pull parse driven by flags. A START_TAG either opens a container (func,
        // list, tab_bar_item) or, while a container is open, is read as one of its entries. The
        // collections are built locally and published to settingData only at the very end.
        XmlPullParser parser = Xml.newPullParser();

		/** 設定ファイルバージョン */
		String settingFileVersion = "";
		/** 基本設定::タイトル名と値 */
		Map<String, String> baseSettingMap = null;
		/** 基本設定::全function格納オブジェクト */
		Map<String, Map<String, String>> settingMap = null;
		/** 基本設定::タブ要素(order順) */
		List<TabBarItemData> tabBarItemDataList = null;
		/** 基本設定::定義listグループ */
		Map<String, ArrayList<ModuleSettingListItem>> moduleSettingListMap = null;

        // Any exception in the loop, including a NumberFormatException from a list order, is
        // rethrown as IOException. Its message carries e.toString() and no cause is attached.
        // Because settingData is assigned only after the loop, a failed parse leaves the previous
        // SettingData in place.
        try {

			/** モジュールデータ：設定項目格納オブジェクト */
			Map<String, String> parserMap = null;
			/** 基本設定::タブ要素 */
			TabBarItemData tabBarItemData = null;
			/** 基本設定::定義list対象要素リスト */
			ArrayList<ModuleSettingListItem> moduleSettingListItemList = null;
			/** モジュール名 */
            String moduleName = null;
			/** リスト名 */
			String listModuleName = null;

			/** 項目追加開始中フラグ */
			boolean isStartItem = false;
			/** 項目ヘッダー：開始中フラグ */
			boolean isStartHeader = false;
            /** リスト用追加 開始中フラグ */
            boolean isStartList = false;
            /** リスト用ヘッダー：開始中フラグ */
            boolean isStartListHeader = false;
			/** タブバー設定項目追加開始中フラグ */
			boolean isTabBarItem= false;
			// Each header flag marks that the current START_TAG is the container element itself.
			// The matching block below must skip that tag and treat only later tags as entries.
			boolean isTabBarItemHeader = false;

            // 文字コード指定。
			parser.setInput(stringToInputStream(responseXmlString, encodeType), encodeType);
            // 現在のParseのタイプを取得。
            int eventType = parser.getEventType();
            // Set when the closing setting tag is reached, so anything after it in the document is
            // ignored.
            Boolean parseFinish = false;
            while (eventType != XmlPullParser.END_DOCUMENT && !parseFinish){
                String name;
                switch (eventType){
                    //Parser開始時
                    case XmlPullParser.START_DOCUMENT:
						/** 基本設定::全function格納オブジェクト */
						settingMap = new HashMap<>();
						/** 基本設定::タブ要素リスト */
						tabBarItemDataList = new ArrayList<>();
						// 基本設定オブジェクトの初期化。
						baseSettingMap = new HashMap<>();
						/** 基本設定::list格納オブジェクト */
						moduleSettingListMap = new HashMap<>();
						// setInput leaves the parser on START_DOCUMENT, so the collections are
						// always created before any tag is handled.
						break;

                    //Tagが始まった時
                    case XmlPullParser.START_TAG:
                        name = parser.getName();

                        // Tag names are matched with equalsIgnoreCase, so "FUNC" or "List" open
                        // containers just as the lowercase forms do.
                        if (name.equalsIgnoreCase(TAG_BASE_SETTING_START_TAG)){
							//----Pattern：基本設定Start

                            String tagName = null;
                            String tagValue = null;
                            //基本設定のname属性値とタグの値を取得。
							tagName = parser.getAttributeValue(null, TAG_TITLE_NAME);
                            // A base_setting without a name attribute hits the else break, which
                            // leaves the whole START_TAG case and skips the list, func and tab
                            // blocks for this tag. Its text then arrives as a TEXT event and is
                            // ignored.
                            if (tagName != null) {

                                // nextText leaves the parser on this element's END_TAG, and the
                                // next() at the bottom of the loop moves past it. The END_TAG case
                                // therefore never sees end tags consumed this way.
                                tagValue = parser.nextText();
                                LogUtil.e("タイトル：" + tagName + ":" + tagValue);
                                //値をセット。
								baseSettingMap.put(tagName, tagValue);
                            }else{
                                //nullの場合は何もしない。
                                break;
                            }
                        } else if (name.equalsIgnoreCase(TAG_FUNC)){
                            //----Pattern：メインデータStart
                            //マップオブジェクトを生成、item名をセット。
                            parserMap = new HashMap<>();
                            // A func without a name attribute gives a null moduleName, and its map
                            // is still stored under a null key when the func closes.
                            moduleName = parser.getAttributeValue(null, TAG_TITLE_NAME);
                            //フラグを立てる。
                            isStartItem = true;
                            // The header flag stops the block further down from storing the func
                            // tag itself as an entry.
                            isStartHeader = true;
                        } else if(name.equalsIgnoreCase(TAG_TABBAR_ITEM)) {
							//----Pattern：タブバー項目Start
							//タブバー項目オブジェクトを初期化。
							tabBarItemData = new TabBarItemData();
							//タグ名を取得
							parser.getAttributeValue(null, TAG_TITLE_NAME);
							//オーダーを取得
							String tagOrder = parser.getAttributeValue(null, TAG_NAME_LIST_ITEM_ORDER);
							// A missing or non-numeric order on a tab bar item falls back to 0
							// rather than failing the parse; Throwable also catches the
							// NumberFormatException from parseInt(null).
							try{
                                tabBarItemData.setOrder(Integer.parseInt(tagOrder));
                            }catch (Throwable e) {
                                tabBarItemData.setOrder(0);
                            }

							//値入力準備
                            isTabBarItem = true;
                            isTabBarItemHeader = true;
						} else if (name.equalsIgnoreCase(TAG_VERSION)){
                            //----Pattern：モジュールバージョン
                            settingFileVersion = parser.nextText();
                        } else if (name.equalsIgnoreCase(TAG_LISTDATA)){
                            //----Pattern：リスト定義Start
                            //リストオブジェクトを生成、リスト名をセット。
							moduleSettingListItemList = new ArrayList<>();
							// A list without a name attribute is stored under a null key when it
							// closes.
							listModuleName = parser.getAttributeValue(null, TAG_TITLE_NAME);
                            isStartList = true;
                            isStartListHeader = true;
                        }

						//----Pattern：ListStart
                        if (isStartList){
                            // Skips the list element itself. The break also leaves the switch, so
                            // the func and tab blocks do not see this tag.
                            if (isStartListHeader){
                                //ヘッダーは読まない。
                                isStartListHeader = false;
                                break;
                            }
                            String id = parser.getAttributeValue(null, TAG_NAME_LIST_ITEM_ID);
                            // Unlike tab bar items, a list item without a numeric order attribute
                            // throws here and fails the whole parse with IOException.
                            int order = Integer.parseInt(parser.getAttributeValue(null, TAG_NAME_LIST_ITEM_ORDER));
                            String itemName = parser.getAttributeValue(null, TAG_NAME_LIST_ITEM_NAME);
                            String color = parser.getAttributeValue(null, TAG_NAME_LIST_ITEM_COLOR);
                            // The element text becomes the item's value. Because nextText consumes
                            // the END_TAG, list items must contain only text; a child element
                            // makes nextText throw.
                            String value = parser.nextText();
                            //オブジェクト
                            ModuleSettingListItem listItem = new ModuleSettingListItem(id, order, itemName, value, color);

                            //リストに追加。
                            moduleSettingListItemList.add(listItem);
                            LogUtil.d(listItem.toString());
                        }

						//----Pattern：メイン:localSetting,func
                        if (isStartItem){
                            // Skips the func element itself, as with lists.
                            if (isStartHeader){
                                //ヘッダーは読まない。
                                isStartHeader = false;
                                break;
                            }

                            //環境属性値を取得。
							String environmentLVSystemAttr = parser.getAttributeValue(null, "environment_lv_system");
							// An entry is kept only if each environment attribute is absent,
							// empty, or equal to the current value. For example, with
							// currentLVSysEnvironment "b", an entry tagged
							// environment_lv_system="a" is dropped, one tagged "b" is kept, and
							// one without the attribute is kept.
							String environmentExtSystemAttr = parser.getAttributeValue(null, "environment_external_system");
                            LogUtil.d("environmentLVSystemAttr: " + environmentLVSystemAttr);
                            LogUtil.d("environmentExtSystemAttr: " + environmentExtSystemAttr);
                            LogUtil.d("currentLVSysEnvironment" + currentLVSysEnvironment);
                            LogUtil.d("currentExtSysEnvironment: " + currentExtSysEnvironment);

							//環境属性が未指定か、現在の環境と一致する場合のみ採用。
							if (	 (environmentExtSystemAttr == null || "".equals(environmentExtSystemAttr) || currentExtSysEnvironment.equals(environmentExtSystemAttr)) &&
									 (environmentLVSystemAttr == null || "".equals(environmentLVSystemAttr) || currentLVSysEnvironment.equals(environmentLVSystemAttr))) {
                                //一つのFunction分のデータ設定。
								//一度でxmlの<タグ>値</タグ>のタグの値を全取得。
								//一度nextTextで呼べば、その要素の終点(END_TAG)までジャンプするから。
								String paramValue = parser.nextText();
								//データチェック。
								LogUtil.d("functionMap put: name: " + name + " value: " + paramValue);
								// Key is the child tag name as written. If two kept children share
								// a name, such as one per environment, the later one in the file
								// overwrites the earlier. Rejected children are not read with
								// nextText; their text passes as ignored TEXT events.
								parserMap.put(name, paramValue);
							}
                        }

						//----Pattern：タブバーStart
						if(isTabBarItem) {
							// The first START_TAG here is the tab_bar_item element itself, which
							// only clears the flag. There is no break, so processing continues to
							// the end of the case.
							if(isTabBarItemHeader) {
								//ヘッダーは読まない。
								isTabBarItemHeader = false;
							} else {
								//対象項目の値を取得し、値に応じたタブ要素を設定。
								if(name.equalsIgnoreCase("reflection")) {
									// Only reflection, base_window_id, ga_event, title and badge
									// are read. Any other child tag of a tab bar item is ignored.
									tabBarItemData.setReflectionMethodName(parser.nextText());
								}
								if(name.equalsIgnoreCase("base_window_id")) {
									tabBarItemData.setBaseWindowId(parser.nextText());
								}
								if(name.equalsIgnoreCase("ga_event")) {
									tabBarItemData.setGaEventName(parser.nextText());
								}
								if(name.equalsIgnoreCase("title")) {
									tabBarItemData.setTitle(parser.nextText());
								}
								if(name.equalsIgnoreCase("badge")) {
									tabBarItemData.setBadge(parser.nextText());
								}
							}
						}
                        // The three blocks above are independent ifs, so one tag can be handled by
                        // more than one block when several containers are open at once.
                        break;

                    //Tagが終わった時
                    case XmlPullParser.END_TAG:
                        // End tags already consumed by nextText never reach this case; only
                        // container end tags and end tags of skipped elements arrive here.
                        name = parser.getName();

                        //----Pattern：メイン終点
                        //フラグが立っている状態で、終了タグに。
                        if (name.equalsIgnoreCase(TAG_FUNC) && isStartItem){
                            //マップはセットされているので、タグデータ一覧を再セット。
                            LogUtil.d("追加されるモジュール名：" + moduleName);
                            //モジュールリストの２階層目にセット。
                            settingMap.put(moduleName, parserMap);
                            //フラグを下す。
                            isStartItem = false;
                            // A second func with the same name attribute replaces the earlier
                            // module map.
                            break;
                        }
                        //----Pattern：リスト定義
                        if (name.equalsIgnoreCase(TAG_LISTDATA) && isStartList){
							//昇順に定義データをソート
							Collections.sort(moduleSettingListItemList,new Comparator<ModuleSettingListItem>() {
								@Override
								public int compare(ModuleSettingListItem t1, ModuleSettingListItem t2) {
									// Sorts ascending by order; equal orders keep their file order.
									return Integer.compare(t1.getOrder(), t2.getOrder());
								}
							});

							//定義リストにセット。
							moduleSettingListMap.put(listModuleName, moduleSettingListItemList);
                            //フラグを下す。
                            isStartList = false;
                            // A later list with the same name attribute replaces the earlier one
                            // in moduleSettingListMap.
                            break;
                        }
                        //----Pattern：設定項目一覧読み終り
                        if (name.equalsIgnoreCase(TAG_START)){
                            //終了タグ。
                            parseFinish = true;
                            // Closing setting ends the loop before END_DOCUMENT; tags after it are
                            // never read.
                            break;
                        }
						//----Pattern：タブバー項目読み取り終了
						if(name.equalsIgnoreCase(TAG_TABBAR_ITEM)) {
							//タブ要素情報リストにオブジェクトを追加。
							tabBarItemDataList.add(tabBarItemData);
							//読み込み状態フラグを下げる。
							isTabBarItem = false;
							// The item is added when its end tag arrives. A tab_bar_item that was
							// never closed before the setting end tag is not added.
							isTabBarItemHeader = false;
						}
                        break;
                    // TEXT, whitespace and other events outside nextText are ignored.
                    default:
                        break;
                }
                // The method next() advances the parser to the next event.
                // The int value returned from next() determines the current parser state
                // and is identical to the value returned from the following calls to getEventType ().
                eventType = parser.next();
            }
        }catch (Exception e){
            //エラー発生時
            throw new IOException("モジュール設定ファイルの読み込みに失敗しました" + e.toString());
        }
        //タブ要素リストを昇順に並び替え
        Collections.sort(tabBarItemDataList,new Comparator<TabBarItemData>() {
            // Sorts the tab items ascending by order. Collections.sort is stable, so equal orders
            // keep file order. Example: orders 3, unparsable (0), 1 end up as 0, 1, 3.
            @Override
            public int compare(TabBarItemData t1, TabBarItemData t2) {
                // Negative result puts t1 first; for orders 2 and 5 the result is -3, so order 2
                // comes first.
                return t1.getOrder() - t2.getOrder();
            }
        });
		//-----各Data設定
		//1.設定ファイルバージョン
		//2.基本設定項目Map
		//3.Module定義Map
		//4.タブ要素リスト
		//5.List要素設定Map
		settingData = new SettingData(settingFileVersion,baseSettingMap,settingMap,tabBarItemDataList,moduleSettingListMap);

	}


    /*--------------------------------
     * 基礎メソッド群
     --------------------------------*/

    /**
     * 指定の文字列を、指定の文字コードでバイトストリーム化したものを返す.
     *
     * @param text 対象文字列
     * @param encodeType 文字コード
     * @return 引数から生成されたバイトストリーム
     * @throws UnsupportedEncodingException
     */
    private InputStream stringToInputStream(String text, String encodeType) throws UnsupportedEncodingException {
        // An unknown charset name throws UnsupportedEncodingException, and a null text throws
        // NullPointerException. Both callers invoke this inside their try, so either becomes
        // IOException.
        byte[] bytes = text.getBytes(encodeType);
        return new ByteArrayInputStream(bytes);
    }
// CHECKSTYLE:ON

    /*--------------------------------
     * Apiに包含される各パーサー
     --------------------------------*/

	/**
	 * 指定の文字列から会員属性情報をパースし、
	 * 会員属性マップへ登録する.
	 *
	 * @throws IOException XMLパース時のエラー時に発生
	 * @param responseXmlString パース元文字列
	 * @param encodeType エンコードタイプ
	 */
	private void initMemberAttributeParse(final String responseXmlString, final String encodeType) throws IOException {

		// Second full pass over the same XML, independent of initParse: it watches only
		// attribute_property elements and does not stop at the setting end tag.
		LogUtil.d("----------------------------");
		XmlPullParser parser = Xml.newPullParser();

		try {
			/** 会員属性情報項目追加開始中フラグ */
			boolean isStartProperty = false;


			// 文字コード指定。
			parser.setInput(stringToInputStream(responseXmlString, encodeType), encodeType);
			// 現在のParseのタイプを取得。
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name;
				switch (eventType) {
					//Parser開始時
					case XmlPullParser.START_DOCUMENT:
						break;

					//Tagが始まった時
					case XmlPullParser.START_TAG:
						name = parser.getName();

						// While inside attribute_property, every START_TAG, however deeply nested,
						// is read as one property entry. Because this check runs before the flag
						// is set below, the attribute_property tag itself is not read as an entry.
						if (isStartProperty) {
							String p_key_name = parser.getAttributeValue(null, TAG_key_name);// 属性キー
							String p_necessary = parser.getAttributeValue(null,TAG_necessary);// 必須
							String p_use = parser.getAttributeValue(null, TAG_USE);// 使用
							String p_update_enable = parser.getAttributeValue(null, TAG_update_enable);// 更新可否

							// The necessary, use and update_enable attributes must all be present
							// and numeric. A missing one makes parseInt(null) throw, and the whole
							// pass fails with IOException.
							int n = Integer.parseInt(p_necessary);
							int u = Integer.parseInt(p_use);
							int e = Integer.parseInt(p_update_enable);

							LogUtil.e("p:necessary:" + n);
							LogUtil.e("p:use      :" + u);
							LogUtil.e("p:update_enable:" + e);

							// Constructor arguments are in the order use, necessary,
							// update_enable, which differs from the order the attributes are read
							// above.
							MemberAttributeProperty property = new MemberAttributeProperty(
									toBoolean(u),
									toBoolean(n),
									toBoolean(e)
							);
							// A null key_name is stored under a null key; the static HashMap
							// allows this.
							addAttributeProperty(p_key_name,property);

						}
						// Matched case-sensitively here, unlike the equalsIgnoreCase checks in
						// initParse.
						if(name.equals(TAG_attribute_property)){
							isStartProperty = true;
						}
						break;

					//Tagが終わった時
					case XmlPullParser.END_TAG:
						name = parser.getName();

						//----Pattern : properties
						if (name.equals(TAG_attribute_property)) {
							//終了タグ
							isStartProperty = false;
							// Closing attribute_property stops entry collection. A later
							// attribute_property element starts collecting again into the same
							// map.
							break;
						}
						break;

					default:
						break;
				}
				// The method next() advances the parser to the next event.
				// The int value returned from next() determines the current parser state
				// and is identical to the value returned from the following calls to getEventType ().
				eventType = parser.next();
			}
		} catch (Exception e) {
			//エラー発生時
			throw new IOException("モジュール設定ファイルの読み込みに失敗しました" + e.toString());
		}

		// Reached only if the whole document was read without an exception.
		LogUtil.e("parse_finish!");
	}

	/**
	 * Only 1 maps to true; 0, 2, -1 and every other value give false.
	 */
	private boolean toBoolean(int i) {
		if (i == 1) {
			return true;
		} else {
			return false;
		}
	}


}
