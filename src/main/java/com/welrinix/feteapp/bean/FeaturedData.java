/*
 * Groups the lists a browse reply can carry: artists, songs, videos, playlists and podcasts. There
 * are getters but no setters, so the fields are filled by parsing. A section the reply leaves out
 * stays null rather than empty, so callers need to check before use.
 */
package com.welrinix.feteapp.bean;

import java.util.ArrayList;

/**
 * The browse sections of a featured, see-all or search reply.
 */
public class FeaturedData {

    private ArrayList<ArtistData> artistDataList;
    private ArrayList<Featured_Audio_Data> featuredSongList;
    private ArrayList<Featured_Video_Data> featuredVideoList;
    private ArrayList<PlayListData> playListData;
    private ArrayList<PodcastData> podcastListData;

    public ArrayList<ArtistData> getArtistDataList() {
        return artistDataList;
    }

    public ArrayList<Featured_Audio_Data> getFeaturedSongList() {
        return featuredSongList;
    }

    public ArrayList<Featured_Video_Data> getFeaturedVideoList() {
        return featuredVideoList;
    }

    public ArrayList<PlayListData> getPlayListData() {
        return playListData;
    }

    public ArrayList<PodcastData> getPodcastListData() {
        return podcastListData;
    }
}
