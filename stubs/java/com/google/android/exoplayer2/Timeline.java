package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2.9's Timeline: sent to listeners when the media is prepared.
 */
public final class Timeline {
    Timeline() {
    }
}
