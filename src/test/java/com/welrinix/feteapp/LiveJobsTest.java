/*
 * Drives the live tab under Robolectric against the test backend rule. Each test signs in a seeded
 * user, opens Home's live tab and taps through to room, payment or request screens. Started
 * intents are read back from the shadow activity, and dialogs and toasts from Robolectric's
 * shadows. TestBackend.waitFor polls until asynchronous backend answers land. Broadcasts and
 * streaming requests are sometimes set up directly through the Retrofit Api client, and session
 * values are read through ConstantMember. The home field is set by liveTab and read by next, so
 * next only works after liveTab has run.
 */
package com.welrinix.feteapp;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.Stripe;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.welrinix.feteapp.activity.Home_Activity;
import com.welrinix.feteapp.activity.LiveRequest;
import com.welrinix.feteapp.activity.PaymentActivity;
import com.welrinix.feteapp.adapters.Live_Audio_Adapter;
import com.welrinix.feteapp.adapters.Live_Video_Adapter;
import com.welrinix.feteapp.agorabroadcast.audio.ui.LiveAudioRoomActivity;
import com.welrinix.feteapp.agorabroadcast.openlive.ui.LiveRoomActivity;
import com.welrinix.feteapp.bean.LiveVdeoData;
import com.welrinix.feteapp.retrofit.Api;
import com.welrinix.feteapp.utils.ConstantMember;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import io.agora.rtc.RtcEngine;

