/*
 * Signs users in through SignIn_Activity and follows the started intent into Home_Activity. From
 * there it drives the favourites tabs, the playlists tab, the playlist detail screen and the
 * add-to-playlist dialog, checking rows, toasts and dialogs. Setup data goes straight through the
 * app's Api client with the signed-in header, calling execute() so it is stored before the screens
 * load. Failures are produced by stopping backend.server and restarting it with backend.start(),
 * by writing "expired" as the session token, or by swapping in a fresh BackendServer without
 * sessions. Helpers find the favourites pages inside the fragment container, read titles by
 * laid-out child index, and send touch events that each draw the view afterwards.
 */
package com.welrinix.feteapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.welrinix.feteapp.activity.Audio_Player_Activity;
import com.welrinix.feteapp.activity.Dialog_Playlist_Activity;
import com.welrinix.feteapp.activity.Home_Activity;
import com.welrinix.feteapp.activity.PlayList_Detail_Activity;
import com.welrinix.feteapp.activity.SignIn_Activity;
import com.welrinix.feteapp.activity.Video_Player_Activity;
import com.welrinix.feteapp.adapters.Favorite_Audio_Adapter;
import com.welrinix.feteapp.bean.Featured_Audio_Data;
import com.welrinix.feteapp.fragments.Fragment_Fav_Audio_Songs;
import com.welrinix.feteapp.fragments.Fragment_Fav_Video_Songs;
import com.welrinix.feteapp.retrofit.Api;
import com.welrinix.feteapp.utils.ConstantMember;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import backend.BackendServer;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


