/*
 * Small helpers for choosing a camera size: one classifies a width and height as 4:3, 16:9 or
 * other, and one reads the display's real size.
 */
package com.lv.imanara.module.reciptocr;

import android.graphics.Point;
import android.view.Display;

/**
 * カメラのサイズ選択に使う計算
 */
public class FuncUtil {

    /** 4:3 */
    public static final int ASPECT_RATIO_4_3 = 1;
    /** 16:9 */
    public static final int ASPECT_RATIO_16_9 = 2;
    /** その他 */
    public static final int ASPECT_RATIO_OTHER = 0;

    /**
     * 幅と高さのアスペクト比の種類（向きは問わない）
     */
    public int getAspectRatioKind(int width, int height) {
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        // Exact cross-multiplication after sorting the sides: 480x640 gives 1920 on both sides, so
        // it is 4:3.
        if (longSide * 3 == shortSide * 4) {
            return ASPECT_RATIO_4_3;
        }
        // 1920x1080 gives 17280 on both sides; 854x480 gives 7686 against 7680 and falls through
        // to other.
        if (longSide * 9 == shortSide * 16) {
            return ASPECT_RATIO_16_9;
        }
        return ASPECT_RATIO_OTHER;
    }

    /**
     * ステータスバー等を含む画面の実サイズ
     */
    public Point getRealDisplaySize(Display display) {
        Point size = new Point();
        display.getRealSize(size);
        return size;
    }
}
