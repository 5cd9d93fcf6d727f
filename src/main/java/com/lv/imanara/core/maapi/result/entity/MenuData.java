/*
 * Holds a menu item's name, image and next-layer API URL, read from XML and passed between screens
 * as a Parcelable; the URL decides whether a next layer exists, while subclasses fix the layer
 * number.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lv.imanara.module.gallery.MenuApiUrlUtil;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * メニュー項目. url は次の階層の一覧を返すAPIのURL (act=menu_lN と n_app_lN_id).
 */
@Root(name = "menu", strict = false)
public class MenuData extends AbstractMenuData {

    @Element(name = "menu_name", required = false)
    public String menuName;

    @Element(name = "image", required = false)
    public String image;

    @Element(name = "url", required = false)
    public String url;

    public MenuData() {
    }

    /**
     * Reads the three strings in the order writeToParcel writes them; changing one order without
     * the other shifts values between fields.
     */
    protected MenuData(Parcel in) {
        menuName = in.readString();
        image = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(menuName);
        dest.writeString(image);
        dest.writeString(url);
    }

    /** 次の階層 (url の act から, 無ければ 0). */
    public int getNextLayer() {
        return MenuApiUrlUtil.getNextLayer(url);
    }

    @Override
    public int getLayer() {
        // Base items report layer 0, while the MenuL1Data to MenuL4Data subclasses return 1 to 4.
        return 0;
    }

    @Override
    public boolean hasNextLayer() {
        // Any nonzero next layer taken from the URL counts as having one.
        return getNextLayer() != 0;
    }

    @Override
    public String getMenuName() {
        return menuName;
    }

    @Override
    public String getImage() {
        return image;
    }

    public static final Parcelable.Creator<MenuData> CREATOR = new Parcelable.Creator<MenuData>() {
        @Override
        public MenuData createFromParcel(Parcel in) {
            return new MenuData(in);
        }

        @Override
        public MenuData[] newArray(int size) {
            return new MenuData[size];
        }
    };
}
