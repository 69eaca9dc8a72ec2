package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2.9's TrackSelection: MediaPlayer picks the tracks itself.
 */
public interface TrackSelection {
    interface Factory {
    }
}
