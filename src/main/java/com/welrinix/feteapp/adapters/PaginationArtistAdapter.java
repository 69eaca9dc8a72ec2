/*
 * Shows a paged list of artists, with a progress row at the end while another page loads. Pages
 * are added through addAll. addLoadingFooter appends an empty ArtistData to the same list, and
 * isLoadingAdded makes getItemViewType treat the last index as LOADING while it is present.
 * removeLoadingFooter drops that placeholder again. Artist rows bind a name and image and open
 * Artist_List_Activity on tap, and each change made through the helpers posts an item-level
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
import com.welrinix.feteapp.activity.Artist_List_Activity;
import com.welrinix.feteapp.bean.ArtistData;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PaginationArtistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Starts empty and is filled only through the helpers; while loading, its last entry is the
     * footer placeholder.
     */
    private List<ArtistData> dataList;
    /**
     * View types returned by getItemViewType and switched on when creating and binding rows.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * True while the last entry is the footer placeholder. addLoadingFooter sets it;
     * removeLoadingFooter and clear reset it.
     */
    private boolean isLoadingAdded = false;


    public PaginationArtistAdapter(Context context) {
        this.context = context;
        this.dataList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Inflates with the parent's context, not the stored one. LOADING rows get the
        // item_progress layout and an empty LoadingVH.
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
        View v1 = inflater.inflate(R.layout.search_item_artist, parent, false);
        return new MovieVH(v1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Only ITEM rows are filled; the progress row needs no binding.
        switch (getItemViewType(position)) {
            case ITEM:
                MovieVH viewHolder= (PaginationArtistAdapter.MovieVH) holder;
                viewHolder.tv_artist_name.setText(dataList.get(position).getName());
                // Rows with no artist image are reset to the layout's default image and gif view.
                // The gif is hidden only after Picasso reports a successful load.
                if (dataList.get(position).getArtist_image() != null) {
                    // Prefixing with "" turns the image value into the String that Picasso's load
                    // takes.
                    Picasso.get().load("" + dataList.get(position).getArtist_image()).placeholder(R.drawable.default_placeholder).into(viewHolder.iv_image, new Callback() {
                        @Override
                        public void onSuccess() {
                            viewHolder.imageViewGif.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });

                } else {
                    // Cancelling first stops a pending load for this recycled view from later
                    // filling it with another artist's image.
                    Picasso.get().cancelRequest(viewHolder.iv_image);
                    viewHolder.iv_image.setImageDrawable(null);
                    viewHolder.imageViewGif.setVisibility(View.VISIBLE);
                }

                // The extras are position plus the id and name as strings. The "" prefix turns a
                // null name into the text "null".
                viewHolder.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent(context, Artist_List_Activity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("artist_id", "" + dataList.get(position).getId());
                    intent.putExtra("artist_name", "" + dataList.get(position).getName());
                    context.startActivity(intent);
                });
                break;

            case LOADING:

                break;
        }

    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 20 artists plus the footer give 21 items, and only index 20 is LOADING while
        // the flag is set. With the flag clear, every index is ITEM.
        return (position == dataList.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /*
     * Helpers
     * _________________________________________________________________________________________________
     */
    public void add(ArtistData r) {
        dataList.add(r);
        // The new entry is always the last one, so its index is size minus one after the add.
        notifyItemInserted(dataList.size() - 1);
    }

    public void addAll(List<ArtistData> moveResults) {
        // Adds entries one at a time, so each posts its own insert notification; an empty page
        // changes nothing.
        for (ArtistData result : moveResults) {
            add(result);
        }
    }

    public void remove(ArtistData r) {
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
        // Always removes index 0, posting one removal per entry, until the list is empty.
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
        add(new ArtistData());
    }

    /**
     * Clears the flag and drops the last entry, the placeholder added by addLoadingFooter. With no
     * footer (after a page that failed) nothing is dropped.
     */
    public void removeLoadingFooter() {
        if (!isLoadingAdded) return;
        isLoadingAdded = false;

        int position = dataList.size() - 1;
        ArtistData item = getItem(position);

        if (item != null) {
            dataList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the list.
     */
    public ArtistData getItem(int position) {
        return dataList.get(position);
    }


    /**
     * Keeps the name, gif and image views of search_item_artist for reuse across binds.
     */
    protected class MovieVH extends RecyclerView.ViewHolder {
        TextView tv_artist_name;
        ImageView imageViewGif, iv_image;

        public MovieVH(@NonNull View itemView) {
            super(itemView);
            imageViewGif = itemView.findViewById(R.id.image_view_gif);
            tv_artist_name = itemView.findViewById(R.id.text_artist_name);
            iv_image = itemView.findViewById(R.id.image_view);
        }
    }

    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);

        }
    }
}
