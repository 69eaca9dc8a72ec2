package com.google.android.exoplayer2.source;

/**
 * Stand-in for ExoPlayer 2.9's TrackGroupArray: a listener type only; MediaPlayer picks tracks.
 */
public final class TrackGroupArray {
    private TrackGroupArray() {
    }
}
