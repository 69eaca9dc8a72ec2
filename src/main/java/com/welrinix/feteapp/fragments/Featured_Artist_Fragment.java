/*
 * Home-screen page that fetches the featured catalogue in one request and shows it as two
 * auto-cycling sliders (artists and playlists) and three horizontal lists (videos, songs and
 * podcasts). callFeaturedSong runs when the view is created, and again on resume when the session
 * flag "is_update" is set. On success it replaces the five list fields and rebuilds each widget
 * through its callAdapter method. The artist, song and video lists are cached as JSON in the
 * session whenever they are shown, so a failed request can redraw those three from the last cache.
 * The "see all" labels pass the current list for their section to SeeAllFeaturedDataActivity.
 */
package com.welrinix.feteapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinix.feteapp.R;
import com.welrinix.feteapp.activity.Home_Activity;
import com.welrinix.feteapp.activity.Search_Activity;
import com.welrinix.feteapp.activity.SeeAllFeaturedDataActivity;
import com.welrinix.feteapp.adapters.Featured_Song_Adapter;
import com.welrinix.feteapp.adapters.HomeArtistSliderAdapter;
import com.welrinix.feteapp.adapters.HomePlaylistSliderAdapter;
import com.welrinix.feteapp.adapters.Recycler_Featured_Podcast;
import com.welrinix.feteapp.adapters.Recycler_Featured_Video;
import com.welrinix.feteapp.bean.ArtistData;
import com.welrinix.feteapp.bean.FeaturedResponse;
import com.welrinix.feteapp.bean.Featured_Audio_Data;
import com.welrinix.feteapp.bean.Featured_Video_Data;
import com.welrinix.feteapp.bean.PlayListData;
import com.welrinix.feteapp.bean.PodcastData;
import com.welrinix.feteapp.retrofit.Api;
import com.welrinix.feteapp.utils.ConstantMember;
import com.welrinix.feteapp.utils.DialogsUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.smarteist.autoimageslider.IndicatorAnimations;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Featured_Artist_Fragment extends Fragment implements View.OnClickListener {
    private TextView seeAllFeaturedArtist, seeAllFeaturedVideos, seeAllFeaturedSongs, seeAllFeaturedPlaylist, seeAllFeaturedPodcast;
    private RecyclerView recyclerView_Featured_Video, recyclerViewFeatureSong;
    private RecyclerView recyclerView_Podcast;
    private SliderView sliderViewArtist, sliderViewPlayList;
    /**
     * The lists start empty so the size checks and the "see all" extras work before any response
     * arrives. A response replaces them instead of appending to them.
     */
    private ArrayList<ArtistData> listArtistData = new ArrayList<>();
    private ArrayList<Featured_Video_Data> listFeaturedVideo = new ArrayList<>();
    private ArrayList<Featured_Audio_Data> listFeaturedSong = new ArrayList<>();
    private ArrayList<PlayListData> listPlaylist = new ArrayList<>();
    private ArrayList<PodcastData> listPodcast = new ArrayList<>();

    private Gson gson = new Gson();
    /**
     * These hold the last JSON written to or read from the session for the three cached sections.
     */
    private String strArtistData, strListAudioSong, strListVidoeSong;
    private Home_Activity activity;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_featured__artist, container, false);

        // The host activity must be a Home_Activity, otherwise this cast throws.
        activity = (Home_Activity) getActivity();
        ConstantMember.getHeader(getActivity());

        // Views must be bound before the request starts, because both callbacks write into these
        // widgets.
        initComponent(rootView);
        callFeaturedSong();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is consumed: it is reset to false after the reload, so later resumes skip the
        // request until something sets it again.
        if (ConstantMember.getBooleanFromSession(activity, "is_update")) {
            callFeaturedSong();
            ConstantMember.setBooleanValueInSession(activity, "is_update", false);
        }
    }

    public void initComponent(View view) {
        seeAllFeaturedArtist = view.findViewById(R.id.seeAllFeaturedArtist);
        seeAllFeaturedVideos = view.findViewById(R.id.seeAllFeaturedVideos);
        seeAllFeaturedSongs = view.findViewById(R.id.seeAllFeaturedSongs);
        seeAllFeaturedPlaylist = view.findViewById(R.id.seeAllFeaturedPlaylist);
        seeAllFeaturedPodcast = view.findViewById(R.id.seeAllFeaturedPodcast);
        sliderViewArtist = view.findViewById(R.id.imageSlider);
        sliderViewPlayList = view.findViewById(R.id.playlistSlider);

        seeAllFeaturedArtist.setOnClickListener(this);
        seeAllFeaturedVideos.setOnClickListener(this);
        seeAllFeaturedSongs.setOnClickListener(this);
        seeAllFeaturedPlaylist.setOnClickListener(this);
        seeAllFeaturedPodcast.setOnClickListener(this);

        // Each RecyclerView gets its own LayoutManager, because one LayoutManager can be attached
        // to only one RecyclerView.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView_Featured_Video = view.findViewById(R.id.recycler_featured_video);
        recyclerView_Featured_Video.setLayoutManager(linearLayoutManager);

        recyclerViewFeatureSong = view.findViewById(R.id.recycler_featured_song);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewFeatureSong.setLayoutManager(mLayoutManager);

        recyclerView_Podcast = view.findViewById(R.id.recycler_featured_podcast);
        LinearLayoutManager mlayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView_Podcast.setLayoutManager(mlayoutManager);

        LinearLayout ll_search = view.findViewById(R.id.linear_ic_search);
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, Search_Activity.class);
                startActivity(i);
            }
        });
    }

    //    featured song api

    private void callFeaturedSong() {
        // The stored session header is sent as the first argument of getFeaturedList, and an empty
        // string as the second.
        String header = ConstantMember.getHeader(activity);
        Log.e("featured", "get header = " + header);

        // The progress dialog opened here is dismissed in both callbacks.
        DialogsUtils.showProgressDialog(activity, "Please wait...");
        Call<FeaturedResponse> call = Api.getClient().getFeaturedList(header, "");
        call.enqueue(new Callback<FeaturedResponse>() {
            @Override
            public void onResponse(Call<FeaturedResponse> call, Response<FeaturedResponse> response) {

                // The lists are replaced only when the HTTP call succeeds and the body's status
                // flag is true. Otherwise the previous lists and widgets stay as they were, and
                // the dialog still closes.
                if (response.isSuccessful() && response.body().isStatus()) {

                    listArtistData = response.body().getFeaturedData().getArtistDataList();
                    listFeaturedSong = response.body().getFeaturedData().getFeaturedSongList();
                    listFeaturedVideo = response.body().getFeaturedData().getFeaturedVideoList();
                    listPlaylist = response.body().getFeaturedData().getPlayListData();
                    listPodcast = response.body().getFeaturedData().getPodcastListData();

                    Log.e("featured", "audio list size = " + response.body().getFeaturedData().getPodcastListData().size());

                    // Each callAdapter method also refreshes the session cache for its section,
                    // where one exists, as a side effect of displaying it.
                    callAdapterSlider();
                    callAdapterVideo();
                    callAdapterAudio();
                    callAdapterPlayList();
                    callAdapterPodcastList();
                }
                DialogsUtils.dismissDialog();
            }

            @Override
            public void onFailure(Call<FeaturedResponse> call, Throwable t) {
                // On a network failure, the three cached sections are restored from the session.
                // An empty string is treated as "no cache" and leaves that section untouched.
                DialogsUtils.dismissDialog();
                Log.e("featured", "audio error = " + t);

                //                get data from sharepreference


                strArtistData = ConstantMember.getValueFromSession(activity, "list_artist_data");
                if (!strArtistData.equals("")) {
                    // The TypeToken keeps the generic List element type at runtime, so Gson builds
                    // ArtistData objects instead of generic maps.
                    listArtistData = gson.fromJson(strArtistData, new TypeToken<List<ArtistData>>() {
                    }.getType());
                    // callAdapterSlider writes the same JSON back to the session that was just
                    // read from it.
                    callAdapterSlider();
                }

                strListAudioSong = ConstantMember.getValueFromSession(activity, "featured_audio_list");
                if (!strListAudioSong.equals("")) {
                    listFeaturedSong = gson.fromJson(strListAudioSong, new TypeToken<List<Featured_Audio_Data>>() {
                    }.getType());

                    callAdapterAudio();
                }

                strListVidoeSong = ConstantMember.getValueFromSession(activity, "featured_video_list");
                if (!strListVidoeSong.equals("")) {
                    listFeaturedVideo = gson.fromJson(strListVidoeSong, new TypeToken<List<Featured_Video_Data>>() {
                    }.getType());

                    callAdapterVideo();
                }
            }
        });
    }

    //    create adapter for slider
    private void callAdapterSlider() {
        // An empty list leaves the slider as it was and does not overwrite the cache. An empty
        // server response therefore keeps the last cached artists for later failures.
        if (listArtistData.size() > 0) {
            strArtistData = gson.toJson(listArtistData);
            ConstantMember.setValueInSession(activity, "list_artist_data", strArtistData);

            HomeArtistSliderAdapter adapter = new HomeArtistSliderAdapter(getActivity(), listArtistData);
            sliderViewArtist.setSliderAdapter(adapter);
            sliderViewArtist.setIndicatorAnimation(IndicatorAnimations.WORM);
            sliderViewArtist.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
            // With a four-second interval, the slider pages forward to the last item, then back to
            // the first, and repeats.
            sliderViewArtist.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH);
            sliderViewArtist.setScrollTimeInSec(4);
            sliderViewArtist.startAutoCycle();
        }
    }

    //    create adapter for video
    private void callAdapterVideo() {
        // This follows the same rule as the slider: only a non-empty list is cached and displayed.
        if (listFeaturedVideo.size() > 0) {
            strListVidoeSong = gson.toJson(listFeaturedVideo);
            ConstantMember.setValueInSession(activity, "featured_video_list", strListVidoeSong + "");

            Recycler_Featured_Video adapter = new Recycler_Featured_Video(activity, listFeaturedVideo);
            // The flag tells the RecyclerView that adapter changes do not alter its own size, so
            // it can skip relayout on item changes.
            recyclerView_Featured_Video.setHasFixedSize(true);
            recyclerView_Featured_Video.setAdapter(adapter);
        }
    }

    //    create adapter for audio
    private void callAdapterAudio() {
        if (listFeaturedSong.size() > 0) {
            strListAudioSong = gson.toJson(listFeaturedSong);
            ConstantMember.setValueInSession(activity, "featured_audio_list", strListAudioSong + "");

            Featured_Song_Adapter adapter = new Featured_Song_Adapter(activity, listFeaturedSong);
            recyclerViewFeatureSong.setHasFixedSize(true);
            recyclerViewFeatureSong.setAdapter(adapter);
        }
    }

    //    create adapter for playlis for slider
    private void callAdapterPlayList() {
        // Playlists have no session cache, so after a failed request this slider shows only what
        // an earlier successful load put there.
        if (listPlaylist.size() > 0) {

            HomePlaylistSliderAdapter adapter = new HomePlaylistSliderAdapter(getActivity(), listPlaylist);
            sliderViewPlayList.setSliderAdapter(adapter);
            sliderViewPlayList.setIndicatorAnimation(IndicatorAnimations.WORM);
            sliderViewPlayList.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
            sliderViewPlayList.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH);
            sliderViewPlayList.setScrollTimeInSec(4);
            sliderViewPlayList.startAutoCycle();
        }

    }


    private void callAdapterPodcastList() {

        // Podcasts are also not cached, so the failure path never redraws this list.
        if (listPodcast.size() > 0) {

            Recycler_Featured_Podcast adapter = new Recycler_Featured_Podcast(activity, listPodcast);
            recyclerView_Podcast.setHasFixedSize(true);
            recyclerView_Podcast.setAdapter(adapter);

        }
    }

    @Override
    public void onClick(View v) {
        // The search container has its own listener, so this switch handles only the five "see
        // all" labels.
        switch (v.getId()) {

            case R.id.seeAllFeaturedArtist:
                // Each section uses a distinct extra key, so the receiving activity can tell which
                // list it got. The list is sent as it is at click time, which is empty if nothing
                // has loaded yet.
                startActivity(new Intent(getActivity(), SeeAllFeaturedDataActivity.class).putParcelableArrayListExtra("FeaturedArtist", listArtistData));
                break;

            case R.id.seeAllFeaturedSongs:
                startActivity(new Intent(getActivity(), SeeAllFeaturedDataActivity.class).putParcelableArrayListExtra("FeaturedSong", listFeaturedSong));
                break;

            case R.id.seeAllFeaturedVideos:
                startActivity(new Intent(getActivity(), SeeAllFeaturedDataActivity.class).putParcelableArrayListExtra("FeaturedVideo", listFeaturedVideo));
                break;

            case R.id.seeAllFeaturedPlaylist:
                startActivity(new Intent(getActivity(), SeeAllFeaturedDataActivity.class).putParcelableArrayListExtra("FeaturedPlaylist", listPlaylist));
                break;

            case R.id.seeAllFeaturedPodcast:
                startActivity(new Intent(getActivity(), SeeAllFeaturedDataActivity.class).putParcelableArrayListExtra("FeaturedPodcast", listPodcast));
                break;
        }
    }
}
