/*
 * Menu item from a fourth-layer reply; it reports layer 4 and overrides the URL-based check so
 * every item can be opened.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Root;

/**
 * 第4階層のメニュー項目 (menu_l4 の応答).
 */
@Root(name = "menu", strict = false)
public class MenuL4Data extends MenuData {

    public MenuL4Data() {
    }

    private MenuL4Data(Parcel in) {
        super(in);
    }

    @Override
    public int getLayer() {
        return 4;
    }

    /** 第4階層は詳細画面を開く. */
    @Override
    public boolean hasNextLayer() {
        // Returns true whatever url holds, so even an item with a null url counts as openable.
        return true;
    }

    /**
     * Its own CREATOR makes unparcelling rebuild a MenuL4Data, which keeps both layer 4 and the
     * always-true next layer.
     */
    public static final Parcelable.Creator<MenuL4Data> CREATOR = new Parcelable.Creator<MenuL4Data>() {
        @Override
        public MenuL4Data createFromParcel(Parcel in) {
            return new MenuL4Data(in);
        }

        @Override
        public MenuL4Data[] newArray(int size) {
            return new MenuL4Data[size];
        }
    };
}
