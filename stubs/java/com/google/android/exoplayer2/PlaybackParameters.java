package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2.9's PlaybackParameters: a listener type only; speed is never changed.
 */
public final class PlaybackParameters {
    private PlaybackParameters() {
    }
}
