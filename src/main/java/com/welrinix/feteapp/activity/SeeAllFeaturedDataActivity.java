/*
 * Shows one featured category (artists, videos, songs, playlists or podcasts) as a vertical list,
 * chosen by which key the launching intent's extras contain. onCreate finds the views, picks the
 * adapter and title, and attaches a scroll listener that asks for later pages. It then requests
 * the first page. callFeaturedList sends each request and, in its callback, appends the page to
 * the matching adapter and updates the shared paging state (isLoading, isLastPage, currentPage). A
 * playlist load installs swipe-to-delete; a confirmed delete goes through callDeletePlayList,
 * which on success clears the playlists and loads them again from the first page.
 */
package com.welrinix.feteapp.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinix.feteapp.R;
import com.welrinix.feteapp.adapters.PaginationArtistAdapter;
import com.welrinix.feteapp.adapters.PaginationAudioAdapter;
import com.welrinix.feteapp.adapters.PaginationPlayListAdapter;
import com.welrinix.feteapp.adapters.PaginationPodcastAdapter;
import com.welrinix.feteapp.adapters.PaginationVideoAdapter;
import com.welrinix.feteapp.bean.ArtistData;
import com.welrinix.feteapp.bean.FeaturedResponse;
import com.welrinix.feteapp.bean.Featured_Audio_Data;
import com.welrinix.feteapp.bean.Featured_Video_Data;
import com.welrinix.feteapp.bean.PlayListData;
import com.welrinix.feteapp.bean.PodcastData;
import com.welrinix.feteapp.bean.RemovePlaylist;
import com.welrinix.feteapp.retrofit.Api;
import com.welrinix.feteapp.utils.ConstantMember;
import com.welrinix.feteapp.utils.DialogsUtils;
import com.welrinix.feteapp.utils.PaginationScrollListener;
import com.welrinix.feteapp.utils.SwipeHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SeeAllFeaturedDataActivity extends AppCompatActivity {

    private static final String TAG = "FeaturedDataActivity";
    /**
     * Each of these lists holds only the most recent page returned for its category, because every
     * response replaces it. The items built up across pages live in the adapters, which receive
     * each page through addAll.
     */
    private ArrayList<ArtistData> listArtistData = new ArrayList<>();
    private ArrayList<Featured_Video_Data> listFeaturedVideo = new ArrayList<>();
    private ArrayList<Featured_Audio_Data> listFeaturedSong = new ArrayList<>();
    /**
     * callDelete uses this list to turn a swiped row position into a playlist id. It is replaced
     * on every playlist load, so positions refer to the latest server list.
     */
    public ArrayList<PlayListData> listPlaylist = new ArrayList<>();
    private ArrayList<PodcastData> listPodcast = new ArrayList<>();
    /**
     * After a playlist load this refers to the same list object as listPlaylist, not to a copy.
     */
    public ArrayList<PlayListData> listDeletePlaylist;
    private RecyclerView featuredRecyclerView;
    private PaginationArtistAdapter artistAdapter;
    private PaginationVideoAdapter videoAdapter;
    private PaginationAudioAdapter audioAdapter;
    private PaginationPlayListAdapter playlistAdapter;
    private PaginationPodcastAdapter podcastAdapter;
    private LinearLayoutManager linearLayoutManager;
    private ImageView imgBack;
    private ProgressBar progressBar;
    private TextView textTitle;

    /**
     * A new swipe helper and ItemTouchHelper are built on every playlist load. The previous
     * ItemTouchHelper is detached before its replacement is attached.
     */
    public SwipeHelper swipeHelper;
    public ItemTouchHelper itemTouchhelper;

    // Index from which pagination starts
    private static final int PAGE_START = 1;
    // Indicates if footer ProgressBar is shown (i.e. next page is loading)
    private boolean isLoading = false;
    // If current page is the last page (Pagination will stop after this page load)
    private boolean isLastPage = false;
    // total no. of pages to load
    private int TOTAL_PAGES = 20;
    // indicates the current page which Pagination is fetching.
    private int currentPage = PAGE_START;
    /**
     * Stays empty when no known key is in the extras. In that case no request is sent, and
     * loadMoreItems only advances the page counter.
     */
    private String currentFeaturedTitle="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_all_featured_data);
        // init must run first, because the category selection below uses textTitle and
        // featuredRecyclerView, and the scroll listener needs linearLayoutManager.
        init();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            // Only artist and video are exclusive of each other. Songs, playlists and podcasts are
            // tested separately, so if the extras carry several keys, the last matching one sets
            // the title, the adapter and currentFeaturedTitle.
            if (bundle.containsKey("FeaturedArtist")) {
                currentFeaturedTitle="FeaturedArtist";
                textTitle.setText("Artists");
                artistAdapter = new PaginationArtistAdapter(this);
                featuredRecyclerView.setAdapter(artistAdapter);
            }else  if (bundle.containsKey("FeaturedVideo")) {
                currentFeaturedTitle="FeaturedVideo";
                textTitle.setText("Videos");
                videoAdapter = new PaginationVideoAdapter(this);
                featuredRecyclerView.setAdapter(videoAdapter);
            }
            if (bundle.containsKey("FeaturedSong")) {
                currentFeaturedTitle="FeaturedSong";
                textTitle.setText("Songs");
                audioAdapter = new PaginationAudioAdapter(this);
                featuredRecyclerView.setAdapter(audioAdapter);
            }
            if (bundle.containsKey("FeaturedPlaylist")) {
                currentFeaturedTitle="FeaturedPlaylist";
                textTitle.setText("Playlist");
                playlistAdapter = new PaginationPlayListAdapter(this);
                featuredRecyclerView.setAdapter(playlistAdapter);
            }
            if (bundle.containsKey("FeaturedPodcast")) {
                currentFeaturedTitle="FeaturedPodcast";
                textTitle.setText("Podcast");
                podcastAdapter = new PaginationPodcastAdapter(this);
                featuredRecyclerView.setAdapter(podcastAdapter);
            }
        }





        // The listener shares the layout manager set in init and reads the paging flags through
        // the three overrides below.
        featuredRecyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {

            @Override
            protected void loadMoreItems() {
                // isLoading is set before the request is posted so the scroll listener can see a
                // load is under way. The page number is advanced here and moved back by
                // callFeaturedList if that page fails. For example, scrolling past page 1 requests
                // page 2, and a failure returns currentPage to 1.
                isLoading = true;
                currentPage += 1;
                Log.d(TAG, "loadNextPage: " + currentPage);

                if(currentFeaturedTitle.equalsIgnoreCase("FeaturedArtist")) {
                // Posting defers the footer removal and the request to a later pass of the main
                // thread, outside the scroll callback that triggered them. The footer goes before
                // the new page is appended, so it never sits between two pages.
                featuredRecyclerView .post(new Runnable() {
                    @Override
                    public void run() {
                        /**
                         * remove loading item before loading a new list of data
                         */
                        artistAdapter.removeLoadingFooter();

                        callFeaturedList(currentPage,"not","artists");
                    }
                }); }
                else if(currentFeaturedTitle.equalsIgnoreCase("FeaturedVideo")) {
                    featuredRecyclerView .post(new Runnable() {
                        @Override
                        public void run() {
                            /**
                             * remove loading item before loading a new list of data
                             */
                            videoAdapter.removeLoadingFooter();

                            callFeaturedList(currentPage,"not","videos");
                        }
                    }); }

                else if(currentFeaturedTitle.equalsIgnoreCase("FeaturedSong")) {
                    featuredRecyclerView .post(new Runnable() {
                        @Override
                        public void run() {
                            /**
                             * remove loading item before loading a new list of data
                             */
                            audioAdapter.removeLoadingFooter();

                            callFeaturedList(currentPage,"not","audios");
                        }
                    }); }
                else if(currentFeaturedTitle.equalsIgnoreCase("FeaturedPlaylist")) {
                    // playlists are loaded in a single page
                }
                else if(currentFeaturedTitle.equalsIgnoreCase("FeaturedPodcast")) {
                    featuredRecyclerView .post(new Runnable() {
                        @Override
                        public void run() {
                            /**
                             * remove loading item before loading a new list of data
                             */
                            podcastAdapter.removeLoadingFooter();

                            callFeaturedList(currentPage,"not","podcasts");
                        }
                    }); }
            }

            // These three overrides return the activity's own fields, so the listener always sees
            // the current paging state.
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

        // The first request always asks for PAGE_START, because nothing has changed currentPage
        // yet. Status "first" tells the callback that this is the first page rather than a later
        // one.
        if(currentFeaturedTitle.equalsIgnoreCase("FeaturedArtist"))
        callFeaturedList(currentPage,"first","artists");
        else if(currentFeaturedTitle.equalsIgnoreCase("FeaturedVideo"))
            callFeaturedList(currentPage,"first","videos");
        else if(currentFeaturedTitle.equalsIgnoreCase("FeaturedSong"))
            callFeaturedList(currentPage,"first","audios");
        else if(currentFeaturedTitle.equalsIgnoreCase("FeaturedPlaylist"))
            callFeaturedList(currentPage,"first","playlists");
        else if(currentFeaturedTitle.equalsIgnoreCase("FeaturedPodcast"))
            callFeaturedList(currentPage,"first","podcasts");
    }

    private void init() {
        progressBar = findViewById(R.id.main_progress);
        imgBack = findViewById(R.id.img_back);
        textTitle = findViewById(R.id.text_title);
        featuredRecyclerView = findViewById(R.id.featuredRecyclerView);
        // Vertical and not reversed. The same instance is handed to the pagination listener in
        // onCreate.
        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        featuredRecyclerView.setLayoutManager(linearLayoutManager);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back image closes the activity, with no further step.
                finish();
            }
        });
    }

    /**
     * position is the adapter position passed by the swiped row's Delete button. The dialog cannot
     * be dismissed by tapping outside it, so only Yes or No closes it.
     */
    private void callDelete(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SeeAllFeaturedDataActivity.this);
        builder.setMessage("Do you want to delete this playlist ?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.cancel();
                        Log.e("playlist id", "" + listPlaylist.get(position).getId());

                        // A position is used only while listPlaylist has entries. With an empty
                        // list, a toast is shown instead of a request. The id becomes a string by
                        // joining it with an empty string.
                        if (listPlaylist.size() != 0)
                            callDeletePlayList(listPlaylist.get(position).getId() + "");
                        else
                            Toast.makeText(SeeAllFeaturedDataActivity.this, "click call", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog dialog = builder.create();
        dialog.setTitle("DELETE");


        dialog.show();


    }

    //call get featured list from api
    private void callFeaturedList(int
                                          page, String status,String section) {
        // The device header comes from ConstantMember and is sent with both the list request and
        // the delete request. section picks the category on the server side, and page picks the
        // page.
        String deviceHeader = ConstantMember.getHeader(SeeAllFeaturedDataActivity.this);
        Log.e("featured", "get header = " + deviceHeader);

        Call<FeaturedResponse> call = Api.getClient().getFeaturedListMore(deviceHeader, "",page,section);
        // The request runs asynchronously. Retrofit on Android delivers onResponse and onFailure
        // on the main thread, so the callbacks update views and adapters directly.
        call.enqueue(new Callback<FeaturedResponse>() {
            @Override
            public void onResponse(Call<FeaturedResponse> call, Response<FeaturedResponse> response) {
                // Only a successful HTTP response whose body reports status true is applied.
                // Otherwise it is answered as a failure is.
                if (response.isSuccessful() && response.body().isStatus()) {

                    progressBar.setVisibility(View.GONE);
                    if(section.equalsIgnoreCase("artists")) {
                        // The returned page replaces listArtistData and is then appended to the
                        // adapter. Earlier pages therefore stay visible while the field holds only
                        // this one.
                        listArtistData = response.body().getFeaturedData().getArtistDataList();
                        Log.e("audioDataListsize=", "" + listArtistData.size());

                        artistAdapter.addAll(listArtistData);
                        // On the first page the footer is added whenever currentPage is at most
                        // TOTAL_PAGES, which is always true for 1 and 20. On later pages the
                        // footer is added unless currentPage has reached exactly 20, in which case
                        // paging stops.
                        if (status.equalsIgnoreCase("first")) {
                            if (currentPage <= TOTAL_PAGES) artistAdapter.addLoadingFooter();
                            else isLastPage = true;
                        } else {
                            // Clearing isLoading lets the next scroll to the end start another
                            // page. The first-page path leaves it unchanged, since the first load
                            // never set it.
                            isLoading = false;


                            if (currentPage != TOTAL_PAGES) artistAdapter.addLoadingFooter();
                            else isLastPage = true;
                        }
                    }

                    else if(section.equalsIgnoreCase("audios")){
                        listFeaturedSong = response.body().getFeaturedData()
                                .getFeaturedSongList();
                        audioAdapter.addAll(listFeaturedSong);
                        if (status.equalsIgnoreCase("first")) {
                            if (currentPage <= TOTAL_PAGES) audioAdapter.addLoadingFooter();
                            else isLastPage = true;
                        } else {
                            isLoading = false;


                            if (currentPage != TOTAL_PAGES) audioAdapter.addLoadingFooter();
                            else isLastPage = true;
                        }
                    }
                    else if(section.equalsIgnoreCase("videos")){

                        listFeaturedVideo = response.body().getFeaturedData().getFeaturedVideoList();
                        videoAdapter.addAll(listFeaturedVideo);
                        if (status.equalsIgnoreCase("first")) {
                            if (currentPage <= TOTAL_PAGES) videoAdapter.addLoadingFooter();
                            else isLastPage = true;
                        } else {
                            isLoading = false;


                            if (currentPage != TOTAL_PAGES) videoAdapter.addLoadingFooter();
                            else isLastPage = true;
                        }
                    }

                    else if(section.equalsIgnoreCase("playlists")){
                        // Playlists come back in one response. No loading footer is added, and
                        // isLoading and isLastPage are left as they are.
                        featuredRecyclerView.setNestedScrollingEnabled(false);
                        listPlaylist = response.body().getFeaturedData().getPlayListData();
                        playlistAdapter.addAll(listPlaylist);

                        listDeletePlaylist = listPlaylist;

                        // Each row gets a single red Delete underlay button. Tapping it passes the
                        // row position to callDelete, which asks for confirmation before anything
                        // is sent.
                        swipeHelper = new SwipeHelper(SeeAllFeaturedDataActivity.this, featuredRecyclerView) {
                            @Override
                            public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {
                                underlayButtons.add(new SwipeHelper.UnderlayButton(
                                        "Delete",
                                        0,
                                        Color.parseColor("#FF3C30"),
                                        new SwipeHelper.UnderlayButtonClickListener() {
                                            @Override
                                            public void onClick(int pos) {
                                                callDelete(pos);
                                            }
                                        }
                                ));
                            }
                        };
                        // Without detaching the old helper first, a reload after a delete would
                        // leave two ItemTouchHelpers attached to the same RecyclerView.
                        if (itemTouchhelper != null) itemTouchhelper.attachToRecyclerView(null);
                        itemTouchhelper = new ItemTouchHelper(swipeHelper);
                        itemTouchhelper.attachToRecyclerView(featuredRecyclerView);
                    }
                    else if(section.equalsIgnoreCase("podcasts")){
                        listPodcast = response.body().getFeaturedData().getPodcastListData();
                        podcastAdapter.addAll(listPodcast);
                        if (status.equalsIgnoreCase("first")) {
                            if (currentPage <= TOTAL_PAGES) podcastAdapter.addLoadingFooter();
                            else isLastPage = true;
                        } else {
                            isLoading = false;


                            if (currentPage != TOTAL_PAGES) podcastAdapter.addLoadingFooter();
                            else isLastPage = true;
                        }
                    }

                } else {
                    // The footer removed in loadMoreItems is not restored here. A failed first
                    // page changes no paging state, because currentPage is still PAGE_START.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(SeeAllFeaturedDataActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    if (!status.equalsIgnoreCase("first")) {
                        isLoading = false;
                        // Moving the counter back means the next scroll requests the same page
                        // again instead of skipping it. For example, a failed page 3 leaves
                        // currentPage at 2.
                        currentPage -= 1;
                    }
                }
            }

            @Override
            public void onFailure(Call<FeaturedResponse> call, Throwable t) {
                Log.e("featured", "audio error = " + t);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(SeeAllFeaturedDataActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                // A later page that failed is asked for again on the next scroll to the end.
                if (!status.equalsIgnoreCase("first")) {
                    isLoading = false;
                    currentPage -= 1;
                }
            }
        });
    }

    //call delete playlist from api
    private void callDeletePlayList(String
                                            id) {
        String deviceHeader = ConstantMember.getHeader(SeeAllFeaturedDataActivity.this);
        Log.e("featured", "get header = " + deviceHeader);
        // The progress bar is shown while the delete is in flight. It is hidden only on the
        // success path below.
        progressBar.setVisibility(View.VISIBLE);
        Call<RemovePlaylist> call = Api.getClient().deletePlaylist(deviceHeader, id);
        call.enqueue(new Callback<RemovePlaylist>() {
            @Override
            public void onResponse(Call<RemovePlaylist> call, Response<RemovePlaylist> response) {
                Log.e("response", String.valueOf(response.body()));

                // Any exception thrown while reading the body, such as a body that is absent, is
                // caught and printed, so the activity keeps running. A non-successful HTTP
                // response leads only to the log line above.
                try {
                    if (response.isSuccessful()) {
                        DialogsUtils.dismissDialog();

                        if (response.body().getStatus()) {
                            progressBar.setVisibility(View.GONE);
                            // Clearing the adapter and reloading from PAGE_START also replaces
                            // listPlaylist and rebuilds the swipe helper. Later swipe positions
                            // therefore match the refreshed list.
                            playlistAdapter.clear();
                            callFeaturedList(PAGE_START,"first","playlists");

                        } else {
                            Toast.makeText(SeeAllFeaturedDataActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<RemovePlaylist> call, Throwable t) {
                // A transport failure dismisses the DialogsUtils dialog and shows a generic toast.
                // The playlist list is not changed.
                DialogsUtils.dismissDialog();
                Log.e("featured", "audio error = " + t);
                Toast.makeText(SeeAllFeaturedDataActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();

            }
        });
    }


}
