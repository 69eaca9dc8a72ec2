/*
 * Plays a list of audio tracks read from a JSON list stored in the session, and shows the current
 * track's title, artist, cover image, elapsed and total time and a favorite marker. onCreate picks
 * the list from the "comming_from" extra, drops entries without a file path, hands the rest to a
 * JcPlayerView playlist and starts the item at position. The shared index position points into
 * both audio_dataList and the player's playlist. The buttons and the completion callback move it
 * within 0 to total_lenth - 1, then call playAudio and loadAudioImage. Player callbacks drive the
 * seek bar and time labels, and the favorite buttons call a Retrofit endpoint whose answer sets
 * both the icon and the stored flag.
 */
package com.welrinix.feteapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.jean.jcplayer.JcPlayerManagerListener;
import com.example.jean.jcplayer.general.JcStatus;
import com.example.jean.jcplayer.general.errors.OnInvalidPathListener;
import com.example.jean.jcplayer.model.JcAudio;
import com.example.jean.jcplayer.view.JcPlayerView;
import com.welrinix.feteapp.R;
import com.welrinix.feteapp.bean.Featured_Audio_Data;
import com.welrinix.feteapp.bean.SignUpResponse;
import com.welrinix.feteapp.retrofit.Api;
import com.welrinix.feteapp.utils.ConstantMember;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Response;

