/*
 * Handles the receipt camera's result for the launching activity. It checks the returned path,
 * shows a blocking progress dialog and uploads the JPEG through MaBaasApiUtil. On success it
 * reloads the activity's contents and shows the points added. The photo file is deleted once the
 * upload ends with either a result or an error.
 */
package com.lv.imanara.module.reciptocr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.MAOnActivityResultCallback;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiUploadReceiptResult;

import java.io.File;
import java.util.HashMap;

import retrofit.mime.TypedFile;
import rx.Observer;

/**
 * レシート撮影画面（ReceiptCameraActivity）の結果を受け取り、撮影した写真をアップロードして結果を表示する
 */
public class ReceiptOCRReader implements MAOnActivityResultCallback {

    /** レシート撮影画面のリクエストコード */
    public static final int REQUEST_CODE = 3001;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, MAActivity activity) {
        // 撮影がキャンセルされた場合は何もしない
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String path = data.getStringExtra(ReceiptCameraActivity.EXTRA_IMAGE_PATH);
        // The path comes from the camera screen's extra; a null path or a missing file returns
        // here before any dialog appears.
        if (path == null || !new File(path).exists()) {
            return;
        }
        final File file = new File(path);

        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getStr("receipt_upload_progress"));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so it stays until one of the callbacks dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        HashMap<String, TypedFile> fileList = new HashMap<>();
        // Sent as the multipart part named receipt_image with a JPEG type.
        fileList.put("receipt_image", new TypedFile("image/jpeg", file));
        MaBaasApiUtil.execUploadReceipt(fileList, activity.getWindowId(), activity.getUserAgent(),
            new Observer<MaBaasApiUploadReceiptResult>() {
                @Override
                public void onCompleted() {
                    progressDialog.dismiss();
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.d("ReceiptOCRReader onError: " + e);
                    progressDialog.dismiss();
                    file.delete();
                    MaBaasApiUtil.checkApiFailure(null, activity, null);
                }

                @Override
                public void onNext(MaBaasApiUploadReceiptResult result) {
                    progressDialog.dismiss();
                    file.delete();
                    if (result == null || !"ok".equals(result.stat)) {
                        MaBaasApiUtil.checkApiFailure(result, activity, null);
                        return;
                    }
                    // Reloads first so the calling screen shows updated data behind the dialog.
                    activity.onReloadContents();
                    new AlertDialog.Builder(activity)
                        .setMessage(activity.getStr("receipt_upload_completed") + "\n" + result.addPoint + activity.getStr("receipt_upload_point_suffix"))
                        .setNeutralButton(activity.getStr("button_close"), (dialog, which) -> dialog.dismiss())
                        .show();
                }
            },
            e -> e);
    }
}
