/*
 * Shows the title of each audio track in a list row. Tapping a row turns the whole list into JSON
 * with Gson and saves it under "user_playlist" through ConstantMember.setValueInSession. It then
 * starts Audio_Player_Activity with the tapped index and an empty "comming_from" value. The player
 * gets the track list from the session store and the index from the intent, so the saved list and
 * the index must describe the same order.
 */
package com.welrinix.feteapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinix.feteapp.R;
import com.welrinix.feteapp.activity.Audio_Player_Activity;
import com.welrinix.feteapp.bean.Featured_Audio_Data;
import com.welrinix.feteapp.utils.ConstantMember;
import com.google.gson.Gson;

import java.util.List;

public class Artist_List_Detail_Adapter extends RecyclerView.Adapter<Artist_List_Detail_Adapter.ViewHolder>{

    private Context context;
    /**
     * The caller's list is kept, not copied, so later changes to it show in the rows and in the
     * JSON saved on a tap.
     */
    private List<Featured_Audio_Data> dataList;
    Gson gson;

    public Artist_List_Detail_Adapter(Context context,List<Featured_Audio_Data> list) {
        // One Gson instance is built here and reused for every tap instead of one per click.
        gson = new Gson();
        this.context = context;
        this.dataList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_artist_detail, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // The title is set on every bind because a recycled row still holds the text of its
        // previous item.
        holder.tv_song_name.setText(dataList.get(position).getTitle());

        Log.e("list_name","id=="+dataList.get(position).getTitle());

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The list is serialized when the row is tapped, not when it is bound, so the
                // saved JSON holds the list as it is at tap time.
                String json1 = gson.toJson(dataList);
                ConstantMember.setValueInSession(context,"user_playlist",json1);

                Intent intent_detail = new Intent(context, Audio_Player_Activity.class);
                // The index is the one this row was bound at, captured by the listener.
                intent_detail.putExtra("position",position);
                intent_detail.putExtra("comming_from","");
                context.startActivity(intent_detail);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null, since its size is read directly.
        return dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_song_name;
        LinearLayout linearLayout;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_song_name = itemView.findViewById(R.id.text_song_name);
            linearLayout = itemView.findViewById(R.id.linear_layout);
        }
    }

}
