package com.welrinix.feteapp.adapters;

import android.content.Context;

import com.welrinix.feteapp.bean.Featured_Audio_Data;

import java.util.List;

/**
 * The tracks of one playlist, shown as Artist_List_Detail_Adapter shows them. A list that is still
 * null shows no rows.
 */
public class Play_List_Detail_Adapter extends Artist_List_Detail_Adapter {

    private List<Featured_Audio_Data> list;

    public Play_List_Detail_Adapter(Context context, List<Featured_Audio_Data> list) {
        super(context, list);
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : super.getItemCount();
    }
}
