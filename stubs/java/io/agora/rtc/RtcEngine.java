/*
 * Stand-in for the live-streaming engine (camera, microphone and a cloud service, none of which
 * can be had here). It checks the role, keeps the channel it is in and reports joining and leaving
 * to its handler on the main thread; no media is captured or sent. One engine at a time, as create()
 * returns the same engine until destroy().
 */
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class RtcEngine {
    private static RtcEngine engine;
    private static int nextUid = 1;

    private final IRtcEngineEventHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String channel;
    private long joinedAt;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("An app id is needed to create the engine");
        }
        if (engine == null) {
            engine = new RtcEngine(handler);
        }
        return engine;
    }

    public static synchronized void destroy() {
        if (engine != null) {
            engine.leaveChannel();
            engine = null;
        }
    }

    /** 1 broadcaster, 2 audience; anything else is refused with -2. */
    public int setClientRole(int role) {
        return role == 1 || role == 2 ? 0 : -2;
    }

    /** Returns 0 and reports the join, -2 for no channel name, -17 while already in a channel. */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        if (channel != null) {
            return -17;
        }
        channel = channelName;
        joinedAt = SystemClock.elapsedRealtime();
        final int uid = optionalUid != 0 ? optionalUid : nextUid++;
        mainHandler.post(() -> {
            if (channelName.equals(channel)) {
                handler.onJoinChannelSuccess(channelName, uid, (int) (SystemClock.elapsedRealtime() - joinedAt));
            }
        });
        return 0;
    }

    public int leaveChannel() {
        if (channel != null) {
            final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
            channel = null;
            mainHandler.post(() -> handler.onLeaveChannel(stats));
        }
        return 0;
    }
}
