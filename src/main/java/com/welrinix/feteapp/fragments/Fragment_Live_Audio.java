/*
 * Shows a vertical list of live entries that the server returns for the type "audio". onCreateView
 * wires the list and the not-found text, then starts getLiveUser. Its Retrofit callback stores the
 * returned list, shows or hides the not-found text by its size, and hands off to callAdapter,
 * which binds a Live_Audio_Adapter only when the list has entries. A progress dialog opens before
 * the request and is dismissed on success, on a refused response and on failure.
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

public class Fragment_Live_Audio extends Fragment {

    private Context context;
    private TextView textNotFound;
    private RecyclerView recyclerView;
    /**
     * Holds the list from the last successful response and stays null until then; callAdapter
     * reads it, so it is only called after this is set.
     */
    private List<LiveVdeoData> liveAudioDataList;


    public Fragment_Live_Audio() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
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
        // Asks for live entries of type "audio" with an empty third argument; enqueue runs the
        // call in the background and Retrofit delivers the result to these callbacks on the main
        // thread.
        Api.getClient().apiGetLiveUser(ConstantMember.getHeader(context),"audio","").enqueue(new Callback<FeaturedResponse>() {
            @Override
            public void onResponse(Call<FeaturedResponse> call, Response<FeaturedResponse> response) {
                if (response.isSuccessful()){
                    DialogsUtils.dismissDialog();

                    Log.e(" ", "live user lenth= "+response.body().getLiveUserList().size());
                    liveAudioDataList = response.body().getLiveUserList();
                    // An empty list shows the not-found text and any other size hides it.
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

            }
        });

    }

    private void callAdapter(){
        // With zero entries no adapter is set, so only the not-found text from the callback is
        // seen.
        if (liveAudioDataList.size() >0){
            DialogsUtils.dismissDialog();
            recyclerView.setHasFixedSize(true);
            // The "audio" tag tells the shared adapter which kind of entry it holds;
            // Podcast_Fragment passes "podcast" to the same adapter.
            Live_Audio_Adapter adapter = new Live_Audio_Adapter(context, liveAudioDataList,"audio");
            recyclerView.setAdapter(adapter);
        }else {
            DialogsUtils.dismissDialog();
        }
    }



}
