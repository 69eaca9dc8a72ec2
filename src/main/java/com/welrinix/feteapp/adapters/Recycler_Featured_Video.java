package com.welrinix.feteapp.adapters;

import android.content.Context;
import android.content.Intent;

import com.welrinix.feteapp.activity.Video_Player_Activity;
import com.welrinix.feteapp.bean.Featured_Video_Data;

import java.util.List;

/**
 * Home cards of featured videos. A tap opens the video player with "home", which reads the list
 * cached under "featured_video_list".
 */
public class Recycler_Featured_Video extends Featured_Song_Adapter {

    public Recycler_Featured_Video(Context context, List<Featured_Video_Data> list) {
        super(context, list);
    }

    @Override
    protected void open(int position) {
        Intent intent = new Intent(context, Video_Player_Activity.class);
        intent.putExtra("position", position);
        intent.putExtra("comming_from", "home");
        context.startActivity(intent);
    }
}
