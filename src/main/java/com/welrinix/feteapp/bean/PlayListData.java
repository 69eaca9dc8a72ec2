/*
 * Holds a playlist's id and title and makes it Parcelable, so it can be written to a Parcel and
 * rebuilt from it. writeToParcel and the Parcel constructor must handle the fields in the same
 * order.
 */
package com.welrinix.feteapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A playlist as the backend sends it.
 */
public class PlayListData implements Parcelable {

    private int id;
    private String title;

    public PlayListData() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them, id then title. If one order changes
     * without the other, the values are read into the wrong fields.
     */
    protected PlayListData(Parcel in) {
        id = in.readInt();
        title = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<PlayListData> CREATOR = new Creator<PlayListData>() {
        @Override
        public PlayListData createFromParcel(Parcel in) {
            return new PlayListData(in);
        }

        @Override
        public PlayListData[] newArray(int size) {
            return new PlayListData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
