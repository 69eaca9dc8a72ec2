/*
 * Exercises the signed-in home screen and the screens reached from it. Each test starts from
 * home(), which signs Alice in and waits until the featured sections are filled. Taps are checked
 * through the intents they start, which started() and open() read one at a time in click order,
 * and through row counts and titles served by the backend. Failing requests are produced by
 * pointing the fete.backend system property at port 1 on the loopback address, and working ones by
 * pointing it back at the rule's server port. Helpers wrap the main looper, view lookup,
 * footer-aware row counting and a swipe gesture.
 */
package com.welrinix.feteapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.welrinix.feteapp.activity.*;
import com.welrinix.feteapp.adapters.PaginationAudioAdapter;
import com.welrinix.feteapp.bean.Featured_Audio_Data;
import com.welrinix.feteapp.fragments.Fragment_Live;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;


/** Featured home, see-all lists, search and the artist screen, from Home_Activity on. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {
    /**
     * SEE_ALL and KEYS are parallel arrays: the button at index i must start a see-all intent
     * carrying extra KEYS[i]. Both loops and the firstPage/all tables rely on this shared order of
     * five sections.
     */
    private static final int[] SEE_ALL = {R.id.seeAllFeaturedArtist, R.id.seeAllFeaturedSongs, R.id.seeAllFeaturedVideos,
            R.id.seeAllFeaturedPlaylist, R.id.seeAllFeaturedPodcast};
    /**
     * The search test walks only the first four indices, so the podcast key is checked from home
     * alone.
     */
    private static final String[] KEYS = {"FeaturedArtist", "FeaturedSong", "FeaturedVideo", "FeaturedPlaylist", "FeaturedPodcast"};
    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void featuredHomeFillsSectionsCyclesOpensSeeAllAndFallsBackToCache() throws Exception {
        Home_Activity home = home();
        ViewPager artists = pager(home, R.id.imageSlider), playlists = pager(home, R.id.playlistSlider);
        // These counts are the item numbers the backend serves for Alice: four artist pages, three
        // playlist pages, five songs, three videos and two podcasts.
        assertEquals(4, artists.getAdapter().getCount());
        assertEquals(3, playlists.getAdapter().getCount());
        assertEquals(5, rv(home, R.id.recycler_featured_song).getAdapter().getItemCount());
        assertEquals(3, rv(home, R.id.recycler_featured_video).getAdapter().getItemCount());
        assertEquals(2, rv(home, R.id.recycler_featured_podcast).getAdapter().getItemCount());
        // Twelve seconds of simulated time lets the sliders' timed page changes fire; the
        // positions asserted next are where the four-page and the three-page sliders stand
        // afterwards.
        idle(12_000);
        assertEquals(3, artists.getCurrentItem());
        assertEquals(1, playlists.getCurrentItem()); // back and forth over three pages

        // started() removes one recorded intent per call, so each iteration checks exactly the
        // intent its own click produced.
        for (int i = 0; i < SEE_ALL.length; i++) {
            home.findViewById(SEE_ALL[i]).performClick();
            assertTrue(started(SeeAllFeaturedDataActivity.class).hasExtra(KEYS[i]));
        }

        // With requests failing, this second home can fill its lists only from what the first home
        // saved. It must show the same five songs, three videos and four artists.
        System.setProperty("fete.backend", "http://127.0.0.1:1/");
        Home_Activity offline = Robolectric.buildActivity(Home_Activity.class).setup().get();
        // Loading is asynchronous, so the adapter is waited for before its counts are read.
        TestBackend.waitFor(() -> rv(offline, R.id.recycler_featured_song).getAdapter() != null);
        assertEquals(5, rv(offline, R.id.recycler_featured_song).getAdapter().getItemCount());
        assertEquals(3, rv(offline, R.id.recycler_featured_video).getAdapter().getItemCount());
        assertEquals(4, pager(offline, R.id.imageSlider).getAdapter().getCount());
    }

    @Test
    public void seeAllPagesEachSectionAndDeletesOnlyOwnPlaylists() throws Exception {
        Home_Activity home = home();
        // Per section in SEE_ALL order, these are the row count after the first page and after all
        // pages. For example, songs (index 1) show 10 rows, then 12 once the second page arrives.
        int[] firstPage = {6, 10, 4, 4, 3}, all = {6, 12, 4, 4, 3};
        RecyclerView list = null;
        for (int i = 0; i < SEE_ALL.length; i++) {
            home.findViewById(SEE_ALL[i]).performClick();
            // open() consumes the intent from the click just made and builds the see-all screen
            // with it, so the extras it reads are the ones for this section.
            RecyclerView rv = open(SeeAllFeaturedDataActivity.class).findViewById(R.id.featuredRecyclerView);
            // n and total are copied into loop-local variables because the waitFor lambdas can
            // only capture effectively final values.
            int n = firstPage[i], total = all[i];
            // rows() leaves out a trailing loading footer, so these comparisons count data rows
            // only.
            TestBackend.waitFor(() -> rows(rv) == n);
            if (i == 1) { // a later page that fails is asked for again on the next scroll
                // Only for the songs section: with the address unreachable, the scroll to the end
                // asks for page 2, which fails and shows the error toast.
                System.setProperty("fete.backend", "http://127.0.0.1:1/");
                rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
                TestBackend.waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
                // The address is restored to the rule's server port before the list is asked
                // again.
                System.setProperty("fete.backend", "http://127.0.0.1:" + backend.server.getPort() + "/");
                // The list is moved back to the top and the looper is run briefly, so the next
                // scroll to the end reaches it anew.
                rv.scrollToPosition(0);
                idle(100);
            }
            // Scrolling to the last adapter position, which can be the loading footer, makes the
            // list ask for its next page.
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            TestBackend.waitFor(() -> rows(rv) == total);
            // past the last page the list stays as it is
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            // There is no event to wait for when nothing should change, so waitFor is used as a
            // plain 500 ms wall-clock pause before checking that the count held.
            long settled = System.currentTimeMillis() + 500;
            TestBackend.waitFor(() -> System.currentTimeMillis() > settled);
            assertEquals(total, rows(rv));
            if (i == 0) { // an artist row opens the artist screen
                // Row 1 of the artist section is the backend's "Lyra Bell", whose name must travel
                // in the artist_name extra.
                rv.findViewHolderForAdapterPosition(1).itemView.performClick();
                assertEquals("Lyra Bell", started(Artist_List_Activity.class).getStringExtra("artist_name"));
            }
            if (i == 1) { // a row rebound to a song with no picture opens that song
                // A separate adapter holds the real first song plus a song built from JSON with
                // only a title. The same holder is bound to row 0 and then row 1, so the click
                // must report the row it was bound to last, position 1.
                PaginationAudioAdapter songs = new PaginationAudioAdapter(rv.getContext());
                songs.add(((PaginationAudioAdapter) rv.getAdapter()).getItem(0));
                songs.add(new Gson().fromJson("{\"title\":\"No Picture\"}", Featured_Audio_Data.class));
                RecyclerView.ViewHolder holder = songs.onCreateViewHolder(rv, 0);
                songs.onBindViewHolder(holder, 0);
                songs.onBindViewHolder(holder, 1);
                holder.itemView.performClick();
                assertEquals(1, started(Audio_Player_Activity.class).getIntExtra("position", -1));
            }
            // The playlist section's list (index 3) is kept for the deletion checks after the
            // loop.
            if (i == 3) list = rv;
        }
        // Alice sees two featured playlists, her own (row 2) and Bob's featured one.
        assertEquals("Alice's Road Mix", text(list, 2, R.id.text_name));
        // Row 2 is Alice's own playlist, so the delete succeeds and the list drops from four rows
        // to three.
        swipeAndTapDelete(list, 2);
        RecyclerView rv = list;
        TestBackend.waitFor(() -> rows(rv) == 3);
        // After the removal, Bob's featured playlist moves up into row 2.
        assertEquals("Bob's Fete Starters", text(list, 2, R.id.text_name));
        // Deleting a playlist Alice does not own is refused with a toast, and the row count stays
        // at 3.
        swipeAndTapDelete(list, 2);
        TestBackend.waitFor(() -> "You can delete only your own playlists".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void searchWaitsForPauseAndFillsOnlyMatchingSections() throws Exception {
        Home_Activity home = home();
        home.findViewById(R.id.linear_ic_search).performClick();
        Search_Activity search = open(Search_Activity.class);
        EditText edit = search.findViewById(R.id.edit_search_text);
        // Only dialogs opened after this point are counted, so earlier dialogs do not affect the
        // checks.
        int sent = ShadowDialog.getShownDialogs().size(); // a search shows a progress dialog
        edit.setText("");
        // An empty query sends nothing even after three seconds.
        idle(3000);
        edit.setText("jum");
        idle(1000);
        edit.setText("jump");
        // The text changes after 1 s, and 1.9 s after the last change still no dialog has
        // appeared. So a search is sent only after a pause longer than that, and the earlier "jum"
        // never sent one.
        idle(1900);
        assertEquals(sent, ShadowDialog.getShownDialogs().size());
        TestBackend.waitFor(() -> search.findViewById(R.id.linear_audio).getVisibility() == View.VISIBLE);
        // Exactly one new dialog means a single search for "jump", not one per edit.
        assertEquals(sent + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(View.VISIBLE, search.findViewById(R.id.linear_video).getVisibility());
        // Sections with no match for "jump" stay hidden.
        assertEquals(View.GONE, search.findViewById(R.id.linear_artist).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.linear_playlist).getVisibility());
        assertEquals("Jump and Wave", text(rv(search, R.id.recycler_search_audio), 0, R.id.text_title));
        assertEquals("Jump and Wave (Video)", text(rv(search, R.id.recycler_search_video), 0, R.id.text_title));

        // The search screen's see-all buttons reuse the home IDs and extras for the first four
        // sections.
        for (int i = 0; i < 4; i++) {
            search.findViewById(SEE_ALL[i]).performClick();
            assertTrue(started(SeeAllFeaturedDataActivity.class).hasExtra(KEYS[i]));
        }

        edit.setText("groovy"); // only the playlist "Groovy Sunset" matches
        TestBackend.waitFor(() -> search.findViewById(R.id.linear_playlist).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.linear_audio).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.linear_video).getVisibility());

        // an error reply (401 for an unknown token) closes the progress dialog too
        PreferenceManager.getDefaultSharedPreferences(search).edit().putString("accessToken", "expired").commit();
        // This second search screen is built after the default preferences hold the unknown token.
        Search_Activity expired = Robolectric.buildActivity(Search_Activity.class).setup().get();
        int shown = ShadowDialog.getShownDialogs().size();
        ((EditText) expired.findViewById(R.id.edit_search_text)).setText("jump");
        // The condition needs a new dialog to have been shown and the latest one to be closed
        // again, so an error reply must also dismiss it.
        TestBackend.waitFor(() -> ShadowDialog.getShownDialogs().size() > shown && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void artistScreenListsThatArtistsAudioAndVideoAndOpensPlayers() throws Exception {
        Home_Activity home = home();
        // The first artist slider page, "Kaiso Kings", opens the artist screen through the intent
        // that open() reads.
        pager(home, R.id.imageSlider).getChildAt(0).performClick();
        Artist_List_Activity artist = open(Artist_List_Activity.class);
        assertEquals("Kaiso Kings", ((TextView) artist.findViewById(R.id.text_title)).getText().toString());
        ViewPager tabs = artist.findViewById(R.id.viewpager);
        // The tab pager's adapter hands out the tab fragments; item 0 is the audio list and item 1
        // the video list.
        Fragment_Live.ViewPagerAdapter adapter = (Fragment_Live.ViewPagerAdapter) tabs.getAdapter();
        RecyclerView audio = adapter.getItem(0).getView().findViewById(R.id.recycler);
        // The wait also requires a holder for row 1, so the click below has a laid-out view to
        // hit.
        TestBackend.waitFor(() -> rows(audio) == 3 && audio.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Jump and Wave", text(audio, 0, R.id.text_song_name));
        assertEquals("Road March Fever", text(audio, 1, R.id.text_song_name));
        // The tap goes on the row's linear_layout child, and the audio player is started with the
        // row's position, 1.
        audio.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.linear_layout).performClick();
        assertEquals(1, started(Audio_Player_Activity.class).getIntExtra("position", -1));

        // Selecting tab 1 makes the video list load; its first row then has to be laid out before
        // it is tapped.
        tabs.setCurrentItem(1);
        RecyclerView video = adapter.getItem(1).getView().findViewById(R.id.recycler);
        TestBackend.waitFor(() -> video.getAdapter().getItemCount() > 0 && video.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Jump and Wave (Video)", text(video, 0, R.id.text_title));
        video.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linear).performClick();
        // The video player is told it was started from the artist's list through this source
        // extra.
        assertEquals("fav_video", started(Video_Player_Activity.class).getStringExtra("comming_from"));
    }

    @Test
    public void homeRowsOpenTheirPlayersAndPlaylistDetail() throws Exception {
        Home_Activity home = home();
        RecyclerView songs = rv(home, R.id.recycler_featured_song);
        songs.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent song = started(Audio_Player_Activity.class);
        assertEquals("home", song.getStringExtra("comming_from"));
        // The song player reads from the list saved under featured_audio_list in the default
        // preferences. Indexing that saved list with the position extra must give the title shown
        // in row 1, so position and list agree.
        Featured_Audio_Data[] cached = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(home)
                .getString("featured_audio_list", ""), Featured_Audio_Data[].class);
        // If the row were not laid out, text() would return null and this assertion would fail
        // instead of throwing.
        assertEquals(text(songs, 1, R.id.text_title), cached[song.getIntExtra("position", -1)].getTitle());

        rv(home, R.id.recycler_featured_video).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent video = started(Video_Player_Activity.class);
        assertEquals("home", video.getStringExtra("comming_from"));
        assertEquals(0, video.getIntExtra("position", -1));

        // Podcast rows start the same audio player but mark the source as "playlist" and save
        // their list under user_playlist.
        RecyclerView podcasts = rv(home, R.id.recycler_featured_podcast);
        podcasts.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent podcast = started(Audio_Player_Activity.class);
        assertEquals("playlist", podcast.getStringExtra("comming_from"));
        cached = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(home)
                .getString("user_playlist", ""), Featured_Audio_Data[].class);
        assertEquals(text(podcasts, 1, R.id.text_title), cached[podcast.getIntExtra("position", -1)].getTitle());

        // The first playlist slider page's linear_layout opens the playlist detail for playlist_id
        // "1".
        pager(home, R.id.playlistSlider).getChildAt(0).findViewById(R.id.linear_layout).performClick();
        assertEquals("1", started(PlayList_Detail_Activity.class).getStringExtra("playlist_id"));
    }

    /** Alice's session as SignIn_Activity.enterInApp writes it; waits for the featured home. */
    private static Home_Activity home() throws Exception {
        // The sign-in goes through TestBackend instead of the sign-in screen, and the session is
        // written as the existing comment describes.
        TestBackend.signIn("alice@fete.test", "alice123");
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        // The playlist slider and the podcast list are both required to have adapters before the
        // home counts as filled.
        TestBackend.waitFor(() -> pager(home, R.id.playlistSlider).getAdapter() != null
                && rv(home, R.id.recycler_featured_podcast).getAdapter() != null);
        // A further 100 ms of looper time lets pending layout run, so view holders exist before
        // the tests look them up.
        idle(100);
        return home;
    }

    private static void idle(long ms) {
        // Runs every main-looper task due within the next ms milliseconds of simulated time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Intent started(Class<? extends Activity> cls) {
        // getNextStartedActivity removes the intent it returns, so calls must follow clicks one
        // for one. With nothing recorded, it returns null and the next line throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The class name is compared so a tap that opened another screen fails here.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T open(Class<T> cls) {
        // The consumed intent is passed to the new activity, which is then taken through setup so
        // its views exist.
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    private static ViewPager pager(Activity a, int sliderId) {
        // Each slider ID names a container whose first child is the ViewPager.
        return (ViewPager) ((ViewGroup) a.findViewById(sliderId)).getChildAt(0);
    }

    private static RecyclerView rv(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Rows, less a loading footer (view type 1). */
    private static int rows(RecyclerView rv) {
        int n = rv.getAdapter().getItemCount();
        // A list ending in a view-type-1 item counts one less; for example, 11 items whose last is
        // the footer give 10 rows, and an empty list gives 0.
        return n > 0 && rv.getAdapter().getItemViewType(n - 1) == 1 ? n - 1 : n;
    }

    private static String text(RecyclerView rv, int pos, int id) {
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(pos);
        // Returns null for a row not laid out, instead of throwing.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /** Swipes the row 90% left, draws the list (the buttons are drawn), taps Delete, then "Yes". */
    private static void swipeAndTapDelete(RecyclerView rv, int pos) {
        View row = rv.findViewHolderForAdapterPosition(pos).itemView;
        // The gesture starts 5 px inside the right edge at the row's vertical middle. Ten moves of
        // 9% of the width each follow, so on a 1000 px list x goes from 995 down to 95.
        float y = row.getTop() + row.getHeight() / 2f, x = rv.getWidth() - 5;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * rv.getWidth() * 0.09f, y, 0));
        // The release is placed at the 90% point, so the swipe ends held open instead of snapping
        // back.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - rv.getWidth() * 0.9f, y, 0));
        // One second of looper time lets the swipe settle before drawing.
        idle(1000);
        // The list is drawn once into an off-screen bitmap because nothing in this environment
        // draws frames on its own.
        rv.draw(new Canvas(Bitmap.createBitmap(rv.getWidth(), rv.getHeight(), Bitmap.Config.ARGB_8888)));
        t = SystemClock.uptimeMillis();
        // The tap lands 10 px inside the right edge on the same row, where the test expects the
        // Delete button.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, rv.getWidth() - 10, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, rv.getWidth() - 10, y, 0));
        // The latest dialog must be a showing AlertDialog; its positive button is the "Yes" that
        // confirms.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("Delete asks to confirm", dialog instanceof AlertDialog && dialog.isShowing());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
