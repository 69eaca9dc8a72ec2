package com.welrinix.feteapp.agorabroadcast.openlive.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.welrinix.feteapp.R;
import com.welrinix.feteapp.bean.FeaturedResponse;
import com.welrinix.feteapp.retrofit.Api;
import com.welrinix.feteapp.utils.ConstantMember;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Video live room. Joins the channel in ecHANEL as broadcaster (C_Role 1) or audience (C_Role 2)
 * and leaves it when the screen closes. LiveAudioRoomActivity shares joinChannel and leaveChannel.
 */
public class LiveRoomActivity extends BaseActivity {
    private RtcEngine rtcEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_room);
    }

    @Override
    protected void initUIandEvent() {
        rtcEngine = joinChannel(this);
    }

    @Override
    protected void deInitUIandEvent() {
        leaveChannel(rtcEngine);
    }

    /**
     * Reads C_Role, ecHANEL and streaming_type, binds text_room_status and button_leave of the
     * room's layout and joins the channel. Returns null when the engine can't start.
     */
    public static RtcEngine joinChannel(Activity activity) {
        final int cRole = activity.getIntent().getIntExtra("C_Role", 2);
        final String channelName = activity.getIntent().getStringExtra("ecHANEL");
        final String streamingType = activity.getIntent().getStringExtra("streaming_type");
        final TextView textStatus = activity.findViewById(R.id.text_room_status);
        Button buttonLeave = activity.findViewById(R.id.button_leave);
        buttonLeave.setText(cRole == 1 ? R.string.live_end : R.string.live_leave);
        buttonLeave.setOnClickListener(v -> activity.finish());
        textStatus.setText(R.string.live_joining);

        RtcEngine engine;
        try {
            engine = RtcEngine.create(activity, activity.getString(R.string.agora_app_id), new IRtcEngineEventHandler() {
                @Override
                public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                    activity.runOnUiThread(() -> {
                        textStatus.setText(activity.getString(cRole == 1 ? R.string.live_broadcasting : R.string.live_watching, streamingType, channel));
                        if (cRole == 1) {
                            reportRoom(activity, streamingType, channel);
                        }
                    });
                }
            });
        } catch (Exception e) {
            Log.e("LiveRoom", "engine not started = " + e);
            ConstantMember.showMessage(activity, "Live streaming is not available");
            activity.finish();
            return null;
        }
        engine.setClientRole(cRole);
        engine.joinChannel(null, channelName, "", 0);
        return engine;
    }

    public static void leaveChannel(RtcEngine engine) {
        if (engine != null) {
            engine.leaveChannel();
            RtcEngine.destroy();
        }
    }

    /**
     * Stores the broadcast in the session and sends its room name to the backend, so audiences
     * find it in the live lists. Until a send succeeds, is_streaming_stop stays false and
     * Home_Activity.updateId sends it again.
     */
    private static void reportRoom(Context context, String streamingType, String roomName) {
        ConstantMember.setValueInSession(context, "streaming_type", streamingType);
        ConstantMember.setValueInSession(context, "roomname", roomName);
        ConstantMember.setBooleanValueInSession(context, "is_streaming_stop", false);
        Api.getClient().apiUpdateBroadCastId(ConstantMember.getHeader(context), streamingType, roomName,
                ConstantMember.getValueFromSession(context, "streaming_req_id")).enqueue(new Callback<FeaturedResponse>() {
            @Override
            public void onResponse(Call<FeaturedResponse> call, Response<FeaturedResponse> response) {
                if (response.isSuccessful()) {
                    ConstantMember.setBooleanValueInSession(context, "is_streaming_stop", true);
                }
            }

            @Override
            public void onFailure(Call<FeaturedResponse> call, Throwable t) {
                Log.e("LiveRoom", "room name not sent = " + t);
            }
        });
    }
}
