package com.welrinix.feteapp.bean;

import android.os.Parcel;

/**
 * A podcast episode: the same fields as an audio item, so the audio player reads it as one.
 */
public class PodcastData extends Featured_Audio_Data {

    public PodcastData() {
    }

    protected PodcastData(Parcel in) {
        super(in);
    }

    public static final Creator<PodcastData> CREATOR = new Creator<PodcastData>() {
        @Override
        public PodcastData createFromParcel(Parcel in) {
            return new PodcastData(in);
        }

        @Override
        public PodcastData[] newArray(int size) {
            return new PodcastData[size];
        }
    };
}
