package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2.9's TrackSelector: MediaPlayer picks the tracks itself.
 */
public abstract class TrackSelector {
}
