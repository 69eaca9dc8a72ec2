/*
 * Shows one artist's video media, or the user's favourite videos when the fragment has no
 * arguments, in a two-column grid that the server fills page by page. onCreateView only sets up
 * the views, the filter and the scroll listener; loading starts in setUserVisibleHint, which
 * resets paging, clears the adapter and asks for page 1 each time the fragment becomes visible.
 * The listener and getVideoMedia's callback share currentPage, isLoading and isLastPage, and
 * TOTAL_PAGES is fixed at 20 as the page limit. Each page with items is appended to the adapter
 * and also saved as JSON in the session under fav_video_list.
 */
package com.welrinix.feteapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinix.feteapp.R;
import com.welrinix.feteapp.adapters.Favorite_Video_Adapter;
import com.welrinix.feteapp.bean.FeaturedResponse;
import com.welrinix.feteapp.bean.Featured_Video_Data;
import com.welrinix.feteapp.retrofit.Api;
import com.welrinix.feteapp.utils.ConstantMember;
import com.welrinix.feteapp.utils.NetworkConnection;
import com.welrinix.feteapp.utils.PaginationScrollListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment_Fav_Video_Songs extends Fragment {
    /**
     * str_type stays "video"; artist_id and isFavourite are set in onCreateView from the
     * arguments.
     */
    String header, str_type = "video", artist_id = "0",isFavourite = "";
    RecyclerView recyclerView;
    private ProgressBar progressBar;
    Context context;
    Favorite_Video_Adapter video_adapter;
    private TextView textNotFound;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * No shown code changes this value, so paging ends once page 20 comes with items.
     */
    private int TOTAL_PAGES = 20;
    private static final int PAGE_START = 1;
    private int currentPage = PAGE_START;
    /**
     * Reassigned to each page's list on a successful response; the adapter was built with the
     * initial empty list.
     */
    List<Featured_Video_Data> videoDataList = new ArrayList<>();
    Gson gson = new Gson();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fragment__video__songs, container, false);
        context = getActivity();
        progressBar = view.findViewById(R.id.main_progress);
        textNotFound = view.findViewById(R.id.textNotFound);
        recyclerView = view.findViewById(R.id.recycler);
        // Two items per row.
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(manager);
        video_adapter = new Favorite_Video_Adapter(context, videoDataList, "fav_video");
        recyclerView.setAdapter(video_adapter);

        header = ConstantMember.getHeader(context);

         // With arguments the grid is one artist's videos with no favourite filter; without them
         // it is the favourites, sent with an empty artist_id and isFavourite "1".
         if(getArguments() != null){
             Bundle bundle = getArguments();
             isFavourite = "";
             artist_id = bundle.getString("artist_id");
             Log.e("artist id",artist_id);
         }else{
             artist_id = "";
             isFavourite = "1";
             Log.e("Artist fragId", artist_id);
         }

        recyclerView.addOnScrollListener(new PaginationScrollListener(manager) {
            @Override
            protected void loadMoreItems() {
                // Blocks repeat triggers from the scroll listener until a later-page response
                // with items arrives, or the page fails to come.
                isLoading = true;
                // Stepped before the post so the request and the callback's TOTAL_PAGES checks use
                // the new page number.
                currentPage += 1;
                Log.d("TAG", "loadNextPage: " + currentPage);
                // RecyclerView does not allow adapter changes during a scroll callback, so
                // removing the old footer and fetching the next page run after it.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        video_adapter.removeLoadingFooter();
                        getVideoMedia(currentPage,"not");
                    }
                });
            }

            @Override
            public int getTotalPageCount() {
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
     * This is the first load and every reload. It uses video_adapter and context, which
     * onCreateView sets, so the view must already be created.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // It starts again from page 1, with no page loading and not on the last page, so the
            // rows shown before are not added twice and later pages are asked for again.
            currentPage = PAGE_START;
            isLoading = false;
            isLastPage = false;
            video_adapter.clear();
            // Page 1 is requested only when a connection is reported; otherwise only a message is
            // shown and the cleared grid stays empty.
            if (NetworkConnection.checkConnection(context)) {
                getVideoMedia(currentPage,"first");
            } else {
                ConstantMember.showMessage(context, "No internet connection");
            }
        }
    }

    /**
     * isFirst "first" marks the initial page; any other value marks a later page, which clears
     * isLoading only when it has items.
     */
    public void getVideoMedia(int pageIndex, String isFirst){
        progressBar.setVisibility(View.VISIBLE);
        Call<FeaturedResponse> call = Api.getClient().getVideoMedia(header,str_type,isFavourite,artist_id,pageIndex + "");
        call.enqueue(new Callback<FeaturedResponse>() {
            @Override
            public void onResponse(Call<FeaturedResponse> call, Response<FeaturedResponse> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    if (response.body().isStatus()) {
                        videoDataList = response.body().getMediaList();
                        // An empty page adds no rows and no footer and leaves isLoading and
                        // isLastPage as they were.
                        if (videoDataList.size() != 0) {
                            if (isFirst.equalsIgnoreCase("first")) {
                                video_adapter.addAll(videoDataList);
                                // The first request always runs with currentPage reset to 1, and 1
                                // <= 20, so page 1 with items always gets a footer.
                                if (currentPage <= TOTAL_PAGES) video_adapter.addLoadingFooter();
                                else isLastPage = true;
                            } else {
                                isLoading = false;
                                video_adapter.addAll(videoDataList);
                                // Page 19 adds a footer; page 20 equals TOTAL_PAGES and sets
                                // isLastPage, which the listener then reports.
                                if (currentPage != TOTAL_PAGES) video_adapter.addLoadingFooter();
                                else isLastPage = true;
                            }

                            // Only this page's items are stored, so each page overwrites what the
                            // previous one saved under the same key.
                            String model = gson.toJson(videoDataList);
                            ConstantMember.setValueInSession(context,"fav_video_list",model);

                            // Decided from the adapter's total, not from this page alone.
                            int count = video_adapter.getItemCount();
                            if (count != 0)
                                textNotFound.setVisibility(View.GONE);
                            else
                                textNotFound.setVisibility(View.VISIBLE);
                        } else {
                            // An empty later page keeps the text hidden as long as the adapter
                            // already holds rows.
                            if (video_adapter.getItemCount() != 0)
                                textNotFound.setVisibility(View.GONE);
                            else
                                textNotFound.setVisibility(View.VISIBLE);
                        }
                    } else if (isLoading) {
                        // A later page that did not come is asked for again on the next scroll.
                        isLoading = false;
                        currentPage -= 1;
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    // An HTTP error on a later page undoes the page step so the next scroll asks
                    // for the same number; on the first request isLoading is false and nothing
                    // changes.
                    if (isLoading) {
                        isLoading = false;
                        currentPage -= 1;
                    }
                }
            }

            @Override
            public void onFailure(Call<FeaturedResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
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
     * Saves the latest page in the session and replaces the grid's adapter with a new one over
     * that page. The field then points to the new adapter, so later paging and setUserVisibleHint
     * act on it. Nothing happens when the latest page is empty.
     */
    public void callAdapter() {
         if(videoDataList.size() > 0) {
             String model = gson.toJson(videoDataList);
             ConstantMember.setValueInSession(context, "fav_video_list", model);
             video_adapter = new Favorite_Video_Adapter(context, videoDataList, "fav_video");
             recyclerView.setAdapter(video_adapter);
         }
    }
}
