/*
 * Static wrappers that give each app state value its own fixed preferences key and a typed getter
 * or setter. Defaults differ from method to method. The install ID reads as "" when unset, the
 * first-info flag as true, and counts and badge numbers as 0. Plain boolean flags and some strings
 * use the one-argument overloads, whose defaults come from SharedPreferencesUtil. The class holds
 * no state of its own.
 */
package com.lv.imanara.core.base.manager;

import com.lv.imanara.core.base.util.SharedPreferencesUtil;

/**
 * アプリの状態フラグ・バッジ数などの保存値(SharedPreferencesUtil 上)
 */
public class PreferencesManager {
    /**
     * These strings are the keys stored on the device, so changing one orphans any value already
     * saved under the old key.
     */
    private static final String KEY_INSTALL_ID = "PREF_INSTALL_ID";
    private static final String KEY_REGISTER_ATTRIBUTE = "PREF_REGISTER_ATTRIBUTE";
    private static final String KEY_INTRODUCTION_DISPLAYED = "PREF_INTRODUCTION_ALREADY_DISPLAYED";
    private static final String KEY_AGREED_TO_TERMS = "PREF_AGREED_TO_TERMS";
    private static final String KEY_REGISTER_MEMBER_DISPLAYED = "PREF_REGISTER_MEMBER_ALREADY_DISPLAYED";
    private static final String KEY_FIRST_INFO = "PREF_FIRST_INFO_FLAG";
    /**
     * Stores a fixed-width yyyyMMddHHmmss string, so plain string order matches time order.
     */
    private static final String KEY_LAST_UPDATE_DATE = "PREF_LAST_UPDATE_DATE";
    private static final String KEY_LAST_PUSH_HISTORY_UPDATE_DATE = "PREF_LAST_PUSH_HISTORY_UPDATE_DATE";
    private static final String KEY_NEWLY_PUSH_HISTORY = "PREF_NEWLY_PUSH_HISTORY_FLAG";
    private static final String KEY_NEWLY_BENEFITS = "PREF_NEWLY_BENEFITS_FLAG";
    private static final String KEY_COMMON_COUPON_BADGE = "PREF_COMMON_COUPON_BADGE";
    private static final String KEY_LAST_POS_BADGE_NUM = "PREF_LAST_POS_BADGE_NUM";
    private static final String KEY_NEWS_BADGE_NUM = "PREF_NEWS_BADGE_NUM";
    private static final String KEY_FAVORITE_COUNT = "PREF_FAVORITE_COUNT";
    private static final String KEY_SELECTED_CALENDAR_ID = "PREF_SELECTED_CALENDAR_ID";
    /**
     * Stored as one comma-separated string; callers split and join the IDs themselves.
     */
    private static final String KEY_KNOWN_BENEFIT_IDS = "PREF_KNOWN_BENEFIT_IDS";
    private static final String KEY_INDUCTION_ADD_FAVORITES_DISPLAYED = "PREF_INDUCTION_ADD_FAVORITES_DISPLAYED";

    private PreferencesManager() {
    }

    /** @return インストールID。未発行なら "" */
    public static String getInstallId() {
        // OpenPushMessageSender sends this value as is, so before an ID is issued its request
        // carries an empty string.
        return SharedPreferencesUtil.getString(KEY_INSTALL_ID, "");
    }

    public static void setInstallId(String installId) {
        SharedPreferencesUtil.setString(KEY_INSTALL_ID, installId);
    }

    public static void setRegisterAttribute(boolean registered) {
        SharedPreferencesUtil.setBoolean(KEY_REGISTER_ATTRIBUTE, registered);
    }

    public static boolean getIsIntroductionAlreadyDisplayed() {
        return SharedPreferencesUtil.getBoolean(KEY_INTRODUCTION_DISPLAYED);
    }

    public static void setIsIntroductionAlreadyDisplayed(boolean displayed) {
        SharedPreferencesUtil.setBoolean(KEY_INTRODUCTION_DISPLAYED, displayed);
    }

    public static boolean isAgreedToTerms() {
        return SharedPreferencesUtil.getBoolean(KEY_AGREED_TO_TERMS);
    }

    public static void setAgreedToTerms(boolean agreed) {
        SharedPreferencesUtil.setBoolean(KEY_AGREED_TO_TERMS, agreed);
    }

    public static boolean getIsRegisterMemberAlreadyDisplayed() {
        return SharedPreferencesUtil.getBoolean(KEY_REGISTER_MEMBER_DISPLAYED);
    }

    public static void setIsRegisterMemberAlreadyDisplayed(boolean displayed) {
        SharedPreferencesUtil.setBoolean(KEY_REGISTER_MEMBER_DISPLAYED, displayed);
    }

