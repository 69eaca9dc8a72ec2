package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2.9's BandwidthMeter: MediaPlayer measures its own downloads.
 */
public interface BandwidthMeter {
}
