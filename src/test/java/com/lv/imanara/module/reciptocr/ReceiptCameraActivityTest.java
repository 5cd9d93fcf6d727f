/*
 * Drives the receipt flow under Robolectric. The point card screen starts the receipt camera for a
 * result, and the camera activity is built from that exact intent. A shot is taken, and the result
 * goes back to the host, which uploads it to the test server. openCamera must run first in each
 * test, because it creates the server, the host and the captured request that every later step and
 * helper reads. Both tests judge the outcome by the server's recorded requests whose act is
 * upload_receipt.
 */
package com.lv.imanara.module.reciptocr;

import static com.lv.imanara.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.TextureView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import com.dortalor.R;
import com.lv.imanara.TestSupport;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.module.point.PointCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/** The receipt camera and ReceiptOCRReader's upload, from a screen that opens them (the point card). */
@RunWith(RobolectricTestRunner.class)
public class ReceiptCameraActivityTest {

    private StubServer server;
    private PointCardActivity host;
    private ShadowActivity.IntentForResult request;

    private void openCamera() {
        server = TestSupport.server();
        // The permission is granted before anything is built, so the flow under test starts with
        // camera access already in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        host = Robolectric.buildActivity(PointCardActivity.class).setup().get();
        // Starting the receipt flow with null makes the host start an activity for a result. That
        // intent is captured and its request code checked, so the camera's result can later be fed
        // back through receiveResult with the same intent.
        new Logic(host).transReceiptOcr(null);
        request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ReceiptOCRReader.REQUEST_CODE, request.requestCode);
    }

    private boolean uploaded() {
        // True once any recorded request has act equal to upload_receipt. Putting the literal
        // first in equals also copes with requests that have no act key.
        return server.requests().stream().anyMatch(r -> "upload_receipt".equals(r.get("act")));
    }

    @Test
    public void photoIsUploadedAndItsAnswerShown() throws IOException {
        openCamera();
        // Registers one camera with id 0 before the activity is built, so Robolectric has a device
        // for the camera activity to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ReceiptCameraActivity camera = Robolectric.buildActivity(ReceiptCameraActivity.class, request.intent).setup().get();
        TextureView preview = camera.findViewById(R.id.receipt_camera_preview);
        // Robolectric never creates the preview surface, so the listener is called by hand with a
        // 480x640 size to bring the preview up before the shutter is pressed.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 640);
        camera.findViewById(R.id.receipt_shutter_button).performClick();
        Camera device = CameraUtil.getInstance().getCamera();
        // Reporting a successful autofocus lets the activity go on to take the picture and finish
        // with RESULT_OK and an image path.
        shadowOf(device).invokeAutoFocusCallback(true, device);

        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        // Robolectric's camera delivers an empty JPEG: put in the bytes a sensor would give
        try (FileOutputStream out = new FileOutputStream(result.getStringExtra(ReceiptCameraActivity.EXTRA_IMAGE_PATH))) {
            out.write("receipt".getBytes(StandardCharsets.UTF_8));
        }
        // Handing the result to the host with the original request intent reproduces what the
        // system would deliver once the camera finishes.
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, result);

        waitFor(this::uploaded);
        // The server records the image field as its byte count, so the seven UTF-8 bytes of
        // "receipt" show up as "(7 bytes)".
        assertEquals("(7 bytes)", server.requests().stream().filter(r -> "upload_receipt".equals(r.get("act")))
                .findFirst().get().get("receipt_image"));
        // The upload and its reply run asynchronously, so this polls until the latest dialog is an
        // AlertDialog whose message mentions the points earned.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && String.valueOf(TestSupport.alertMessage()).contains("10ポイント"));
        // the photo is the receipt reader's alone: CodeReader does not take it for a failed QR read
        assertFalse(TestSupport.shows(host.getWindow().getDecorView(), "読み取り失敗"));
    }

    @Test
    public void cancellingUploadsNothing() {
        openCamera();
        // A cancelled camera returns no intent. Idling the main looper runs any posted work first,
        // so an upload triggered by the cancel would already be recorded.
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(uploaded());
    }
}