/** Favourites tabs, playlists tab and playlist detail, from Home_Activity on; and the add-to-playlist dialog. */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {
    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void favouritesListTheUsersMediaPageByPageAndFollowAToggleInThePlayer() throws Exception {
        // Alice already has one audio favourite, so the loop below brings her to the eleven the
        // comment counts.
        Home_Activity home = signIn("alice@fete.test", "alice123");
        // execute() runs each request synchronously, so all ten additions exist before the tab
        // opens.
        for (int id = 2; id <= 11; id++) // eleven audio favourites: two pages
            Api.getClient().addToFavorite(ConstantMember.getHeader(home), "" + id).execute();
        home.findViewById(R.id.linear_favorites).performClick();
        TestBackend.waitFor(() -> title(list(home, Fragment_Fav_Audio_Songs.class), 0).equals("Jump and Wave"));
        // Page 2 fails to come at first; a later scroll asks for it again.
        backend.server.stop();
        // Scrolling to row 10 reaches the end of page 1 while the server is down, so the page 2
        // request fails and the toast appears.
        list(home, Fragment_Fav_Audio_Songs.class).scrollToPosition(10);
        TestBackend.waitFor(() -> ShadowToast.showedToast("Something went wrong please try again"));
        // backend.start() brings the server back before the list is scrolled again.
        backend.start();
        // The list is moved back to the top, then out to row 9, so the end is reached anew and
        // page 2 is asked for again.
        list(home, Fragment_Fav_Audio_Songs.class).scrollToPosition(0);
        TestBackend.waitFor(() -> title(list(home, Fragment_Fav_Audio_Songs.class), 0).equals("Jump and Wave"));
        list(home, Fragment_Fav_Audio_Songs.class).scrollToPosition(9);
        // The adapter is cast to read items by adapter position, which the title() helper cannot
        // do for rows off screen.
        Favorite_Audio_Adapter audio = (Favorite_Audio_Adapter) list(home, Fragment_Fav_Audio_Songs.class).getAdapter();
        // Page 2 is not taken for the last: its loading row, off screen, asks for page 3, which comes empty.
        TestBackend.waitFor(() -> audio.getItemCount() > 10 && "Harbour Lights".equals(audio.getItem(10).getTitle()));
        // 12 is the eleven favourites plus the trailing loading row.
        assertEquals(12, audio.getItemCount());
        // Bringing the loading row on screen lets the empty page 3 reply take it away, leaving
        // exactly the eleven items.
        list(home, Fragment_Fav_Audio_Songs.class).scrollToPosition(11);
        TestBackend.waitFor(() -> audio.getItemCount() == 11);
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        // The video tab shows Alice's first favourite video.
        TestBackend.waitFor(() -> title(list(home, Fragment_Fav_Video_Songs.class), 0).equals("Jump and Wave (Video)"));
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(0).select();
        // Back on the audio tab the list is moved to the top, so row 0 is the first song again.
        list(home, Fragment_Fav_Audio_Songs.class).scrollToPosition(0);

        TestBackend.waitFor(() -> title(list(home, Fragment_Fav_Audio_Songs.class), 0).equals("Jump and Wave"));
        // The tap starts the audio player; getNextStartedActivity removes that intent so it can
        // start the player here.
        list(home, Fragment_Fav_Audio_Songs.class).getChildAt(0).findViewById(R.id.linear_layout).performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        // Robolectric's media player needs info registered for a data source; here the source is
        // 60 000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:" + backend.server.getPort() + "/media/audio1.mp3"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity player = Robolectric.buildActivity(Audio_Player_Activity.class, play).setup().get();
        // In the player, the favourite toggle removes the song; the toast confirms the server call
        // completed.
        player.findViewById(R.id.image_view_favorite_select).performClick();
        TestBackend.waitFor(() -> "Removed from favourites".equals(ShadowToast.getTextOfLatestToast()));
        player.finish();

        // Leaving for the featured screen and waiting until the favourites page is gone makes the
        // next visit build the list anew.
        home.findViewById(R.id.linear_featured).performClick();
        TestBackend.waitFor(() -> tab(home, Fragment_Fav_Audio_Songs.class) == null);
        home.findViewById(R.id.linear_favorites).performClick();
        // With "Jump and Wave" removed, "Sunrise Jouvert" is now first.
        TestBackend.waitFor(() -> title(list(home, Fragment_Fav_Audio_Songs.class), 0).equals("Sunrise Jouvert"));

        // A second sign-in, as Carol, in the same test.
        Home_Activity carol = signIn("carol@fete.test", "carol123");
        carol.findViewById(R.id.linear_favorites).performClick();
        // Carol's favourites list shows the not-found text instead.
        TestBackend.waitFor(() -> tab(carol, Fragment_Fav_Audio_Songs.class) != null
                && tab(carol, Fragment_Fav_Audio_Songs.class).findViewById(R.id.textNotFound).getVisibility() == View.VISIBLE);
    }

    @Test
    public void favouriteVideosAskForMorePagesOnEachShowingAndTheirPlayerLeavesOutTheLoadingRow() throws Exception {
        // Carol gets four video favourites, ids 13 to 16, and each video's URL is registered with
        // the media player so the player screen can be built.
        Home_Activity home = signIn("carol@fete.test", "carol123");
        for (int id = 13; id <= 16; id++) {
            Api.getClient().addToFavorite(ConstantMember.getHeader(home), "" + id).execute();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:" + backend.server.getPort() + "/media/video" + id + ".mp4"),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        home.findViewById(R.id.linear_favorites).performClick();
        TestBackend.waitFor(() -> home.findViewById(R.id.tabs) != null);
        TabLayout tabs = home.findViewById(R.id.tabs);
        // The loop runs twice; showing counts how many times the video tab has been selected.
        for (int showing = 1; showing <= 2; showing++) {
            tabs.getTabAt(1).select();
            if (showing == 2) { // the rows shown before are cleared: a tap on one still drawn opens nothing
                list(home, Fragment_Fav_Video_Songs.class).getChildAt(0).findViewById(R.id.linear).performClick();
                // A null here means the tap started no activity.
                assertNull(shadowOf(home).getNextStartedActivity());
            }
            // four videos and the loading row, off screen; the empty page 2 takes the row away
            TestBackend.waitFor(() -> list(home, Fragment_Fav_Video_Songs.class) != null && list(home, Fragment_Fav_Video_Songs.class).getAdapter().getItemCount() == 5);
            if (showing == 1) {
                list(home, Fragment_Fav_Video_Songs.class).getChildAt(0).findViewById(R.id.linear).performClick();
                Activity player = Robolectric.buildActivity(Video_Player_Activity.class, shadowOf(home).getNextStartedActivity()).setup().get();
                // The count asserted is that of the player's own list, built from what the
                // favourites page handed it.
                assertEquals(3, ((RecyclerView) player.findViewById(R.id.recycler)).getAdapter().getItemCount());
                // Only on the first showing: with the server down, the scroll below makes the page
                // 2 request fail.
                backend.server.stop(); // page 2 fails to come: the user is told
            }
            // Position 4 is the loading row after the four videos; bringing it on screen asks for
            // page 2.
            list(home, Fragment_Fav_Video_Songs.class).scrollToPosition(4);
            if (showing == 1) {
                // After the error toast, the server is restarted so the next request for page 2
                // succeeds and comes back empty.
                TestBackend.waitFor(() -> ShadowToast.showedToast("Something went wrong please try again"));
                backend.start();
            }
            // Four items means the empty page 2 took the loading row away.
            TestBackend.waitFor(() -> list(home, Fragment_Fav_Video_Songs.class).getAdapter().getItemCount() == 4);
            // Going back to the audio tab makes the next selection of tab 1 a new showing.
            tabs.getTabAt(0).select();
        }
    }

    @Test
    public void playlistsTabCreatesWithANameAndDeletesBySwipe() throws Exception {
        Home_Activity home = signIn("alice@fete.test", "alice123");
        home.findViewById(R.id.linear_playlists).performClick();
        // Alice starts with one playlist of her own.
        TestBackend.waitFor(() -> names(home).equals("[Alice's Road Mix]"));

        home.findViewById(R.id.linear_create_playlist).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        EditText name = create.findViewById(R.id.edit_box_playlist_name);
        // Submitting with an empty name sets an error on the field and keeps the dialog open.
        create.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter name", name.getError());
        assertTrue(create.isShowing());
        name.setText("Soca Drive");
        create.findViewById(R.id.btn_submit).performClick();
        // The list is cleared a second later for its reload, which fails: its rows go with it, and
        // a delete confirmed then deletes nothing.
        TestBackend.waitFor(() -> ShadowToast.showedToast("Playlist created"));
        // Stopping the server here makes the reload that follows the creation fail.
        backend.server.stop();
        // The confirmation dialog is opened before the list empties, so confirming acts on a row
        // that is no longer listed.
        AlertDialog confirm = swipeToDelete(home);
        TestBackend.waitFor(() -> names(home).equals("[]"));
        // Confirming after the list emptied deletes nothing, as the restored list below shows.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        backend.start();
        // Leaving for the featured screen and waiting until the create button is gone makes the
        // playlists tab rebuild on return.
        home.findViewById(R.id.linear_featured).performClick();
        TestBackend.waitFor(() -> home.findViewById(R.id.linear_create_playlist) == null);
        home.findViewById(R.id.linear_playlists).performClick();
        // Both playlists are back, so the creation stood and the confirmed delete removed nothing.
        TestBackend.waitFor(() -> home.findViewById(R.id.linear_create_playlist) != null && names(home).equals("[Alice's Road Mix, Soca Drive]"));

        // The real token is kept so it can be restored after the refused delete.
        String token = ConstantMember.getValueFromSession(home, "accessToken");
        ConstantMember.setValueInSession(home, "accessToken", "expired");
        swipeToDelete(home).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The refused delete ends with the error toast and the progress dialog closed.
        TestBackend.waitFor(() -> ShadowToast.showedToast("Something went wrong") && !ShadowDialog.getLatestDialog().isShowing());
        ConstantMember.setValueInSession(home, "accessToken", token);
        swipeToDelete(home).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With the token restored, the first row, "Alice's Road Mix", is deleted, leaving "Soca
        // Drive".
        TestBackend.waitFor(() -> names(home).equals("[Soca Drive]"));
    }

    @Test
    public void libraryTabsEndTheirWaitWhenTheServerRefuses() {
        Home_Activity home = signIn("alice@fete.test", "alice123");
        // The token is replaced before any library tab loads, so every request below is refused.
        ConstantMember.setValueInSession(home, "accessToken", "expired");
        home.findViewById(R.id.linear_favorites).performClick();
        // Each favourites page must hide its progress view even though its request was refused.
        TestBackend.waitFor(() -> waitEnded(home, Fragment_Fav_Audio_Songs.class));
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        TestBackend.waitFor(() -> waitEnded(home, Fragment_Fav_Video_Songs.class));
        home.findViewById(R.id.linear_playlists).performClick();
        TestBackend.waitFor(() -> home.findViewById(R.id.linear_create_playlist) != null);
        // With the token refused, creating a playlist must still close its progress dialog.
        home.findViewById(R.id.linear_create_playlist).performClick();
        submitName("Soca Drive");
        TestBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void playlistListsAskAgainForAFailedPageAndTheAddDialogEndsItsWaitOnRefusals() throws Exception {
        Home_Activity home = signIn("alice@fete.test", "alice123");
        // Ten more playlists plus "Alice's Road Mix" make the eleven that scrollPastAFailedPage
        // expects: a full first page of ten and one more.
        for (int i = 1; i <= 10; i++) Api.getClient().createUserPlayList(ConstantMember.getHeader(home), "Mix " + i).execute();
        home.findViewById(R.id.linear_playlists).performClick();
        TestBackend.waitFor(() -> home.findViewById(R.id.linear_create_playlist) != null);
        // The playlists tab's list is exercised first, then the add dialog's list, with the same
        // helper.
        scrollPastAFailedPage(home, home.findViewById(R.id.recycler));
        // The add-to-playlist screen is built directly with media_id 4 as its extra.
        Activity add = Robolectric.buildActivity(Dialog_Playlist_Activity.class, new Intent().putExtra("media_id", 4)).setup().get();
        RecyclerView list = add.findViewById(R.id.recycler);
        // The helper also checks home's progress view and the latest dialog while scrolling this
        // list.
        scrollPastAFailedPage(home, list);

        // The working server is kept so it can be put back after the refusals.
        BackendServer known = backend.server;
        known.stop();
        backend.server = new BackendServer(0); // knows no session, so it refuses both requests
        backend.start();
        // Tapping a playlist to add the media is refused; the dialog closes and the error toast is
        // shown.
        list.getChildAt(0).performClick();
        TestBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Something went wrong please try again", ShadowToast.getTextOfLatestToast());
        // The add button opens the create dialog, whose refused submit must also end its wait.
        add.findViewById(R.id.image_view_add).performClick();
        submitName("Soca Drive");
        TestBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // The sessionless server is stopped, and the original one with its sessions is restarted.
        backend.server.stop();
        backend.server = known;
        backend.start();
        add.findViewById(R.id.image_view_add).performClick();
        submitName("Soca Drive");
        // This time the playlist is created.
        TestBackend.waitFor(() -> ShadowToast.showedToast("Playlist created"));
        backend.server.stop(); // the reload a second later fails, and the rows go with the list
        // The failed reload empties the dialog's list of laid-out rows.
        TestBackend.waitFor(() -> list.getChildCount() == 0);
    }

    @Test
    public void playlistDetailShowsPlaysShufflesAndActsOnTheFirstItem() throws Exception {
        Home_Activity home = signIn("alice@fete.test", "alice123");
        // An empty playlist, "Empty Bag", gives the detail screen a second case with no tracks.
        Api.getClient().createUserPlayList(ConstantMember.getHeader(home), "Empty Bag").execute();
        home.findViewById(R.id.linear_playlists).performClick();
        TestBackend.waitFor(() -> names(home).equals("[Alice's Road Mix, Empty Bag]"));
        RecyclerView lists = home.findViewById(R.id.recycler);
        // Row 0 is "Alice's Road Mix"; its detail shows two tracks, and the header shows the first
        // one.
        lists.getChildAt(0).performClick();
        Activity detail = Robolectric.buildActivity(PlayList_Detail_Activity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TestBackend.waitFor(() -> ((TextView) detail.findViewById(R.id.text_song_name)).getText().toString().equals("Jump and Wave"));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.recycler)).getAdapter().getItemCount());

        // The favourite toggle acts on the first track: the unselected icon returns and the
        // removal toast shows.
        detail.findViewById(R.id.image_view_fav_select).performClick();
        TestBackend.waitFor(() -> detail.findViewById(R.id.image_view_fav).getVisibility() == View.VISIBLE);
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        // Add to playlist opens Dialog_Playlist_Activity with the first track's id as media_id.
        detail.findViewById(R.id.addto_playlist).performClick();
        Intent add = shadowOf(detail).getNextStartedActivity();
        assertEquals(Dialog_Playlist_Activity.class.getName(), add.getComponent().getClassName());
        assertEquals(1, add.getIntExtra("media_id", 0));

        // Shuffle is random: shuffle until play is given the other order first.
        for (int i = 0; i < 40 && !played(detail).startsWith("Sunrise Jouvert"); i++)
            detail.findViewById(R.id.llShuffle).performClick();
        // played() only peeks at the started intent, so each press of play inside the loop leaves
        // an intent queued. If none of the up to 40 shuffles gave this order, this assertion
        // fails.
        assertEquals("Sunrise Jouvert, Jump and Wave", played(detail));
        RecyclerView tracks = detail.findViewById(R.id.recycler);
        // The list rows follow the shuffled order, so row 1 becomes "Jump and Wave" once the list
        // is redrawn.
        TestBackend.waitFor(() -> ((TextView) tracks.getChildAt(1).findViewById(R.id.text_song_name)).getText().toString().equals("Jump and Wave"));
        tracks.getChildAt(1).performClick();
        Intent row = shadowOf(detail).getNextStartedActivity();
        // The position extra is checked against the list saved under user_playlist, which must
        // hold "Jump and Wave" at that index.
        assertEquals("Jump and Wave", new Gson().fromJson(ConstantMember.getValueFromSession(detail, "user_playlist"), Featured_Audio_Data[].class)[row.getIntExtra("position", -1)].getTitle());
        // The next started intent is built into a player, so the URL it plays must be registered
        // first.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:" + backend.server.getPort() + "/media/audio2.mp3"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity player = Robolectric.buildActivity(Audio_Player_Activity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("Sunrise Jouvert", ((TextView) player.findViewById(R.id.title)).getText().toString());

        // "Empty Bag" shows the not-found text, and its detail layout is gone.
        lists.getChildAt(1).performClick();
        Activity empty = Robolectric.buildActivity(PlayList_Detail_Activity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TestBackend.waitFor(() -> empty.findViewById(R.id.textNotFound).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.rlplaylistDetailLayout).getVisibility());

        backend.server.stop(); // offline the list never comes, and shuffle has nothing to shuffle
        lists.getChildAt(0).performClick();
        // With the server down, the detail's list never arrives; pressing shuffle then must not
        // throw.
        Robolectric.buildActivity(PlayList_Detail_Activity.class, shadowOf(home).getNextStartedActivity()).setup().get()
                .findViewById(R.id.llShuffle).performClick();
    }

    private Home_Activity signIn(String email, String password) {
        // Signs in through the real screen: types the credentials, taps enter, and waits for the
        // started intent.
        SignIn_Activity signIn = Robolectric.buildActivity(SignIn_Activity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.edit_box_email)).setText(email);
        ((EditText) signIn.findViewById(R.id.edit_box_password)).setText(password);
        signIn.findViewById(R.id.frame_layout_enter).performClick();
        // peekNextStartedActivity leaves the intent queued, so the next line can still consume it.
        TestBackend.waitFor(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        // The started intent is passed to Home_Activity without checking which class it names.
        return Robolectric.buildActivity(Home_Activity.class, shadowOf(signIn).getNextStartedActivity()).setup().get();
    }

    /** The view of the favourites tab's page of the given class, or null before it is made. */
    private static View tab(Home_Activity home, Class<?> page) {
        // The favourites pages are child fragments of the fragment shown in fragment_container.
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (shown == null || shown.getView() == null) return null;
        // A null result covers both the container having no view yet and no page of that class
        // being present.
        for (Fragment f : shown.getChildFragmentManager().getFragments())
            if (page.isInstance(f)) return f.getView();
        return null;
    }

    private static RecyclerView list(Home_Activity home, Class<?> page) {
        View view = tab(home, page);
        // The list is null until the page exists, which title() and the waits allow for.
        return view == null ? null : view.findViewById(R.id.recycler);
    }

    /** The song name of row i, or "" when the row is not laid out. */
    private static String title(RecyclerView list, int i) {
        // Rows are taken by laid-out child index, not adapter position, so i counts only rows on
        // screen.
        View row = list == null ? null : list.getChildAt(i);
        if (row == null) return "";
        TextView name = row.findViewById(R.id.text_song_name);
        // Rows without text_song_name, such as video rows, give text_title instead.
        return (name != null ? name : (TextView) row.findViewById(R.id.text_title)).getText().toString();
    }

    /** The titles of the playlists tab's rows. */
    private static String names(Home_Activity home) {
        // Finds the first view with ID recycler in home, which is the playlists list while that
        // tab is shown.
        RecyclerView list = home.findViewById(R.id.recycler);
        List<String> names = new ArrayList<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.text_name)).getText().toString());
        // List.toString gives forms like "[Alice's Road Mix, Soca Drive]", and "[]" when there is
        // no list or no laid-out row.
        return names.toString();
    }

    /** With 11 playlists: page 2 fails to come at the end of the list, then comes on the next scroll. */
    private void scrollPastAFailedPage(Home_Activity home, RecyclerView list) throws IOException {
        // The helper starts once the first page of ten has arrived.
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        // The server is stopped before scrolling, so the first request for page 2 fails.
        backend.server.stop();
        // The first try hits the failure and the server is restarted; the second scroll asks again
        // and gets the eleventh item.
        for (int tries = 1; tries <= 2; tries++) {
            // A 5000 px smooth scroll is enough to reach the end of ten rows.
            list.smoothScrollBy(0, 5000);
            TestBackend.waitFor(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                    && home.findViewById(R.id.main_progress).getVisibility() == View.GONE && !ShadowDialog.getLatestDialog().isShowing());
            // Only after the first failed try is the server brought back.
            if (tries == 1) backend.start();
        }
        // 11 items means page 2 arrived with no loading row left behind.
        assertEquals(11, list.getAdapter().getItemCount());
        // The first visible position above 0 shows the list really scrolled down.
        assertTrue(((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);
    }

    /** Types the name into the create-playlist dialog just opened and submits it. */
    private static void submitName(String name) {
        // The dialog is taken as the latest one shown, so this must follow the click that opens
        // it.
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.edit_box_playlist_name)).setText(name);
        create.findViewById(R.id.btn_submit).performClick();
    }

    private static boolean waitEnded(Home_Activity home, Class<?> page) {
        View view = tab(home, page);
        // A page that does not exist yet counts as still waiting.
        return view != null && view.findViewById(R.id.main_progress).getVisibility() == View.GONE;
    }

    /** Swipes the playlists tab's first row aside, taps its DELETE button and gives the confirmation. */
    private static AlertDialog swipeToDelete(Home_Activity home) {
        // Always acts on child 0, the first laid-out row of the playlists list.
        RecyclerView list = home.findViewById(R.id.recycler);
        View row = list.getChildAt(0);
        // Starts 5 px inside the right edge and moves left in ten steps of x/10. On a 1000 px list
        // that is 99.5 px each step, from 995 to 0.
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 5;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) touch(list, MotionEvent.ACTION_MOVE, x - i * x / 10, y);
        // The release is at the left edge, so the row ends swiped fully aside.
        touch(list, MotionEvent.ACTION_UP, 0, y);
        // 400 ms of looper time lets the swipe settle before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The tap lands where the swipe began, where the test expects DELETE to be.
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
        // The cast throws ClassCastException if the latest dialog is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up carry the same time, so each event is an instant with no duration.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is returned to MotionEvent's pool after dispatch, so it must not be used
        // afterwards.
        event.recycle();
        // 20 ms of looper time after each event lets posted work run before the next event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // A device draws a frame after each move; the host here draws none by itself.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Presses play and gives the titles of the list it hands the audio player. */
    private static String played(Activity detail) {
        // Pressing play starts the audio player; the peek below checks its class without removing
        // the intent.
        detail.findViewById(R.id.play).performClick();
        assertEquals(Audio_Player_Activity.class.getName(), shadowOf(detail).peekNextStartedActivity().getComponent().getClassName());
        List<String> titles = new ArrayList<>();
        // Titles come from the list saved under user_playlist, joined with ", " in stored order.
        for (Featured_Audio_Data d : new Gson().fromJson(ConstantMember.getValueFromSession(detail, "user_playlist"), Featured_Audio_Data[].class))
            titles.add(d.getTitle());
        return String.join(", ", titles);
    }
}
