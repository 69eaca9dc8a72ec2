package com.welrinix.feteapp.adapters;

import android.content.Context;

import com.welrinix.feteapp.bean.Featured_Audio_Data;

import java.util.ArrayList;

/**
 * Song search results: PaginationAudioAdapter filled with the given list.
 */
public class SearchAdapterAudio extends PaginationAudioAdapter {

    public SearchAdapterAudio(Context context, ArrayList<Featured_Audio_Data> list) {
        super(context);
        addAll(list);
    }
}
