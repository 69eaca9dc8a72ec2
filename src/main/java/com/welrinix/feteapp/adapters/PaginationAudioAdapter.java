/*
 * Shows a paged list of audio tracks, with a progress row at the end while another page loads, and
 * opens the audio player on tap. Pages arrive through addAll. addLoadingFooter and
 * removeLoadingFooter append and drop an empty Featured_Audio_Data, which getItemViewType reports
 * as LOADING while isLoadingAdded is set. A tap saves the whole current list as JSON under the
 * session key user_playlist and starts Audio_Player_Activity with the tapped index, so the saved
 * list and the index belong together. Each change made through the helpers posts an item-level
 * notification.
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
import com.welrinix.feteapp.utils.ConstantMember;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PaginationAudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Starts empty and is filled only through the helpers; while loading, its last entry is the
     * footer placeholder.
     */
    private List<Featured_Audio_Data> dataList;
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * One instance is shared by every row's click handler to serialize the list.
     */
    private Gson gson = new Gson();

    /**
     * True while the last entry is the footer placeholder. addLoadingFooter sets it;
     * removeLoadingFooter and clear reset it.
     */
    private boolean isLoadingAdded = false;


    public PaginationAudioAdapter(Context context) {
        this.context = context;
        this.dataList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Inflates with the parent's context. LOADING rows get item_progress and an empty
        // LoadingVH, and ITEM rows get the search_item_audio holder.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
        }
        return viewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        View v1 = inflater.inflate(R.layout.search_item_audio, parent, false);
        return new MovieVH(v1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Only ITEM rows are bound; the progress row has nothing to fill.
        switch (getItemViewType(position)) {
            case ITEM:
                MovieVH viewHolder = (MovieVH) holder;
                viewHolder.tv_title.setText(dataList.get(position).getTitle());
                // The subtitle line shows the track's artist name.
                viewHolder.textSubTitle.setText(dataList.get(position).getArtist_name());
                // The image load is started only for rows that have a file image; a row without
                // one is reset to the layout's gif. The gif view is hidden once the image loads.
                if (dataList.get(position).getFile_image() != null) {
                    // Prefixing with "" turns the image value into the String that Picasso's load
                    // takes.
                    Picasso.get().load("" + dataList.get(position).getFile_image()).placeholder(R.drawable.default_placeholder).into(viewHolder.imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            viewHolder.imageViewGif.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
                } else {
                    // Cancelling first keeps a pending load for this recycled view from later
                    // showing another track's image.
                    Picasso.get().cancelRequest(viewHolder.imageView);
                    viewHolder.imageView.setImageDrawable(null);
                    viewHolder.imageViewGif.setVisibility(View.VISIBLE);
                }
                viewHolder.itemView.setOnClickListener(v -> {
                    // Serializes the whole list as it stands at tap time, including the footer
                    // placeholder if one is present, so position is an index into the saved JSON
                    // array. Example: tapping index 3 of 10 tracks saves all 10 and sends position
                    // 3.
                    String json = gson.toJson(dataList);
                    // Saved through ConstantMember before the activity starts, so the stored list
                    // is in place when the player is launched.
                    ConstantMember.setValueInSession(context, "user_playlist", json);
                    Intent intent = new Intent(context, Audio_Player_Activity.class);
                    intent.putExtra("position", position);
                    // comming_from is always "playlist" from this adapter.
                    intent.putExtra("comming_from", "playlist");
                    context.startActivity(intent);
                });

                break;

            case LOADING:

                break;
        }
    }

    @Override
    public int getItemCount() {
        // The null check is a guard only; the constructor always creates the list.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 10 tracks plus the footer give 11 items, and only index 10 is LOADING while the
        // flag is set. With the flag clear, every index is ITEM.
        return (position == dataList.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /*
     * Helpers
     * _________________________________________________________________________________________________
     */
    public void add(Featured_Audio_Data r) {
        dataList.add(r);
        // The new entry is always last, so its index is size minus one after the add.
        notifyItemInserted(dataList.size() - 1);
    }

    public void addAll(ArrayList<Featured_Audio_Data> moveResults) {
        // Adds tracks one at a time, each posting its own insert notification; an empty list
        // changes nothing.
        for (Featured_Audio_Data result : moveResults) {
            add(result);
        }
    }

    public void remove(Featured_Audio_Data r) {
        // indexOf uses equals, so the first matching entry is removed and an absent one is
        // ignored.
        int position = dataList.indexOf(r);
        if (position > -1) {
            dataList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // The flag is reset first because the loop below removes the footer placeholder like any
        // other entry.
        isLoadingAdded = false;
        // Always removes index 0, posting one removal per entry, until nothing is left.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    public void addLoadingFooter() {
        // The flag is set before the placeholder is added, so the new last index reports LOADING.
        isLoadingAdded = true;
        add(new Featured_Audio_Data());
    }

    /**
     * After clearing the flag, removes the last entry, the placeholder from addLoadingFooter. With
     * no footer (after a page that failed) nothing is removed.
     */
    public void removeLoadingFooter() {
        if (!isLoadingAdded) return;
        isLoadingAdded = false;

        int position = dataList.size() - 1;
        Featured_Audio_Data item = getItem(position);

        if (item != null) {
            dataList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the list.
     */
    public Featured_Audio_Data getItem(int position) {
        return dataList.get(position);
    }


    /**
     * Keeps the title, subtitle, gif and image views of search_item_audio for reuse across binds.
     */
    protected class MovieVH extends RecyclerView.ViewHolder {
        TextView textSubTitle, tv_title;
        ImageView imageViewGif;
        ImageView imageView;

        public MovieVH(@NonNull View itemView) {
            super(itemView);
            textSubTitle = itemView.findViewById(R.id.text_sub_title);
            tv_title = itemView.findViewById(R.id.text_title);
            imageViewGif = itemView.findViewById(R.id.image_view_gif);
            imageView = itemView.findViewById(R.id.image_view);
        }
    }

    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);

        }
    }
}
