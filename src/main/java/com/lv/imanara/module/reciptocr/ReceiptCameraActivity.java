/*
 * Takes one receipt photo with the shared CameraUtil instance. The camera opens once the preview
 * texture is ready and is released on pause or when the texture goes away. Tapping the preview
 * refocuses, and the shutter focuses and then shoots. The JPEG bytes go to a cache file whose path
 * is returned as the activity result before the screen finishes. A failure to open the camera ends
 * the screen with an error toast.
 */
package com.lv.imanara.module.reciptocr;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.TextureView;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.MAToast;
import com.lv.imanara.core.base.util.LogUtil;
import com.dortalor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * レシート撮影画面。プレビューをタップでピント合わせ、シャッターでピントを合わせて撮影し、
 * 写真のパスを呼び出し元へ返す（アップロードは ReceiptOCRReader）
 */
public class ReceiptCameraActivity extends MAActivity implements TextureView.SurfaceTextureListener {

    /** 撮影した写真（JPEG）のパス */
    public static final String EXTRA_IMAGE_PATH = "RECEIPT_IMAGE_PATH";

    private TextureView mPreview;
    private Button mShutterButton;
    private Button mTorchButton;
    private boolean mTorchOn = false;

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.activity_receipt_camera);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(getStr("header_receipt_ocr"));
        setSupportActionBar(toolbar);
        setToolbarTitleTextColor();

        // The display is handed to CameraUtil before any camera is opened.
        CameraUtil.getInstance().setDisplay(getWindowManager().getDefaultDisplay());
        mPreview = findViewById(R.id.receipt_camera_preview);
        mPreview.setSurfaceTextureListener(this);
        // Focus only; the focus result is ignored.
        mPreview.setOnClickListener(v -> CameraUtil.getInstance().requestAutoFocus((success, camera) -> { }));

        mShutterButton = findViewById(R.id.receipt_shutter_button);
        mShutterButton.setText(getStr("receipt_shutter_button"));
        mShutterButton.setOnClickListener(v -> shoot());

        mTorchButton = findViewById(R.id.receipt_torch_button);
        mTorchButton.setText(getStr("receipt_torch_button"));
        mTorchButton.setOnClickListener(v -> toggleTorch());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a pause the texture may still exist, and then no available callback arrives, so
        // the camera is opened here instead.
        if (mPreview.isAvailable()) {
            openCamera(mPreview.getSurfaceTexture());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        CameraUtil.getInstance().releaseCamera();
        // Reset because the camera was released, so the next toggle asks for the light on.
        mTorchOn = false;
    }

    private void openCamera(SurfaceTexture surfaceTexture) {
        // Both onResume and the texture callback can reach here; an already open camera is left as
        // it is.
        if (CameraUtil.getInstance().getCamera() != null) {
            return;
        }
        boolean opened;
        try {
            // A thrown runtime error is treated the same as a false return.
            opened = CameraUtil.getInstance().initCamera(surfaceTexture, true, this);
        } catch (RuntimeException e) {
            LogUtil.e("ReceiptCameraActivity openCamera: " + e);
            opened = false;
        }
        if (!opened) {
            CameraUtil.getInstance().releaseCamera();
            MAToast.makeText(this, getStr("receipt_camera_error"), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * ピントを合わせてから撮影する（ピントが合わなくても撮影する）
     */
    private void shoot() {
        // Disabled to block repeat taps. It is re-enabled only when saving fails, since success
        // finishes the screen.
        mShutterButton.setEnabled(false);
        // The picture is taken whether or not focus succeeded.
        CameraUtil.getInstance().requestAutoFocus((success, camera) ->
            CameraUtil.getInstance().takePicture((data, camera1) -> onPictureTaken(data)));
    }

    private void onPictureTaken(byte[] data) {
        // The millisecond timestamp in the name keeps each shot's file separate in the cache
        // directory.
        File file = new File(getCacheDir(), "receipt_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException | NullPointerException e) {
            LogUtil.e("ReceiptCameraActivity onPictureTaken: " + e);
            mShutterButton.setEnabled(true);
            CameraUtil.getInstance().startPreview();
            MAToast.makeText(this, getStr("receipt_camera_error"), Toast.LENGTH_LONG).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_IMAGE_PATH, file.getPath()));
        finish();
    }

    private void toggleTorch() {
        try {
            if (mTorchOn) {
                CameraUtil.getInstance().lightOff();
            } else {
                CameraUtil.getInstance().lightOn();
            }
            // Flipped only after the light call returned normally.
            mTorchOn = !mTorchOn;
        } catch (RuntimeException e) {
            // ライト非対応の端末
            MAToast.makeText(this, getStr("receipt_torch_unsupported"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        openCamera(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        CameraUtil.getInstance().releaseCamera();
        // Returning true tells the TextureView it may release the texture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
