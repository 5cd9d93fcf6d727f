/*
 * Exercises the stamp feature against the test server. A check-in arrives either as a beacon
 * played through DSDManager or as a QR code read from a generated camera frame. The tests then
 * watch three things: the card's stamp counter, the text of the latest showing dialog, and the
 * server's recorded check_in requests. setUp runs before each test and gives every test a fresh
 * server and granted microphone and camera permissions. openCard is the usual entry point; the
 * view helpers below read views by id and by child position, so they depend on the layouts keeping
 * that shape.
 */
package com.lv.imanara.module.stamp;

import static com.lv.imanara.TestSupport.shows;
import static com.lv.imanara.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortalor.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lv.imanara.TestSupport;
import com.lv.imanara.core.base.device.db.dao.CommonCouponDao;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.lv.imanara.core.maapi.result.entity.PrizeData;
import com.lv.imanara.module.codereader.CodeReader;
import com.lv.imanara.module.codereader.QRCodeReaderActivity;
import com.lv.imanara.module.stamp.dummysdk.DSDManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Check-in by beacon and QR code, the stamp card and rally screens, prize exchange. */
@RunWith(RobolectricTestRunner.class)
public class StampTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        DSDManager.play(null);
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @Test
    public void playedBeaconChecksInShowsResultAndAddsStamp() {
        StampCardActivity activity = openCard();
        activity.findViewById(R.id.square_check_in_button).performClick();
        // After the check-in button is pressed, content 1001 is played; the resulting check-in
        // request is expected to carry it as a_content_id.
        DSDManager.play("1001", "1");
        // waitFor polls until the condition holds, because the check-in request and the dialog
        // appear asynchronously.
        waitFor(() -> dialogText().contains("スタンプを1個獲得しました"));
        waitFor(() -> text(activity, R.id.stamp_card_stamp_count).equals("現在のスタンプ 1個"));
        assertEquals("1001", lastCheckIn().get("a_content_id"));
    }

    @Test
    public void qrFrameWithKnownCodeChecksIn() throws Exception {
        StampCardActivity host = openCard();
        host.findViewById(R.id.fab).performClick();
        // The floating button starts QRCodeReaderActivity for a result. The intent is kept so it
        // can both build the reader and route the reader's result back to the card.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(QRCodeReaderActivity.class.getName(), started.getComponent().getClassName());

        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A back-facing camera with id 0 is registered before the reader is built, so the reader
        // has a camera to open.
        ShadowCamera.addCameraInfo(0, info);
        ActivityController<QRCodeReaderActivity> controller = Robolectric.buildActivity(QRCodeReaderActivity.class, started).setup();
        QRCodeReaderActivity reader = controller.get();
        SurfaceHolder holder = shadowOf((SurfaceView) reader.findViewById(R.id.qrcode_surface_view)).getFakeSurfaceHolder();
        // The fake surface holder's callbacks are driven by hand: first creation, then a 480x640
        // size.
        reader.surfaceCreated(holder);
        reader.surfaceChanged(holder, 0, 480, 640);
        controller.pause().resume(); // a dialog over part of the screen: the surface stays, the camera opens again
        // mCamera is private, so reflection reads the camera the reader holds now, after the pause
        // and resume, rather than one opened before.
        Field field = QRCodeReaderActivity.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(reader);
        // Autofocus success comes first, then a single preview frame at the camera's own preview
        // size. Decoding STAMP01 from that frame is expected to finish the reader.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame("STAMP01", size.width, size.height));
        assertTrue(reader.isFinishing());

        // The reader's own result code and intent are delivered to the card, as the system would
        // after the reader finishes.
        shadowOf(host).receiveResult(started, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        waitFor(() -> dialogText().contains("スタンプを2個獲得しました"));
        // The QR path sends the code as a_aid, while the beacon path in the first test sends
        // a_content_id.
        assertEquals("STAMP01", lastCheckIn().get("a_aid"));
        waitFor(() -> text(host, R.id.stamp_card_stamp_count).equals("現在のスタンプ 2個"));
    }

    @Test
    public void unknownCodeFailsWithItsMessage() {
        StampCardActivity activity = openCard();
        qrCheckIn(activity, "NOSUCH01");
        waitFor(() -> dialogText().contains("登録されていないコードです"));
        assertEquals("現在のスタンプ 0個", text(activity, R.id.stamp_card_stamp_count));
    }

    @Test
    public void secondCheckInIsEndedOnlyByItsOwnTimer() {
        StampCardActivity activity = openCard();
        activity.findViewById(R.id.square_check_in_button).performClick();
        DSDManager.play("1001", "1");
        waitFor(() -> dialogText().contains("スタンプを1個獲得しました"));

        // Twenty seconds pass before the second press and fifteen after it. At 35 seconds a timer
        // left over from the first session would already have fired, yet the second session's
        // dialog must still show. Sixteen more seconds, 31 after the press, must then close it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        activity.findViewById(R.id.square_check_in_button).performClick();
        // The dialog shown right after the second press is kept, so the checks follow that one
        // even if other dialogs appear later.
        Dialog progress = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue("the first session's timer ended the second one", progress.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertFalse(progress.isShowing());
    }

    @Test
    public void failedDetectorInitialisationReachesTheListener() throws Exception {
        StampCardActivity activity = openCard();
        Exception[] reported = new Exception[1];
        // Only a failed initialisation is recorded; the other callbacks are left empty.
        FusedAirStampManager.getInstance(activity).setListener(new FusedAirStampManager.MAAirStampManagerListener() {
            @Override public void onInitializeResult(boolean isSuccess, Exception exception) { if (!isSuccess) reported[0] = exception; }
            @Override public void onDetect() { }
            @Override public void onEndAuth(AirStampAuthResult authResult) { }
            @Override public void onError(String message, Exception exception) { }
        });
        // The shared DSDManager's private mListener is read by reflection and called directly with
        // a failure. assertSame then checks that the very same exception object reaches the
        // listener set above.
        Field field = DSDManager.class.getDeclaredField("mListener");
        field.setAccessible(true);
        DSDManager.DSDError error = new DSDManager.DSDError("microphone unavailable");
        ((DSDManager.DSDManagerListener) field.get(DSDManager.getSharedManager(activity))).onInitializeResult(false, error);
        assertSame(error, reported[0]);
    }

    @Test
    public void cardAndRallyShowStampsAndPrizes() {
        StampCardActivity card = openCard();
        assertEquals("来店スタンプカード", text(card, R.id.stamp_card_overview_header));
        // Ten stamp cells are counted across all table rows. Of the two prize rows, the first
        // still needs three stamps from zero, so its button is disabled.
        assertEquals(10, cells(card));
        LinearLayout prizes = card.findViewById(R.id.prizes_layout);
        assertEquals(2, prizes.getChildCount());
        assertEquals("コーヒー1杯\nあと3個で交換できます", prizeText(prizes, 0));
        assertFalse(prizeButton(prizes, 0).isEnabled());

        // The rally screen is built on its own. Its three remaining checkpoints match its three
        // stamp cells.
        StampRallyActivity rally = Robolectric.buildActivity(StampRallyActivity.class).setup().get();
        waitFor(() -> rally.findViewById(R.id.stamp_rally_exists_layout).getVisibility() == View.VISIBLE);
        assertEquals("残りのチェックポイント 3個", text(rally, R.id.stamp_rally_remain_checkpoints));
        assertEquals(3, cells(rally));
        assertEquals("ラリー完走賞\nあと3か所で交換できます", prizeText(rally.findViewById(R.id.prizes_layout), 0));
    }

    @Test
    public void earnedPrizeIssuesCouponAndUnearnedIsRefused() {
        StampCardActivity activity = openCard();
        // Each STAMP01 check-in adds two stamps, so two of them take the count from 0 to 2 to 4.
        qrCheckIn(activity, "STAMP01");
        waitFor(() -> text(activity, R.id.stamp_card_stamp_count).equals("現在のスタンプ 2個"));
        qrCheckIn(activity, "STAMP01");
        waitFor(() -> text(activity, R.id.stamp_card_stamp_count).equals("現在のスタンプ 4個"));

        // A prize carrying only the id SP02 is exchanged directly through PrizeExchanger with card
        // SC01, and the refusal message is expected on screen.
        PrizeData notEarned = new PrizeData();
        notEarned.prizeId = "SP02";
        new PrizeExchanger(activity, "SC01", notEarned).exchange();
        waitFor(() -> shows(activity.getWindow().getDecorView(), "スタンプが足りません"));

        LinearLayout prizes = activity.findViewById(R.id.prizes_layout);
        // With four stamps the first prize's button is enabled. Exchanging it stores one coupon,
        // P001, locally and drops the count from 4 to 1, which matches the three stamps it asked
        // for at zero.
        assertTrue(prizeButton(prizes, 0).isEnabled());
        prizeButton(prizes, 0).performClick();
        waitFor(() -> dialogText().contains("景品と交換しました。"));
        List<CommonCoupon> coupons = new CommonCouponDao(activity).selectDLCommonCouponAll();
        assertEquals(1, coupons.size());
        assertEquals("P001", coupons.get(0).commonCouponId);
        waitFor(() -> text(activity, R.id.stamp_card_stamp_count).equals("現在のスタンプ 1個"));
    }

    /**
     * Waits until the loaded-card layout is visible, so callers work on a card whose content is
     * already shown.
     */
    private static StampCardActivity openCard() {
        StampCardActivity activity = Robolectric.buildActivity(StampCardActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.stamp_card_exists_layout).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** What QRCodeReaderActivity hands back after reading code. */
    private static void qrCheckIn(StampCardActivity activity, String code) {
        Intent result = new Intent().putExtra("CODE_READER_RESULT", code);
        // Skips the camera and calls CodeReader.onActivityResult directly, with the QR reader's
        // request code and the code in the CODE_READER_RESULT extra.
        new CodeReader().onActivityResult(CodeReader.REQUEST_CODE_QR_READER, Activity.RESULT_CANCELED, result, activity);
    }

    /** An NV21 preview frame showing the QR code of text at its left. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The code is square: three quarters of the width, capped by the height. For a 640x480
        // preview, side = min(480, 480) = 480.
        int side = Math.min(width * 3 / 4, height);
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 is a full-size Y plane followed by interleaved chroma at quarter resolution, hence
        // width*height*3/2 bytes; for 640x480 that is 460800. Filling with 128 makes the chroma
        // neutral.
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Only the Y plane is written. Dark modules become 0 and every other pixel,
                // including the area right of the code, becomes full luminance (255, stored as -1
                // in a Java byte).
                nv21[y * width + x] = (x < side && y < side && qr.get(x, y)) ? 0 : (byte) 255;
            }
        }
        return nv21;
    }

    /**
     * Scans all requests in recording order and keeps the last check_in, or returns null if there
     * was none.
     */
    private Map<String, String> lastCheckIn() {
        Map<String, String> last = null;
        for (Map<String, String> r : server.requests()) {
            if ("check_in".equals(r.get("act"))) {
                last = r;
            }
        }
        return last;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Adds up the children of every row of the stamp table, so the result counts cells, not rows.
     */
    private static int cells(Activity activity) {
        ViewGroup table = activity.findViewById(R.id.stamp_images_table_layout);
        int count = 0;
        for (int i = 0; i < table.getChildCount(); i++) {
            count += ((ViewGroup) table.getChildAt(i)).getChildCount();
        }
        return count;
    }

    /**
     * Each prize row is a group with its text at child 0 and its button at child 1, as prizeButton
     * also assumes.
     */
    private static String prizeText(LinearLayout prizes, int row) {
        return ((TextView) ((ViewGroup) prizes.getChildAt(row)).getChildAt(0)).getText().toString();
    }

    private static Button prizeButton(LinearLayout prizes, int row) {
        return (Button) ((ViewGroup) prizes.getChildAt(row)).getChildAt(1);
    }

    /**
     * Returns an empty string rather than null when no dialog is showing, so the contains checks
     * inside waitFor keep polling instead of throwing.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    /**
     * Walks the view tree depth-first and puts each TextView's text on its own line. Buttons are
     * TextViews, so their labels are included too.
     */
    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
