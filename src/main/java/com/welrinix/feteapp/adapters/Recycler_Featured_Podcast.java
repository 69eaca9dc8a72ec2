package com.welrinix.feteapp.adapters;

import android.content.Context;
import android.content.Intent;

import com.welrinix.feteapp.activity.Audio_Player_Activity;
import com.welrinix.feteapp.bean.PodcastData;
import com.welrinix.feteapp.utils.ConstantMember;
import com.google.gson.Gson;

import java.util.List;

/**
 * Home cards of podcasts. Podcasts are not cached by the home screen, so a tap saves this list
 * under "user_playlist" and opens the audio player there, as the other audio lists do.
 */
public class Recycler_Featured_Podcast extends Featured_Song_Adapter {

    public Recycler_Featured_Podcast(Context context, List<PodcastData> list) {
        super(context, list);
    }

    @Override
    protected void open(int position) {
        ConstantMember.setValueInSession(context, "user_playlist", new Gson().toJson(dataList));
        Intent intent = new Intent(context, Audio_Player_Activity.class);
        intent.putExtra("position", position);
        intent.putExtra("comming_from", "playlist");
        context.startActivity(intent);
    }
}
