/*
 * Checks what the app's messaging service does with an incoming push message and with a new device
 * token. setUp starts WorkManager and creates the service, and each test hands it a RemoteMessage
 * built from a Bundle. The tests then read the scheduled work from WorkManager, the shown
 * notifications from the NotificationManager shadow, or the backend's stored device token.
 * tearDown closes WorkManager's database and clears its static instances, so every test gets a
 * fresh WorkManager.
 */
package com.welrinix.feteapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerInitializer;

import com.google.firebase.messaging.RemoteMessage;
import com.welrinix.feteapp.activity.SignIn_Activity;
import com.welrinix.feteapp.activity.Splash_Activity;
import com.welrinix.feteapp.fcm.MyFirebaseMessagingService;
import com.welrinix.feteapp.fcm.MyWorker;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;


/** Messages and new tokens as the host hands them to the app's messaging service. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    @Rule
    public final TestBackend backend = new TestBackend();
    private Application app;
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A device creates the manifest's WorkManager initializer at start; under Robolectric the test does.
        Robolectric.setupContentProvider(WorkManagerInitializer.class);
        // create() runs the service's onCreate, so the service is ready before a message is
        // delivered, as it would be on a device.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    @After
    public void tearDown() throws Exception {
        // WorkManager is a process-wide singleton; the next test starts as a fresh process would.
        WorkManagerImpl.getInstance(app).getWorkDatabase().close();
        // Both static fields are set to null by reflection, so the next getInstance call builds a
        // new WorkManager on the next test's database.
        for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            Field f = WorkManagerImpl.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /**
     * The gcm.n. keys give the message a notification part with this title and body; without them,
     * the message carries only data such as "event".
     */
    private static RemoteMessage message(boolean withNotification) {
        Bundle b = new Bundle();
        b.putString("from", "123456");
        b.putString("event", "new_song");
        if (withNotification) {
            b.putString("gcm.n.e", "1");
            b.putString("gcm.n.title", "New on Fete");
            b.putString("gcm.n.body", "A new song is out");
        }
        return new RemoteMessage(b);
    }

    /**
     * WorkManager tags each request with its worker's class name, so this returns one entry per
     * MyWorker run that was enqueued.
     */
    private List<WorkInfo> workerRuns() throws Exception {
        return WorkManager.getInstance(app).getWorkInfosByTag(MyWorker.class.getName()).get();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void messageWithNotificationSchedulesWorkerAndShowsNotificationOpeningSplash() throws Exception {
        service.onMessageReceived(message(true));

        assertEquals(1, workerRuns().size());
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals("New on Fete", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("A new song is out", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Under Robolectric, sending the PendingIntent records the activity start on the
        // application's shadow instead of launching anything.
        n.contentIntent.send();
        assertEquals(Splash_Activity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dataOnlyMessageSchedulesWorkerAndShowsNothing() throws Exception {
        service.onMessageReceived(message(false));

        assertEquals(1, workerRuns().size());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void newTokenIsSentByNextSignIn() {
        // Only the token is given here; the test then expects the following sign-in to send it to
        // the backend.
        service.onNewToken("fcm-token-42");

        SignIn_Activity signIn = Robolectric.buildActivity(SignIn_Activity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.edit_box_email)).setText("alice@fete.test");
        ((EditText) signIn.findViewById(R.id.edit_box_password)).setText("alice123");
        signIn.findViewById(R.id.frame_layout_enter).performClick();

        // Polls the backend until it holds this token for the account, and fails after about ten
        // seconds.
        TestBackend.waitFor(() -> "fcm-token-42".equals(backend.server.deviceTokenOf("alice@fete.test")));
    }
}
