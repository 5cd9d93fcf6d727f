/*
 * Stand-in for com.aurelhubert:ahbottomnavigation (AHBottomNavigationItem), which no registry serves
 * in a version that fits this app. Only the members the app calls.
 */
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/** One item (title and icon) of the bottom navigation. */
public class AHBottomNavigationItem {
    private final int titleRes;
    private final int drawableRes;
    private String title;

    /**
     * Ignores colorRes, which the library uses for coloured mode.
     */
    public AHBottomNavigationItem(int titleRes, int drawableRes, int colorRes) {
        this.titleRes = titleRes;
        this.drawableRes = drawableRes;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    String getTitle(Context context) {
        return title != null ? title : context.getString(titleRes);
    }

    Drawable getDrawable(Context context) {
        return drawableRes == 0 ? null : ContextCompat.getDrawable(context, drawableRes);
    }
}
