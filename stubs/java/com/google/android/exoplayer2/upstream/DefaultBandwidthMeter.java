package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2.9's DefaultBandwidthMeter: MediaPlayer measures its own downloads.
 */
public class DefaultBandwidthMeter implements BandwidthMeter {
}
