/*
 * Shows a paged list of videos that can end with a loading row. It works in one of two modes,
 * chosen by calledFrom. With "video_player", the context must be a Video_Player_Activity, rows use
 * the player's item layout, and a tap plays the video in place through playFromAdapter. Otherwise
 * rows use the list layout, and a tap saves the list as JSON under "fav_video_list" and starts
 * Video_Player_Activity. The loading footer works as a placeholder appended to the list, tracked
 * by isLoadingAdded, and must be removed before new results are added.
 */
package com.welrinix.feteapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinix.feteapp.R;
import com.welrinix.feteapp.activity.Video_Player_Activity;
import com.welrinix.feteapp.bean.Featured_Video_Data;
import com.welrinix.feteapp.utils.ConstantMember;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Favorite_Video_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Featured_Video_Data> videoDataList;
    /**
     * This mode string is compared with equals, so it must not be null or the constructor throws
     * NullPointerException.
     */
    private String calledFrom;

    private static final int ITEM = 0;
    private static final int LOADING = 1;

    private boolean isLoadingAdded = false;

    /**
     * Set only in "video_player" mode; in any other mode it stays null and is never used.
     */
    private Video_Player_Activity activity;

    Gson gson;

    public Favorite_Video_Adapter(Context context, List<Featured_Video_Data> videoDataList, String calledFrom) {
        gson = new Gson();
        this.calledFrom = calledFrom;
        this.context = context;
        this.videoDataList = videoDataList;
        // The cast requires the context to be a Video_Player_Activity whenever calledFrom is
        // "video_player".
        if (calledFrom.equals("video_player")) {
            this.activity = (Video_Player_Activity) context;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType returns only ITEM or LOADING; any other type would leave this null.
        RecyclerView.ViewHolder viewHolder = null;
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
        View v2;
        // The same ViewHolder serves both layouts, so both must contain the view ids it looks up.
        if (calledFrom.equals("video_player")) {
            v2 = LayoutInflater.from(context).inflate(R.layout.list_item_video_player, parent, false);
        } else {
            v2 = LayoutInflater.from(context).inflate(R.layout.list_item_video_songs, parent, false);
        }
        return new ViewHolder(v2);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case ITEM:
                ViewHolder viewHolder = (ViewHolder) holder;
                // Texts are set on every bind because recycled rows keep the values of the video
                // they showed before.
                viewHolder.tv_artist_name.setText(videoDataList.get(position).getArtist_name());
                viewHolder.tv_title.setText(videoDataList.get(position).getTitle());
                if (videoDataList.get(position).getFile_image() != null) {
                    // The placeholder shows while the image loads, and the empty callbacks leave
                    // it in place if the load fails.
                    Picasso.get().load(videoDataList.get(position).getFile_image()).placeholder(R.drawable.default_placeholder).into(viewHolder.imageView, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
                }

                viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Inside the player, a tap is handled in place by playFromAdapter and no
                        // activity is started. From elsewhere, the list is saved as JSON under
                        // "fav_video_list" and the player opens at this index with "comming_from"
                        // set to "fav_video". The index is the row's one now, not the one it was
                        // bound at; a row that is being removed plays nothing.
                        int currentPosition = viewHolder.getAdapterPosition();
                        if (currentPosition == RecyclerView.NO_POSITION) return;
                        if (calledFrom.equals("video_player")) {
                            activity.playFromAdapter(currentPosition, true, videoDataList.get(currentPosition));
                        } else {
                            Intent intent = new Intent(context, Video_Player_Activity.class);
                            String json1 = gson.toJson(videoDataList);
                            ConstantMember.setValueInSession(context, "fav_video_list", json1);

                            intent.putExtra("position", currentPosition);
                            intent.putExtra("comming_from", "fav_video");
                            context.startActivity(intent);
                        }
                    }
                });
                break;

            case LOADING:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 8 elements and the flag set, position 7 is the loading row and
        // positions 0 to 6 are videos.
        return (position == videoDataList.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return videoDataList.size();
    }

    /*
    ViewHolder
    _________________________________________________________________________________________________
     */

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView tv_artist_name, tv_title;
        LinearLayout linearLayout;

        /**
         * Views are looked up once when the row is created. The row's tap target is the view with
         * id "linear".
         */
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            tv_artist_name = itemView.findViewById(R.id.text_artist_name);
            tv_title = itemView.findViewById(R.id.text_title);
            linearLayout = itemView.findViewById(R.id.linear);
        }

    }

    /*
    Helpers
    _________________________________________________________________________________________________
     */

    public void add(Featured_Video_Data response) {
        // The insert is reported at the new last index, so a list of 3 notifies index 3.
        videoDataList.add(response);
        notifyItemInserted(videoDataList.size() - 1);
    }

    /**
     * Each item is added on its own, giving one insert notification per result.
     */
    public void addAll(List<Featured_Video_Data> moveResults) {
        for (Featured_Video_Data result : moveResults) {
            add(result);
        }
    }

    public void remove(Featured_Video_Data response) {
        // indexOf matches by equals and removes only the first match; items that are not found are
        // ignored.
        int position = videoDataList.indexOf(response);
        if (position > -1) {
            videoDataList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * The flag is reset before the loop, which removes the first element until the list is empty,
     * notifying each removal.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    /**
     * The flag is set before the add so that the newly inserted last row is already typed as
     * loading.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new Featured_Video_Data());
    }

    /**
     * Drops the last element, the footer, if one was added; a page that failed to come left none.
     */
    public void removeLoadingFooter() {
        if (!isLoadingAdded) return;
        isLoadingAdded = false;

        // The footer is the last element, so with 8 elements position 7 is removed.
        int position = videoDataList.size() - 1;
        Featured_Video_Data item = getItem(position);

        if (item != null) {
            videoDataList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public Featured_Video_Data getItem(int position) {
        return videoDataList.get(position);
    }

    /**
     * Not a subclass of ViewHolder, so onBindViewHolder must never cast it; the switch on view
     * type keeps it out of the ITEM branch.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);

        }
    }
}
