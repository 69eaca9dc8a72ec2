/*
 * Shows each playlist's title as one row and, on tap, starts PlayList_Detail_Activity with that
 * playlist's id. Rows are bound straight from the list given to the constructor, which is stored
 * without copying. Code holding the same list can therefore add to it or clear it and then notify
 * the adapter.
 */
package com.welrinix.feteapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinix.feteapp.R;
import com.welrinix.feteapp.activity.PlayList_Detail_Activity;
import com.welrinix.feteapp.bean.PlayListData;

import java.util.List;

/**
 * The user's playlists by title. Tapping one opens its detail screen with the id as a string.
 */
public class Playlist_Adapter extends RecyclerView.Adapter<Playlist_Adapter.ViewHolder> {

    private Context context;
    private List<PlayListData> dataList;

    public Playlist_Adapter(Context context, List<PlayListData> list) {
        this.context = context;
        this.dataList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_user_playlist, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.textView_Name.setText(dataList.get(position).getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayList_Detail_Activity.class);
                // The int id is sent as a String through + "", so id 42 becomes "42". The item is
                // looked up at click time from the position captured when the row was bound.
                intent.putExtra("playlist_id", dataList.get(position).getId() + "");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the list's current size, read again on each layout.
        return dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView textView_Name;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView_Name = itemView.findViewById(R.id.text_name);
        }
    }
}
