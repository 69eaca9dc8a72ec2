package com.welrinix.feteapp.adapters;

import android.content.Context;

import com.welrinix.feteapp.bean.PlayListData;

import java.util.List;

/**
 * Playlist search results, shown and opened as Playlist_Adapter does.
 */
public class SearchAdapterPlaylist extends Playlist_Adapter {

    public SearchAdapterPlaylist(Context context, List<PlayListData> list) {
        super(context, list);
    }
}
