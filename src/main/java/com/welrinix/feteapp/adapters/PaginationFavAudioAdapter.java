package com.welrinix.feteapp.adapters;

import android.content.Context;

import java.util.ArrayList;

/**
 * Favorite_Audio_Adapter over a list of its own that starts empty and grows page by page.
 */
public class PaginationFavAudioAdapter extends Favorite_Audio_Adapter {

    public PaginationFavAudioAdapter(Context context) {
        super(context, new ArrayList<>());
    }
}
