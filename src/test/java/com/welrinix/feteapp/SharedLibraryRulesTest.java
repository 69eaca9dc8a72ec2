package com.welrinix.feteapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinix.feteapp.activity.Home_Activity;
import com.welrinix.feteapp.activity.PlayList_Detail_Activity;
import com.welrinix.feteapp.activity.Search_Activity;
import com.welrinix.feteapp.activity.SeeAllFeaturedDataActivity;
import com.welrinix.feteapp.activity.SignIn_Activity;
import com.welrinix.feteapp.adapters.PaginationAudioAdapter;
import com.welrinix.feteapp.bean.PlayListData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;

import backend.BackendServer;

/** Rules of favourites, playlists, search and paging, through the screens using them. */
@RunWith(RobolectricTestRunner.class)
public class SharedLibraryRulesTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        SignIn_Activity a = Robolectric.buildActivity(SignIn_Activity.class).setup().get();
        ((EditText) a.findViewById(R.id.edit_box_email)).setText("alice@fete.test");
        ((EditText) a.findViewById(R.id.edit_box_password)).setText("alice123");
        a.findViewById(R.id.frame_layout_enter).performClick();
        TestBackend.waitFor(a::isFinishing);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        idle(20);
    }

    /** Swipes the row at position to the left, then taps the list's right edge on that row. */
    private static void swipeAndTapRightEdge(RecyclerView rv, int position) {
        View row = rv.getLayoutManager().findViewByPosition(position);
        float y = row.getTop() + row.getHeight() / 2f, w = rv.getWidth();
        Canvas c = new Canvas(Bitmap.createBitmap(rv.getWidth(), rv.getHeight(), Bitmap.Config.ARGB_8888));
        touch(rv, MotionEvent.ACTION_DOWN, w - 10, y);
        for (int i = 1; i <= 10; i++) touch(rv, MotionEvent.ACTION_MOVE, w - 10 - i * (w - 20) / 10, y);
        rv.draw(c);
        touch(rv, MotionEvent.ACTION_UP, 10, y);
        idle(1000);
        rv.draw(c);
        touch(rv, MotionEvent.ACTION_DOWN, w - 5, y);
        touch(rv, MotionEvent.ACTION_UP, w - 5, y);
    }

    private static void confirmDelete() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static PlayList_Detail_Activity openAlicesPlaylist() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PlayList_Detail_Activity.class).putExtra("playlist_id", "3");
        PlayList_Detail_Activity a = Robolectric.buildActivity(PlayList_Detail_Activity.class, i).setup().get();
        TestBackend.waitFor(() -> a.findViewById(R.id.rlplaylistDetailLayout).getVisibility() == View.VISIBLE);
        return a;
    }

    private static SeeAllFeaturedDataActivity seeAll(String key) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SeeAllFeaturedDataActivity.class)
                .putParcelableArrayListExtra(key, new ArrayList<PlayListData>());
        return Robolectric.buildActivity(SeeAllFeaturedDataActivity.class, i).setup().get();
    }

    /** The favourite flips off and on, and the next load shows each state. */
    @Test
    public void favouriteTogglesBack() {
        View fav = openAlicesPlaylist().findViewById(R.id.image_view_fav_select);
        assertEquals(View.VISIBLE, fav.getVisibility());
        fav.performClick();
        TestBackend.waitFor(() -> fav.getVisibility() == View.GONE);
        PlayList_Detail_Activity b = openAlicesPlaylist();
        View favB = b.findViewById(R.id.image_view_fav_select);
        assertEquals(View.GONE, favB.getVisibility());
        b.findViewById(R.id.image_view_fav).performClick();
        TestBackend.waitFor(() -> favB.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, openAlicesPlaylist().findViewById(R.id.image_view_fav_select).getVisibility());
    }

    /** The swiped row is deleted: Bob's playlist (row 3) stays, Alice's (row 2) goes. */
    @Test
    public void onlyOwnPlaylistIsDeletedFromSeeAll() {
        SeeAllFeaturedDataActivity a = seeAll("FeaturedPlaylist");
        RecyclerView rv = a.findViewById(R.id.featuredRecyclerView);
        TestBackend.waitFor(() -> rv.getAdapter().getItemCount() == 4 && rv.getChildCount() == 4);
        swipeAndTapRightEdge(rv, 3);
        confirmDelete();
        TestBackend.waitFor(() -> "You can delete only your own playlists".equals(ShadowToast.getTextOfLatestToast()));
        swipeAndTapRightEdge(rv, 2);
        confirmDelete();
        TestBackend.waitFor(() -> a.listPlaylist.size() == 3);
        assertEquals("Bob's Fete Starters", a.listPlaylist.get(2).getTitle());
    }

    /** A tap on a swiped row's delete button asks to delete it. */
    @Test
    public void swipedPlaylistRowTapAsksToDelete() {
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        home.findViewById(R.id.linear_playlists).performClick();
        idle(100);
        RecyclerView rv = home.findViewById(R.id.recycler);
        TestBackend.waitFor(() -> rv.getAdapter() != null && rv.getChildCount() == 1);
        swipeAndTapRightEdge(rv, 0);
        confirmDelete();
        TestBackend.waitFor(() -> rv.getAdapter().getItemCount() == 0);
    }

    @Test
    public void searchIgnoresCase() {
        Search_Activity a = Robolectric.buildActivity(Search_Activity.class).setup().get();
        ((EditText) a.findViewById(R.id.edit_search_text)).setText("kaiso KINGS");
        RecyclerView audio = a.findViewById(R.id.recycler_search_audio);
        TestBackend.waitFor(() -> audio.getAdapter() != null);
        assertEquals(3, audio.getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.recycler_search_artist)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.recycler_search_video)).getAdapter().getItemCount());
    }

    /** Pages load once each, only at the end, and stop after the last. */
    @Test
    public void pagingLoadsEachSongOnceAndStops() {
        SeeAllFeaturedDataActivity a = seeAll("FeaturedSong");
        RecyclerView rv = a.findViewById(R.id.featuredRecyclerView);
        TestBackend.waitFor(() -> rv.getAdapter().getItemCount() == 11);
        idle(500);
        assertEquals(11, rv.getAdapter().getItemCount());
        int[] stable = {0};
        TestBackend.waitFor(() -> {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            stable[0] = rv.getAdapter().getItemCount() == 12 ? stable[0] + 1 : 0;
            return stable[0] > 100;
        });
        rv.scrollToPosition(0);
        idle(500);
        rv.scrollToPosition(11);
        idle(500);
        assertEquals(12, rv.getAdapter().getItemCount());
        HashSet<String> titles = new HashSet<>();
        for (int p = 0; p < 12; p++) titles.add(((PaginationAudioAdapter) rv.getAdapter()).getItem(p).getTitle());
        assertEquals(12, titles.size());
        assertFalse(titles.contains(null));
    }
}
