/*
 * Menu item from a second-layer reply; it reports layer 2 and reuses MenuData's fields, parcel
 * layout and next-layer check.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Root;

/**
 * 第2階層のメニュー項目 (menu_l2 の応答).
 */
@Root(name = "menu", strict = false)
public class MenuL2Data extends MenuData {

    public MenuL2Data() {
    }

    private MenuL2Data(Parcel in) {
        super(in);
    }

    @Override
    public int getLayer() {
        return 2;
    }

    /**
     * Its own CREATOR makes unparcelling rebuild a MenuL2Data rather than a plain MenuData, so
     * getLayer stays 2.
     */
    public static final Parcelable.Creator<MenuL2Data> CREATOR = new Parcelable.Creator<MenuL2Data>() {
        @Override
        public MenuL2Data createFromParcel(Parcel in) {
            return new MenuL2Data(in);
        }

        @Override
        public MenuL2Data[] newArray(int size) {
            return new MenuL2Data[size];
        }
    };
}
