package com.welrinix.feteapp.adapters;

import android.content.Context;

import com.welrinix.feteapp.bean.PlayListData;

import java.util.ArrayList;
import java.util.List;

/**
 * Playlist_Adapter over a list of its own that starts empty and is filled or emptied by the caller.
 */
public class PaginationPlayListAdapter extends Playlist_Adapter {

    private List<PlayListData> dataList;

    public PaginationPlayListAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    private PaginationPlayListAdapter(Context context, List<PlayListData> list) {
        super(context, list);
        dataList = list;
    }

    public void addAll(List<PlayListData> list) {
        int start = dataList.size();
        dataList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }
}
