package com.lv.imanara;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortalor.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The one shared test helper: the stand-in server, waiting on the main looper, and what a screen shows. */
public final class TestSupport {

    /** The port that the app's string resources (ma_baas_api_url, ma_baas_url) name. */
    public static final int PORT = 18080;

    private static StubServer server;

    private TestSupport() {
    }

    /** Starts the stand-in server once, and resets its state to the seed data for each test. */
    public static synchronized StubServer server() {
        if (server == null) {
            // The server starts once per JVM on the fixed port; reset() still runs on every call.
            server = StubServer.start(PORT);
        }
        server.reset();
        return server;
    }

    /** Idles the main looper until the condition holds; fails after 30 seconds (a busy machine is slow). */
    public static void waitFor(BooleanSupplier condition) {
        // This polls the main looper every 20 ms until the deadline. An interrupt is re-flagged
        // and polling goes on.
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in 30 s");
    }

    /**
     * Idles the main looper until the stand-in gets no more requests, so that no late answer (each
     * carries its install id) reaches the next test, whose empty preferences would store it.
     */
    public static void untilRequestsStop() {
        int count;
        do {
            // A round is 20 idles of 50 ms, about 1 s. The loop ends only when a whole round adds
            // no request.
            count = server.requests().size();
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        } while (count != server.requests().size());
    }

    /** Whether a TextView under view shows exactly text. */
    public static boolean shows(View view, String text) {
        // contentEquals compares the CharSequence, so styled text matches too. The search is
        // depth-first over all children.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The badge text of the tab bar's tab at order, "" when hidden. */
    public static String badge(Activity activity, int order) {
        ViewGroup navigation = activity.findViewById(R.id.ah_bottom_navigation);
        // order is 1-based: order 3 reads the third tab. Child 1 of a tab is its badge TextView.
        TextView badge = (TextView) ((ViewGroup) ((ViewGroup) navigation.getChildAt(0)).getChildAt(order - 1)).getChildAt(1);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** The message (android:id/message) of the latest dialog while it shows, else null; any alert dialog class. */
    public static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This is null when there is no dialog, the latest one is dismissed, or it has no message
        // view.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Opens the screen and recreates it (a rotation) while the stand-in server still holds back its first answer. */
    public static <T extends Activity> T recreatedDuringFirstLoad(Class<T> type) {
        StubServer server = server();
        // Holding the server's lock through setup and recreate keeps back the first answer. This
        // relies on the server answering under the same lock.
        synchronized (server) {
            return Robolectric.buildActivity(type).setup().recreate().get();
        }
    }
}
