/*
 * Keeps at most one MediaPlayer at a time: playAudio releases the old player before building the
 * next one, and the prepared and completion callbacks ignore events from any player that is no
 * longer the current one. The prepared and paused flags guard the calls that query or control the
 * player, so pausing and seeking do nothing, and status reports zero times, until preparation
 * finishes. The tick runnable reposts itself on the main looper once a second, but only while
 * playing. Pause, completion, errors and release remove it, and calling playAudio again with the
 * paused entry restarts it.
 */
package com.example.jean.jcplayer.view;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.core.app.NotificationCompat;

import com.example.jean.jcplayer.JcPlayerManagerListener;
import com.example.jean.jcplayer.general.JcStatus;
import com.example.jean.jcplayer.general.errors.OnInvalidPathListener;
import com.example.jean.jcplayer.model.JcAudio;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the JcPlayer library's player view: plays the entries of its playlist through
 * android.media.MediaPlayer and reports prepared, playing, paused, continued, completed, stopped,
 * errors and the times (once a second while playing, and after a seek) to its listener. It draws
 * no controls; the screen that holds it has its own.
 */
public class JcPlayerView extends FrameLayout {
    private static final String CHANNEL_ID = "jcplayer";
    private static final int NOTIFICATION_ID = 7301;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<JcAudio> playlist = new ArrayList<>();
    private JcPlayerManagerListener listener;
    private MediaPlayer mediaPlayer;
    private JcAudio current;
    private boolean prepared, paused;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                listener.onTimeChanged(status());
                handler.postDelayed(this, 1000);
            }
        }
    };

    public JcPlayerView(Context context) {
        super(context);
    }

    public JcPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initPlaylist(List<JcAudio> list, JcPlayerManagerListener listener) {
        playlist = list;
        this.listener = listener;
    }

    public List<JcAudio> getMyPlaylist() {
        return playlist;
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    /**
     * Continues the given audio where it was paused; otherwise loads it and plays it from the
     * start (also when it is the one playing now).
     */
    public void playAudio(JcAudio audio) {
        if (audio == current && prepared && paused) {
            mediaPlayer.start();
            paused = false;
            listener.onContinueAudio(status());
            tick.run();
            return;
        }
        release();
        current = audio;
        if (audio.getPath() == null || audio.getPath().isEmpty()) {
            if (listener instanceof OnInvalidPathListener) {
                ((OnInvalidPathListener) listener).onPathError(audio);
            }
            return;
        }
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            if (mp != mediaPlayer) return;
            prepared = true;
            mp.start();
            listener.onPreparedAudio(status());
            listener.onPlaying(status());
            tick.run();
        });
        player.setOnCompletionListener(mp -> {
            if (mp != mediaPlayer) return;
            handler.removeCallbacks(tick);
            listener.onCompletedAudio();
        });
        player.setOnSeekCompleteListener(mp -> listener.onTimeChanged(status()));
        player.setOnErrorListener((mp, what, extra) -> {
            handler.removeCallbacks(tick);
            prepared = false;
            listener.onJcpError(new IllegalStateException("MediaPlayer error " + what + "/" + extra));
            return true;
        });
        try {
            player.setDataSource(audio.getPath());
            player.prepareAsync();
        } catch (Exception e) {
            listener.onJcpError(e);
        }
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            paused = true;
            handler.removeCallbacks(tick);
            listener.onPaused(status());
        }
    }

    /**
     * Seeks to the dragged position (milliseconds); moves made by the code itself are ignored.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && prepared) {
            mediaPlayer.seekTo(progress);
        }
    }

    /**
     * Shows the loaded audio, and whether it plays, in a notification.
     */
    public void createNotification() {
        if (current == null) return;
        NotificationManager manager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Player", NotificationManager.IMPORTANCE_LOW));
        }
        String title = current.getTitle().isEmpty() ? Uri.parse(current.getPath()).getLastPathSegment() : current.getTitle();
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(getContext(), CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(title)
                .setContentText(isPlaying() ? "Playing" : "Paused")
                .build());
    }

    /**
     * Stops playback for good and removes the notification.
     */
    public void kill() {
        JcStatus last = status();
        release();
        current = null;
        ((NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        if (listener != null) {
            listener.onStopped(last);
        }
    }

    private JcStatus status() {
        return prepared ? new JcStatus(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition()) : new JcStatus(0, 0);
    }

    private void release() {
        handler.removeCallbacks(tick);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        prepared = false;
        paused = false;
    }
}
