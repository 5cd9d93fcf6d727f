/*
 * Menu item from a first-layer reply; it reports layer 1 and reuses MenuData's fields, parcel
 * layout and next-layer check.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Root;

/**
 * 第1階層のメニュー項目 (menu_l1 の応答).
 */
@Root(name = "menu", strict = false)
public class MenuL1Data extends MenuData {

    public MenuL1Data() {
    }

    private MenuL1Data(Parcel in) {
        super(in);
    }

    @Override
    public int getLayer() {
        return 1;
    }

    /**
     * Its own CREATOR makes unparcelling rebuild a MenuL1Data rather than a plain MenuData, so
     * getLayer stays 1.
     */
    public static final Parcelable.Creator<MenuL1Data> CREATOR = new Parcelable.Creator<MenuL1Data>() {
        @Override
        public MenuL1Data createFromParcel(Parcel in) {
            return new MenuL1Data(in);
        }

        @Override
        public MenuL1Data[] newArray(int size) {
            return new MenuL1Data[size];
        }
    };
}
