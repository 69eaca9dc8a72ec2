/*
 * Binds a list of media items to home-screen cards that show title, artist and artwork, and routes
 * a tap through open(position). The context and list are protected, so subclasses for video and
 * podcasts reuse the binding and replace only what a tap does. The caller's list is stored as
 * given, so changes to it appear only after the caller notifies the adapter.
 */
package com.welrinix.feteapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinix.feteapp.R;
import com.welrinix.feteapp.activity.Audio_Player_Activity;
import com.welrinix.feteapp.bean.Featured_Audio_Data;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Home cards of featured songs. A tap opens the audio player at that card with "comming_from" set
 * to "home", so the player reads the list Featured_Artist_Fragment cached under
 * "featured_audio_list". The video and podcast cards reuse this adapter and change open().
 */
public class Featured_Song_Adapter extends RecyclerView.Adapter<Featured_Song_Adapter.ViewHolder> {

    protected Context context;
    /**
     * The wildcard type lets lists of Featured_Audio_Data subclasses be passed in without copying;
     * the adapter only reads items.
     */
    protected List<? extends Featured_Audio_Data> dataList;

    public Featured_Song_Adapter(Context context, List<? extends Featured_Audio_Data> list) {
        this.context = context;
        this.dataList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_featured_song, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.tv_title.setText(dataList.get(position).getTitle());
        holder.tv_sub_title.setText(dataList.get(position).getArtist_name());
        // With no image URL nothing is loaded, and the view keeps whatever drawable it already
        // has.
        if (dataList.get(position).getFile_image() != null) {
            Picasso.get().load(dataList.get(position).getFile_image()).placeholder(R.drawable.default_placeholder).into(holder.imageView);
        }
        // open receives the position as it was bound, and the player uses it as an index into its
        // own list.
        holder.itemView.setOnClickListener(v -> open(position));
    }

    /**
     * Only the position goes into the intent, not the item; "home" tells the player which stored
     * list to index.
     */
    protected void open(int position) {
        Intent intent = new Intent(context, Audio_Player_Activity.class);
        intent.putExtra("position", position);
        intent.putExtra("comming_from", "home");
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView tv_title, tv_sub_title;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            tv_title = itemView.findViewById(R.id.text_title);
            tv_sub_title = itemView.findViewById(R.id.text_sub_title);
        }
    }
}