public class Audio_Player_Activity extends AppCompatActivity implements View.OnClickListener,
        OnInvalidPathListener, JcPlayerManagerListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
    LinearLayout linear_back, linear_search;
    TextView tv_title, tv_sub_title, tv_start_time, tv_end_time;
    ImageView iv_audio_img, iv_play, iv_next, iv_previous, iv_repeat, iv_ad_to_list, iv_fav_select, iv_fav,
            imParentBackground,iv_pause;
    SeekBar seekBar;
    ProgressBar progressBar;
    Activity activity;
    /**
     * header holds the value read once in onCreate and sent with every favorite request.
     */
    String str_title, str_image_path, str_audio_path, str_commingfrom, str_audio_list, header, sub_title;
    /**
     * position indexes the current track in both audio_dataList and the player's playlist.
     * media_id is the id that addToFavorite sends, and it is refreshed from the current entry
     * before each favorite call.
     */
    int position = 0, media_id = 0;
    private JcPlayerView player;
    /**
     * The seek bar's touch listener returns this value, and true swallows touches. It starts true,
     * previous and next set it back to true, and onPreparedAudio clears it once a track is ready.
     */
    private boolean isUserTouchSeek = true;
    /**
     * Starts as an empty list, so the size checks in onCreate and onClick still work when no list
     * was stored.
     */
    List<Featured_Audio_Data> audio_dataList = new ArrayList<Featured_Audio_Data>();
    List<Featured_Audio_Data> audio_dataList2;
    ArrayList<JcAudio> jcAudios;
    int total_lenth;
    Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio__player);
        activity = this;
        // Read before the list is loaded and reused unchanged for every favorite request in
        // addToFavorite.
        header = ConstantMember.getHeader(activity);

        // Views must be bound before the intent handling below, which writes to the labels and
        // calls the player.
        initComponent();


        Intent intent = getIntent();
        if (intent != null) {
            position = intent.getIntExtra("position", 0);
            str_commingfrom = intent.getStringExtra("comming_from");
            // "home" reads the featured list from the session and any other value reads the user's
            // playlist. Both are JSON arrays of Featured_Audio_Data parsed with Gson, and an empty
            // stored string leaves the list empty, so nothing below runs.
            if (str_commingfrom.equals("home")) {
                str_audio_list = ConstantMember.getValueFromSession(activity, "featured_audio_list");
                if (!str_audio_list.equals("")) {
                    audio_dataList = gson.fromJson(str_audio_list, new TypeToken<List<Featured_Audio_Data>>() {
                    }.getType());
                    if (audio_dataList.size() > 0) {
                        media_id = audio_dataList.get(position).getId();
                    }
                }
            } else {
                str_audio_list = ConstantMember.getValueFromSession(activity, "user_playlist");
                if (!str_audio_list.equals("")) {
                    audio_dataList = gson.fromJson(str_audio_list, new TypeToken<List<Featured_Audio_Data>>() {
                    }.getType());
                    if (audio_dataList.size() > 0) {
                        media_id = audio_dataList.get(position).getId();
                    }
                }
            }

            if (audio_dataList.size() > 0) {
                str_title = audio_dataList.get(position).getTitle();
                sub_title = audio_dataList.get(position).getArtist_name();
                str_image_path = audio_dataList.get(position).getFile_image();
                loadAudioImage(str_image_path, str_title, sub_title);
                str_audio_path = audio_dataList.get(position).getFile_path();
                jcAudios = new ArrayList<>();
                for (int y = 0; y < audio_dataList.size(); y++) {
                    // Entries with a null file path are left out of the player playlist and of the
                    // list, so position indexes both.
                    if (audio_dataList.get(y).getFile_path() != null) {
                        // Each JcAudio gets an empty title; the screen takes its titles and
                        // artists from audio_dataList instead.
                        jcAudios.add(JcAudio.createFromURL("", audio_dataList.get(y).getFile_path()));
                    } else {
                        // Example: with four entries, position 2 and a null path at index 0, the
                        // entry is removed and position becomes 1. y steps back to -1, so the next
                        // pass re-reads the entry that shifted into index 0.
                        if (y < position) {
                            position = position - 1;
                        }
                        audio_dataList.remove(y);
                        y = y - 1;
                    }
                }
                // Counts the playlist, so next and previous stay on items that play.
                total_lenth = jcAudios.size();
                // Passing this activity as the listener routes onTimeChanged, onPreparedAudio and
                // onCompletedAudio to the methods below.
                player.initPlaylist(jcAudios, this);
                // Playback starts only if the player is not already playing. The spinner replaces
                // the play icon until the first time update hides it in setText.
                if (!player.isPlaying()) {
                    iv_play.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    player.playAudio(player.getMyPlaylist().get(position));
                }
                checkIsFavorite();
            }
        }
    }

    public void initComponent() {
        tv_title = findViewById(R.id.title);
        tv_sub_title = findViewById(R.id.text_sub_title);
        tv_start_time = findViewById(R.id.text_start_time);
        tv_end_time = findViewById(R.id.text_end_time);
        imParentBackground = findViewById(R.id.imParentBackground);
        iv_audio_img = findViewById(R.id.image_view);
        iv_play = findViewById(R.id.image_view_play);
        iv_pause = findViewById(R.id.image_view_pause);
        iv_previous = findViewById(R.id.image_view_previous);
        iv_next = findViewById(R.id.image_view_next);
        iv_fav = findViewById(R.id.image_view_favorite);
        iv_fav_select = findViewById(R.id.image_view_favorite_select);
        iv_repeat = findViewById(R.id.image_view_repeat);
        iv_ad_to_list = findViewById(R.id.image_view_plus);
        linear_back = findViewById(R.id.linear_back);
        linear_search = findViewById(R.id.linear_ic_search);
        progressBar = findViewById(R.id.progress_bar);
        player = findViewById(R.id.jcplayer);

        seekBar = findViewById(R.id.simpleSeekBar);
        // The maximum of 100 only holds until the first onTimeChanged, which replaces it with the
        // track duration.
        seekBar.setProgress(0);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(this);

        linear_back.setOnClickListener(this);
        linear_search.setOnClickListener(this);
        iv_play.setOnClickListener(this);
        iv_pause.setOnClickListener(this);
        iv_next.setOnClickListener(this);
        iv_previous.setOnClickListener(this);
        iv_repeat.setOnClickListener(this);
        iv_fav.setOnClickListener(this);
        iv_fav_select.setOnClickListener(this);
        iv_ad_to_list.setOnClickListener(this);

        // Block user seeking while a track is loading
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return isUserTouchSeek;
            }
        });
    }

    /**
     * Reads the favorite flag of the entry at position, so it must run after position changes. It
     * does nothing while the list is empty.
     */
    public void checkIsFavorite() {
        if (audio_dataList.size() > 0) {
            Log.e("isFav", "select = " + audio_dataList.get(position).getIs_favorite());
            // Only the value 1 counts as a favorite; any other value shows the plain icon.
            if (audio_dataList.get(position).getIs_favorite() == 1) {
                iv_fav_select.setVisibility(View.VISIBLE);
                iv_fav.setVisibility(View.INVISIBLE);
            } else {
                iv_fav.setVisibility(View.VISIBLE);
                iv_fav_select.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Sets both labels, then loads the same image URL into the background view and the cover view.
     * Each view shows the placeholder until its load finishes, and the load results are not acted
     * on.
     */
    public void loadAudioImage(String url, String str_title, String sub_title) {
        tv_title.setText(str_title);
        tv_sub_title.setText(sub_title);
        Picasso.get().load(url).placeholder(R.drawable.default_placeholder).into(imParentBackground, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {

            }
        });
        Picasso.get().load(url).placeholder(R.drawable.default_placeholder).into(iv_audio_img, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception e) {

            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.linear_back:
                finish();
                break;

            case R.id.linear_ic_search:
                break;

            case R.id.image_view_play:
                // Play only acts when nothing is playing and the list has entries. It asks the
                // player for the current playlist item, and the spinner stays up until setText
                // hides it on the next time update.
                if (!player.isPlaying() && audio_dataList.size() > 0) {
                    iv_play.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    player.playAudio(player.getMyPlaylist().get(position));
                }
                break;

            case R.id.image_view_pause:
                // Pause only acts while playing. The icons are switched here at once rather than
                // waiting for a player callback.
                if (player.isPlaying()) {
                    player.pause();
                    iv_pause.setVisibility(View.INVISIBLE);
                    iv_play.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.image_view_previous:
                // Seek touches stay blocked again until onPreparedAudio reports that the new track
                // is ready.
                isUserTouchSeek = true;
                iv_pause.setVisibility(View.GONE);
                iv_play.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // Previous stops at the first item: at position 0 it plays item 0 again instead of
                // wrapping to the end.
                if (position != 0) {
                    position = position - 1;
                }
                if (position < total_lenth) {
                    player.playAudio(player.getMyPlaylist().get(position));
                    loadAudioImage(audio_dataList.get(position).getFile_image(),
                            audio_dataList.get(position).getTitle(),
                            audio_dataList.get(position).getArtist_name());
                }
                checkIsFavorite();
                break;

            case R.id.image_view_next:
                isUserTouchSeek = true;
                iv_pause.setVisibility(View.GONE);
                iv_play.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // Next stops at the last item: with total_lenth 3 and position 2, position stays 2
                // and that track plays again.
                if (position != total_lenth - 1) {
                    position = position + 1;
                }
                if (position < total_lenth) {
                    player.playAudio(player.getMyPlaylist().get(position));
                    loadAudioImage(audio_dataList.get(position).getFile_image(),
                            audio_dataList.get(position).getTitle(),
                            audio_dataList.get(position).getArtist_name());
                }
                checkIsFavorite();
                break;

            case R.id.image_view_repeat:
                // Repeat only acts while playing. It asks the player for the current item again
                // and shows the spinner until the next time update.
                if (player.isPlaying()) {
                    iv_play.setVisibility(View.GONE);
                    iv_pause.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    player.playAudio(player.getMyPlaylist().get(position));
                }
                break;

            case R.id.image_view_plus:
                // Opens Dialog_Playlist_Activity with the current entry's id as the "media_id"
                // extra, and only when the list has entries.
                if (audio_dataList.size() > 0) {
                    Intent list = new Intent(activity, Dialog_Playlist_Activity.class);
                    list.putExtra("media_id", audio_dataList.get(position).getId());
                    startActivity(list);
                }
                break;

            case R.id.image_view_favorite:
                // Both favorite icons call the same endpoint. The server's is_favorite answer, not
                // the icon tapped, decides which icon shows afterwards.
                if (audio_dataList.size() > 0) {
                    media_id = audio_dataList.get(position).getId();
                    addToFavorite();
                }
                break;

            case R.id.image_view_favorite_select:
                media_id = audio_dataList.get(position).getId();
                addToFavorite();
                break;


        }
    }

    @Override
    public void onTimeChanged(JcStatus jcStatus) {
        // The player's position and duration feed the seek bar directly. Its scale is therefore
        // the track duration in the player's time units, not a percentage.
        int progress = (int) jcStatus.getCurrentPosition();
        seekBar.setProgress(progress);
        seekBar.setMax((int) jcStatus.getDuration());

        // Both values go through getCurrentTime, and setText posts the label and icon updates to
        // the UI thread.
        setText(getCurrentTime(jcStatus.getCurrentPosition()), getCurrentTime(jcStatus.getDuration()));

    }

    /**
     * Called from onCompletedAudio, with the UI work posted through runOnUiThread. It copies the
     * end time into the elapsed label, then advances the same way as the next button, so at the
     * last item the same track is played again.
     */
    private void onComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iv_play.setVisibility(View.VISIBLE);
                iv_pause.setVisibility(View.INVISIBLE);
                tv_start_time.setText(tv_end_time.getText());
                if (position != total_lenth - 1) {
                    position = position + 1;
                }
                if (position < total_lenth) {
                    iv_play.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    player.pause();
                    player.playAudio(player.getMyPlaylist().get(position));
                    loadAudioImage(audio_dataList.get(position).getFile_image(),
                            audio_dataList.get(position).getTitle(),
                            audio_dataList.get(position).getArtist_name());
                }
            }
        });
    }

    /**
     * Runs on the UI thread on every time update. It hides the spinner and shows pause, then
     * switches back to play if the player reports it is not playing, so the icons follow the
     * player state on each tick.
     */
    private void setText(final String start_time, final String end_time) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_start_time.setText(start_time);
                tv_end_time.setText(end_time);

                iv_play.setVisibility(View.INVISIBLE);
                iv_pause.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);


                if (!player.isPlaying()) {
                    iv_play.setVisibility(View.VISIBLE);
                    iv_pause.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop and onPause both ask the player view to create its notification when the activity
        // is paused or stopped.
        player.createNotification();
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.createNotification();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown is tied to destruction, not to onStop, so the player set up in onCreate is only
        // killed when the activity itself goes away.
        player.kill();
    }

    /**
     * Treats the value as milliseconds since the epoch and formats it in UTC, so no local offset
     * is added. For example, 125000 becomes 00:02:05. Only the time of day is printed, so hours
     * wrap after 24.
     */
    public String getCurrentTime(long position) {
        Date date = new Date(position);
        DateFormat df = new SimpleDateFormat("HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(date);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are forwarded to the player. The setProgress calls from onTimeChanged
        // arrive with fromUser false, so they never seek. The spinner shows until the next time
        // update hides it.
        if (fromUser) {
            iv_pause.setVisibility(View.INVISIBLE);
            iv_play.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            player.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onPreparedAudio(@org.jetbrains.annotations.Nullable JcStatus jcStatus) {
        // From here on the touch listener returns false, so drags reach the seek bar and then
        // onProgressChanged.
        isUserTouchSeek = false;
    }

    @Override
    public void onCompletedAudio() {
        onComplete();
    }

    @Override
    public void onPaused(@org.jetbrains.annotations.Nullable JcStatus jcStatus) {
    }

    @Override
    public void onContinueAudio(@org.jetbrains.annotations.Nullable JcStatus jcStatus) {
    }

    @Override
    public void onPlaying(@org.jetbrains.annotations.Nullable JcStatus jcStatus) {
    }

    @Override
    public void onStopped(@org.jetbrains.annotations.Nullable JcStatus jcStatus) {
    }

    @Override
    public void onJcpError(@org.jetbrains.annotations.Nullable Throwable throwable) {
    }

    @Override
    public void onPathError(@org.jetbrains.annotations.Nullable JcAudio jcAudio) {
    }

    /**
     * Sends header and media_id, as a string, to the favorite endpoint. Retrofit delivers the
     * callback on the Android main thread, so the views are changed directly. Unsuccessful HTTP
     * responses are ignored, and a body whose status is false only shows its message.
     */
    public void addToFavorite() {
        Api.getClient().addToFavorite(header, "" + media_id).enqueue(new retrofit2.Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().isStatus()) {
                        if (response.body().isIs_favorite()) {
                            iv_fav.setVisibility(View.GONE);
                            iv_fav_select.setVisibility(View.VISIBLE);
                        } else {
                            iv_fav.setVisibility(View.VISIBLE);
                            iv_fav_select.setVisibility(View.INVISIBLE);
                        }
                        // Kept in the list, so checkIsFavorite shows it after next or previous.
                        audio_dataList.get(position).setIs_favorite(response.body().isIs_favorite() ? 1 : 0);
                        ConstantMember.setBooleanValueInSession(activity, "is_update", true);
                        ConstantMember.showMessage(activity, "" + response.body().getMessage());
                    } else {
                        ConstantMember.showMessage(activity, "" + response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {
                // Network or conversion failures show a fixed message and leave the icons and the
                // stored flag as they were.
                ConstantMember.showMessage(activity, "Something went wrong please try again");
            }
        });
    }

}
