/*
 * Shows a vertical list of live entries fetched for the type "podcast", reusing the live audio
 * layout and Live_Audio_Adapter. onCreateView wires the list and the not-found text and calls
 * getLiveUser, which opens a progress dialog and enqueues the request. On success the callback
 * stores the list, shows or hides the not-found text and calls callAdapter, which binds the
 * adapter only when entries exist. A refused response only closes the dialog, while a network
 * failure also shows "Something went wrong".
 */
package com.welrinix.feteapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinix.feteapp.R;
import com.welrinix.feteapp.adapters.Live_Audio_Adapter;
import com.welrinix.feteapp.bean.FeaturedResponse;
import com.welrinix.feteapp.bean.LiveVdeoData;
import com.welrinix.feteapp.retrofit.Api;
import com.welrinix.feteapp.utils.ConstantMember;
import com.welrinix.feteapp.utils.DialogsUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class Podcast_Fragment extends Fragment {
    private Context context;
    private TextView textNotFound;
    private RecyclerView recyclerView;
    /**
     * Null until the first successful response; callAdapter reads it and is only called after it
     * is set.
     */
    private List<LiveVdeoData> liveAudioDataList;


    public Podcast_Fragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the live audio layout, so the recycler and textNotFound ids are the same as in
        // Fragment_Live_Audio.
        View view = inflater.inflate(R.layout.fragment__live__audio, container, false);
        context = getActivity();
        recyclerView = view.findViewById(R.id.recycler);
        textNotFound = view.findViewById(R.id.textNotFound);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        getLiveUser();
        return view;
    }


    private void getLiveUser(){

        DialogsUtils.showProgressDialog(context,"Please wait...");
        // Same live-user request as the audio and video lists, set apart only by the type
        // "podcast".
        Api.getClient().apiGetLiveUser(ConstantMember.getHeader(context),"podcast","").enqueue(new Callback<FeaturedResponse>() {
            @Override
            public void onResponse(Call<FeaturedResponse> call, Response<FeaturedResponse> response) {
                if (response.isSuccessful()){
                    DialogsUtils.dismissDialog();

                    Log.e(" ", "live user lenth= "+response.body().getLiveUserList().size());
                    liveAudioDataList = response.body().getLiveUserList();
                    if (liveAudioDataList.size()==0){
                        textNotFound.setVisibility(View.VISIBLE);
                    }else {
                        textNotFound.setVisibility(View.GONE);
                    }
                    callAdapter();
                }else {
                    DialogsUtils.dismissDialog();
                }
            }

            @Override
            public void onFailure(Call<FeaturedResponse> call, Throwable t) {
                DialogsUtils.dismissDialog();
                ConstantMember.showMessage(context, "Something went wrong");
            }
        });

    }

    private void callAdapter(){
        // With zero entries no adapter is set, so the not-found text shown by the callback is the
        // only content.
        if (liveAudioDataList.size() >0){
            DialogsUtils.dismissDialog();
            recyclerView.setHasFixedSize(true);
            // The "podcast" tag goes to the shared adapter in place of the "audio" that
            // Fragment_Live_Audio passes.
            Live_Audio_Adapter adapter = new Live_Audio_Adapter(context, liveAudioDataList,"podcast");
            recyclerView.setAdapter(adapter);
        }else {
            DialogsUtils.dismissDialog();
        }
    }
}
