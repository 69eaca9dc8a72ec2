package com.welrinix.feteapp;

import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in on a free port and points the app's "fete.backend" setting at it.
 */
public class TestBackend {

    public static BackendServer start() throws IOException {
        // A device creates the manifest's providers at start; under Robolectric the test does.
        Robolectric.setupContentProvider(PicassoProvider.class);
        BackendServer server = new BackendServer(0);
        server.start();
        System.setProperty("fete.backend", "http://127.0.0.1:" + server.getPort() + "/");
        return server;
    }

    /**
     * Runs the main looper until cond holds, failing after about ten seconds. Its clock moves on
     * 10 ms a turn, so delayed posts (timers) come due while waiting.
     */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met within 10 s");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
