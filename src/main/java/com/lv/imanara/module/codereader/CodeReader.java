/*
 * Handles the QR reader's activity result by passing the scanned string to the activity's check-in
 * executor, creating that executor on first use.
 */
package com.lv.imanara.module.codereader;

import android.content.Intent;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.MAOnActivityResultCallback;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.module.stamp.ExplicitCheckInExecutor;

/**
 * QRCodeReaderActivity の読み取り結果を受けて QR チェックインを始める。
 * 読み取り画面は結果コード 0 で終わるので、結果コードにかかわらず CODE_READER_RESULT を読む。
 */
public class CodeReader implements MAOnActivityResultCallback {

    /** QRCodeReaderActivity を起動するときのリクエストコード */
    public static final int REQUEST_CODE_QR_READER = 3000;

    public static final String EXTRA_CODE_READER_RESULT = "CODE_READER_RESULT";

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data, final MAActivity activity) {
        // Results for other request codes, or results without an Intent, are ignored.
        if (requestCode != REQUEST_CODE_QR_READER || data == null) {
            return;
        }
        final String code = data.getStringExtra(EXTRA_CODE_READER_RESULT);
        LogUtil.d("CodeReader onActivityResult code:" + code);
        // Created lazily and stored on the activity, so later scans reuse the same executor.
        if (activity.mExplicitCheckInExecutor == null) {
            activity.mExplicitCheckInExecutor = new ExplicitCheckInExecutor(activity);
        }
        activity.mExplicitCheckInExecutor.startCheckInWithQRCode(code);
    }
}
