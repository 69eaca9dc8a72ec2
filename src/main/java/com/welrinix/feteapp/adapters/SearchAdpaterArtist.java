package com.welrinix.feteapp.adapters;

import android.content.Context;

import com.welrinix.feteapp.bean.ArtistData;

import java.util.List;

/**
 * Artist search results: PaginationArtistAdapter filled with the given list.
 */
public class SearchAdpaterArtist extends PaginationArtistAdapter {

    public SearchAdpaterArtist(Context context, List<ArtistData> list) {
        super(context);
        addAll(list);
    }
}
