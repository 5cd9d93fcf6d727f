/*
 * Wraps a single android.hardware.Camera in a process-wide singleton for taking pictures with a
 * live preview: open and configure it, preview onto a SurfaceTexture, focus, shoot and release.
 * initCamera opens the default camera and writes starting parameters (a picture size near
 * 2048x1536, a preview size of the same aspect kind, auto focus, white balance and antibanding,
 * flash off). It then sets the display orientation and attaches the texture. setDisplay has to
 * come before initCamera, because a preview size is only chosen when a Display is set. The public
 * setters read the current parameters, change one supported mode and write them back; most other
 * calls return early when no camera is open, and releaseCamera puts the instance back in that
 * state.
 */
package com.lv.imanara.module.reciptocr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.Display;
import android.view.Surface;

import com.lv.imanara.core.base.util.LogUtil;

import java.util.List;

public class CameraUtil {

    /**
     * Created lazily under the class lock in getInstance and never reset, so every caller shares
     * the same camera state.
     */
    private static CameraUtil mInstance = null;

    /**
     * Null whenever no camera is open; set by initCamera and cleared by releaseCamera.
     */
    private Camera mCamera = null;

    /**
     * Read only by getNearAspectPreviewSize; if it is null, initCamera leaves the preview size at
     * the camera default.
     */
    private Display mDisplay = null;

    // シングルトンインスタンス取得
    public static synchronized CameraUtil getInstance() {

        if (mInstance == null) {
            mInstance = new CameraUtil();
        }

        return mInstance;
    }

    // Display設定
    public void setDisplay(Display display) {
        mDisplay = display;
    }

    // カメラ初期化
    public boolean initCamera(SurfaceTexture surfaceTexture, boolean startPreview, Context context) {

        // カメラを開く
        mCamera = Camera.open();
        // Camera.open() returns null when the device has no back-facing camera; either that or a
        // null texture makes initialization fail before any parameter is written.
        if (mCamera == null || surfaceTexture == null) {
            return false;
        }

        // 設定初期化
        if (!initCameraParameters()) {
            // Sizes are written here, before startPreview, since the preview size cannot be
            // changed while a preview is running.
            return false;
        }

        // 表示向きを設定
        mCamera.setDisplayOrientation(90);
        // The fixed 90 degrees set above is replaced by a value computed from camera 0's info and
        // the activity's current screen rotation; context must be an Activity or the cast throws.
        setCameraDisplayOrientation((Activity) context, 0);

        // プレビュー用テクスチャ設定
        try {
            // Any exception while attaching the texture, such as the IOException this call
            // declares, is reported as failure.
            mCamera.setPreviewTexture(surfaceTexture);
        } catch (Exception e) {
            return false;
        }

        // プレビュー開始
        if (startPreview)
        {
            // When startPreview is false, the caller starts the preview later through
            // startPreview().
            mCamera.startPreview();
        }

        return true;
    }

    // mCameraアクセス
    public Camera getCamera() {
        return mCamera;
    }

    // liberar la cámara
    public void releaseCamera() {

        // mCamera is set to null even when stopPreview or release throws, so later calls treat the
        // camera as closed.
        try {
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception e) {
            mCamera = null;
        }
    }

    // autofoco
    public void requestAutoFocus(Camera.AutoFocusCallback cb) {

        if (mCamera == null) {
            return;
        }

        try {
            // Cancels any focus run still in progress before starting a new one; cb receives the
            // result. Failures are only logged, and only when the exception has a message.
            mCamera.cancelAutoFocus();
            mCamera.autoFocus(cb);
        } catch (Exception e) {
            if (!TextUtils.isEmpty(e.getMessage())) {
                LogUtil.e("CameraUtil: " + e.getMessage());
            }
        }
    }

    //hacer una foto
    public void takePicture(Camera.PictureCallback cb) {

        if (mCamera == null) {
            return;
        }

        try {
            // The shutter callback is an empty lambda and no raw-image callback is given, so only
            // cb receives the JPEG data.
            mCamera.takePicture(() -> { }, null, cb);
        } catch (Exception e) {
            if (!TextUtils.isEmpty(e.getMessage())) {
                LogUtil.e("CameraUtil: " + e.getMessage());
            }
        }
    }

