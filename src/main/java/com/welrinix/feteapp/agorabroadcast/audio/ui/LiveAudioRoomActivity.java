package com.welrinix.feteapp.agorabroadcast.audio.ui;

import android.os.Bundle;

import com.welrinix.feteapp.R;
import com.welrinix.feteapp.agorabroadcast.openlive.ui.LiveRoomActivity;

import io.agora.rtc.RtcEngine;

/**
 * Audio and podcast live room (streaming_type tells them apart). Joins and leaves the channel the
 * same way as the video room.
 */
public class LiveAudioRoomActivity extends BaseAudioActivity {
    private RtcEngine rtcEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_audio_room);
    }

    @Override
    protected void initUIandEvent() {
        rtcEngine = LiveRoomActivity.joinChannel(this);
    }

    @Override
    protected void deInitUIandEvent() {
        LiveRoomActivity.leaveChannel(rtcEngine);
    }
}
