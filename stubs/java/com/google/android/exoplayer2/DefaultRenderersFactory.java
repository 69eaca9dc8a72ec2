package com.google.android.exoplayer2;

import android.content.Context;

/**
 * Stand-in for ExoPlayer 2.9's DefaultRenderersFactory: MediaPlayer renders by itself.
 */
public class DefaultRenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
