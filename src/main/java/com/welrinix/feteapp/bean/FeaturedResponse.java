package com.welrinix.feteapp.bean;

import java.util.List;

/**
 * Reply of the browse, video media and live calls; each call fills its own part.
 */
public class FeaturedResponse {

    private boolean status;
    private FeaturedData featuredData;
    private List<Featured_Video_Data> mediaList;
    private List<LiveVdeoData> liveUserList;

    public boolean isStatus() {
        return status;
    }

    public FeaturedData getFeaturedData() {
        return featuredData;
    }

    public List<Featured_Video_Data> getMediaList() {
        return mediaList;
    }

    public List<LiveVdeoData> getLiveUserList() {
        return liveUserList;
    }
}
