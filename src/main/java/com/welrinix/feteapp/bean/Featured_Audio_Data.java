/*
 * Holds one media item's metadata: id, title, artist, genre, release date, image and file URLs,
 * and a favorite flag. It is built through the no-arg constructor or rebuilt from a Parcel. The
 * favorite flag is the only field with a setter, so after loading it is the only value that
 * changes.
 */
package com.welrinix.feteapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One media item as the backend sends it (audio, and through its subclasses video and podcast).
 * is_favorite is 1 when the signed-in user has marked it.
 */
public class Featured_Audio_Data implements Parcelable {

    private int id;
    private String title;
    private String artist_name;
    private String genre;
    private String released_date;
    private String file_image;
    private String file_path;
    private int is_favorite;

    public Featured_Audio_Data() {
    }

    /**
     * Field order must match writeToParcel exactly: id, title, artist_name, genre, released_date,
     * file_image, file_path, is_favorite. Subclasses that call this constructor inherit the same
     * layout.
     */
    protected Featured_Audio_Data(Parcel in) {
        id = in.readInt();
        title = in.readString();
        artist_name = in.readString();
        genre = in.readString();
        released_date = in.readString();
        file_image = in.readString();
        file_path = in.readString();
        is_favorite = in.readInt();
    }

    /**
     * This CREATOR rebuilds only the base type; Featured_Video_Data declares its own so that
     * unparcelling yields a video item.
     */
    public static final Creator<Featured_Audio_Data> CREATOR = new Creator<Featured_Audio_Data>() {
        @Override
        public Featured_Audio_Data createFromParcel(Parcel in) {
            return new Featured_Audio_Data(in);
        }

        @Override
        public Featured_Audio_Data[] newArray(int size) {
            return new Featured_Audio_Data[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(artist_name);
        dest.writeString(genre);
        dest.writeString(released_date);
        dest.writeString(file_image);
        dest.writeString(file_path);
        dest.writeInt(is_favorite);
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

    public String getArtist_name() {
        return artist_name;
    }

    public String getGenre() {
        return genre;
    }

    public String getReleased_date() {
        return released_date;
    }

    public String getFile_image() {
        return file_image;
    }

    public String getFile_path() {
        return file_path;
    }

    public int getIs_favorite() {
        return is_favorite;
    }

    /**
     * Stores the value as given, with no range check; 1 means marked.
     */
    public void setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
    }
}
