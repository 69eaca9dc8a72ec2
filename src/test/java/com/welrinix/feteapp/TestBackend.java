package com.welrinix.feteapp;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.squareup.picasso.PicassoProvider;
import com.welrinix.feteapp.bean.SignUpResponse;
import com.welrinix.feteapp.retrofit.Api;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The backend stand-in as a JUnit rule: started on a free port before each test, with the app's
 * "fete.backend" setting pointing at it, and stopped after.
 */
public class TestBackend extends ExternalResource {
    public BackendServer server;

    @Override
    protected void before() throws IOException {
        // A device creates the manifest's providers at start; under Robolectric the test does.
        Robolectric.setupContentProvider(PicassoProvider.class);
        server = new BackendServer(0);
        start();
    }

    /** Starts the server (again, after a stop: on a new port) and points the app at it. */
    public void start() throws IOException {
        server.start();
        System.setProperty("fete.backend", "http://127.0.0.1:" + server.getPort() + "/");
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * Logs a seeded user in at the backend and stores the session values that
     * SignIn_Activity.enterInApp stores for the screens; returns the Authorization header.
     */
    public static String signIn(String email, String password) throws IOException {
        SignUpResponse r = Api.getClient().loginUser(email, password, "", "android").execute().body();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("accessToken", r.getAccess_token()).putString("token_type", r.getToken_type())
                .putBoolean("is_log_in", true).commit();
        return r.getToken_type() + " " + r.getAccess_token();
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
