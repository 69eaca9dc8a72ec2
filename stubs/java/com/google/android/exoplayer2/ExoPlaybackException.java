package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2.9's ExoPlaybackException: why SimpleExoPlayer could not play.
 */
public final class ExoPlaybackException extends Exception {
    ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
