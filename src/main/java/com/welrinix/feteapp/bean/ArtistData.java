/*
 * Carries an artist's id, name and image URL. It is filled through the no-arg constructor and can
 * be passed between screens as a Parcelable. The parcel constructor and writeToParcel must keep
 * the same field order: id, name, image.
 */
package com.welrinix.feteapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An artist as the backend sends it.
 */
public class ArtistData implements Parcelable {

    private int id;
    private String name;
    private String artist_image;

    public ArtistData() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, so a new field must be added to both at the
     * same position.
     */
    protected ArtistData(Parcel in) {
        id = in.readInt();
        name = in.readString();
        artist_image = in.readString();
    }

    public static final Creator<ArtistData> CREATOR = new Creator<ArtistData>() {
        @Override
        public ArtistData createFromParcel(Parcel in) {
            return new ArtistData(in);
        }

        @Override
        public ArtistData[] newArray(int size) {
            return new ArtistData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(artist_image);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getArtist_image() {
        return artist_image;
    }
}
