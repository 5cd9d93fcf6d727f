/*
 * Brings the app up outside a device and records what the user would see. Activities are followed
 * by draining the application's started-activity queue after each main-looper idle; each started
 * activity is built and set up in turn. This loop stops after four seconds of wall-clock time with
 * no new activity. The server is stopped in finally, so it is released even when building a screen
 * throws.
 */
package com.lv.imanara.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dortalor.R;

import com.lv.imanara.module.basic.OpeningActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The start: plays the launcher's part. Starts the stand-in server, launches the manifest's launcher activity
 * (optionally with a deep link in the app's URL scheme) under Robolectric, lets the app run until it settles, and
 * prints each screen that opens (activity, title, texts) and saves it as target/screens/NN-Activity.png.
 * Run (the README's start command): mvn -q test -Dtest=Start [-Dstart.link=imanara://launch/news]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        // An empty property means no deep link; show then receives null and launches with
        // ACTION_MAIN.
        String deepLink = System.getProperty("start.link", "");
        StubServer server = StubServer.start(18080);
        try {
            show(deepLink.isEmpty() ? null : deepLink);
        } finally {
            server.stop();
        }
    }

    private void show(String deepLink) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = deepLink == null ? new Intent(Intent.ACTION_MAIN)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        // setClass pins the target to OpeningActivity, so a deep link reaches it directly instead
        // of going through intent resolution.
        launch.setClass(app, OpeningActivity.class);
        List<Activity> shown = new ArrayList<>();
        Activity current = Robolectric.buildActivity(OpeningActivity.class, launch).setup().get();
        shown.add(current);
        long quietSince = System.currentTimeMillis();
        // Every new activity resets quietSince, so a chain of screens extends the wait; only four
        // quiet seconds in a row end it.
        while (System.currentTimeMillis() - quietSince < 4000) {
            // Idling runs posted main-thread work, which may start the next activity.
            // getNextStartedActivity then takes one intent off the queue per pass.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            // Only intents with a component are built here; any other intent is just printed.
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(cls, next).setup().get();
                shown.add(current);
                quietSince = System.currentTimeMillis();
            } else if (next != null) {
                System.out.println("→ handed to the device: " + next);
            }
            // The 50 ms pause lets work on other threads advance between looper idles.
            Thread.sleep(50);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int i = 0; i < shown.size(); i++) {
            Activity a = shown.get(i);
            View toolbar = a.findViewById(R.id.tool_bar);
            // Uses the title of the app's tool_bar when that view is a Toolbar, and the activity
            // title otherwise.
            CharSequence title = toolbar instanceof Toolbar ? ((Toolbar) toolbar).getTitle() : a.getTitle();
            System.out.println("== " + a.getClass().getSimpleName() + " 「" + title + "」" + (a.isFinishing() ? " (finished)" : ""));
            View root = a.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            texts.forEach(t -> System.out.println("   " + t));
            // Files are numbered from 1 in two digits in the order shown, e.g. the third screen,
            // if it were OpeningActivity, becomes 03-OpeningActivity.png.
            save(root, new File(dir, String.format("%02d-%s.png", i + 1, a.getClass().getSimpleName())));
        }
    }

    private static void collectTexts(View v, List<String> out) {
        // A view that is not VISIBLE is skipped together with all its children. Empty texts are
        // dropped, and line breaks become spaces so each text prints on one line.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static void save(View root, File file) throws Exception {
        // A view that was never laid out has zero size, and Bitmap.createBitmap throws for a zero
        // width or height, so such a screen is printed but not saved.
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels come out of this draw only because the class runs in NATIVE graphics mode.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
