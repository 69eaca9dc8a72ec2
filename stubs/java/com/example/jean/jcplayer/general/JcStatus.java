package com.example.jean.jcplayer.general;

/**
 * Stand-in for the JcPlayer library: the player's times, in milliseconds, when an event is sent.
 */
public class JcStatus {
    private final long duration;
    private final long currentPosition;

    public JcStatus(long duration, long currentPosition) {
        this.duration = duration;
        this.currentPosition = currentPosition;
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }
}
