/*
 * Fragment that only inflates the fragment_artist_song layout without attaching it to the
 * container, and adds no behaviour of its own.
 */
package com.welrinix.feteapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.welrinix.feteapp.R;

public class ArtistSongFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_artist_song, container, false);
    }
}
