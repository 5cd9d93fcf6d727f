package com.dortalor;

import static com.lv.imanara.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;


import com.google.firebase.messaging.RemoteMessage;
import com.lv.imanara.TestSupport;
import com.lv.imanara.module.basic.MemberAttributeEditActivity;
import com.lv.imanara.module.basic.OpeningActivity;
import com.lv.imanara.module.basic.TopActivity;
import com.lv.imanara.module.reciptocr.ReceiptCameraActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import stubserver.StubServer;

/** Push messages and deep links, from the notification or the URL to the command's screen (also receipt_ocr). */
@RunWith(RobolectricTestRunner.class)
public class MAFCMListenerServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by launch, so the receipt test can deliver the camera result to the first tab.
     */
    private TopActivity top;

    @After
    public void tearDown() {
        // Waits until the stub server stops getting requests, so late answers from this test
        // cannot reach the next one.
        TestSupport.untilRequestsStop();
    }

    @Test
    public void pushNotificationTapOpensCommandScreenAndReportsOpen() {
        StubServer server = TestSupport.server();
        Intent tap = postPush("memberattribute");
        // The tap intent goes through the normal start-up path, and the memberattribute command
        // must end on MemberAttributeEditActivity.
        assertEquals(MemberAttributeEditActivity.class.getName(), launch(tap).getComponent().getClassName());
        // The open report must carry P001, the push id that postPush put in the message.
        waitFor(() -> server.requests().stream().anyMatch(
                r -> "open_push_message".equals(r.get("act")) && "P001".equals(r.get("a_encrypted_push_id"))));
    }

    @Test
    public void urlSchemeLaunchOpensItsScreen() {
        TestSupport.server();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("imanara://launch/memberattribute"));
        assertEquals(MemberAttributeEditActivity.class.getName(), launch(intent).getComponent().getClassName());
    }

    @Test
    public void unknownCommandEndsOnFirstTab() {
        TestSupport.server();
        // Null means the first tab started nothing with a component, once the location permission
        // request was skipped.
        assertNull(launch(postPush("no_such_screen")));
    }

    @Test
    public void receiptPhotoFromALinkIsUploadedAndAnswered() throws IOException {
        StubServer server = TestSupport.server();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The intent the first tab started for receipt_ocr; the test answers it as the camera
        // screen's result.
        Intent camera = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("imanara://launch/receipt_ocr")));
        File photo = new File(app.getCacheDir(), "receipt.jpg");
        // The photo only needs to exist with some content for the upload to be sent.
        Files.write(photo.toPath(), "receipt".getBytes(StandardCharsets.UTF_8));
        // Plays back the camera screen returning RESULT_OK with the photo's path to the first tab.
        shadowOf(top).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra(ReceiptCameraActivity.EXTRA_IMAGE_PATH, photo.getPath()));
        waitFor(() -> server.requests().stream().anyMatch(r -> "upload_receipt".equals(r.get("act"))));
        // String.valueOf turns a null message into "null", so contains does not throw while no
        // dialog is showing.
        waitFor(() -> String.valueOf(TestSupport.alertMessage()).contains("10ポイント"));
    }

    /** Delivers a data message to the FCM service and returns the intent of the posted notification's tap. */
    private Intent postPush(String command) {
        // setupService creates the service and runs its create step before the message is
        // delivered.
        MAFCMListenerService service = Robolectric.setupService(MAFCMListenerService.class);
        // Only a data payload is sent. trans carries the command and message the notification
        // text.
        service.onMessageReceived(new RemoteMessage.Builder("app").setData(Map.of(
                "trans", command, "push_id", "P001", "push_id_type", "1", "message", "新着のお知らせ")).build());
        // The notification is looked up under MAFCMListenerService.NOTIFICATION_ID.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(MAFCMListenerService.NOTIFICATION_ID);
        assertEquals("新着のお知らせ", notification.extras.getString(Notification.EXTRA_TEXT));
        // The intent saved in the notification's PendingIntent, that is, what a tap would start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** Starts the app with the intent; it must reach the first tab. Returns what the first tab then opens. */
    private Intent launch(Intent intent) {
        // setup runs the opening screen through create, start and resume.
        Robolectric.buildActivity(OpeningActivity.class, intent).setup();
        // peek leaves the intent queued, so getNextStartedActivity below can take the same one.
        waitFor(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && TopActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // TopActivity is built with the intent the opening screen started, so the command travels
        // on to the first tab.
        top = Robolectric.buildActivity(TopActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Intent next;
        do { // skips the location permission request of the first tab
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        // Null when the first tab started nothing more.
        return next;
    }
}
