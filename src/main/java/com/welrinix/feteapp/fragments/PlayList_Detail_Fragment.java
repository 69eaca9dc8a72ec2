/*
 * Shows a vertical list of Featured_Audio_Data entries through a Play_List_Detail_Adapter.
 * onCreateView inflates the layout, takes the host activity as context, gives the list a vertical
 * LinearLayoutManager and attaches a new adapter built over dataList. No network request is made
 * here.
 */
package com.welrinix.feteapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinix.feteapp.R;
import com.welrinix.feteapp.adapters.Play_List_Detail_Adapter;
import com.welrinix.feteapp.bean.Featured_Audio_Data;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class PlayList_Detail_Fragment extends Fragment {

    RecyclerView recyclerViewPlayList;
    Context context;
    Play_List_Detail_Adapter adapter;
    List<Featured_Audio_Data>  dataList;


    public PlayList_Detail_Fragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_play_list_detail, container, false);
        
        context = getActivity();
        recyclerViewPlayList = view.findViewById(R.id.recycler);
        
        recyclerViewPlayList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

         // The adapter gets whatever list dataList refers to at the moment the view is created.
         adapter = new Play_List_Detail_Adapter(context,dataList);
         recyclerViewPlayList.setAdapter(adapter);
        
        return view;
    }
}
