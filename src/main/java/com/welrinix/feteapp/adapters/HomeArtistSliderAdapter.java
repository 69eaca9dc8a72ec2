/*
 * Feeds an auto image slider with artist pictures. Tapping a slide opens Artist_List_Activity with
 * the slide's position, the artist id as a String and the artist name. deleteItem and addItem
 * change the list and then call notifyDataSetChanged, so the whole slider rebinds after each
 * change.
 */
package com.welrinix.feteapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welrinix.feteapp.R;
import com.welrinix.feteapp.activity.Artist_List_Activity;
import com.welrinix.feteapp.bean.ArtistData;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HomeArtistSliderAdapter extends
        SliderViewAdapter<HomeArtistSliderAdapter.SliderAdapterVH> {

    private Context context;
    /**
     * The empty list is replaced by the constructor's argument, which is kept itself; a null
     * argument would make getCount throw.
     */
    private ArrayList<ArtistData> mSliderItems = new ArrayList<>();

    public HomeArtistSliderAdapter(Context context,ArrayList<ArtistData> sliderDataArrayList) {
        this.context = context;
        mSliderItems = sliderDataArrayList;
    }

    /**
     * remove(int) throws IndexOutOfBoundsException for a position outside the list.
     */
    public void deleteItem(int position) {
        this.mSliderItems.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(ArtistData sliderItem) {
        this.mSliderItems.add(sliderItem);
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        // Inflating with a null root means the layout_ attributes of the item's root view are not
        // applied against the parent.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, null);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {
        // The listener below captures this item object, so a tap opens the artist that was bound
        // to the slide.
        ArtistData sliderItem = mSliderItems.get(position);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_detail = new Intent(context, Artist_List_Activity.class);
                intent_detail.putExtra("position",position);
                // Concatenating with "" passes the id as a String extra, whatever type getId
                // returns.
                intent_detail.putExtra("artist_id",sliderItem.getId()+"");
                intent_detail.putExtra("artist_name",sliderItem.getName());
                context.startActivity(intent_detail);
            }
        });

        String url = sliderItem.getArtist_image();

        // A null or empty URL starts no Picasso load, and the empty callbacks ignore load
        // failures.
        if(url!=null && !url.isEmpty()) {
            Picasso.get().load(url).into(viewHolder.sliderImage, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(Exception e) {
                }
            });
        }
    }

    @Override
    public int getCount() {
        //slider view count could be dynamic size
        return mSliderItems.size();
    }

    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        View itemView;
        ImageView imageGifContainer;
        ImageView sliderImage;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            sliderImage = itemView.findViewById(R.id.sliderImage);
            // This field holds the same view as the base class's itemView.
            this.itemView = itemView;
        }
    }

}
