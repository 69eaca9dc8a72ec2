/*
 * Shows one artist's audio and video lists as two swipeable tabs, under the name passed in the
 * launching intent. The artist id from the intent goes into one Bundle that is handed to both
 * fragments. The fragments are registered with the pager adapter borrowed from Fragment_Live, and
 * the tab strip is then bound to that pager.
 */
package com.welrinix.feteapp.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welrinix.feteapp.R;
import com.welrinix.feteapp.fragments.Fragment_Fav_Audio_Songs;
import com.welrinix.feteapp.fragments.Fragment_Fav_Video_Songs;
import com.welrinix.feteapp.fragments.Fragment_Live;
import com.google.android.material.tabs.TabLayout;

/**
 * One artist's media: an audio and a video tab, both given the "artist_id" extra as their
 * argument, under the artist's name.
 */
public class Artist_List_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artist_list);

        TextView textTitle = findViewById(R.id.text_title);
        textTitle.setText(getIntent().getStringExtra("artist_name"));

        // Both fragments are given this same Bundle; an absent artist_id extra is stored as null
        // and does not fail here.
        Bundle args = new Bundle();
        args.putString("artist_id", getIntent().getStringExtra("artist_id"));
        Fragment audio = new Fragment_Fav_Audio_Songs();
        audio.setArguments(args);
        Fragment video = new Fragment_Fav_Video_Songs();
        video.setArguments(args);

        ViewPager viewPager = findViewById(R.id.viewpager);
        Fragment_Live.ViewPagerAdapter adapter = new Fragment_Live.ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(audio, "AUDIO");
        adapter.addFragment(video, "VIDEOS");
        viewPager.setAdapter(adapter);

        // Bound after the adapter is set, so the tabs are built from its page titles, giving AUDIO
        // then VIDEOS in the order they were added.
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }
}
