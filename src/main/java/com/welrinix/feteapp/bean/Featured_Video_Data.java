/*
 * Video item with the same fields and parcel layout as the audio item; it adds only a CREATOR, so
 * that reading from a Parcel yields the video type.
 */
package com.welrinix.feteapp.bean;

import android.os.Parcel;

/**
 * A video item: the same fields as an audio item.
 */
public class Featured_Video_Data extends Featured_Audio_Data {

    public Featured_Video_Data() {
    }

    /**
     * All reading is delegated to the base constructor, so the parcel order is the audio item's.
     */
    protected Featured_Video_Data(Parcel in) {
        super(in);
    }

    public static final Creator<Featured_Video_Data> CREATOR = new Creator<Featured_Video_Data>() {
        @Override
        public Featured_Video_Data createFromParcel(Parcel in) {
            return new Featured_Video_Data(in);
        }

        @Override
        public Featured_Video_Data[] newArray(int size) {
            return new Featured_Video_Data[size];
        }
    };
}
