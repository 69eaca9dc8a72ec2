package com.welrinix.feteapp.adapters;

import android.content.Context;

import com.welrinix.feteapp.bean.Featured_Video_Data;

import java.util.List;

/**
 * Video search results, shown and opened as Favorite_Video_Adapter does outside the player.
 */
public class SearchAdapterVideo extends Favorite_Video_Adapter {

    public SearchAdapterVideo(Context context, List<Featured_Video_Data> list) {
        super(context, list, "search");
    }
}
