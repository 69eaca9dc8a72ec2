/*
 * Shows one playlist's songs. It fetches the first page of audio media for the playlist id from
 * the intent and lists them in a RecyclerView. The first item supplies the header's artist, title,
 * genre, release date, artwork and favorite icon. mediaDataList is the shared state: the fetch
 * replaces it, the adapter shows it, shuffle reorders it, and the play button turns it into JSON
 * in the session under user_playlist before opening the player at position 0. The favorite icons
 * and the add-to-playlist button act on media_id, the first item's id from the last load.
 */
package com.welrinix.feteapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinix.feteapp.R;
import com.welrinix.feteapp.adapters.Play_List_Detail_Adapter;
import com.welrinix.feteapp.bean.Featured_Audio_Data;
import com.welrinix.feteapp.bean.SignUpResponse;
import com.welrinix.feteapp.retrofit.Api;
import com.welrinix.feteapp.utils.ConstantMember;
import com.welrinix.feteapp.utils.DialogsUtils;
import com.welrinix.feteapp.utils.NetworkConnection;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlayList_Detail_Activity extends AppCompatActivity {

    ImageView iv_fav, iv_fav_select, addToPlaylist;
    /**
     * Sent as the media type in every list request, with page_no as the page. Neither changes in
     * this class, so only page 1 of audio is requested.
     */
    String type = "audio";
    ImageView imageView_Back;
    private RelativeLayout rlplaylistDetailLayout;
    TextView textSongName, textDate, textArtistName, gener, textNotFound;
    LinearLayout llShuffle, playBtn;
    int page_no = 1;
    String playlist_id;
    Context context;
    RecyclerView recyclerViewPlayList;
    /**
     * Null until the first successful load, then replaced by each new response.
     */
    List<Featured_Audio_Data> mediaDataList;
    Play_List_Detail_Adapter adapter;
    private ImageView imArtistAlbum;
    /**
     * Id of the first item in the last loaded list. It stays 0 until a non-empty list arrives, and
     * the favorite and add-to-playlist actions use it.
     */
    private int media_id;
    String header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_list__detail_);
        context = this;
        // Read once and sent as the first argument of both API calls.
        header = ConstantMember.getHeader(context);
        // Views must be bound before listeners are set, because initListener() uses the fields
        // that initComponent() fills.
        initComponent();
        initListener();

        // Concatenating with "" turns a missing extra into the text null rather than a null
        // reference, so the request still goes out with that text.
        playlist_id = "" + getIntent().getStringExtra("playlist_id");
        Log.e("playlist ", " id= " + playlist_id);
        if (NetworkConnection.checkConnection(context)) {
            getPlaylistSong();


        } else {
            ConstantMember.showMessage(context, "No internet connection");
        }
    }

    public void initComponent() {
        imageView_Back = (ImageView) findViewById(R.id.image_view_back);
        rlplaylistDetailLayout = (RelativeLayout) findViewById(R.id.rlplaylistDetailLayout);
        llShuffle = (LinearLayout) findViewById(R.id.llShuffle);
        recyclerViewPlayList = (RecyclerView) findViewById(R.id.recycler);
        recyclerViewPlayList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        playBtn = (LinearLayout) findViewById(R.id.play);
        imArtistAlbum = (ImageView) findViewById(R.id.imArtistAlbum);
        textArtistName = (TextView) findViewById(R.id.text_artist_name);
        textSongName = (TextView) findViewById(R.id.text_song_name);
        gener = (TextView) findViewById(R.id.gener);
        textDate = (TextView) findViewById(R.id.text_date);
        textNotFound = (TextView) findViewById(R.id.textNotFound);
        iv_fav = (ImageView) findViewById(R.id.image_view_fav);
        iv_fav_select = (ImageView) findViewById(R.id.image_view_fav_select);
        addToPlaylist = (ImageView) findViewById(R.id.addto_playlist);
    }

    public void initListener() {

        imageView_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The list is handed over through the session value rather than the intent, and
                // only the start position and an empty comming_from travel as extras. With no list
                // loaded yet, the tap retries the fetch instead.
                if (mediaDataList != null && mediaDataList.size() > 0) {
                    Gson gson = new Gson();
                    String json = gson.toJson(mediaDataList);
                    ConstantMember.setValueInSession(context, "user_playlist", json);
                    Intent intent = new Intent(context, Audio_Player_Activity.class);
                    intent.putExtra("position", 0);
                    intent.putExtra("comming_from", "");
                    context.startActivity(intent);
                } else {
                    getPlaylistSong();

                }
            }
        });

        llShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llShuffle.setBackgroundResource(R.drawable.button_rounded_blue);
                // Shuffles the list in place and the rows follow it, so a tapped row plays what it
                // shows and the play button saves the shuffled order. Before the list has come
                // there is nothing to shuffle.
                if (mediaDataList != null && mediaDataList.size() > 0) {
                    Collections.shuffle(mediaDataList);
                    adapter.notifyDataSetChanged();
                }
            }
        });


        // Both icons call the same API. The reply, not which icon was tapped, decides which of the
        // two is visible afterwards.
        iv_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addToFavorite();
            }
        });
        iv_fav_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addToFavorite();
            }
        });

        addToPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Dialog_Playlist_Activity.class);
                // media_id is sent as an int extra and is 0 if no list has loaded.
                intent.putExtra("media_id", media_id);
                startActivity(intent);

            }
        });
    }

    /**
     * call Add TO Favorite Api
     */
    private void addToFavorite() {
        Api.getClient().addToFavorite(header, "" + media_id).enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {

                if (response.isSuccessful()) {

                    if (response.body().isStatus()) {
                        // The new state is also written into the first list item, so a later play
                        // tap saves it in the session JSON.
                        if (response.body().isIs_favorite()) {
                            iv_fav.setVisibility(View.GONE);
                            iv_fav_select.setVisibility(View.VISIBLE);
                            mediaDataList.get(0).setIs_favorite(1);
                        } else {
                            iv_fav.setVisibility(View.VISIBLE);
                            iv_fav_select.setVisibility(View.GONE);
                            mediaDataList.get(0).setIs_favorite(0);
                        }
                    }
                    // The server's message is shown whether the status is true or false.
                    ConstantMember.showMessage(context, "" + response.body().getMessage());

                } else {
                    ConstantMember.showMessage(context, "Something went wrong please try again");
                }
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {
                ConstantMember.showMessage(context, "Something went wrong please try again");
            }
        });
    }

    public void getPlaylistSong() {
        // Every path through both callbacks dismisses this dialog.
        DialogsUtils.showProgressDialog(context, "Please wait...");
        Api.getClient().getPlayListMedia(header, playlist_id, type, page_no + "").enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {

                if (response.isSuccessful()) {

                    if (response.body().isStatus()) {
                        // The list is swapped before the adapter is rebuilt, so callAdapter() and
                        // the header both read the new response.
                        mediaDataList = response.body().getMediaList();
                        DialogsUtils.dismissDialog();
                        // An empty list hides the detail layout and shows the not-found text
                        // instead.
                        if (mediaDataList.size() != 0) {
                            callAdapter();
                            rlplaylistDetailLayout.setVisibility(View.VISIBLE);
                            textNotFound.setVisibility(View.GONE);
                            media_id = mediaDataList.get(0).getId();
                            textArtistName.setText(mediaDataList.get(0).getArtist_name());
                            textSongName.setText(mediaDataList.get(0).getTitle());
                            gener.setText(mediaDataList.get(0).getGenre());
                            textDate.setText(mediaDataList.get(0).getReleased_date());
                            // With a null artwork URL no load starts, and the view keeps whatever
                            // image it already had.
                            if (mediaDataList.get(0).getFile_image() != null) {
                                Picasso.get().load(mediaDataList.get(0).getFile_image()).placeholder(R.drawable.default_placeholder).into(imArtistAlbum, new com.squareup.picasso.Callback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError(Exception e) {
                                    }
                                });

                            }

                            // The icons are only switched to the selected state here. Any value
                            // other than 1 leaves them as they were.
                            if (mediaDataList.get(0).getIs_favorite() == 1) {
                                iv_fav.setVisibility(View.GONE);
                                iv_fav_select.setVisibility(View.VISIBLE);
                            }
                        } else {
                            rlplaylistDetailLayout.setVisibility(View.GONE);
                            textNotFound.setVisibility(View.VISIBLE);
                        }
                    } else {
                        DialogsUtils.dismissDialog();
                    }
                } else {
                    DialogsUtils.dismissDialog();

                }
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {
                DialogsUtils.dismissDialog();

            }
        });
    }

    public void callAdapter() {
        // Each load builds a new adapter around the same list object, which is why
        // notifyDataSetChanged() after the in-place shuffle is enough.
        if (mediaDataList.size() > 0) {
            adapter = new Play_List_Detail_Adapter(context, mediaDataList);
            recyclerViewPlayList.setAdapter(adapter);
        }
    }
}
