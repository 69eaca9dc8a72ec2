/*
 * Receives Firebase Cloud Messaging callbacks and saves each refreshed registration token in the
 * session store under "fcm_token". A message with a data payload enqueues a one-off WorkManager
 * job and is passed to sendNotification. A system notification is posted only when that message
 * also has a notification part, and tapping it opens Splash_Activity. A message that has only a
 * notification payload and no data is logged here and does not reach the notification code.
 */
package com.welrinix.feteapp.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.welrinix.feteapp.R;
import com.welrinix.feteapp.activity.Splash_Activity;
import com.welrinix.feteapp.utils.ConstantMember;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message(Firebase) contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // Enqueues a fresh MyWorker request for every data message; nothing merges or
            // deduplicates them.
            scheduleJob();

            // sendNotification returns early when there is no notification part, so only messages
            // carrying both data and a notification produce a visible notification.
            sendNotification(remoteMessage);
        }

        // Check if notification(Firebase) contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {

        Log.d(TAG, "Refreshed token: " + token);
        sendRegistrationToServer(token);
    }

    /**
     * Schedule a job using WorkManager.
     */
    private void scheduleJob() {
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(MyWorker.class).build();
        // Uses the no-argument WorkManager.getInstance() and queues a single-request chain.
        WorkManager.getInstance().beginWith(work).enqueue();
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Stores the token in the session.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        // The token is only written to local session storage under "fcm_token"; a later refresh
        // overwrites the previous value.
        ConstantMember.setValueInSession(getApplicationContext(),"fcm_token",token);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     */
    private void sendNotification(RemoteMessage messageBody) {
        RemoteMessage.Notification notification = messageBody.getNotification();
        // Data-only messages carry no title or body to show.
        if (notification == null) {
            return;
        }
        // CLEAR_TOP removes activities above an existing Splash_Activity instead of stacking
        // another copy.
        Intent intent = new Intent(this, Splash_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 is the same on every call, and FLAG_ONE_SHOT lets the resulting
        // PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // The builder and the Oreo channel below share this id, so notifications are posted on the
        // channel created here.
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setContentTitle(notification.getTitle())
                        .setContentText(notification.getBody())
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "FETE",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 makes each new notification replace the one already shown rather than add
        // another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
