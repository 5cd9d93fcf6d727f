/*
 * Scans a QR code with the back camera and returns its text to the caller. The camera is opened
 * once the preview surface exists, and it is released in onPause or when the surface is destroyed.
 * After the preview starts, a repeating runnable asks for autofocus every 1.7 s. Each successful
 * focus requests one preview frame, which onPreviewFrame crops and decodes with ZXing, limited to
 * QR codes. The first frame that decodes to non-empty text is put in the result intent and the
 * activity finishes; frames with no code are dropped and the loop goes on.
 */
package com.lv.imanara.module.codereader;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.widget.Toolbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.util.LogUtil;
import com.dortalor.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class QRCodeReaderActivity extends MAActivity implements SurfaceHolder.Callback, Camera.AutoFocusCallback, Camera.PreviewCallback {

    private SurfaceView mSurfaceView;
    private Camera mCamera;
    /**
     * Posts runAutoFocus on the main thread; releaseCamera removes it so no focus request reaches
     * a released camera.
     */
    private Handler mHandler;
    /**
     * The surface while it exists; a pause that leaves it alive (a dialog over part of the screen)
     * gets no new surfaceCreated, so onResume reopens the camera on it.
     */
    private SurfaceHolder mSurfaceHolder;

    /**
     * Delay in milliseconds between the autofocus requests that runAutoFocus posts.
     */
    private static final long INTERVAL_TIME = 1700;

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.activity_qrcode_reader);

        setToolbarTitleTextColor();

        final Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle("QRコード読み取り");
        toolbar.setSubtitle("QRコードを読み取ってください。");

        setSupportActionBar(toolbar);

        mSurfaceView = findViewById(R.id.qrcode_surface_view);
        mHandler = new Handler();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The callback is added on every resume. The camera opens when the surface is created, or
        // here when the surface outlived a pause, and is released in onPause, so it is never held
        // while the activity is paused.
        mSurfaceView.getHolder().addCallback(this);
        if (mSurfaceHolder != null && mCamera == null) {
            surfaceCreated(mSurfaceHolder);
            // surfaceChanged ignores its format and size arguments, so zeros are passed when the
            // camera is restarted by hand.
            surfaceChanged(mSurfaceHolder, 0, 0, 0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void releaseCamera() {
        LogUtil.i("QRCodeReaderActivity#releaseCamera Called");
        // Removed before the camera is cleared so the self-reposting focus loop stops; otherwise
        // it would call autoFocus on a null camera.
        mHandler.removeCallbacks(runAutoFocus);
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.cancelAutoFocus();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        // Keeps the last back-facing camera the loop finds; if no camera faces back, camera 0 is
        // used.
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, info);

            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
            }
        }

        // Stored so onResume can reopen the camera on this same surface after a pause that left it
        // alive.
        mSurfaceHolder = surfaceHolder;
        mCamera = Camera.open(cameraId);
        try {
            mCamera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            LogUtil.e("QRCodeReaderActivity#onResume: " + e.toString());
        }
        // Rotates only the on-screen preview to portrait; the frame bytes passed to onPreviewFrame
        // keep the sensor's orientation.
        mCamera.setDisplayOrientation(90);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        mSurfaceHolder = null;
        releaseCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // The preview is stopped first because the preview size can't be changed while it runs.
        mCamera.stopPreview();

        Camera.Parameters parameters = mCamera.getParameters();
        try {
            // Takes the first size in the device's list, in whatever order the device gives it; if
            // setting it throws, the error is logged and the preview starts with the current size.
            Camera.Size size = parameters.getSupportedPreviewSizes().get(0);
            parameters.setPreviewSize(size.width, size.height);
            mCamera.setParameters(parameters);
        } catch (Exception e) {
            LogUtil.e("QRCodeReaderActivity#surfaceChanged: " + e.toString());
        }

        mCamera.startPreview();
        // Starts the focus loop, which re-posts itself and runs until releaseCamera removes it.
        runAutoFocus.run();
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (success) {
            // Only a successful focus asks for a frame, and the one-shot callback delivers a
            // single frame per request.
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * Fraction of the frame width left out of decoding, cut from the right edge of the
     * sensor-oriented frame.
     */
    private static final double CROPPING_PERCENT = 0.15;

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {

        try {
            int previewSizeWidth = camera.getParameters().getPreviewSize().width;
            int previewSizeHeight = camera.getParameters().getPreviewSize().height;

            int croppingWidth = (int) (previewSizeWidth * CROPPING_PERCENT);

            // Decodes the luminance plane from the left edge over the width minus the crop; for a
            // 1280x720 preview, croppingWidth is 192 and a 1088x720 region is scanned.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(bytes, previewSizeWidth, previewSizeHeight, 0, 0, previewSizeWidth - croppingWidth, previewSizeHeight, false);
            HybridBinarizer hybridBinarizer = new HybridBinarizer(source);
            BinaryBitmap binaryBitmap = new BinaryBitmap(hybridBinarizer);
            Collection<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
            formats.add(BarcodeFormat.QR_CODE);

            Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

            MultiFormatReader multiFormatReader = new MultiFormatReader();
            Result result = multiFormatReader.decode(binaryBitmap, hints);

            // Non-empty text ends the scan; readerResult ignores empty text, so the
            // NotFoundException path leaves the loop running for the next focus.
            readerResult(result.getText());

        } catch (NotFoundException e) {
            // QRコードが見つからない(_´Д`)ﾉ
            readerResult("");
        } catch (Throwable e) {
            // Any other failure is only logged; the frame is dropped and the next successful focus
            // tries again.
            LogUtil.e("QRCodeReaderActivity#onPreviewFrame: " + e.toString());
        }
    }

    private final Runnable runAutoFocus = new Runnable() {
        @Override
        public void run() {
            mCamera.autoFocus(QRCodeReaderActivity.this);
            mHandler.postDelayed(this, INTERVAL_TIME);
        }
    };

    private void readerResult(String result) {
        // Empty or null text means nothing was read, so the activity stays open.
        if (TextUtils.isEmpty(result)) return;

        LogUtil.d("QRCodeReaderActivity readerResult result:" + result);

        Intent intent = new Intent();
        // The text goes back under CodeReader.EXTRA_CODE_READER_RESULT for the caller to read from
        // the result intent.
        intent.putExtra(CodeReader.EXTRA_CODE_READER_RESULT, result);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

}
