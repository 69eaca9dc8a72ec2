/*
 * Shows a paged list of audio tracks that can end with a loading row. addLoadingFooter appends a
 * placeholder Featured_Audio_Data and sets isLoadingAdded. While that flag is set, getItemViewType
 * reports the last position as loading, so onCreateViewHolder inflates a progress row there.
 * Because the type check looks only at the last position, removeLoadingFooter has to run before
 * new results go in through addAll. Tapping a track row saves the tracks as JSON in the session
 * store and opens Audio_Player_Activity at that index.
 */
package com.welrinix.feteapp.adapters;

import android.annotation.SuppressLint;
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
import com.welrinix.feteapp.activity.Audio_Player_Activity;
import com.welrinix.feteapp.bean.Featured_Audio_Data;
import com.welrinix.feteapp.utils.ConstantMember;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Favorite_Audio_Adapter extends RecyclerView.Adapter<Favorite_Audio_Adapter.BaseViewHolder> {

    private Context context;
    private List<Featured_Audio_Data> dataList;
    private Gson gson;

    /**
     * These are the two view types returned by getItemViewType and switched on when rows are
     * created and bound.
     */
    private static final int VIEW_TYPE_NORMAL = 0;
    private static final int VIEW_TYPE_LOADING = 1;

    private boolean isLoaderVisible = false;

    /**
     * This flag is true while the last element of dataList is the loading placeholder rather than
     * a real track.
     */
    private boolean isLoadingAdded = false;

    public Favorite_Audio_Adapter(Context context, List<Featured_Audio_Data> list) {
        gson = new Gson();
        this.context = context;
        // The given list is kept, not copied, so add, remove and the footer helpers change the
        // caller's list as well.
        this.dataList = list;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // getItemViewType only ever returns these two types; any other type would leave
            // viewHolder null.
            RecyclerView.ViewHolder viewHolder = null;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            switch (viewType) {
                case VIEW_TYPE_NORMAL:
                    viewHolder = getViewHolder(parent, inflater);
                    break;
                case VIEW_TYPE_LOADING:
                    View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                    viewHolder = new LoadingVH(v2);
                    break;
            }

            // Both ViewHolder and LoadingVH extend BaseViewHolder, so this cast holds for either
            // branch.
            return (BaseViewHolder) viewHolder;
    }

    @NonNull
    private ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_audio_sogns, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // Only track rows are filled in here; the loading row shows the layout as inflated.
        switch (getItemViewType(position)) {
            case VIEW_TYPE_NORMAL:
                ViewHolder holder1 = (ViewHolder) holder;
                // Every text field is set on each bind because a recycled row keeps the values of
                // the track it showed before.
                holder1.tv_artis_name.setText(dataList.get(position).getArtist_name());
                holder1.tv_song_name.setText(dataList.get(position).getTitle());
                holder1.tv_genre.setText(dataList.get(position).getGenre());
                holder1.tv_release_date.setText(dataList.get(position).getReleased_date());
                // A null image URL starts no Picasso request and shows the placeholder, not the
                // artwork of the track the recycled row showed before.
                if (dataList.get(position).getFile_image() != null){
                    // The placeholder shows while the image loads. The callbacks do nothing, so a
                    // failed load leaves the placeholder in place.
                    Picasso.get().load(dataList.get(position).getFile_image()).placeholder(R.drawable.default_placeholder).into(holder1.imageView, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
                } else {
                    // Cancelling matters because a load still pending for the row's previous track
                    // could finish later and cover the placeholder.
                    Picasso.get().cancelRequest(holder1.imageView);
                    holder1.imageView.setImageResource(R.drawable.default_placeholder);
                }

                holder1.linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The whole list, less the loading footer, is saved as JSON under
                        // "user_playlist" first, then the player opens at the row's index now
                        // with "comming_from" set to "playlist"; a row being removed plays nothing.
                        int currentPosition = holder1.getAdapterPosition();
                        if (currentPosition == RecyclerView.NO_POSITION) return;
                        // The footer is the last element while the flag is set, so slicing it off
                        // leaves only tracks. For example, 20 tracks plus a footer give 21
                        // elements, and subList(0, 20) saves the 20 tracks. Indices below the
                        // footer do not change, so the tapped index still matches the saved list.
                        String json1 = gson.toJson(isLoadingAdded ? dataList.subList(0, dataList.size() - 1) : dataList);
                        ConstantMember.setValueInSession(context,"user_playlist",json1);

                        Intent intent_detail = new Intent(context, Audio_Player_Activity.class);
                        intent_detail.putExtra("position",currentPosition);
                        intent_detail.putExtra("comming_from","playlist");
                        context.startActivity(intent_detail);

                    }
                });
                break;
            case VIEW_TYPE_LOADING:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 11 elements and the flag set, position 10 is the loading row and
        // positions 0 to 9 are tracks. With the flag clear, every position is a track.
        return (position == dataList.size() - 1 && isLoadingAdded) ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty here, but the other methods read dataList without this
        // check.
        return dataList == null ? 0 : dataList.size();
    }


    /**
     * Gives onCreateViewHolder one return type for both row kinds. onBind stores the bound
     * position and then calls the subclass's clear.
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        private int mCurrentPosition;

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract void clear();

        public void onBind(int position) {
            mCurrentPosition = position;
            clear();
        }

        public int getCurrentPosition() {
            return mCurrentPosition;
        }
    }

    /**
     * Holds the views of one track row, looked up once when the row is created.
     */
    class ViewHolder extends BaseViewHolder{

        TextView tv_artis_name,tv_song_name,tv_genre,tv_release_date;
        ImageView imageView;
        LinearLayout linearLayout;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_artis_name = itemView.findViewById(R.id.text_artist_name);
            tv_song_name = itemView.findViewById(R.id.text_song_name);
            tv_genre = itemView.findViewById(R.id.text_genre);
            tv_release_date = itemView.findViewById(R.id.text_date);
            imageView = itemView.findViewById(R.id.image_view);
            linearLayout = itemView.findViewById(R.id.linear_layout);
        }
        /**
         * Sets the same texts and image as onBindViewHolder, using the position passed in. Here
         * the image load sets no placeholder, a null URL leaves the image view untouched, and a
         * tap saves the whole dataList and opens the player at that position.
         */
        @Override
        public void onBind(int position) {
            super.onBind(position);

            tv_artis_name.setText(dataList.get(position).getArtist_name());
            tv_song_name.setText(dataList.get(position).getTitle());
            tv_genre.setText(dataList.get(position).getGenre());
            tv_release_date.setText(dataList.get(position).getReleased_date());

            if (dataList.get(position).getFile_image() != null){
                Picasso.get().load(dataList.get(position).getFile_image()).into(imageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
            }

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String json1 = gson.toJson(dataList);
                    ConstantMember.setValueInSession(context,"user_playlist",json1);

                    Intent intent_detail = new Intent(context, Audio_Player_Activity.class);
                    intent_detail.putExtra("position",position);
                    intent_detail.putExtra("comming_from","playlist");
                    context.startActivity(intent_detail);
                }
            });
        }

        /**
         * A track row has no extra state to reset before binding.
         */
        @Override
        protected void clear() {

        }
    }

    /*
    Helpers
    _________________________________________________________________________________________________
     */

    public void add(Featured_Audio_Data response) {
        // The insert is reported at the new last index. For example, a list of 5 grows to 6 and
        // index 5 is notified.
        dataList.add(response);
        notifyItemInserted(dataList.size() - 1);
    }
    public void addAll(List<Featured_Audio_Data> moveResults) {
        // Each item is added and notified on its own, so there is one insert notification per
        // result.
        for (Featured_Audio_Data result : moveResults) {
            add(result);
        }
    }

    public void remove(Featured_Audio_Data response) {
        // indexOf matches by equals and removes only the first match; an item that is not in the
        // list is ignored.
        int position = dataList.indexOf(response);
        if (position > -1) {
            dataList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * This adapter-level clear is separate from the holders' clear. The flag is reset first, then
     * the first element is removed until nothing is left, with one removal notification each.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        // The loading placeholder counts here, so a list holding only the footer is not empty.
        return getItemCount() == 0;
    }


    /**
     * The flag is set before the add, so by the time the insert is handled getItemViewType already
     * reports the new last row as loading. Calling it again appends another placeholder, but only
     * the last position is typed as loading.
     */
    public void addLoadingFooter() {
            isLoadingAdded = true;
            add(new Featured_Audio_Data());
    }

    /**
     * Drops the footer, the last element, if one was added; a page that failed to come left none.
     * The null check skips removal only when the last stored element is null.
     */
    public void removeLoadingFooter() {
        if (!isLoadingAdded) return;
        isLoadingAdded = false;

        // The footer is the last element. For example, 21 elements give position 20.
        int position = dataList.size() - 1;
        Featured_Audio_Data item = getItem(position);

        if (item != null) {
            dataList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public Featured_Audio_Data getItem(int position) {
        return dataList.get(position);
    }

    /**
     * The progress row has no data to bind, so it keeps nothing and resets nothing.
     */
    protected class LoadingVH extends BaseViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);

        }

        @Override
        protected void clear() {

        }
    }
}
