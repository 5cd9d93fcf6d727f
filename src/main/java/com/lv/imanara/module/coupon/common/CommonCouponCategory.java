/*
 * Immutable value type for a common coupon category that can travel in a Bundle or Intent as a
 * Parcelable. Equality and hashing use the same three fields, so equal instances hash alike in
 * sets and maps.
 */
package com.lv.imanara.module.coupon.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * 共通クーポンのカテゴリ(タブ)。id・名前・表示順の3つで同一とみなす。
 */
public class CommonCouponCategory implements Parcelable {

    private final String id;
    private final String name;
    private final int order;

    public CommonCouponCategory(String id, String name, int order) {
        this.id = id;
        this.name = name;
        this.order = order;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CommonCouponCategory)) return false;
        CommonCouponCategory that = (CommonCouponCategory) o;
        // Null ids or names compare equal to each other through Objects.equals.
        return order == that.order && Objects.equals(id, that.id) && Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, order);
    }

    @Override
    public String toString() {
        return "CommonCouponCategory{id=" + id + ", name=" + name + ", order=" + order + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order id, name, order must match the read order in CREATOR.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(order);
    }

    public static final Creator<CommonCouponCategory> CREATOR = new Creator<CommonCouponCategory>() {
        @Override
        public CommonCouponCategory createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the two readString calls yield id and
            // then name, matching writeToParcel.
            return new CommonCouponCategory(in.readString(), in.readString(), in.readInt());
        }

        @Override
        public CommonCouponCategory[] newArray(int size) {
            return new CommonCouponCategory[size];
        }
    };
}
