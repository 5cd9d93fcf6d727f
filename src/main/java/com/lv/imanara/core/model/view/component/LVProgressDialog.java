/*
 * Wraps a horizontal ProgressDialog that cannot be cancelled and whose bar advances by a fixed
 * step per proceed call. Callers show it, call proceed as each unit of work finishes, then hide
 * it.
 */
package com.lv.imanara.core.model.view.component;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 進捗バー付きのダイアログ。proceed() のたびに1段階(step)進む。
 */
public class LVProgressDialog {

    private final ProgressDialog mDialog;
    private final int mStep;

    /**
     * @param message 表示文言
     * @param title   タイトル(null 可)
     * @param max     最大値
     * @param step    proceed() 1回の進み幅
     */
    public LVProgressDialog(Context context, String message, String title, int max, int step) {
        mDialog = new ProgressDialog(context);
        mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDialog.setTitle(title);
        mDialog.setMessage(message);
        mDialog.setMax(max);
        mDialog.setCancelable(false);
        // With max 100 and step 25, four proceed calls fill the bar.
        mStep = step;
    }

    public void show() {
        mDialog.show();
    }

    public void proceed() {
        mDialog.incrementProgressBy(mStep);
    }

    public void hide() {
        mDialog.dismiss();
    }
}
