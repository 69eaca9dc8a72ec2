/*
 * Plays a queue of videos with ExoPlayer, with the playing item in a PlayerView and the rest in a
 * RecyclerView. onCreate reads the queue as JSON from session storage and passes the first index
 * to playFromAdapter, which puts the previous item back into dataList, prepares the chosen one and
 * removes it again. Next and previous first play an advertisement fetched by getAdvertise. When
 * that ad reaches STATE_ENDED, onPlayerStateChanged calls playNext or playPrevious as the button's
 * flags say. A Handler runnable updates the seek bar and times every second during playback, and
 * isAdvertise, isUserTouchSeek and isPlayComplete decide which controls show and what play does.
 */
package com.welrinix.feteapp.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinix.feteapp.R;
import com.welrinix.feteapp.adapters.Favorite_Video_Adapter;
import com.welrinix.feteapp.bean.AdvertiseResponse;
import com.welrinix.feteapp.bean.Featured_Video_Data;
import com.welrinix.feteapp.bean.SignUpResponse;
import com.welrinix.feteapp.retrofit.Api;
import com.welrinix.feteapp.utils.ConstantMember;
import com.welrinix.feteapp.utils.NetworkConnection;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Video_Player_Activity extends AppCompatActivity implements Player.EventListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

    /**
     * True from a successful advertisement response until playFromAdapter, playNext or
     * playPrevious starts a list item; while true the ticker colours the seek bar yellow and the
     * state callback hides the transport controls.
     */
    boolean isAdvertise = false;
    /**
     * isNext and isPrevious record which button asked for the advertisement, so the end of that ad
     * knows whether playNext or playPrevious follows; the buttons set them as a pair, so at most
     * one is true.
     */
    boolean isNext = false;
    boolean isPrevious = false;
    Video_Player_Activity activity;
    PlayerView videoFullScreenPlayer;
    ImageView image_view_full;
    ProgressBar spinnerVideoDetails;
    /**
     * Queue of the other videos: the playing item is taken out of it and put back when another
     * starts, so its order shifts as the user moves through it.
     */
    List<Featured_Video_Data> dataList;
    /**
     * The list video being played, never the advertisement; addToFav and checkIsFavorite read it,
     * and it returns to dataList when another item starts.
     */
    private Featured_Video_Data selectedVideoData;
    RecyclerView recyclerView;
    Favorite_Video_Adapter adapter;
    SimpleExoPlayer player;
    MediaSource videoSource;
    /**
     * Set by refreshTime when next or previous is pressed and cleared when a list item starts, so
     * seeking is blocked from the button press until the next video begins.
     */
    boolean isUserTouchSeek = false;
    /**
     * Set on STATE_ENDED and cleared when a new source buffers; while set, play and resumePlayer
     * rebuild and prepare the source instead of only resuming.
     */
    boolean isPlayComplete = false;
    String header;
    /**
     * Index into dataList of the item last started, read before that item is removed from the
     * list.
     */
    int position = 0;
    /**
     * Size of dataList in playFromAdapter before the chosen item is removed, so it counts the
     * playing video.
     */
    int totalLenth = 0;
    int media_id = 0;
    ProgressBar progressBar;
    SeekBar seekBar;
    String commingFrom;
    TextView tv_artist;
    TextView tv_song;
    TextView tv_start_time;
    TextView tv_end_time;
    ImageView iv_play;
    ImageView iv_pause;
    ImageView iv_next;
    ImageView iv_previous;
    ImageView iv_fav;
    Gson gson = new Gson();
    String strVideoList;
    /**
     * True is the portrait layout with a 200 dp player and the exit icon shown; false is landscape
     * with the player filling its parent.
     */
    Boolean isFullScreen = true;
    List<Featured_Video_Data> rVDataList = new LinkedList<>();
    /**
     * Address setUp builds the next source from; it holds a list item's file path or an
     * advertisement's, whichever was set last.
     */
    String videoUri;
    Handler mHandler = new Handler();
    /**
     * Reposts itself every second as long as the player exists; refreshTime, onPause and
     * onPlayerStateChanged remove it, and it is posted again only when playback is ready and set
     * to play.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                int mCurrentPosition = (int) player.getCurrentPosition();
                seekBar.setProgress(mCurrentPosition);
                seekBar.setMax((int) player.getDuration());
                // The bar colour tells an advertisement (yellow) from a list video (light blue)
                // and is reapplied on each tick.
                if (isAdvertise){
                    seekBar.getProgressDrawable().setColorFilter(
                            getResources().getColor(R.color.yellow), PorterDuff.Mode.MULTIPLY);
                } else {
                    seekBar.getProgressDrawable().setColorFilter(
                            getResources().getColor(R.color.color_light_blue), PorterDuff.Mode.MULTIPLY);
                }

                tv_start_time.setText(getCurrentTime(mCurrentPosition));
                tv_end_time.setText(getCurrentTime(player.getDuration()));
                mHandler.postDelayed(mRunnable, 1000);
            }
        }
    };
    ImageView imageViewExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video__player);
        activity = Video_Player_Activity.this;

        //bind item
        initComponent();

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        header = ConstantMember.getHeader(activity);
        // The comming_from extra picks the stored list: "home" reads featured_video_list, anything
        // else reads fav_video_list; position is the index in that list to play first.
        if (getIntent() != null) {

            position = getIntent().getIntExtra("position", 0);
            commingFrom = getIntent().getStringExtra("comming_from");

            if (commingFrom.equals("home")) {
                strVideoList = ConstantMember.getValueFromSession(activity, "featured_video_list");
                // An empty stored string leaves the screen with no video and no list.
                if (!strVideoList.equals("")) {

                    dataList = gson.fromJson(strVideoList, new TypeToken<List<Featured_Video_Data>>() {
                    }.getType());

                    if (dataList.size() > 0) {
                        playFromAdapter(position, false, dataList.get(position));
                        //list to rv
                        callRecyclerAdapter();

                        checkIsFavorite(selectedVideoData);

                    }

                }
            } else {
                strVideoList = ConstantMember.getValueFromSession(activity, "fav_video_list");
                dataList = gson.fromJson(strVideoList, new TypeToken<List<Featured_Video_Data>>() {
                }.getType());
                // The list's loading row has no file path and is left out, as the audio player does.
                for (int y = dataList.size() - 1; y >= 0; y--) {
                    // Walking from the end keeps the indices still to be checked valid after a
                    // removal: for [A, null, B] it checks B, removes index 1, then checks A.
                    if (dataList.get(y).getFile_path() == null) dataList.remove(y);
                }
                // Here position indexes the list after the items without a path were removed.
                playFromAdapter(position, false, dataList.get(position));
                //list to rv
                callRecyclerAdapter();
            }
        }
    }

    /**
     * Shows the filled icon when is_favorite is 1 and the outline icon for any other value; with
     * an empty dataList it changes nothing, even though data is passed in.
     */
    public void checkIsFavorite(Featured_Video_Data data) {
        if (dataList.size() > 0) {
            Log.e("isFav", "select = " + data.getIs_favorite());
            if (data.getIs_favorite() == 1)
                iv_fav.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_favorites_selected));
            else {
                iv_fav.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_favorites));
            }
        }
    }

    /**
     * Binds views and listeners; the transport icons are looked up inside the PlayerView's own
     * layout, the rest in the activity layout. onCreate calls it before reading the intent because
     * every later step uses these fields.
     */
    public void initComponent() {
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        videoFullScreenPlayer = findViewById(R.id.videoFullScreenPlayer);
        spinnerVideoDetails = findViewById(R.id.spinnerVideoDetails);
        imageViewExit = findViewById(R.id.imageViewExit);
        iv_play = videoFullScreenPlayer.findViewById(R.id.image_view_play);
        iv_pause = videoFullScreenPlayer.findViewById(R.id.image_view_pause);
        iv_next = videoFullScreenPlayer.findViewById(R.id.image_view_next);
        iv_previous = videoFullScreenPlayer.findViewById(R.id.image_view_previous);
        iv_fav = findViewById(R.id.image_view_favorite);
        tv_artist = findViewById(R.id.tv_artist);
        tv_song = findViewById(R.id.tv_song);
        image_view_full = findViewById(R.id.image_view_full);
        tv_start_time = findViewById(R.id.text_start_time);
        tv_end_time = findViewById(R.id.text_end_time);
        seekBar = findViewById(R.id.simpleSeekBar);
        // perform set on seekbar
        seekBar.setProgress(0);
        // Placeholder range until the ticker sets the max to the video duration.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(this);

        imageViewExit.setOnClickListener(this);
        iv_play.setOnClickListener(this);
        iv_pause.setOnClickListener(this);
        iv_next.setOnClickListener(this);
        iv_previous.setOnClickListener(this);
        iv_fav.setOnClickListener(this);
        videoFullScreenPlayer.setOnClickListener(this);
        // consume seek bar touches while an advertisement is loading or playing
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (!isUserTouchSeek) {
                    return false;
                } else {
                    return true;
                }
            }
        });

        // Toggles between the two layouts isFullScreen describes; the orientation request and the
        // new size are applied together so the player fits the rotated screen.
        image_view_full.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFullScreen) {
                    isFullScreen = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoFullScreenPlayer.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    videoFullScreenPlayer.setLayoutParams(params);

                    image_view_full.setImageResource(R.drawable.video_collapse);
                    imageViewExit.setVisibility(View.INVISIBLE);
                } else {

                    isFullScreen = true;
                    // 200 dp converted to pixels for this screen's density, e.g. 525 px at a
                    // density of 2.625.
                    int heightValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoFullScreenPlayer.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = heightValue;
                    videoFullScreenPlayer.setLayoutParams(params);
                    image_view_full.setImageResource(R.drawable.fullsize_anim);
                    imageViewExit.setVisibility(View.VISIBLE);

                }
            }
        });
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onBackPressed() {
        // Back leaves the activity only from the portrait layout; from landscape it restores the
        // 200 dp portrait player, as the toggle's second branch does, and stays.
        if (isFullScreen) {
            super.onBackPressed();
        } else {
            isFullScreen = true;
            int heightValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoFullScreenPlayer.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = heightValue;
            videoFullScreenPlayer.setLayoutParams(params);
            image_view_full.setImageResource(R.drawable.fullsize_anim);
            imageViewExit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new adapter over the same dataList object each time, so every change to the queue
     * is redrawn in full.
     */
    public void callRecyclerAdapter() {

        adapter = new Favorite_Video_Adapter(activity, dataList, "video_player");
        recyclerView.setAdapter(adapter);
    }

    /**
     * Starts obj, whose index in dataList is posi. The previously playing item is appended at the
     * end before posi is used, which leaves every earlier index unchanged. It then prepares obj
     * with autoplay and removes it, so the rebuilt list shows only the rest.
     */
    public void playFromAdapter(int posi, boolean isTimelineChange, Featured_Video_Data obj) {
        // Clearing both flags before prepare makes the state callbacks show the normal controls
        // and frees the seek bar.
        isUserTouchSeek = false;
        isAdvertise = false;
        if (selectedVideoData != null && !dataList.contains(selectedVideoData)) {
            dataList.add(selectedVideoData);
        }

        position = posi;
        selectedVideoData = dataList.get(position);

        if (dataList.size() > 0) {
            // Counts the item about to play: a 5-item list gives 5 here and 4 after the removal
            // below.
            totalLenth = dataList.size();
            videoUri = obj.getFile_path();
            Log.e("vieo", "play url = " + videoUri + " totalLenth= " + totalLenth + " posi== " + position);
            Log.e("vieo", "play url = " + obj.getArtist_name());

            tv_artist.setText(obj.getArtist_name());
            tv_song.setText(obj.getTitle());
            // setUp creates the player on first use and builds videoSource from videoUri, so
            // videoUri has to be set before this call.
            setUp();

            player.prepare(videoSource);
            player.setPlayWhenReady(true);
            iv_fav.setVisibility(View.VISIBLE);
            checkIsFavorite(selectedVideoData);

        }

        dataList.remove(obj);
        //upadte rec
        callRecyclerAdapter();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_view_play:
                // After STATE_ENDED the source is built again and prepared, which starts the video
                // from its beginning; otherwise play only resumes where it paused.
                if (!isPlayComplete) {
                    player.setPlayWhenReady(true);
                    iv_play.setVisibility(View.GONE);
                    iv_pause.setVisibility(View.VISIBLE);

                } else {
                    setUp();
                    player.prepare(videoSource);
                    player.setPlayWhenReady(true);
                    iv_play.setVisibility(View.GONE);
                    iv_pause.setVisibility(View.GONE);
                }
                break;
            case R.id.image_view_pause:
                pausePlayer();
                break;
            case R.id.image_view_next:
                // Next and previous stop the ticker, blank the times, hide the favorite icon,
                // block seeking and fetch an advertisement; the move itself happens only when that
                // ad ends.
                isNext = true;
                isPrevious = false;
                refreshTime();
                getAdvertise();
                break;
            case R.id.image_view_previous:
                isNext = false;
                isPrevious = true;
                refreshTime();
                getAdvertise();
                break;

            case R.id.image_view_favorite:
                // The id is taken at tap time from the playing item, so a later switch does not
                // change which video the request names.
                media_id = selectedVideoData.getId();
                if (NetworkConnection.checkConnection(activity)) {
                    addToFav();
                } else ConstantMember.showMessage(activity, "No internet connection");
                break;
            case R.id.imageViewExit:
                finish();
                break;
        }

    }

    private void refreshTime() {

        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }

        tv_start_time.setText(getString(R.string.default_timestamp));
        tv_end_time.setText(getString(R.string.default_timestamp));
        iv_fav.setVisibility(View.INVISIBLE);
        isUserTouchSeek = true;
    }

    /**
     * With no videoUri the player is still created but videoSource keeps whatever it held before,
     * and callers prepare that.
     */
    private void setUp() {
        initializePlayer();
        if (videoUri == null) {
            return;
        }
        buildMediaSource(Uri.parse(videoUri));
    }

    private void initializePlayer() {
        // The player is built once and reused; only the media source changes between videos.
        if (player == null) {

            // Both buffer bounds are 5000 ms, so loading aims to keep about 5 s ahead; playback
            // starts once 1500 ms are buffered and, after a rebuffer, once 5000 ms are buffered.
            DefaultLoadControl loadControl = new DefaultLoadControl(
                    new DefaultAllocator(true, 16),
                    5000,
                    5000,
                    1500,
                    5000,
                    -1,
                    true);

            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(this), trackSelector, loadControl);

            videoFullScreenPlayer.setPlayer(player);
        }
    }

    /**
     * Builds a source for a single media file at mUri, with the app name as user agent, and leaves
     * the player paused; callers then prepare it and set it to play. This activity is registered
     * as a listener on every call.
     */
    private void buildMediaSource(Uri mUri) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getString(R.string.app_name)), bandwidthMeter);
        videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(mUri);
        player.setPlayWhenReady(false);
        player.addListener(this);
    }

    //Release Player
    private void releasePlayer() {
        // Nulling the field makes the ticker, pausePlayer and resumePlayer skip their work after
        // release.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
            player.getPlaybackState();
            iv_play.setVisibility(View.VISIBLE);
            iv_pause.setVisibility(View.GONE);
        }
    }

    /**
     * Called from onRestart and mirrors the play button, rebuilding the source when the video had
     * ended. The pause icon stays hidden until the next state callback shows it.
     */
    private void resumePlayer() {
        if (player != null) {
            if (!isPlayComplete) {
                player.setPlayWhenReady(true);
                player.getPlaybackState();
                iv_play.setVisibility(View.GONE);
                iv_pause.setVisibility(View.INVISIBLE);
            } else {
                setUp();
                player.prepare(videoSource);
                player.setPlayWhenReady(true);
                iv_play.setVisibility(View.GONE);
                iv_pause.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here and resuming in onRestart keeps playback stopped while the activity is not
        // visible; the state callback reposts the ticker once playing again.
        pausePlayer();
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        resumePlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the decoders and buffers held by the single player instance.
        releasePlayer();
    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
        Log.e("vieo", "timeline= ");
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    /**
     * Drives the controls from ExoPlayer's playback state and moves on through the queue after an
     * advertisement.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        if (playbackState == Player.STATE_ENDED) {
            isPlayComplete = true;
            // playNext and playPrevious clear isAdvertise and prepare a new source, so the branch
            // below sees neither an ad nor a non-ended state and leaves both icons hidden until
            // the new video's callbacks arrive.
            if (isAdvertise) {
                if (isNext) {
                    playNext();
                } else if (isPrevious) {
                    playPrevious();
                }
                //hide pause icon
                iv_pause.setVisibility(View.INVISIBLE);
                iv_play.setVisibility(View.INVISIBLE);
            } else {
                iv_pause.setVisibility(View.INVISIBLE);
                iv_play.setVisibility(View.VISIBLE);
            }

            mHandler.removeCallbacks(mRunnable);
        }

        // While buffering, all controls are hidden and the ticker is stopped. Any other state
        // stops the ticker too, and restarts it after one second only while playing.
        if (playbackState == Player.STATE_BUFFERING) {
            // Each new source buffers first, so a playback that ended before is no longer complete.
            isPlayComplete = false;
            spinnerVideoDetails.setVisibility(View.VISIBLE);
            iv_play.setVisibility(View.INVISIBLE);
            iv_pause.setVisibility(View.INVISIBLE);
            iv_next.setVisibility(View.INVISIBLE);
            iv_previous.setVisibility(View.INVISIBLE);
            mHandler.removeCallbacks(mRunnable);
        } else {
            Log.e("video", "isPlaying= ");
            spinnerVideoDetails.setVisibility(View.INVISIBLE);
            // During an advertisement no transport controls are shown, so it cannot be skipped or
            // paused from here. At the end the play icon set above stays.
            if (isAdvertise) {
                iv_play.setVisibility(View.INVISIBLE);
                iv_pause.setVisibility(View.INVISIBLE);
                iv_next.setVisibility(View.INVISIBLE);
                iv_previous.setVisibility(View.INVISIBLE);
            } else if (playbackState != Player.STATE_ENDED) {
                iv_play.setVisibility(View.INVISIBLE);
                iv_pause.setVisibility(View.VISIBLE);
                iv_next.setVisibility(View.VISIBLE);
                iv_previous.setVisibility(View.VISIBLE);
            }
            mHandler.removeCallbacks(mRunnable);
            // Only a READY state with playWhenReady set restarts the ticker; a paused READY state
            // leaves it stopped.
            if (playWhenReady && playbackState == Player.STATE_READY) {
                mHandler.postDelayed(mRunnable, 1000);
            }
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    /**
     * Sends media_id with the session header. On a successful response with a true status the icon
     * follows the returned flag, which can turn the favorite on or off, and is_update is stored in
     * the session. A failed call only shows a message and leaves the icon as it was.
     */
    public void addToFav() {
        Call<SignUpResponse> call = Api.getClient().addToFavorite(header, Integer.toString(media_id));
        call.enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                if (response.isSuccessful() && response.body().isStatus()) {
                    if (response.body().isIs_favorite())
                        iv_fav.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_favorites_selected));
                    else
                        iv_fav.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_favorites));
                    // Kept in the playing video, which goes back into dataList for checkIsFavorite.
                    selectedVideoData.setIs_favorite(response.body().isIs_favorite() ? 1 : 0);
                    ConstantMember.setBooleanValueInSession(activity, "is_update", true);
                    ConstantMember.showMessage(activity, response.body().getMessage());

                }
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {

                ConstantMember.showMessage(activity, "Something went wrong");
            }
        });
    }

    /**
     * Only logs the orientation; the player is resized by the full-screen toggle and
     * onBackPressed.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.e("screen", "landscape = ");
        } else {
            Log.e("screen", "Portrait");

        }
    }

    /**
     * Formats milliseconds as HH:mm:ss. The UTC zone keeps the local offset out, so 125000 ms
     * gives 00:02:05; values of 24 hours or more wrap back to 00.
     */
    public String getCurrentTime(long timeinLong) {
        final Date date = new Date(timeinLong);
        final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }

    /**
     * Progress is in milliseconds because the ticker sets the max to the duration. Only user drags
     * seek; the ticker's setProgress calls pass false.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.e("TAG", "onProgressChanged: " + progress + " " + fromUser);
        if (fromUser) {
            player.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return false;
    }

    /**
     * Returns the current item to the end of dataList, then plays index 0 and removes it, so next
     * rotates the queue forward: with [B, C, D] and A playing it plays B and leaves [C, D, A].
     */
    private void playNext() {
        isUserTouchSeek = false;
        iv_fav.setVisibility(View.VISIBLE);
        if (!dataList.contains(selectedVideoData)) {
            dataList.add(selectedVideoData);
        }

        position = 0;

        if (position < totalLenth) {
            //play when video complete automatic play another video
            isAdvertise = false;
            videoUri = dataList.get(position).getFile_path();
            setUp();
            player.prepare(videoSource);
            player.setPlayWhenReady(true);
            iv_play.setVisibility(View.GONE);
            iv_pause.setVisibility(View.INVISIBLE);
            tv_artist.setText(dataList.get(position).getArtist_name());
            tv_song.setText(dataList.get(position).getTitle());
        }

        // The favorite icon is read from the item before it is removed from the list below.
        checkIsFavorite(dataList.get(position));

        seekBar.setOnSeekBarChangeListener(this);

        selectedVideoData = dataList.get(position);
        dataList.remove(selectedVideoData);

        //upadte rec
        callRecyclerAdapter();

    }

    /**
     * Puts the current item at the front and plays the last one, the reverse of playNext: with [B,
     * C, D] and A playing it plays D and leaves [A, B, C].
     */
    private void playPrevious() {
        isUserTouchSeek = false;
        iv_fav.setVisibility(View.VISIBLE);
        if (!dataList.contains(selectedVideoData)) {
            dataList.add(0, selectedVideoData);
        }

        position = dataList.size() - 1;

        if (position < totalLenth) {
            //play when video complete automatic play another video
            isAdvertise = false;
            videoUri = dataList.get(position).getFile_path();
            setUp();
            player.prepare(videoSource);
            player.setPlayWhenReady(true);
            iv_play.setVisibility(View.GONE);
            iv_pause.setVisibility(View.INVISIBLE);
            tv_artist.setText(dataList.get(position).getArtist_name());
            tv_song.setText(dataList.get(position).getTitle());
        }

        checkIsFavorite(dataList.get(position));

        seekBar.setOnSeekBarChangeListener(this);
        selectedVideoData = dataList.get(position);
        dataList.remove(selectedVideoData);

        //upadte rec
        callRecyclerAdapter();
    }

    /**
     * Requests an advertisement with an empty second argument and parses the raw string body into
     * AdvertiseResponse with Gson. A non-successful response only hides the progress bar.
     */
    public void getAdvertise() {
        progressBar.setVisibility(View.VISIBLE);
        Call<String> call = Api.getClient().getAdvertisement(header, "");
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    // Set before prepare so the state callbacks keep the controls hidden and the
                    // end of this ad runs the pending next or previous move.
                    isAdvertise = true;
                    Log.e("advertize", response.body().toString());
                    Gson gson = new Gson();
                    AdvertiseResponse advertiseResponse = gson.fromJson(response.body().toString(), AdvertiseResponse.class);
                    videoUri = advertiseResponse.getAdvertisement().getFilePath();
                    setUp();
                    player.prepare(videoSource);
                    player.setPlayWhenReady(true);
                    iv_previous.setVisibility(View.GONE);
                    iv_pause.setVisibility(View.GONE);
                    iv_next.setVisibility(View.GONE);

                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ConstantMember.showMessage(activity, "Something went wrong");
                progressBar.setVisibility(View.GONE);

            }
        });
    }

}