    //iniciar la previsualización
    public void startPreview() {

        if (mCamera == null) {
            return;
        }

        try {
            // Errors are logged, not thrown, so callers cannot tell whether the preview started.
            mCamera.startPreview();
        } catch (Exception e) {
            if (!TextUtils.isEmpty(e.getMessage())) {
                LogUtil.e("CameraUtil: " + e.getMessage());
            }
        }
    }

    //Obtener el tamaño de la vista previa
    public Camera.Size getPreviewSize() {

        if (mCamera == null) {
            return null;
        }

        // Returns the size currently stored in the camera's parameters, which is what
        // initCameraParameters chose or the driver default.
        Camera.Parameters param = mCamera.getParameters();
        return  param.getPreviewSize();
    }

    //Obtener tamaño de imagen
    public Camera.Size getPictureSize() {

        if (mCamera == null) {
            return null;
        }

        Camera.Parameters param = mCamera.getParameters();
        return  param.getPictureSize();
    }

    //Ajuste del modo de enfoque
    public boolean setFocusMode(final String mode) {

        // Pattern shared by the four public setters: false for no camera, a null mode, a mode not
        // in the supported list, or a throwing setParameters; true only after the write succeeds.
        // Each call reads fresh parameters, so settings made earlier are kept.
        if (mCamera == null || mode == null) {
            return false;
        }

        // 設定読み出し
        Camera.Parameters param = mCamera.getParameters();

        // 設定（未サポートなら失敗を返す）
        if (!setFocusModeInternal(param, mode)) {
            return false;
        }

        // 設定書き込み
        try {
            mCamera.setParameters(param);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    //Ajustar el modo de balance de blancos.
    public boolean setWhiteBalance(final String mode) {

        if (mCamera == null || mode == null) {
            return false;
        }

        // 設定読み出し
        Camera.Parameters param = mCamera.getParameters();

        // 設定（未サポートなら失敗を返す）
        if (!setWhiteBalanceInternal(param, mode)) {
            return false;
        }

        // 設定書き込み
        try {
            // Same read, check and write steps as setFocusMode, applied to white balance.
            mCamera.setParameters(param);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    //Ajustar el modo antibading.
    public boolean setAntibanding(final String mode) {

        if (mCamera == null || mode == null) {
            return false;
        }

        // 設定読み出し
        Camera.Parameters param = mCamera.getParameters();

        // 設定（未サポートなら失敗を返す）
        if (!setAntibandingInternal(param, mode)) {
            return false;
        }

        // 設定書き込み
        try {
            // Same read, check and write steps as setFocusMode, applied to antibanding.
            mCamera.setParameters(param);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    //Configuración del modo flash
    public boolean setFlashMode(final String mode) {

        if (mCamera == null || mode == null) {
            return false;
        }

        // 設定読み出し
        Camera.Parameters param = mCamera.getParameters();

        // 設定（未サポートなら失敗を返す）
        if (!setFlashModeInternal(param, mode)) {
            return false;
        }

        // 設定書き込み
        try {
            // Same read, check and write steps as setFocusMode, applied to flash mode.
            mCamera.setParameters(param);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    // 設定初期化
    private boolean initCameraParameters() {

        // Returns false only when there is no camera or the final write throws; unsupported modes
        // are skipped without failing.
        if (mCamera == null) {
            return false;
        }

        // 設定初期化
        Camera.Parameters param = mCamera.getParameters();

        // 写真の解像度を設定
        Camera.Size pictureSize = getApproximatePictureSize(param);
        // pictureSize is null when no supported size fits; then no preview size is chosen either,
        // and both stay at the camera defaults.
        if (pictureSize != null) {
            param.setPictureSize(pictureSize.width, pictureSize.height);
        }

        // プレビューのアスペクト比比べ
        Camera.Size previewSize = pictureSize != null ? getNearAspectPreviewSize(param, pictureSize.width, pictureSize.height) : null;
        if (previewSize != null) {
            param.setPreviewSize(previewSize.width, previewSize.height);
        }

        // 自動フォーカスで初期化（未サポートでも失敗は返さない）
        setFocusModeInternal(param, Camera.Parameters.FOCUS_MODE_AUTO);

        // 自動ホワイトバランスで初期化（未サポートでも失敗は返さない）
        setWhiteBalanceInternal(param, Camera.Parameters.WHITE_BALANCE_AUTO);

        // アンチバンディングの自動初期化（未サポートでも失敗は返さない）
        setAntibandingInternal(param, Camera.Parameters.ANTIBANDING_AUTO);

        // フラッシュモードをオフで初期化（未サポートでも失敗は返さない）
        setFlashModeInternal(param, Camera.Parameters.FLASH_MODE_OFF);

        // 設定書き込み
        try {
            // setRotation asks the camera to rotate the saved JPEG by 90 degrees; it goes out in
            // the same single setParameters write as every change above.
            param.setRotation(90);
            mCamera.setParameters(param);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    //Ajuste de la foto de alta resolución.
    private Camera.Size getApproximatePictureSize(Camera.Parameters params) {

        if (params == null) {
            return null;
        }

        // 対応解像度一覧
        List sizes = params.getSupportedPictureSizes();
        // A null list from the driver gives null.
        if (sizes != null) {

            // 目標解像度最接近サイズ
            Camera.Size targetSize = null;
            Camera.Size size = null;

            // 2048x1536優先
            final int XGA_WIDTH = 2048;
            final int XGA_HEIGHT = 1536;

            // 目標画素数
            final int PIXEL_NUM = 3145728;
            // PIXEL_NUM equals 2048 x 1536, so the search keeps the largest size that does not
            // exceed that pixel count; pixelDiff holds the smallest shortfall seen so far.
            int pixelDiff = PIXEL_NUM;
            int size_px = 0;

            // 各サイズをチェック
            for (int i = 0; i < sizes.size(); ++i) {
                size = (Camera.Size) sizes.get(i);

                // 2048x1536優先
                if (size.width == XGA_WIDTH && size.height == XGA_HEIGHT) {
                    // An exact 2048x1536 entry wins at once, wherever it sits in the list.
                    return size;
                }

                // 目標画素数以下で最も近いサイズ
                size_px = PIXEL_NUM - size.width * size.height;
                // Sizes above PIXEL_NUM give a negative shortfall and are skipped, and strict <
                // keeps the first of two equally close sizes. Example: with 2592x1944 (over),
                // 1920x1080 (short by 1,072,128) and 1600x1200 (short by 1,225,728), 1920x1080 is
                // chosen.
                if (size_px >= 0 && size_px < pixelDiff) {
                    pixelDiff = size_px;
                    targetSize = size;
                }
            }

            // PIXEL_NUM以下で最も近い解像度
            return targetSize;
        }

        return null;
    }

    //Ajuste de la relación de aspecto de previsualización de video.
    private Camera.Size getNearAspectPreviewSize(Camera.Parameters params, int width, int height) {

        // Without a Display there is no screen height to compare against, so no preview size is
        // chosen.
        if (params == null || mDisplay == null) {
            return null;
        }

        // 目標アスペクト比
        FuncUtil func = new FuncUtil();
        int videoAspectKind = func.getAspectRatioKind(width, height);

        // 画面サイズ取得
        Point viewSize = func.getRealDisplaySize(mDisplay);

        // アスペクト比の合致する最も近いサイズ
        Camera.Size videoSize = null;

        List sizes = params.getSupportedPreviewSizes();
        // Only pictures that FuncUtil classifies as 4:3 or 16:9 get a matching preview; any other
        // kind, or a null supported list, gives null.
        if (sizes == null || ((videoAspectKind != FuncUtil.ASPECT_RATIO_4_3) && (videoAspectKind != FuncUtil.ASPECT_RATIO_16_9))) {
            return videoSize;
        }

        // Starting at the screen height means a match must differ from it by less than the full
        // height, and strict > keeps the earlier of two equal gaps. Example: with viewSize.y 1920
        // and same-kind sizes 1440x1080 and 1280x960, the gaps are 840 and 960, so 1440x1080 is
        // chosen.
        int videoHeightDiff = viewSize.y;

        // アスペクト比が一致し、高さが近いもの
        Camera.Size size = null;
        for (int i = 0; i < sizes.size(); ++i) {

            // アスペクト比取得
            size = (Camera.Size) sizes.get(i);
            int sizeAspectKind = func.getAspectRatioKind(size.width, size.height);

            // アスペクト比一致
            if (sizeAspectKind == videoAspectKind) {
                int heightDiff = Math.abs(viewSize.y - size.height);
                if (videoHeightDiff > heightDiff) {
                    videoHeightDiff = heightDiff;
                    videoSize = size;
                }
            }
        }

        return videoSize;
    }

    //Ajuste del modo de enfoque
    private boolean setFocusModeInternal(Camera.Parameters params, final String mode) {

        if (params == null || mode == null) {
            return false;
        }

        // A null supported list counts as unsupported. Only the Parameters object is changed here;
        // the caller writes it with setParameters.
        List modes = params.getSupportedFocusModes();
        if (modes == null) {
            return false;
        }

        // サポート状況比べ
        for (int i = 0; i < modes.size(); ++i) {
            if (mode.equals(modes.get(i))) {
                params.setFocusMode(mode);
                return true;
            }
        }
        return false;
    }

    //Ajustar el modo de balance de blancos.
    private boolean setWhiteBalanceInternal(Camera.Parameters params, final String mode) {

        if (params == null || mode == null) {
            return false;
        }

        // Same check-then-set steps as setFocusModeInternal, over the supported white balance
        // values.
        List modes = params.getSupportedWhiteBalance();
        if (modes == null) {
            return false;
        }

        // サポート状況比べ
        for (int i = 0; i < modes.size(); ++i) {
            if (mode.equals(modes.get(i))) {
                params.setWhiteBalance(mode);
                return true;
            }
        }
        return false;
    }

    //Ajustar el modo antibading.
    private boolean setAntibandingInternal(Camera.Parameters params, final String mode) {

        if (params == null || mode == null) {
            return false;
        }

        // Same check-then-set steps as setFocusModeInternal, over the supported antibanding
        // values.
        List modes = params.getSupportedAntibanding();
        if (modes == null) {
            return false;
        }

        // サポート状況比べ
        for (int i = 0; i < modes.size(); ++i) {
            if (mode.equals(modes.get(i))) {
                params.setAntibanding(mode);
                return true;
            }
        }
        return false;
    }

    //Configuración del modo flash
    private boolean setFlashModeInternal(Camera.Parameters params, final String mode) {

        if (params == null || mode == null) {
            return false;
        }

        // Same check-then-set steps as setFocusModeInternal, over the supported flash modes.
        List modes = params.getSupportedFlashModes();
        if (modes == null) {
            return false;
        }

        // サポート状況比べ
        for (int i = 0; i < modes.size(); ++i) {
            if (mode.equals(modes.get(i))) {
                params.setFlashMode(mode);
                return true;
            }
        }
        return false;
    }

    public void setCameraDisplayOrientation(Activity activity, int cameraId)
    {
        //利用可能なカメラの種類と向きに関する情報を取得する。
        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        // Needs an open camera, since the result is applied to mCamera at the end; cameraId
        // selects whose facing and mounting orientation are used.
        Camera.getCameraInfo(cameraId, camInfo);

        // 画面の回転を取得
        Display display = activity.getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        int degrees = 0;

        // Maps the screen rotation constant to degrees; any other value leaves 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result;
        // Front cameras are mirrored, so the angle is added and then inverted; e.g. orientation
        // 270 at rotation 0 gives (270 + 0) % 360 = 270, then (360 - 270) % 360 = 90.
        if ( camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ) {
            result = (camInfo.orientation + degrees) % 360;
            result = ( 360 - result ) % 360;
        } else {
            // Back cameras subtract the screen rotation; e.g. orientation 90 with the screen at 90
            // degrees gives (90 - 90 + 360) % 360 = 0.
            result = ( camInfo.orientation - degrees + 360 ) % 360;
        }

        mCamera.setDisplayOrientation(result);

    }

    public void lightOn() {
        // Needs an open camera. Writes torch mode directly, without the supported-mode check and
        // the try block that setFlashMode uses.
        Camera.Parameters p = mCamera.getParameters();
        p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        mCamera.setParameters(p);
    }

    public void lightOff() {
        // Needs an open camera. Writes flash off directly, in the same way as lightOn.
        Camera.Parameters p = mCamera.getParameters();
        p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(p);
    }
}
