/*
 * Shows a vertical list of live entries that the server returns for the type "video". onCreateView
 * finds the list, the not-found text and the go-live view, then calls getLiveUser. On a successful
 * response the callback replaces videoDataList with the server list, shows or hides the not-found
 * text and calls callAdapter, which binds a new Live_Video_Adapter only when entries exist. A
 * refused or failed request leaves the screen as it was.
 */
package com.welrinix.feteapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinix.feteapp.R;
import com.welrinix.feteapp.adapters.Live_Video_Adapter;
import com.welrinix.feteapp.bean.FeaturedResponse;
import com.welrinix.feteapp.bean.LiveVdeoData;
import com.welrinix.feteapp.retrofit.Api;
import com.welrinix.feteapp.utils.ConstantMember;
import com.welrinix.feteapp.utils.DialogsUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment_Live_Video extends Fragment {
    RecyclerView recyclerView;
    Context context;
    TextView textNotFound ,textViewGoLive;
    /**
     * Starts as an empty list and is replaced, not appended to, by each successful response.
     */
    List<LiveVdeoData> videoDataList = new ArrayList<>();
    Live_Video_Adapter adapter;

    public Fragment_Live_Video() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fragment__live__video, container, false);
        context = getActivity();
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        textNotFound = view.findViewById(R.id.textNotFound);
        textViewGoLive  = view.findViewById(R.id.golive);

        getLiveUser();

        return view;
    }

    /**
     * Public, so a holder of the fragment can fetch again; each successful call replaces the list
     * and, if it has entries, the adapter.
     */
    public void getLiveUser (){

        // Same live-user request as the audio list but with the type "video" and an empty third
        // argument.
        Api.getClient().apiGetLiveUser(ConstantMember.getHeader(context),"video","").enqueue(new Callback<FeaturedResponse>() {
            @Override
            public void onResponse(Call<FeaturedResponse> call, Response<FeaturedResponse> response) {

                if (response.isSuccessful()){

                    videoDataList = response.body().getLiveUserList();
                    if (videoDataList.size()==0){
                        textNotFound.setVisibility(View.VISIBLE);
                    }else {
                        textNotFound.setVisibility(View.GONE);
                    }
                    callAdapter();
                }
            }
            @Override
            public void onFailure(Call<FeaturedResponse> call, Throwable t) {

            }
        });
    }


    public void callAdapter(){
        if (videoDataList.size()>0){
            DialogsUtils.dismissDialog();
             // The adapter is kept in a field, and each non-empty result replaces it with a new
             // one over the new list.
             adapter = new Live_Video_Adapter(context,videoDataList);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
        }else {
            DialogsUtils.dismissDialog();
        }
    }
}
