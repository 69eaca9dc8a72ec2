/*
 * Shows playlist titles in an auto slider. Tapping a slide opens PlayList_Detail_Activity with the
 * playlist id passed as a String extra under "playlist_id".
 */
package com.welrinix.feteapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrinix.feteapp.R;
import com.welrinix.feteapp.activity.PlayList_Detail_Activity;
import com.welrinix.feteapp.bean.PlayListData;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;

public class HomePlaylistSliderAdapter extends
        SliderViewAdapter<HomePlaylistSliderAdapter.SliderAdapterVH> {

    private Context context;
    /**
     * The empty list is replaced by the constructor's argument, which is kept itself; a null
     * argument would make getCount throw.
     */
    private ArrayList<PlayListData> mSliderItems = new ArrayList<>();

    public HomePlaylistSliderAdapter(Context context,ArrayList<PlayListData> sliderDataArrayList) {
        this.context = context;
        mSliderItems = sliderDataArrayList;
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        // Inflating with a null root means the layout_ attributes of the item's root view are not
        // applied against the parent.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_featured_playlist, null);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {
        // The listener captures this item object rather than its index, so the tap uses the
        // playlist bound to the slide.
        final PlayListData playListData = mSliderItems.get(position);
        viewHolder.textTitle.setText(playListData.getTitle());
        viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenating with "" turns the id into a String, the type goToNext takes.
                goToNext(playListData.getId()+"");
            }
        });

    }

    @Override
    public int getCount() {
        //slider view count could be dynamic size
        return mSliderItems.size();
    }

    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        TextView textTitle;
        LinearLayout linearLayout;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            textTitle = itemView.findViewById(R.id.text_title);
            linearLayout = itemView.findViewById(R.id.linear_layout);
        }
    }

    /**
     * Starts the detail screen from the adapter's context with the playlist id as its only extra.
     */
    private void goToNext(String playlist_id) {
        Intent intent = new Intent(context, PlayList_Detail_Activity.class);
        intent.putExtra("playlist_id",playlist_id);
        context.startActivity(intent);
    }


}
