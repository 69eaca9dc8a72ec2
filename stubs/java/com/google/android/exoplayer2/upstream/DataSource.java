package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2.9's DataSource: MediaPlayer reads the media itself.
 */
public interface DataSource {
    interface Factory {
    }
}
