/*
 * FrameLayout whose height is forced to a fixed fraction of its given width, with children
 * measured against that height.
 */
package com.lv.imanara.core.model.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 幅に対して決まった比率の高さを持つ FrameLayout (高さ = 幅 × {@link #ASPECT_RATE})。
 */
public class FixedAspectRateFrameLayout extends FrameLayout {

    /** 高さ / 幅 */
    private static final float ASPECT_RATE = 0.5f;

    public FixedAspectRateFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // The parent's height spec is ignored. A width of 400px gives an EXACTLY height of
        // (int)(400 × 0.5) = 200px, and the cast truncates, so 401px also gives 200px.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec((int) (width * ASPECT_RATE), View.MeasureSpec.EXACTLY));
    }
}
