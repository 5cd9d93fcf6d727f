/*
 * Stand-in for com.aurelhubert:ahbottomnavigation (AHBottomNavigation), which no registry serves in a
 * version that fits this app (its 1.x listener is void; 2.x returns boolean and uses android.support).
 * A small bottom-navigation view: one cell per item (icon, title, badge), the current item tinted
 * with the accent colour, badges set by setNotification. The item row scrolls horizontally when the
 * items do not fit the width. Only the members the app calls.
 */
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Bottom navigation bar. */
public class AHBottomNavigation extends HorizontalScrollView {

    /** Listener of tab taps. */
    public interface OnTabSelectedListener {
        void onTabSelected(int position, boolean wasSelected);
    }

    private final LinearLayout row;
    private final List<AHBottomNavigationItem> items = new ArrayList<>();
    private final List<TextView> titles = new ArrayList<>();
    private final List<ImageView> icons = new ArrayList<>();
    private final List<TextView> badges = new ArrayList<>();
    private OnTabSelectedListener listener;
    private int currentItem = -1;
    private int accentColor = 0xFF000000;
    private int inactiveColor = 0xFF888888;
    private int notificationBackgroundColor = 0xFFFF0000;
    private boolean forceTint = true;
    private boolean forceTitlesDisplay = true;

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        row = new LinearLayout(context);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void addItem(AHBottomNavigationItem item) {
        Context context = getContext();
        final int position = items.size();
        items.add(item);

        FrameLayout cell = new FrameLayout(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(item.getDrawable(context));
        TextView title = new TextView(context);
        title.setText(item.getTitle(context));
        title.setGravity(Gravity.CENTER);
        title.setSingleLine();
        column.addView(icon);
        column.addView(title);
        cell.addView(column, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView badge = new TextView(context);
        badge.setTextColor(0xFFFFFFFF);
        badge.setVisibility(GONE);
        cell.addView(badge, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        cell.setOnClickListener(v -> {
            boolean wasSelected = currentItem == position;
            setCurrentItem(position, false);
            if (listener != null) {
                listener.onTabSelected(position, wasSelected);
            }
        });
        cell.setMinimumWidth(Math.round(64 * context.getResources().getDisplayMetrics().density));
        row.addView(cell, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
        icons.add(icon);
        titles.add(title);
        badges.add(badge);
        refreshColors();
    }

    public void setCurrentItem(int position, boolean useCallback) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        boolean wasSelected = currentItem == position;
        currentItem = position;
        refreshColors();
        View cell = row.getChildAt(position);
        post(() -> scrollTo(cell.getLeft(), 0));
        if (useCallback && listener != null) {
            listener.onTabSelected(position, wasSelected);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void hideBottomNavigation(boolean withAnimation) {
        // withAnimation is ignored in this stub, which moves the bar down by its height at once;
        // the library animates that move when the flag is true.
        setTranslationY(getHeight());
    }

    public void setDefaultBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setAccentColor(int color) {
        accentColor = color;
        refreshColors();
    }

    public void setInactiveColor(int color) {
        inactiveColor = color;
        refreshColors();
    }

    public void setForceTint(boolean forceTint) {
        this.forceTint = forceTint;
        refreshColors();
    }

    public void setForceTitlesDisplay(boolean forceTitlesDisplay) {
        this.forceTitlesDisplay = forceTitlesDisplay;
        refreshColors();
    }

    /** Coloured mode (background in each item's colour) is not drawn by this stand-in. */
    public void setColored(boolean colored) {
    }

    public void setNotificationBackgroundColor(int color) {
        notificationBackgroundColor = color;
        for (TextView badge : badges) {
            badge.setBackground(badgeBackground());
        }
    }

    /** Shows {@code title} as the badge of the item at {@code itemPosition}; an empty title hides it. */
    public void setNotification(String title, int itemPosition) {
        if (itemPosition < 0 || itemPosition >= badges.size()) {
            return;
        }
        TextView badge = badges.get(itemPosition);
        badge.setText(title);
        badge.setBackground(badgeBackground());
        badge.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    private Drawable badgeBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(notificationBackgroundColor);
        return drawable;
    }

    private void refreshColors() {
        for (int i = 0; i < items.size(); i++) {
            int color = i == currentItem ? accentColor : inactiveColor;
            titles.get(i).setTextColor(color);
            titles.get(i).setVisibility(forceTitlesDisplay || i == currentItem ? VISIBLE : GONE);
            Drawable icon = icons.get(i).getDrawable();
            if (icon != null && forceTint) {
                icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
