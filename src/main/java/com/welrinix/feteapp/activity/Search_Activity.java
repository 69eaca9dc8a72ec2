/*
 * Runs a debounced text search and shows the results in four sections: artists, videos, songs and
 * playlists. Each edit in the search box stores the text and re-posts one shared Runnable on a
 * Handler. When the Runnable fires with non-empty text, apiCallSearch sends the request with the
 * header read in onCreate. A successful reply replaces the four list fields, and each callAdapter
 * method rebuilds its section from them. onClick later hands whichever list is current to
 * SeeAllFeaturedDataActivity, so initComponent must run before initListener and before any search,
 * because both use the views it looks up.
 */
package com.welrinix.feteapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinix.feteapp.R;
import com.welrinix.feteapp.adapters.SearchAdapterAudio;
import com.welrinix.feteapp.adapters.SearchAdapterPlaylist;
import com.welrinix.feteapp.adapters.SearchAdapterVideo;
import com.welrinix.feteapp.adapters.SearchAdpaterArtist;
import com.welrinix.feteapp.bean.ArtistData;
import com.welrinix.feteapp.bean.FeaturedResponse;
import com.welrinix.feteapp.bean.Featured_Audio_Data;
import com.welrinix.feteapp.bean.Featured_Video_Data;
import com.welrinix.feteapp.bean.PlayListData;
import com.welrinix.feteapp.retrofit.Api;
import com.welrinix.feteapp.utils.ConstantMember;
import com.welrinix.feteapp.utils.DialogsUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Search_Activity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    ImageView iv_back;
    EditText editTextSearch;
    RecyclerView recyclerViewArtist, recyclerViewVideo, recyclerViewAudio, recyclerViewPlaylist;
    SearchAdpaterArtist adapterArtist;
    SearchAdapterVideo adapterVideo;
    SearchAdapterAudio adapterAudio;
    SearchAdapterPlaylist adapterPlaylist;
    /**
     * Nothing in this class changes pageNo, so every search asks for page 1, sent as the string
     * "1".
     */
    int pageNo = 1;
    LinearLayout linear_artist, linear_video, linear_audio, linear_playlist;
    /**
     * strSearcText is written only by afterTextChanged and read by the Runnable and apiCallSearch;
     * it is set before the Runnable is ever posted, so run never sees it null.
     */
    String strSearcText, header;
    /**
     * The lists start empty, so a see-all tap before any successful search passes an empty list; a
     * search later replaces these references rather than filling them.
     */
    ArrayList<ArtistData> listArtistData = new ArrayList<>();
    ArrayList<Featured_Video_Data> listFeaturedVideo = new ArrayList<>();
    ArrayList<Featured_Audio_Data> listFeaturedSong = new ArrayList<>();
    ArrayList<PlayListData> listPlaylist = new ArrayList<>();
    private TextView seeAllFeaturedArtist, seeAllFeaturedVideos, seeAllFeaturedSongs, seeAllFeaturedPlaylist;
    /**
     * Created during construction on the main thread, so the no-argument Handler posts the
     * Runnable back to the main thread, where touching the views is allowed.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // Clearing the box still reschedules the Runnable, but with empty text no request is
            // made, so the previous results stay on screen.
            if (strSearcText.length() > 0) {
                apiCallSearch();
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        context = this;
        // The header is read once here, so a change to it while this screen is open is not picked
        // up by later searches.
        header = ConstantMember.getHeader(context);
        initComponent();
        initListener();

    }

    public void initComponent() {

        iv_back = (ImageView) findViewById(R.id.img_back);
        iv_back.setOnClickListener(this);
        editTextSearch = (EditText) findViewById(R.id.edit_search_text);
        recyclerViewArtist = (RecyclerView) findViewById(R.id.recycler_search_artist);
        recyclerViewArtist.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerViewVideo = (RecyclerView) findViewById(R.id.recycler_search_video);
        recyclerViewVideo.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerViewAudio = (RecyclerView) findViewById(R.id.recycler_search_audio);
        recyclerViewAudio.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerViewPlaylist = (RecyclerView) findViewById(R.id.recycler_search_playlist);
        recyclerViewPlaylist.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        linear_artist = (LinearLayout) findViewById(R.id.linear_artist);
        linear_video = (LinearLayout) findViewById(R.id.linear_video);
        linear_audio = (LinearLayout) findViewById(R.id.linear_audio);
        linear_playlist = (LinearLayout) findViewById(R.id.linear_playlist);

        seeAllFeaturedArtist = (TextView) findViewById(R.id.seeAllFeaturedArtist);
        seeAllFeaturedVideos = (TextView) findViewById(R.id.seeAllFeaturedVideos);
        seeAllFeaturedSongs = (TextView) findViewById(R.id.seeAllFeaturedSongs);
        seeAllFeaturedPlaylist = (TextView) findViewById(R.id.seeAllFeaturedPlaylist);

        seeAllFeaturedArtist.setOnClickListener(this);
        seeAllFeaturedVideos.setOnClickListener(this);
        seeAllFeaturedSongs.setOnClickListener(this);
        seeAllFeaturedPlaylist.setOnClickListener(this);

    }

    public void initListener() {
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Debounce: search only after typing pauses for two seconds
                strSearcText = s.toString();
                // Removing the pending Runnable first means only the last edit in a burst triggers
                // a search: typing "a", "b", "c" 500 ms apart posts three times, the first two are
                // cancelled, and one request goes out 2000 ms after "c".
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 2000);
            }
        });
    }

    public void apiCallSearch() {
        // The progress dialog opened here is dismissed in every branch of both callbacks, so each
        // outcome of the request closes it.
        DialogsUtils.showProgressDialog(context, "Please wait...");
        Log.e("search ", "text = " + strSearcText.length());
        Api.getClient().getSearchResult(header, strSearcText, "" + pageNo).enqueue(new Callback<FeaturedResponse>() {
            @Override
            public void onResponse(Call<FeaturedResponse> call, Response<FeaturedResponse> response) {

                if (response.isSuccessful()) {

                    // On an HTTP success the body is read without a null check; the status flag
                    // then decides whether the data is used.
                    if (response.body().isStatus()) {

                        Log.e("search ", "response = " + response.body().getFeaturedData().getArtistDataList());

                        // The fields now point at the response's own lists, so the adapters and
                        // any later see-all tap share these same objects.
                        listArtistData = response.body().getFeaturedData().getArtistDataList();
                        listFeaturedSong = response.body().getFeaturedData().getFeaturedSongList();
                        listFeaturedVideo = response.body().getFeaturedData().getFeaturedVideoList();
                        listPlaylist = response.body().getFeaturedData().getPlayListData();

                        // Each section is visible only when its list has entries.
                        callAdapterArtist();
                        callAdapterVideo();
                        callAdapterAudio();
                        callAdapterPlaylist();

                        // Dismissed only after all four sections have been rebuilt, so the dialog
                        // covers the adapter swap.
                        DialogsUtils.dismissDialog();

                    } else {
                        // When the status flag is false, the lists and sections from the previous
                        // search are left as they were.
                        DialogsUtils.dismissDialog();
                    }

                } else {
                    // A non-successful HTTP code also leaves the earlier results untouched; only
                    // the dialog is closed.
                    DialogsUtils.dismissDialog();
                }
            }

            @Override
            public void onFailure(Call<FeaturedResponse> call, Throwable t) {
                // On a network or conversion failure the error is only logged; the screen keeps
                // whatever it showed before.
                Log.e("search ", "error = " + t);
                DialogsUtils.dismissDialog();
            }
        });
    }

    /**
     * Builds a new adapter for every search rather than updating the old one. An empty list hides
     * the section.
     */
    public void callAdapterArtist() {
        if (listArtistData.size() > 0) {
            linear_artist.setVisibility(View.VISIBLE);
            adapterArtist = new SearchAdpaterArtist(context, listArtistData);
            recyclerViewArtist.setAdapter(adapterArtist);
        } else linear_artist.setVisibility(View.GONE);
    }

    /**
     * Works the same way as the artist method: a non-empty video list gets a fresh adapter and a
     * visible section, and an empty one hides the section.
     */
    public void callAdapterVideo() {
        if (listFeaturedVideo.size() > 0) {
            linear_video.setVisibility(View.VISIBLE);
            adapterVideo = new SearchAdapterVideo(context, listFeaturedVideo);
            recyclerViewVideo.setAdapter(adapterVideo);
        } else linear_video.setVisibility(View.GONE);
    }

    public void callAdapterAudio() {
        if (listFeaturedSong.size() > 0) {
            linear_audio.setVisibility(View.VISIBLE);
            adapterAudio = new SearchAdapterAudio(context, listFeaturedSong);
            recyclerViewAudio.setAdapter(adapterAudio);
        } else linear_audio.setVisibility(View.GONE);
    }

    public void callAdapterPlaylist() {
        if (listPlaylist.size() > 0) {
            linear_playlist.setVisibility(View.VISIBLE);
            adapterPlaylist = new SearchAdapterPlaylist(context, listPlaylist);
            recyclerViewPlaylist.setAdapter(adapterPlaylist);
        } else linear_playlist.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // All four see-all cases open the same activity; the extra key alone tells it which kind
        // of list it received.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.seeAllFeaturedArtist:
                // Passes the list from the most recent successful search, or the initial empty
                // list if no search has succeeded yet.
                startActivity(new Intent(Search_Activity.this, SeeAllFeaturedDataActivity.class).putParcelableArrayListExtra("FeaturedArtist", listArtistData));
                break;
            case R.id.seeAllFeaturedPlaylist:
                startActivity(new Intent(Search_Activity.this, SeeAllFeaturedDataActivity.class).putParcelableArrayListExtra("FeaturedPlaylist", listPlaylist));
                break;
            case R.id.seeAllFeaturedSongs:
                startActivity(new Intent(Search_Activity.this, SeeAllFeaturedDataActivity.class).putParcelableArrayListExtra("FeaturedSong", listFeaturedSong));
                break;
            case R.id.seeAllFeaturedVideos:
                startActivity(new Intent(Search_Activity.this, SeeAllFeaturedDataActivity.class).putParcelableArrayListExtra("FeaturedVideo", listFeaturedVideo));
                break;
        }

    }
}
