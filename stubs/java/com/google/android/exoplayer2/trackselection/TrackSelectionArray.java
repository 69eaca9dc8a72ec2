package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2.9's TrackSelectionArray: a listener type only; MediaPlayer picks tracks.
 */
public final class TrackSelectionArray {
    private TrackSelectionArray() {
    }
}
