package com.google.android.exoplayer2.source;

import android.net.Uri;

/**
 * Stand-in for ExoPlayer 2.9's MediaSource: what SimpleExoPlayer plays.
 */
public interface MediaSource {
    Uri getUri();
}
