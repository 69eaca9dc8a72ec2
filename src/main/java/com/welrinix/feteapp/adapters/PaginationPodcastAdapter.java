package com.welrinix.feteapp.adapters;

import android.content.Context;

import com.welrinix.feteapp.bean.PodcastData;

import java.util.List;

/**
 * PaginationAudioAdapter for podcasts, which are audio items to the player.
 */
public class PaginationPodcastAdapter extends PaginationAudioAdapter {

    public PaginationPodcastAdapter(Context context) {
        super(context);
    }

    public void addAll(List<PodcastData> list) {
        for (PodcastData data : list) {
            add(data);
        }
    }
}
