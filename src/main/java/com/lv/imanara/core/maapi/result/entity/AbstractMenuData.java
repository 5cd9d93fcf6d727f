/*
 * Shared contract for menu items of every layer: layer number, whether tapping leads further, name
 * and image.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.os.Parcelable;

/**
 * メニュー (ギャラリー) の項目. 画面間は Parcelable で渡す.
 */
public abstract class AbstractMenuData implements Parcelable {

    /** この項目の階層 (1〜4). */
    public abstract int getLayer();

    /** 押すと次の一覧または詳細を開く. */
    public abstract boolean hasNextLayer();

    public abstract String getMenuName();

    public abstract String getImage();

    @Override
    public int describeContents() {
        // Returning 0 says the parcel holds no file descriptors.
        return 0;
    }
}