/** The live tab's lists, go live, the request form, payment and the live rooms. */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {
    /**
     * Backend for each test; homeResendsABroadcastReportThatFailed reassigns its server field to
     * stop it and restart it on the same port.
     */
    @Rule
    public final TestBackend backend = new TestBackend();
    /**
     * Application context, used for ConstantMember session reads and for the auth header of API
     * calls the tests make themselves.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Replaced on each liveTab call, so after a second liveTab next reads intents from the newer
     * Home.
     */
    private Home_Activity home;

    @After
    public void tearDown() {
        // Destroys the RtcEngine that live rooms may have created, so no engine carries over into
        // the next test.
        RtcEngine.destroy();
    }

    /** Signs a seeded user in (password: name + "123"). */
    private String signIn(String name) throws IOException {
        return TestBackend.signIn(name + "@fete.test", name + "123");
    }

    /** Opens Home, taps its live tab and returns Fragment_Live's view. */
    private View liveTab(String name) throws IOException {
        // Signs in before Home is built, so the activity starts with that user's session already
        // set.
        signIn(name);
        home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        home.findViewById(R.id.linear_live).performClick();
        // Runs work the tap posted to the main looper, such as a fragment transaction, before the
        // container is read.
        shadowOf(home.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    /** The first row of the live tab's page i (0 audio, 1 video, 2 podcast), once it shows. */
    private View row(View live, int i) {
        ViewPager pager = live.findViewById(R.id.viewpager);
        // The page is selected so it can be attached. The wait below covers both a page whose view
        // is not yet created and a list whose rows have not yet arrived from the backend.
        pager.setCurrentItem(i);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
        TestBackend.waitFor(() -> page.getView() != null && ((RecyclerView) page.getView().findViewById(R.id.recycler)).getChildCount() > 0);
        // Always the first child, the row at the top of the list.
        return ((RecyclerView) page.getView().findViewById(R.id.recycler)).getChildAt(0);
    }

    /** Taps "go live" and returns the dialog the request's status brings. */
    private AlertDialog goLive(View live) {
        // Remembers the latest dialog so that only a dialog shown after the tap can end the wait.
        Dialog before = ShadowDialog.getLatestDialog();
        live.findViewById(R.id.golive).performClick();
        // Also requires an AlertDialog, so another kind of dialog shown in between does not end
        // the wait.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Finds the view by id within a Dialog, an Activity or otherwise a View, and returns its text.
     * holder must be one of these and the view a TextView, or a cast fails.
     */
    private static String text(Object holder, int id) {
        View v = holder instanceof Dialog ? ((Dialog) holder).findViewById(id)
                : holder instanceof Activity ? ((Activity) holder).findViewById(id) : ((View) holder).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /**
     * Idling first lets starts posted to the main looper happen. The next intent home started is
     * consumed and its target class checked; if nothing was started the intent is null and
     * getComponent throws.
     */
    private Intent next(Class<?> expected) {
        shadowOf(home.getMainLooper()).idle();
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void liveTabListsStreamsByTypeAndOpensRoomOrPayment() throws Exception {
        // Two broadcasts are reported straight through the API, audio by one user and video by
        // another, before a third user opens the list.
        Api.getClient().apiUpdateBroadCastId(signIn("dave"), "audio", "daveRoom", "3").execute();
        Api.getClient().apiUpdateBroadCastId(signIn("alice"), "video", "aliceRoom", "1").execute();
        View live = liveTab("carol");

        View audio = row(live, 0);
        assertEquals("Dave", text(audio, R.id.text_name));
        assertEquals("Free", text(audio, R.id.tvFreePaid));
        audio.performClick();
        Intent room = next(LiveAudioRoomActivity.class);
        // A free audio stream opens the audio room directly with C_Role 2, against 1 when users go
        // live themselves in goLiveAnswersEachRequestStatus. The stream's channel and type come
        // along with it.
        assertEquals(2, room.getIntExtra("C_Role", 0));
        assertEquals("daveRoom", room.getStringExtra("ecHANEL"));
        assertEquals("audio", room.getStringExtra("streaming_type"));

        View video = row(live, 1);
        // The video stream shows a price, so a tap leads to PaymentActivity with the stream's
        // channel as stream_id instead of to a room.
        assertEquals("PAY $4.99", text(video, R.id.tvFreePaid));
        video.performClick();
        assertEquals("aliceRoom", next(PaymentActivity.class).getStringExtra("stream_id"));
        // A stream sent without is_paid shows no price and takes no tap, in either list.
        List<LiveVdeoData> unpriced = Arrays.asList(new Gson().fromJson(
                "{'external_streaming_id':'eveRoom','streamTypeData':{}}", LiveVdeoData.class));
        // Each adapter is handed the unpriced stream directly, bypassing the backend, and the same
        // checks run for both.
        for (RecyclerView.Adapter adapter : new RecyclerView.Adapter[]{
                new Live_Video_Adapter(home, unpriced), new Live_Audio_Adapter(home, unpriced, "audio")}) {
            // The recycler holding the video row serves only as parent so the row layout can be
            // inflated, with view type 0.
            RecyclerView.ViewHolder holder = adapter.createViewHolder((ViewGroup) video.getParent(), 0);
            adapter.bindViewHolder(holder, 0);
            assertEquals("", text(holder.itemView, R.id.tvFreePaid));
            holder.itemView.performClick();
            // Null means this tap started nothing, since each earlier start was already consumed
            // by next.
            assertNull(shadowOf(home).getNextStartedActivity());
        }

        // No podcast stream was reported in this test, so instead of row the wait looks for the
        // podcast page to exist and show its not-found text.
        ViewPager pager = live.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        TestBackend.waitFor(() -> {
            View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView();
            return page != null && page.findViewById(R.id.textNotFound).getVisibility() == View.VISIBLE;
        });
    }

    @Test
    public void goLiveAnswersEachRequestStatus() throws Exception {
        // Seeded users differ in request status. This one gets the rejected message, and the
        // positive button leads to the request form.
        AlertDialog rejected = goLive(liveTab("bob"));
        assertEquals("Your Request is Rejected \n Kindly Request the new one", text(rejected, android.R.id.message));
        rejected.getButton(BUTTON_POSITIVE).performClick();
        next(LiveRequest.class);

        // A user with no request gets a different message but the same way to the form.
        View live = liveTab("carol");
        AlertDialog none = goLive(live);
        assertEquals("Kindly Request for the new one", text(none, android.R.id.message));
        none.getButton(BUTTON_POSITIVE).performClick();
        next(LiveRequest.class);
        // Files a request through the API for the same user; the same live view then reports it as
        // pending.
        Api.getClient().CreatestreamingRequest(ConstantMember.getHeader(app), "t", "01/01/30", "8:00PM", "d", 0).execute();
        assertEquals("your request is pending", text(goLive(live), android.R.id.message));

        // A user whose request is approved gets a dialog of three choices instead of a message.
        live = liveTab("alice");
        int[] choices = {R.id.text_audio, R.id.text_video, R.id.text_podcast};
        String[] types = {"audio", "video", "podcast"};
        Class<?>[] rooms = {LiveAudioRoomActivity.class, LiveRoomActivity.class, LiveAudioRoomActivity.class};
        // Goes live once per choice. Each pass checks the approved request id saved in session,
        // then that the room opens in C_Role 1 with the chosen type and a non-empty channel.
        // Podcast uses the audio room.
        for (int i = 0; i < 3; i++) {
            AlertDialog approved = goLive(live);
            assertEquals("1", ConstantMember.getValueFromSession(app, "streaming_req_id"));
            approved.findViewById(choices[i]).performClick();
            Intent room = next(rooms[i]);
            assertEquals(1, room.getIntExtra("C_Role", 0));
            assertEquals(types[i], room.getStringExtra("streaming_type"));
            assertTrue(room.getStringExtra("ecHANEL").length() > 0);
        }

        // A server that answers with an error status: the wait closes and the user is told.
        System.setProperty("fete.backend", System.getProperty("fete.backend") + "gone/");
        // The fete.backend property now ends in an extra gone/ segment, so this tap is expected to
        // get an error status. The wait ends on the error toast, after which the latest dialog
        // must no longer be showing.
        live.findViewById(R.id.golive).performClick();
        TestBackend.waitFor(() -> "Something went wrong try again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void requestFormNamesEachMissingFieldThenFilesAPendingRequest() throws Exception {
        // Reaches the form the way a user without a request would, then builds it from the intent
        // the dialog's button started.
        AlertDialog none = goLive(liveTab("carol"));
        none.getButton(BUTTON_POSITIVE).performClick();
        LiveRequest form = Robolectric.buildActivity(LiveRequest.class, next(LiveRequest.class)).setup().get();

        // Submitting with nothing filled in reports every problem at once: errors on both text
        // fields and one toast each for date, time and category.
        form.findViewById(R.id.frame_layout_enter).performClick();
        assertEquals("Please enter the Title", ((EditText) form.findViewById(R.id.etTitle)).getError().toString());
        assertEquals("Please enter the Description", ((EditText) form.findViewById(R.id.etdescription)).getError().toString());
        assertTrue(ShadowToast.showedToast("Please select Date"));
        assertTrue(ShadowToast.showedToast("Please select Time"));
        assertTrue(ShadowToast.showedToast("Please Select Category"));

        ((EditText) form.findViewById(R.id.etTitle)).setText("Carol's Jouvert");
        ((EditText) form.findViewById(R.id.etdescription)).setText("Morning mas");
        // Opens each picker and confirms its default value. The cast is to the platform
        // AlertDialog, not the androidx one used by go live. Idling lets the picker's result reach
        // the form before the next picker opens.
        for (int picker : new int[]{R.id.DatePicker, R.id.TimePicker}) {
            form.findViewById(picker).performClick();
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
            shadowOf(form.getMainLooper()).idle();
        }
        // Selects a category. A full submit then finishes the form once the request is filed, and
        // the backend's current request for this user reads pending.
        form.findViewById(R.id.redio_two).performClick();
        form.findViewById(R.id.frame_layout_enter).performClick();
        TestBackend.waitFor(form::isFinishing);
        assertEquals("pending", Api.getClient().GetStreamingRequest(ConstantMember.getHeader(app), "").execute()
                .body().getCurrentRequest().getStatus());
    }

    @Test
    public void paymentIsRefusedUnpaidAndOpensTheRoomWhenPaid() throws Exception {
        // A paid video stream from one user, opened by another, leads to the payment screen.
        Api.getClient().apiUpdateBroadCastId(signIn("alice"), "video", "aliceRoom", "1").execute();
        row(liveTab("carol"), 1).performClick();
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, next(PaymentActivity.class)).setup().get();

        // The toast is checked right after the tap with no wait, so an empty card is refused
        // synchronously.
        pay.findViewById(R.id.payment_start).performClick();
        assertEquals("Invalid Card Data", ShadowToast.getTextOfLatestToast());

        ViewGroup card = pay.findViewById(R.id.card_input_widget);
        String[] input = {"4242424242424242", "12/40", "123"};
        // Fills the card widget's first three children in order with number, expiry and CVC; this
        // relies on the widget's child order.
        for (int i = 0; i < 3; i++) ((EditText) card.getChildAt(i)).setText(input[i]);
        pay.findViewById(R.id.payment_start).performClick();
        // With the activity's own stripe field, the payment ends in this toast, starts no room and
        // leaves the pay button enabled for another try.
        TestBackend.waitFor(() -> "Payments are not available".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertTrue(pay.findViewById(R.id.payment_start).isEnabled());

        // Only a test pays: the billing stand-in is swapped for one that hands back a token.
        Field stripe = PaymentActivity.class.getDeclaredField("stripe");
        // Replaces the private stripe field by reflection with a Stripe whose createToken reports
        // success at once with a fixed token, so the flow continues past tokenisation.
        stripe.setAccessible(true);
        stripe.set(pay, new Stripe(pay, "") {
            @Override
            public void createToken(Card c, ApiResultCallback<Token> callback) {
                callback.onSuccess(new Token("tok_test"));
            }
        });
        pay.findViewById(R.id.payment_start).performClick();
        // Right after the tap the button is disabled, so it stays off while the payment is in
        // progress.
        assertFalse(pay.findViewById(R.id.payment_start).isEnabled());
        // peek waits without consuming the intent, so getNextStartedActivity below still returns
        // it.
        TestBackend.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent room = shadowOf(pay).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
        // The paid room opens as a viewer, C_Role 2, on the paid stream's channel, and the built
        // room then reports watching it.
        assertEquals(2, room.getIntExtra("C_Role", 0));
        assertEquals("aliceRoom", room.getStringExtra("ecHANEL"));
        LiveRoomActivity watch = Robolectric.buildActivity(LiveRoomActivity.class, room).setup().get();
        TestBackend.waitFor(() -> text(watch, R.id.text_room_status).equals("Watching video on channel aliceRoom"));

        // The same token again is declined: the user is told, and no room opens.
        pay.findViewById(R.id.payment_start).performClick();
        // A second tap reuses the same fixed token and gets a failure toast, and nothing is
        // started.
        TestBackend.waitFor(() -> "Payment failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void roomsJoinInTheirRoleReportTheBroadcastAndLeaveOnExit() throws Exception {
        // Goes live with the audio choice and builds the room from its intent, taking the channel
        // from ecHANEL.
        goLive(liveTab("dave")).findViewById(R.id.text_audio).performClick();
        Intent intent = next(LiveAudioRoomActivity.class);
        String channel = intent.getStringExtra("ecHANEL");
        ActivityController<LiveAudioRoomActivity> broadcast = Robolectric.buildActivity(LiveAudioRoomActivity.class, intent).setup();
        // is_streaming_stop turning true marks the broadcast as reported;
        // homeResendsABroadcastReportThatFailed shows it stays false while the backend is down.
        TestBackend.waitFor(() -> ConstantMember.getBooleanFromSession(app, "is_streaming_stop"));
        assertEquals("You are live (audio) on channel " + channel, text(broadcast.get(), R.id.text_room_status));
        // The channel is also kept in session under roomname.
        assertEquals(channel, ConstantMember.getValueFromSession(app, "roomname"));
        // Leave finishes the room, and the controller then runs the rest of its lifecycle before
        // the viewer part starts.
        broadcast.get().findViewById(R.id.button_leave).performClick();
        assertTrue(broadcast.get().isFinishing());
        broadcast.pause().stop().destroy();

        // Another user now finds the broadcaster at the top of the audio list and watches the same
        // channel as a viewer.
        View audio = row(liveTab("carol"), 0);
        assertEquals("Dave", text(audio, R.id.text_name));
        audio.performClick();
        LiveAudioRoomActivity watch = Robolectric.buildActivity(LiveAudioRoomActivity.class, next(LiveAudioRoomActivity.class)).setup().get();
        TestBackend.waitFor(() -> text(watch, R.id.text_room_status).equals("Watching audio on channel " + channel));
    }

    @Test
    public void homeResendsABroadcastReportThatFailed() throws Exception {
        goLive(liveTab("dave")).findViewById(R.id.text_video).performClick();
        Intent intent = next(LiveRoomActivity.class);
        // Keeps the port so a new server can listen where the app's client already points.
        int port = backend.server.getPort();
        // Stopping the server before the room is built makes its broadcast report fail, while the
        // room itself still shows it is live.
        backend.server.stop();
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        TestBackend.waitFor(() -> text(room, R.id.text_room_status).startsWith("You are live (video)"));
        backend.server = new BackendServer(port);
        backend.server.start();
        // After the restart the flag is still false: nothing has resent the report yet.
        assertFalse(ConstantMember.getBooleanFromSession(app, "is_streaming_stop"));

        // Opening the live tab again as the same user resends the report. The flag turns true, and
        // the backend's video list has the room's channel first.
        liveTab("dave");
        TestBackend.waitFor(() -> ConstantMember.getBooleanFromSession(app, "is_streaming_stop"));
        assertEquals(intent.getStringExtra("ecHANEL"), Api.getClient().apiGetLiveUser(ConstantMember.getHeader(app), "video", "")
                .execute().body().getLiveUserList().get(0).getExternal_streaming_id());
    }
}
