/*
 * Drives a first launch through Robolectric with the TestBackend rule in force. The launch intent
 * is resolved from the package manager and that activity is built. The main looper is then
 * advanced so its delayed work runs, and whichever activity it started is built from the recorded
 * intent. That screen's window is rendered to a PNG, and the test asserts that it is
 * SignIn_Activity.
 */
package com.welrinix.feteapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.welrinix.feteapp.activity.SignIn_Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;


/**
 * The README's start command: launches the manifest's launcher activity against the backend
 * stand-in, lets the splash timer run, prints the screen that opened and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void launcherOpensSignInOnFirstStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the manifest's MAIN/LAUNCHER entry, and the class is
        // then loaded by name, so the test follows whatever activity the manifest declares.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Only main-looper tasks due within 2000 ms of simulated time run here; if the launcher
        // waits longer, no intent is recorded yet and getNextStartedActivity returns null, failing
        // on the next line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity opened = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Opened: " + opened.getClass().getSimpleName());

        View root = opened.getWindow().getDecorView();
        // The decor view is measured and laid out at a fixed 1080×1920 by hand, because nothing
        // here gives it a size and an unsized view draws nothing into the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The class check comes after the image is written, so a screenshot exists even when the
        // wrong screen opened.
        assertEquals(SignIn_Activity.class, opened.getClass());
    }
}
