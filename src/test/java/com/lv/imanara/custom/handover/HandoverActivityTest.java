/*
 * Drives HandoverActivity and HandoverConfirmActivity with the test server. A matching ID and PIN
 * are stored by HandoverManager and lead to TopActivity. A wrong PIN and a too-short ID each show
 * their own alert. A refused install-id rewrite ends the confirm screen's wait with the system
 * error. The enter helper sets the server field, and the length test reads that field afterwards
 * to check that no account check was sent.
 */
package com.lv.imanara.custom.handover;

import static com.lv.imanara.TestSupport.alertMessage;
import static com.lv.imanara.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;

import com.dortalor.R;
import com.lv.imanara.TestSupport;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.module.basic.TopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import stubserver.StubServer;

/** The handover screen against the stand-in (seed account 1000000001 / PIN 1234). */
@RunWith(RobolectricTestRunner.class)
public class HandoverActivityTest {

    private StubServer server;

    /**
     * Starts the server, builds the handover screen, fills both fields and taps confirm. The
     * outcome may come later, so callers wait for the alert text.
     */
    private HandoverActivity enter(String userId, String pin) {
        server = TestSupport.server();
        HandoverActivity activity = Robolectric.buildActivity(HandoverActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.text_input_user_id_edit)).setText(userId);
        ((EditText) activity.findViewById(R.id.text_input_pin_code_edit)).setText(pin);
        activity.findViewById(R.id.button_confirm).performClick();
        return activity;
    }

    @Test
    public void rightIdAndPinAreTakenOverAndStored() {
        HandoverActivity activity = enter("1000000001", "1234");
        // The completion message appears only after the server has answered, so the test waits for
        // it before reading what HandoverManager stored.
        waitFor(() -> activity.getString(R.string.custom_handover_handover_message_complete).equals(alertMessage()));
        HandoverManager manager = new HandoverManager(activity);
        assertEquals("1000000001", manager.getManageCode());
        assertEquals("1234", manager.getPinCode());
        // Tapping the positive button of the completion alert must finish the screen and start
        // TopActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        assertEquals(TopActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPinShowsItsMessage() {
        HandoverActivity activity = enter("1000000001", "9999");
        waitFor(() -> activity.getString(R.string.custom_handover_handover_message_invalid_input).equals(alertMessage()));
        // A rejected PIN must not replace the stored one.
        assertNotEquals("9999", new HandoverManager(activity).getPinCode());
    }

    @Test
    public void refusedInstallIdRewriteEndsTheConfirmScreensWait() {
        server = TestSupport.server();
        // Adds a row naming the rewrite_install_id act to the seed's refused table. The test
        // expects that request to end in the system error.
        server.seed().rows("refused").add(Map.of("act", "rewrite_install_id"));
        PreferencesManager.setInstallId("unknown"); // no user code: the server asks for a new install id
        HandoverConfirmActivity activity = Robolectric.buildActivity(HandoverConfirmActivity.class).setup().get();
        waitFor(() -> activity.getString(R.string.custom_dialog_system_error).equals(alertMessage()));
    }

    @Test
    public void inputOfWrongLengthIsRefusedBeforeAnyRequest() {
        HandoverActivity activity = enter("12345", "1234");
        // The length check shows its alert at once, so this assertion needs no wait.
        assertEquals(activity.getString(R.string.custom_handover_handover_message_invalid_user_id), alertMessage());
        // No check_shop_account_user_cd request in the server's log shows that the input was
        // stopped before anything was sent.
        assertTrue(server.requests().stream().noneMatch(r -> "check_shop_account_user_cd".equals(r.get("act"))));
    }
}
