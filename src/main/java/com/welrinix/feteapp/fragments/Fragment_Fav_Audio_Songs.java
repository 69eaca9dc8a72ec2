/*
 * Shows one artist's audio media, or the user's favourite audio when the fragment has no
 * arguments, in a vertical list that the server fills one page at a time. onCreateView picks the
 * filter from the arguments, asks for page 1 and attaches a scroll listener. The listener's
 * loadMoreItems steps currentPage and calls getMedia for the next page. getMedia's callback
 * appends each page to the adapter, then uses currentPage and TOTAL_PAGES to decide between adding
 * a loading footer and marking the last page. isLoading, currentPage, TOTAL_PAGES and isLastPage
 * are shared by the listener and the callback, and a later page that fails rolls currentPage back.
 */
package com.welrinix.feteapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinix.feteapp.R;
import com.welrinix.feteapp.adapters.Favorite_Audio_Adapter;
import com.welrinix.feteapp.adapters.PaginationFavAudioAdapter;
import com.welrinix.feteapp.bean.Featured_Audio_Data;
import com.welrinix.feteapp.bean.SignUpResponse;
import com.welrinix.feteapp.retrofit.Api;
import com.welrinix.feteapp.utils.ConstantMember;
import com.welrinix.feteapp.utils.NetworkConnection;
import com.welrinix.feteapp.utils.PaginationScrollListener;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment_Fav_Audio_Songs extends Fragment {
    private Context context;
    private String header;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private PaginationFavAudioAdapter audio_adapter;
    private TextView textNotFound;
    private LinearLayoutManager linearLayoutManager;

    /**
     * str_type is never reassigned, so every request asks for audio; artist_id and isFavourite are
     * overwritten in onCreateView before the first request.
     */
    String str_type = "audio", artist_id = "0", isFavourite = "";
    /**
     * Holds only the latest page returned by the server and is replaced on each successful
     * response; the rows shown so far live in the adapter, which gets each page through addAll.
     */
    private ArrayList<Featured_Audio_Data> audioDataList = new ArrayList<>();
    private Handler handler = new Handler();

    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * The page after the last one that came with items, so a page that comes empty is the last.
     * It starts at 0.
     */
    private int TOTAL_PAGES = 0;
    /**
     * Pages count from 1. currentPage is the page most recently asked for and is stepped back by
     * one when a later page does not come.
     */
    private static final int PAGE_START = 1;
    private int currentPage = PAGE_START;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_songs, container, false);

        context = getActivity();
        header = ConstantMember.getHeader(context);
        progressBar = view.findViewById(R.id.main_progress);
        textNotFound = view.findViewById(R.id.textNotFound);
        recyclerView = view.findViewById(R.id.recycler);
        linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);

        audio_adapter = new PaginationFavAudioAdapter(context);
        recyclerView.setAdapter(audio_adapter);

        // With arguments the list is one artist's media with no favourite filter; without them it
        // is the favourites list, sent with an empty artist_id and isFavourite "1".
        if (getArguments() != null) {
            artist_id = getArguments().getString("artist_id");
            Log.e("Artist fragId", artist_id);
            isFavourite = "";
            // Page 1 is requested only when a connection is reported; otherwise only a message is
            // shown.
            if (NetworkConnection.checkConnection(context)) {
                getMedia(currentPage, "first");
            } else {
                ConstantMember.showMessage(context, "No internet connection");
            }
        } else {
            artist_id = "";
            isFavourite = "1";
            Log.e("Artist fragId", artist_id);
            if (NetworkConnection.checkConnection(context)) {
                getMedia(currentPage, "first");
            } else {
                ConstantMember.showMessage(context, "No internet connection");
            }
        }

        /* pagination*/
        recyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // Set before the post so the scroll listener does not request another page while
                // this one is in flight. Only a later-page response or failure clears it.
                isLoading = true;
                // Stepped before the request so getMedia and its callback both see the page being
                // fetched; after page 1 this becomes 2.
                currentPage += 1;
                Log.e("loadNextPage: recycler ", "" + currentPage);
                // RecyclerView does not allow adapter changes inside a scroll callback, so
                // removing the old footer and starting the request are posted to run after it.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        audio_adapter.removeLoadingFooter();
                        getMedia(currentPage, "not");
                    }
                });
            }

            @Override
            public int getTotalPageCount() {
                // TOTAL_PAGES grows with each page that has items, so the count the listener sees
                // stays one ahead of the pages loaded.
                return TOTAL_PAGES;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
        return view;
    }

    /**
     * isFirst is "first" only for the initial request; any other value marks a later page. The
     * page number is sent as a string along with the type, favourite flag and artist filter.
     */
    private void getMedia(int pageIndex, String isFirst) {
        progressBar.setVisibility(View.VISIBLE);
        Call<SignUpResponse> call = Api.getClient().getMedia(header, str_type, isFavourite, artist_id, pageIndex + "");
        call.enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    if (response.body().isStatus()) {
                        Log.e("TAG", String.valueOf(pageIndex));
                        Log.e("audio response", String.valueOf(response.body().getMediaList().size()));

                        audioDataList = response.body().getMediaList();
                        Log.e("audioDataListsize=", "" + audioDataList.size());
                        // Uses currentPage, which matches pageIndex because the posted runnable
                        // reads it after loadMoreItems stepped it. For example, page 2 with items
                        // sets TOTAL_PAGES to 3, and an empty page 3 leaves it at 3.
                        if (audioDataList.size() != 0) TOTAL_PAGES = currentPage + 1;

                        if (isFirst.equalsIgnoreCase("first")) {
                            audio_adapter.addAll(audioDataList);
                            // On page 1 with items TOTAL_PAGES is 2, so 1 <= 2 adds the footer;
                            // with no items it stays 0, 1 <= 0 fails and the list is marked as the
                            // last page.
                            if (currentPage <= TOTAL_PAGES)
                                audio_adapter.addLoadingFooter();
                            else
                                isLastPage = true;
                        } else {
                            // Clearing isLoading lets the listener ask for the next page.
                            isLoading = false;
                            audio_adapter.addAll(audioDataList);
                            // A later page with items leaves currentPage one below TOTAL_PAGES
                            // (page 3 gives 3 against 4) and gets a footer; an empty one leaves
                            // them equal and ends paging.
                            if (currentPage != TOTAL_PAGES)
                                audio_adapter.addLoadingFooter();
                            else
                                isLastPage = true;
                        }

                        // The not-found text shows only when page 1 comes back empty; an empty
                        // later page keeps the rows already shown.
                        if (audioDataList.size() != 0)
                            textNotFound.setVisibility(View.GONE);
                        else if (isFirst.equalsIgnoreCase("first")) {
                            if (audioDataList.size() == 0) {
                                textNotFound.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (isLoading) {
                        // A later page that did not come is asked for again on the next scroll.
                        isLoading = false;
                        currentPage -= 1;
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    // An HTTP error on a later page undoes the page step; on the first request
                    // isLoading is false, so currentPage stays at 1.
                    if (isLoading) {
                        isLoading = false;
                        currentPage -= 1;
                    }
                }
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Log.e("error", "on fav= " + t);
                ConstantMember.showMessage(context, "Something went wrong please try again");
                // Same rollback as for an HTTP error, after the progress bar is hidden and a
                // message shown.
                if (isLoading) {
                    isLoading = false;
                    currentPage -= 1;
                }
            }
        });
    }

    /**
     * Swaps the paging adapter for a Favorite_Audio_Adapter built from the latest page only, and
     * leaves the list as it is when that page was empty.
     */
    private void callFavAdapter() {
        if(audioDataList.size() > 0) {
            Favorite_Audio_Adapter favorite_audio_adapter = new Favorite_Audio_Adapter(context, audioDataList);
            recyclerView.setAdapter(favorite_audio_adapter);
        }
    }
}
