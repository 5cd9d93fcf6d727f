/*
 * The three benefit tabs, each with its label, the benefit type sent to the API, a flag for the
 * shop benefit API versus the user individual one, and the ID of the placeholder row shown before
 * data arrives. It is Parcelable by constant name, so it can travel in Intents and Bundles.
 * fromCommand maps push or URL-scheme commands to a tab.
 */
package com.lv.imanara.module.benefits;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 特典一覧のカテゴリ（タブ1ページ分）。取得元のAPIと特典種別、未取得時のダミー行IDを持つ
 */
public enum BenefitCategory implements Parcelable {
    /** アプリ特典: get_user_individual_benefit */
    APP("アプリ特典", "1", false, "dummyAppBenefit"),
    /** お店の特典: get_shop_benefit（お気に入り店舗の特典） */
    STORE("お店の特典", "2", true, "dummyShopBenefit"),
    /** あなただけの特典: get_user_individual_benefit */
    INDIVIDUAL("あなたへの特典", "3", false, "dummyAppBenefit");

    private final String mName;
    private final String mBenefitType;
    private final boolean mShopBenefit;
    private final String mDummyId;

    BenefitCategory(String name, String benefitType, boolean shopBenefit, String dummyId) {
        mName = name;
        mBenefitType = benefitType;
        mShopBenefit = shopBenefit;
        mDummyId = dummyId;
    }

    public String getName() {
        return mName;
    }

    public String getBenefitType() {
        return mBenefitType;
    }

    public boolean isShopBenefit() {
        return mShopBenefit;
    }

    public String getDummyId() {
        return mDummyId;
    }

    /** push / URLスキームのコマンド（benefit_app, benefit_store, benefit_individual）に対応するカテゴリ */
    public static BenefitCategory fromCommand(String command) {
        if ("benefit_store".equals(command)) return STORE;
        if ("benefit_individual".equals(command)) return INDIVIDUAL;
        // "benefit_app", any unknown command and null all fall through to APP. Calling equals on
        // the literal means a null command never throws.
        return APP;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the constant name is written, and createFromParcel restores it with valueOf.
        // Renaming a constant therefore breaks values already parcelled under the old name.
        dest.writeString(name());
    }

    public static final Creator<BenefitCategory> CREATOR = new Creator<BenefitCategory>() {
        @Override
        public BenefitCategory createFromParcel(Parcel in) {
            return BenefitCategory.valueOf(in.readString());
        }

        @Override
        public BenefitCategory[] newArray(int size) {
            return new BenefitCategory[size];
        }
    };
}
