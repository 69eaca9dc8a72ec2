/*
 * Exercises the audio and video players and the add-to-playlist dialog under Robolectric, with the
 * test backend rule serving the seeded catalogue. Before each test, setUp registers every seeded
 * media and advertisement file with ShadowMediaPlayer so players can prepare them, then signs in.
 * Tests reach a player by tapping a Home row and following the started intent into a newly built
 * activity. Playback is observed through the time labels and through which play, pause and
 * favourite views are visible, waited on with TestBackend.waitFor. touch, rows and iconRes drive
 * or read views the way a user would see them.
 */
package com.welrinix.feteapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welrinix.feteapp.activity.Audio_Player_Activity;
import com.welrinix.feteapp.activity.Dialog_Playlist_Activity;
import com.welrinix.feteapp.activity.Home_Activity;
import com.welrinix.feteapp.activity.SeeAllFeaturedDataActivity;
import com.welrinix.feteapp.activity.Video_Player_Activity;
import com.welrinix.feteapp.bean.Featured_Audio_Data;
import com.welrinix.feteapp.bean.PlayListData;
import com.welrinix.feteapp.retrofit.Api;
import com.welrinix.feteapp.utils.ConstantMember;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** The audio player, the add-to-playlist dialog and the video player with its adverts. */
@RunWith(RobolectricTestRunner.class)
public class PlayersJobsTest {
    /**
     * Serves the seeded catalogue; setUp reads its port to build media URLs.
     */
    @Rule
    public final TestBackend backend = new TestBackend();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The host knows the seed's media: songs and videos last 3 s, advertisements 2 s.
        JsonObject seed = new JsonParser().parse(new InputStreamReader(BackendServer.class.getResourceAsStream("seed.json"))).getAsJsonObject();
        // Each row of both tables is registered under the backend's URL plus its file_path. Media
        // last 3000 ms and advertisements 2000 ms, so the end labels read 00:00:03 or 00:00:02.
        // Both take 200 ms to prepare.
        for (String table : new String[]{"media", "advertisements"}) {
            for (JsonElement e : seed.getAsJsonArray(table)) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:" + backend.server.getPort() + e.getAsJsonObject().get("file_path").getAsString()),
                        new ShadowMediaPlayer.MediaInfo(table.equals("media") ? 3000 : 2000, 200));
            }
        }
        // Every test starts as this user; the hearts test then signs in another one.
        TestBackend.signIn("alice@fete.test", "alice123");
    }

    /** Opens Home, waits for its featured row list and taps the row at position. */
    private <T extends Activity> T openFromHome(int recyclerId, int position, Class<T> player) {
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        RecyclerView rv = home.findViewById(recyclerId);
        // Waits until the row at position is laid out, since Home fills its lists from the backend
        // after setup.
        TestBackend.waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        return follow(home, player);
    }

    /**
     * Consumes the next intent started by from, asserts it targets next, and builds that activity
     * through full setup. A missing intent throws on getComponent.
     */
    private <T extends Activity> T follow(Activity from, Class<T> next) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both count as hidden.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A tap on the bar at the given fraction of its width. */
    private static void touch(SeekBar bar, float fraction) {
        // x lies inside the bar's padded track: with width 200, padding 10 on each side and
        // fraction 0.5 it is 10 + 0.5 × 180 = 100. Down and up are sent at the vertical centre, 10
        // ms apart, like a quick tap.
        long t = SystemClock.uptimeMillis();
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    /**
     * Waits until the last adapter position has a holder, so every row is laid out, then reads
     * each row's textId text in adapter order.
     */
    private static List<String> rows(Activity a, int recyclerId, int textId) {
        RecyclerView rv = a.findViewById(recyclerId);
        TestBackend.waitFor(() -> rv.findViewHolderForAdapterPosition(rv.getAdapter().getItemCount() - 1) != null);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(textId)).getText().toString());
        }
        return titles;
    }

    /**
     * Gives the resource id the image's drawable was created from, so a heart can be compared with
     * R.drawable ids.
     */
    private static int iconRes(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void audioPlayerPlaysMovesSeeksAndTogglesFavourite() {
        // Row 1 of the featured songs opens the player on that song.
        Audio_Player_Activity a = openFromHome(R.id.recycler_featured_song, 1, Audio_Player_Activity.class);
        assertEquals("Sunrise Jouvert", text(a, R.id.title));
        assertEquals("Lyra Bell", text(a, R.id.text_sub_title));
        SeekBar bar = a.findViewById(R.id.simpleSeekBar);
        touch(bar, 0.5f); // not prepared yet: the bar ignores it
        assertEquals(0, bar.getProgress());
        // The 3 s duration from setUp shows as 00:00:03, and the pause icon shows once playback
        // runs.
        TestBackend.waitFor(() -> text(a, R.id.text_end_time).equals("00:00:03") && shown(a, R.id.image_view_pause));

        // Favouriting toasts and swaps in the selected heart; tapping that heart swaps back.
        a.findViewById(R.id.image_view_favorite).performClick();
        TestBackend.waitFor(() -> shown(a, R.id.image_view_favorite_select));
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.image_view_favorite_select).performClick();
        TestBackend.waitFor(() -> shown(a, R.id.image_view_favorite) && !shown(a, R.id.image_view_favorite_select));

        // Next and previous change the title at once, before the new song is prepared.
        a.findViewById(R.id.image_view_next).performClick();
        assertEquals("Road March Fever", text(a, R.id.title));
        TestBackend.waitFor(() -> shown(a, R.id.image_view_pause));
        a.findViewById(R.id.image_view_previous).performClick();
        assertEquals("Sunrise Jouvert", text(a, R.id.title));
        // After a second has played, repeat restarts the current song from 00:00:00 and keeps it
        // playing.
        TestBackend.waitFor(() -> text(a, R.id.text_start_time).equals("00:00:01"));
        a.findViewById(R.id.image_view_repeat).performClick();
        TestBackend.waitFor(() -> text(a, R.id.text_start_time).equals("00:00:00") && shown(a, R.id.image_view_pause));

        // Time is taken before the seek. 2.7 s into a 3 s song leaves about 0.3 s, so reaching the
        // next song within a second shows the seek took effect.
        long touched = SystemClock.uptimeMillis();
        touch(bar, 0.9f); // prepared: seeks to about 2.7 s, so the song ends soon and the next one plays
        TestBackend.waitFor(() -> text(a, R.id.text_start_time).equals("00:00:02"));
        TestBackend.waitFor(() -> text(a, R.id.title).equals("Road March Fever") && shown(a, R.id.image_view_pause));
        assertTrue(SystemClock.uptimeMillis() - touched < 1000);
    }

    @Test
    public void audioPlayerStopsAtTheLastSongOfAListThatHoldsItsLoadingRow() {
        // Opens the see-all list of featured songs and plays its first row.
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        home.findViewById(R.id.seeAllFeaturedSongs).performClick();
        SeeAllFeaturedDataActivity all = follow(home, SeeAllFeaturedDataActivity.class);
        RecyclerView rv = all.findViewById(R.id.featuredRecyclerView);
        TestBackend.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 11); // ten songs and the loading row
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Audio_Player_Activity a = follow(all, Audio_Player_Activity.class);
        // Nine nexts reach the tenth song. One more leaves the title unchanged, so the player
        // stops rather than stepping onto the loading row.
        for (int i = 0; i < 9; i++) a.findViewById(R.id.image_view_next).performClick();
        String tenth = text(a, R.id.title);
        a.findViewById(R.id.image_view_next).performClick();
        assertEquals(tenth, text(a, R.id.title));
    }

    @Test
    public void audioPlayerKeepsToTheSavedListWhenEntriesHaveNoFileOrItIsEmpty() {
        // The saved list lives in session as JSON. Its first entry has no file_path; the other two
        // point at seeded audio on the backend.
        String url = "http://127.0.0.1:" + backend.server.getPort() + "/media/audio";
        ConstantMember.setValueInSession(context, "user_playlist", "[{\"title\":\"No file\"},{\"title\":\"Two\",\"file_path\":\""
                + url + "2.mp3\"},{\"title\":\"Three\",\"file_path\":\"" + url + "3.mp3\"}]");
        // Opening at position 1 and pressing next reaches the third entry.
        Audio_Player_Activity a = openSaved(1);
        a.findViewById(R.id.image_view_next).performClick();
        assertEquals("Three", text(a, R.id.title));

        // With an empty saved list, tapping play, add and favourite starts no activity and throws
        // nothing.
        ConstantMember.setValueInSession(context, "user_playlist", "[]");
        Audio_Player_Activity empty = openSaved(0);
        for (int id : new int[]{R.id.image_view_play, R.id.image_view_plus, R.id.image_view_favorite}) empty.findViewById(id).performClick();
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    private Audio_Player_Activity openSaved(int position) {
        // comming_from set to playlist makes the player take its list from the session entry
        // user_playlist, with position picking the starting entry.
        Intent intent = new Intent(context, Audio_Player_Activity.class).putExtra("position", position).putExtra("comming_from", "playlist");
        return Robolectric.buildActivity(Audio_Player_Activity.class, intent).setup().get();
    }

    @Test
    public void videoPlayerRestsInTheBackgroundTicksWithoutSeekingAndGoesOnAfterAnAdvert() {
        // Row 0 of the featured videos opens the player.
        Video_Player_Activity v = openFromHome(R.id.recycler_featured_video, 0, Video_Player_Activity.class);
        Instrumentation i = InstrumentationRegistry.getInstrumentation();
        i.callActivityOnPause(v); // left while the video loads: nothing ticks in the background
        i.callActivityOnStop(v);
        // Two seconds of main looper time pass while stopped. The bar keeps the SeekBar default
        // maximum of 100, so nothing set it from the video.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(100, ((SeekBar) v.findViewById(R.id.simpleSeekBar)).getMax());
        i.callActivityOnRestart(v);
        i.callActivityOnStart(v);
        i.callActivityOnResume(v);
        TestBackend.waitFor(() -> text(v, R.id.text_end_time).equals("00:00:03")); // the first tick, a second in
        long ticked = SystemClock.uptimeMillis();
        // From the first tick at about 1 s, reaching 2 s within 1.5 s shows playback kept its
        // place; a seek back to the start would need about 2 s.
        TestBackend.waitFor(() -> text(v, R.id.text_start_time).equals("00:00:02"));
        assertTrue(SystemClock.uptimeMillis() - ticked < 1500); // the first tick did not seek back

        // Next moves to the following video. The wait needs both its title and its 3 s length, so
        // it passes only after any advert.
        v.findViewById(R.id.image_view_next).performClick();
        TestBackend.waitFor(() -> text(v, R.id.tv_song).equals("Sunrise Jouvert Live") && text(v, R.id.text_end_time).equals("00:00:03"));
        // Pause then play. Reaching 2 s within 1.5 s shows playback resumed from where it paused.
        v.findViewById(R.id.image_view_pause).performClick();
        v.findViewById(R.id.image_view_play).performClick();
        long resumed = SystemClock.uptimeMillis();
        TestBackend.waitFor(() -> text(v, R.id.text_start_time).equals("00:00:02"));
        assertTrue(SystemClock.uptimeMillis() - resumed < 1500); // went on, did not start again
        TestBackend.waitFor(() -> shown(v, R.id.image_view_play) && !shown(v, R.id.image_view_pause)); // at its end
    }

    @Test
    public void playerHeartsShowEachItemsStateAsTheBackendLastAnswered() throws Exception {
        // This test signs in another seeded user whose favourites differ from those of the setUp
        // user.
        TestBackend.signIn("bob@fete.test", "bob123");
        Audio_Player_Activity a = openFromHome(R.id.recycler_featured_song, 1, Audio_Player_Activity.class);
        assertTrue(shown(a, R.id.image_view_favorite_select)); // Sunrise Jouvert is one of Bob's favourites
        // Each item shows the heart the backend last gave for it. Next shows an unfavoured song,
        // and favouring it selects the heart. After previous and next it is still shown as
        // selected.
        a.findViewById(R.id.image_view_next).performClick();
        assertTrue(shown(a, R.id.image_view_favorite) && !shown(a, R.id.image_view_favorite_select));
        a.findViewById(R.id.image_view_favorite).performClick();
        TestBackend.waitFor(() -> shown(a, R.id.image_view_favorite_select));
        a.findViewById(R.id.image_view_previous).performClick();
        a.findViewById(R.id.image_view_next).performClick();
        assertTrue(shown(a, R.id.image_view_favorite_select) && !shown(a, R.id.image_view_favorite));

        // The same for video, where the heart is one image whose drawable changes rather than two
        // views. It starts unselected and turns selected on tap.
        Video_Player_Activity v = openFromHome(R.id.recycler_featured_video, 0, Video_Player_Activity.class);
        ImageView fav = v.findViewById(R.id.image_view_favorite);
        assertEquals(R.drawable.ic_favorites, iconRes(fav));
        fav.performClick();
        TestBackend.waitFor(() -> iconRes(fav) == R.drawable.ic_favorites_selected);
        RecyclerView others = v.findViewById(R.id.recycler);
        // Tapping the first of the others plays it, and the list then holds the other two videos
        // in this order.
        others.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("[Flag Up High (Official), Jump and Wave (Video)]", rows(v, R.id.recycler, R.id.text_title).toString());
        // Tapping the second goes back to the first video, whose heart is still selected from the
        // tap above.
        others.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Jump and Wave (Video)", text(v, R.id.tv_song));
        assertEquals(R.drawable.ic_favorites_selected, iconRes(fav));
    }

    @Test
    public void addToPlaylistPagesCreatesAndAdds() throws Exception {
        String header = ConstantMember.getHeader(context);
        // Nine more playlists are made through the API, so the dialog's first page is full at ten
        // rows.
        for (int i = 1; i <= 9; i++) Api.getClient().createUserPlayList(header, "List " + i).execute();
        Audio_Player_Activity player = openFromHome(R.id.recycler_featured_song, 0, Audio_Player_Activity.class);
        // The plus icon opens the playlist dialog for the song from row 0.
        player.findViewById(R.id.image_view_plus).performClick();
        Dialog_Playlist_Activity d = follow(player, Dialog_Playlist_Activity.class);
        RecyclerView rv = d.findViewById(R.id.recycler);
        TestBackend.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);

        // The add icon opens a create dialog. Submitting it empty sets an error on the name field
        // instead of creating anything.
        d.findViewById(R.id.image_view_add).performClick();
        android.app.Dialog create = ShadowDialog.getLatestDialog();
        EditText name = create.findViewById(R.id.edit_box_playlist_name);
        create.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter name", name.getError().toString());
        name.setText("Road Trip");
        create.findViewById(R.id.btn_submit).performClick();
        // The adapter is kept so the wait below can require a new one, which shows the list was
        // rebuilt after creation.
        RecyclerView.Adapter<?> before = rv.getAdapter();
        TestBackend.waitFor(() -> "Playlist created".equals(ShadowToast.getTextOfLatestToast()));
        // The list is rebuilt from page 1; the new (11th) playlist comes with page 2 on scrolling.
        TestBackend.waitFor(() -> rv.getAdapter() != before && rv.getAdapter().getItemCount() == 10);
        // Scrolling to the last row loads page 2, which adds the new playlist as the eleventh row,
        // at position 10.
        rv.smoothScrollToPosition(9);
        TestBackend.waitFor(() -> rv.getAdapter().getItemCount() == 11);
        rv.scrollToPosition(10);
        TestBackend.waitFor(() -> rv.findViewHolderForAdapterPosition(10) != null);
        assertEquals("Road Trip", ((TextView) rv.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.text_name)).getText().toString());

        // Tapping it adds the song and closes the dialog. Page 2 of the user's playlists starts
        // with the new list, whose audio holds only that song.
        rv.findViewHolderForAdapterPosition(10).itemView.performClick();
        TestBackend.waitFor(d::isFinishing);
        assertEquals("Added to playlist", ShadowToast.getTextOfLatestToast());
        List<PlayListData> lists = Api.getClient().getUserPlayList(header, 2).execute().body().getPlayList();
        List<Featured_Audio_Data> media = Api.getClient().getPlayListMedia(header, lists.get(0).getId() + "", "audio", "1").execute().body().getMediaList();
        assertEquals(1, media.size());
        assertEquals("Jump and Wave", media.get(0).getTitle());
    }

    @Test
    public void videoPlayerListsOthersPlaysAdvertsAndGoesFullScreen() {
        // Row 0 opens this video, and the others list leaves out the playing one.
        Video_Player_Activity v = openFromHome(R.id.recycler_featured_video, 0, Video_Player_Activity.class);
        assertEquals("Jump and Wave (Video)", text(v, R.id.tv_song));
        assertEquals("Kaiso Kings", text(v, R.id.tv_artist));
        TestBackend.waitFor(() -> text(v, R.id.text_end_time).equals("00:00:03"));
        assertEquals("[Sunrise Jouvert Live, Flag Up High (Official)]", rows(v, R.id.recycler, R.id.text_title).toString());

        // For the setUp user this video starts favoured; a tap turns the heart off.
        ImageView fav = v.findViewById(R.id.image_view_favorite);
        assertEquals(R.drawable.ic_favorites_selected, iconRes(fav));
        fav.performClick();
        TestBackend.waitFor(() -> iconRes(fav) == R.drawable.ic_favorites);

        ((RecyclerView) v.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Choosing the second of the other videos plays it and rebuilds the others list around it.
        assertEquals("Flag Up High (Official)", text(v, R.id.tv_song));
        assertEquals("[Sunrise Jouvert Live, Jump and Wave (Video)]", rows(v, R.id.recycler, R.id.text_title).toString());
        TestBackend.waitFor(() -> shown(v, R.id.image_view_next));

        SeekBar bar = v.findViewById(R.id.simpleSeekBar);
        // Next plays an advert first, recognised by its 2 s length, with next, previous and pause
        // all hidden.
        v.findViewById(R.id.image_view_next).performClick();
        TestBackend.waitFor(() -> text(v, R.id.text_end_time).equals("00:00:02")); // the advertisement
        assertTrue(!shown(v, R.id.image_view_next) && !shown(v, R.id.image_view_previous) && !shown(v, R.id.image_view_pause));
        // A tap at 90% of the bar leaves progress below 80% of its maximum, so seeking is locked
        // during the advert.
        touch(bar, 0.9f);
        assertTrue(bar.getProgress() < bar.getMax() * 0.8); // locked: the tap did not seek
        // After the advert the next video plays and the controls return. The others list again
        // holds the remaining two.
        TestBackend.waitFor(() -> text(v, R.id.tv_song).equals("Sunrise Jouvert Live") && shown(v, R.id.image_view_next));
        assertEquals("[Jump and Wave (Video), Flag Up High (Official)]", rows(v, R.id.recycler, R.id.text_title).toString());

        // Previous also goes through an advert before going back to the earlier video.
        v.findViewById(R.id.image_view_previous).performClick();
        TestBackend.waitFor(() -> text(v, R.id.text_end_time).equals("00:00:02"));
        TestBackend.waitFor(() -> text(v, R.id.tv_song).equals("Flag Up High (Official)") && shown(v, R.id.image_view_previous));
        assertEquals("[Sunrise Jouvert Live, Jump and Wave (Video)]", rows(v, R.id.recycler, R.id.text_title).toString());

        View screen = v.findViewById(R.id.videoFullScreenPlayer);
        // The portrait height is saved so its restoring can be checked after leaving full screen.
        int portraitHeight = screen.getLayoutParams().height;
        // Full screen asks for landscape, makes the player fill the parent's height and hides the
        // exit icon.
        v.findViewById(R.id.image_view_full).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, v.getRequestedOrientation());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, screen.getLayoutParams().height);
        assertTrue(!shown(v, R.id.imageViewExit));
        // Back while in full screen only leaves full screen: orientation and height return, and
        // the activity keeps running.
        v.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, v.getRequestedOrientation());
        assertEquals(portraitHeight, screen.getLayoutParams().height);
        assertTrue(shown(v, R.id.imageViewExit) && !v.isFinishing());
    }
}