    /** @return お知らせを一度も取得していなければ true */
    public static boolean getFirstInfoFlag() {
        // Defaults to true, so a fresh install counts as never having fetched news until false is
        // stored.
        return SharedPreferencesUtil.getBoolean(KEY_FIRST_INFO, true);
    }

    public static void setFirstInfoFlag(boolean first) {
        SharedPreferencesUtil.setBoolean(KEY_FIRST_INFO, first);
    }

    /** @return お知らせの最終更新日時(yyyyMMddHHmmss)。未保存なら defValue */
    public static String getLastUpdateDate(String defValue) {
        // The caller supplies the fallback, which is returned until setLastUpdateDate stores a
        // value.
        return SharedPreferencesUtil.getString(KEY_LAST_UPDATE_DATE, defValue);
    }

    public static void setLastUpdateDate(String date) {
        SharedPreferencesUtil.setString(KEY_LAST_UPDATE_DATE, date);
    }

    /** @return PUSH BOXを最後に見た日時(yyyyMMddHHmmss)。未保存なら null */
    public static String getLastPushHistoryUpdateDate() {
        // Unlike getLastUpdateDate, this uses the one-argument getString, so the caller cannot
        // choose a fallback.
        return SharedPreferencesUtil.getString(KEY_LAST_PUSH_HISTORY_UPDATE_DATE);
    }

    public static void setLastPushHistoryUpdateDate(String date) {
        SharedPreferencesUtil.setString(KEY_LAST_PUSH_HISTORY_UPDATE_DATE, date);
    }

    public static boolean getNewlyPushHistoryFlag() {
        return SharedPreferencesUtil.getBoolean(KEY_NEWLY_PUSH_HISTORY);
    }

    public static void setNewlyPushHistoryFlag(boolean newly) {
        SharedPreferencesUtil.setBoolean(KEY_NEWLY_PUSH_HISTORY, newly);
    }

    public static boolean getNewlyBenefitsFlag() {
        return SharedPreferencesUtil.getBoolean(KEY_NEWLY_BENEFITS);
    }

    public static void setNewlyBenefitsFlag(boolean newly) {
        SharedPreferencesUtil.setBoolean(KEY_NEWLY_BENEFITS, newly);
    }

    /** @return 共通クーポンタブにバッジを出すか */
    public static boolean isCommonCouponBadge() {
        return SharedPreferencesUtil.getBoolean(KEY_COMMON_COUPON_BADGE);
    }

    public static int getLastPosBadgeNum() {
        // A zero default means no badge until a count is stored.
        return SharedPreferencesUtil.getInt(KEY_LAST_POS_BADGE_NUM, 0);
    }

    public static int getNewsBadgeNum() {
        return SharedPreferencesUtil.getInt(KEY_NEWS_BADGE_NUM, 0);
    }

    public static void setNewsBadgeNum(int num) {
        SharedPreferencesUtil.setInt(KEY_NEWS_BADGE_NUM, num);
    }

    public static int getFavoriteCount() {
        // Starts at 0 on a fresh install; setFavoriteCount overwrites the whole value instead of
        // adding to it.
        return SharedPreferencesUtil.getInt(KEY_FAVORITE_COUNT, 0);
    }

    public static void setFavoriteCount(int count) {
        SharedPreferencesUtil.setInt(KEY_FAVORITE_COUNT, count);
    }

    /** @return 前回のバッジ更新で取得した特典IDのカンマ区切り。未取得なら null */
    public static String getKnownBenefitIds() {
        return SharedPreferencesUtil.getString(KEY_KNOWN_BENEFIT_IDS);
    }

    public static void setKnownBenefitIds(String ids) {
        SharedPreferencesUtil.setString(KEY_KNOWN_BENEFIT_IDS, ids);
    }

    /** @return 近くの店舗のお気に入り登録を案内済みなら true */
    public static boolean getIsInductionAddFavoritesAlreadyDisplayed() {
        return SharedPreferencesUtil.getBoolean(KEY_INDUCTION_ADD_FAVORITES_DISPLAYED);
    }

    public static void setIsInductionAddFavoritesAlreadyDisplayed(boolean displayed) {
        SharedPreferencesUtil.setBoolean(KEY_INDUCTION_ADD_FAVORITES_DISPLAYED, displayed);
    }

    /** @return 選択中のカレンダー(コース)ID。未選択なら null */
    public static String getSelectedCalendarId() {
        // Same one-argument getString pattern as the other nullable strings here.
        return SharedPreferencesUtil.getString(KEY_SELECTED_CALENDAR_ID);
    }

    public static void setSelectedCalendarId(String calendarId) {
        SharedPreferencesUtil.setString(KEY_SELECTED_CALENDAR_ID, calendarId);
    }
}
