/*
 * Builds the favourites screen by inflating fragment_favorite and filling its ViewPager with an
 * audio page and a video page. It then ties the TabLayout to the pager, so the tabs follow the
 * pages.
 */
package com.welrinix.feteapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welrinix.feteapp.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Home's favourites tab: the user's favourite audio and video, one tab each.
 */
public class Favorite_Fragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);

        // The pages use getChildFragmentManager because they are nested in this fragment and
        // belong to its lifecycle.
        ViewPager viewPager = view.findViewById(R.id.viewpager);
        // Without arguments both pages list the user's favourites.
        Fragment_Live.ViewPagerAdapter adapter = new Fragment_Live.ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new Fragment_Fav_Audio_Songs(), "AUDIO");
        adapter.addFragment(new Fragment_Fav_Video_Songs(), "VIDEOS");
        // The adapter is set before setupWithViewPager, since the TabLayout builds its tabs from
        // the adapter the pager holds.
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = view.findViewById(R.id.tabs);
        // The link works both ways: tapping a tab switches the page, and swiping a page selects
        // its tab.
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }
}
