package com.google.android.exoplayer2;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayDeque;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Consumer;

/**
 * Stand-in for ExoPlayer 2.9's SimpleExoPlayer: plays one media source at a time through
 * android.media.MediaPlayer and tells its listeners the real state (buffering, ready, ended, idle
 * after an error) with playWhenReady, the timeline once prepared, errors and finished seeks. A
 * listener added twice is told once; events raised while listeners are being told are queued and
 * told in order afterwards.
 */
public class SimpleExoPlayer implements Player {
    /** What getDuration reports while the duration is unknown. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Set<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private final ArrayDeque<Runnable> pending = new ArrayDeque<>();
    private boolean dispatching;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private boolean prepared, playWhenReady;
    private int state = STATE_IDLE;

    SimpleExoPlayer() {
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource source) {
        releaseMediaPlayer();
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            if (mp != mediaPlayer) return;
            prepared = true;
            dispatch(l -> l.onTimelineChanged(new Timeline(), null, 0));
            if (playWhenReady) mp.start();
            setState(STATE_READY);
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) setState(STATE_BUFFERING);
            else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) setState(STATE_READY);
            return false;
        });
        player.setOnCompletionListener(mp -> {
            if (mp == mediaPlayer) setState(STATE_ENDED);
        });
        player.setOnSeekCompleteListener(mp -> dispatch(Player.EventListener::onSeekProcessed));
        player.setOnErrorListener((mp, what, extra) -> {
            fail(new ExoPlaybackException("MediaPlayer error " + what + "/" + extra, null));
            return true;
        });
        if (surfaceHolder != null) player.setDisplay(surfaceHolder);
        setState(STATE_BUFFERING);
        try {
            player.setDataSource(source.getUri().toString());
            player.prepareAsync();
        } catch (Exception e) {
            fail(new ExoPlaybackException(e.toString(), e));
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        this.playWhenReady = playWhenReady;
        if (prepared && state != STATE_ENDED) {
            if (playWhenReady) mediaPlayer.start();
            else if (mediaPlayer.isPlaying()) mediaPlayer.pause();
        }
        tellState();
    }

    public int getPlaybackState() {
        return state;
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared && mediaPlayer.getDuration() >= 0 ? mediaPlayer.getDuration() : TIME_UNSET;
    }

    /**
     * Before preparation the seek is dropped, and after the end the state stays ENDED; ExoPlayer
     * keeps a pending seek and leaves ENDED when seeking.
     */
    public void seekTo(long positionMs) {
        if (prepared) mediaPlayer.seekTo((int) positionMs);
    }

    public void release() {
        releaseMediaPlayer();
        listeners.clear();
        state = STATE_IDLE;
    }

    /** Where the video is drawn; PlayerView hands in its surface while it exists, else null. */
    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) mediaPlayer.setDisplay(holder);
    }

    private void fail(ExoPlaybackException error) {
        releaseMediaPlayer();
        dispatch(l -> l.onPlayerError(error));
        setState(STATE_IDLE);
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;
        prepared = false;
    }

    private void setState(int newState) {
        if (state == newState) return;
        state = newState;
        tellState();
    }

    private void tellState() {
        final boolean ready = playWhenReady;
        final int now = state;
        dispatch(l -> l.onPlayerStateChanged(ready, now));
    }

    private void dispatch(Consumer<Player.EventListener> event) {
        pending.add(() -> {
            for (Player.EventListener listener : listeners) event.accept(listener);
        });
        if (dispatching) return;
        dispatching = true;
        while (!pending.isEmpty()) pending.poll().run();
        dispatching = false;
    }
}
