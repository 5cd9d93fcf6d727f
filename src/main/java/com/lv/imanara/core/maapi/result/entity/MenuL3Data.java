/*
 * Menu item from a third-layer reply; it reports layer 3 and reuses MenuData's fields, parcel
 * layout and next-layer check.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Root;

/**
 * 第3階層のメニュー項目 (menu_l3 の応答).
 */
@Root(name = "menu", strict = false)
public class MenuL3Data extends MenuData {

    public MenuL3Data() {
    }

    private MenuL3Data(Parcel in) {
        super(in);
    }

    @Override
    public int getLayer() {
        return 3;
    }

    /**
     * Its own CREATOR makes unparcelling rebuild a MenuL3Data rather than a plain MenuData, so
     * getLayer stays 3.
     */
    public static final Parcelable.Creator<MenuL3Data> CREATOR = new Parcelable.Creator<MenuL3Data>() {
        @Override
        public MenuL3Data createFromParcel(Parcel in) {
            return new MenuL3Data(in);
        }

        @Override
        public MenuL3Data[] newArray(int size) {
            return new MenuL3Data[size];
        }
    };
}
