/*
 * Stand-in for the live-streaming engine's event handler (the engine is a device and a cloud
 * service that can't run here). Only the join and leave events that the live rooms use.
 */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public static class RtcStats {
        /** Seconds spent in the channel. */
        public int totalDuration;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }
}
