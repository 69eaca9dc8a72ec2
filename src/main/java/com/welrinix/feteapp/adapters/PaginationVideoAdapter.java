package com.welrinix.feteapp.adapters;

import android.content.Context;

import java.util.ArrayList;

/**
 * Favorite_Video_Adapter over a list of its own that starts empty and grows page by page.
 */
public class PaginationVideoAdapter extends Favorite_Video_Adapter {

    public PaginationVideoAdapter(Context context) {
        super(context, new ArrayList<>(), "see_all");
    }
}
