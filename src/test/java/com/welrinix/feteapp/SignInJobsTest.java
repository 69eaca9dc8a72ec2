/*
 * Drives the app's sign-in, sign-up, reset, home and profile screens under Robolectric against the
 * test backend rule. Each test builds activities, types into their fields, taps views and then
 * waits, by idling the main looper, for toasts, activity starts or values in the default shared
 * preferences. Session values that sign-in writes to those preferences decide where the splash
 * screen goes and what the home tabs send. failingBackend repoints the "fete.backend" property for
 * one tap, so a test can check the app's error path and then continue on the working backend.
 */
package com.welrinix.feteapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welrinix.feteapp.activity.Forgot_Password_Activity;
import com.welrinix.feteapp.activity.Forgot_Update_Pssword_Activity;
import com.welrinix.feteapp.activity.Home_Activity;
import com.welrinix.feteapp.activity.SignIn_Activity;
import com.welrinix.feteapp.activity.SignUpActivity;
import com.welrinix.feteapp.activity.Splash_Activity;
import com.welrinix.feteapp.bean.Fragment_profile;
import com.welrinix.feteapp.bean.LiveVdeoData;
import com.welrinix.feteapp.fragments.Favorite_Fragment;
import com.welrinix.feteapp.fragments.Featured_Artist_Fragment;
import com.welrinix.feteapp.fragments.Fragment_Live;
import com.welrinix.feteapp.fragments.Fragment_PlayList_Create;
import com.welrinix.feteapp.retrofit.Api;
import com.welrinix.feteapp.utils.ConstantMember;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;


/** Splash, sign-in, sign-up, password reset, home tabs and the more tab. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
    @Rule
    public final TestBackend backend = new TestBackend();
    /**
     * The same default preferences the app writes its session and reset values to, so the tests
     * can read and seed them directly.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void splashOpensSignInThenHomeOnceSignedIn() {
        Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        // Splash starts nothing at once; its next screen appears only after the looper time that
        // waitForStart advances.
        assertNull(shadowOf(splash).getNextStartedActivity());
        Intent next = waitForStart(splash);
        assertEquals(SignIn_Activity.class.getName(), next.getComponent().getClassName());

        // Signing in stores is_log_in and the tokens, so a second splash goes to Home instead of
        // SignIn.
        signIn("alice@fete.test", "alice123");
        splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        assertEquals(Home_Activity.class.getName(), waitForStart(splash).getComponent().getClassName());
    }

    @Test
    public void signInChecksFieldsThenBackendAndStoresSession() {
        SignIn_Activity a = Robolectric.buildActivity(SignIn_Activity.class).setup().get();
        // With both fields empty, the tap only sets field errors and sends no request.
        a.findViewById(R.id.frame_layout_enter).performClick();
        assertEquals("Please enter valid email", text(a, R.id.edit_box_email).getError().toString());
        assertEquals("Please enter the password", text(a, R.id.edit_box_password).getError().toString());
        type(a, R.id.edit_box_email, "alice@");
        type(a, R.id.edit_box_password, "alice123");
        a.findViewById(R.id.frame_layout_enter).performClick();
        assertEquals("Please enter valid email", text(a, R.id.edit_box_email).getError().toString());
        // No dialog has been created, which shows that the bad email stopped the tap before any
        // backend call.
        assertNull(ShadowDialog.getLatestDialog());

        type(a, R.id.edit_box_email, "alice@fete.test");
        type(a, R.id.edit_box_password, "wrong");
        a.findViewById(R.id.frame_layout_enter).performClick();
        waitForToast("Incorrect password");
        assertFalse(prefs.getBoolean("is_log_in", false));

        type(a, R.id.edit_box_password, "alice123");
        // While the backend fails, the dialog is dismissed again and nothing is stored; the next
        // tap runs against the restored backend.
        failingBackend(() -> a.findViewById(R.id.frame_layout_enter).performClick());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(prefs.getBoolean("is_log_in", false));
        a.findViewById(R.id.frame_layout_enter).performClick();
        assertEquals(Home_Activity.class.getName(), waitForStart(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals("Bearer", prefs.getString("token_type", ""));
        assertFalse(prefs.getString("accessToken", "").isEmpty());
        // The country name and id come from the backend's record for this user, not from anything
        // typed in.
        assertEquals("Trinidad and Tobago", prefs.getString("country_name", ""));
        assertEquals("1", prefs.getString("country_id", ""));
        assertTrue(prefs.getBoolean("is_log_in", false));
    }

    @Test
    public void signUpLoadsCountriesChecksFieldsAndRegistersOnce() {
        SignIn_Activity signIn = Robolectric.buildActivity(SignIn_Activity.class).setup().get();
        signIn.findViewById(R.id.text_create_acount).performClick();
        Intent intent = shadowOf(signIn).getNextStartedActivity();
        SignUpActivity a = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
        a.findViewById(R.id.image_view_submit).performClick();
        // Each of these fields must show an error after an empty submit, and no dialog may appear.
        int[] fields = {R.id.edit_box_email, R.id.edit_box_user_name, R.id.edit_box_date, R.id.edit_box_genre,
                R.id.edit_box_status, R.id.edit_box_country, R.id.edit_box_password};
        for (int id : fields) assertTrue(text(a, id).getError() != null);
        assertNull(ShadowDialog.getLatestDialog());

        fillSignUp(a, "erin@fete.test");
        // The pickers filled the status and country fields: item 2 is Married and item 3 is
        // Grenada.
        assertEquals("Married", text(a, R.id.edit_box_status).getText().toString());
        assertEquals("Grenada", text(a, R.id.edit_box_country).getText().toString());
        waitForToast("Registration successful, please sign in");
        TestBackend.waitFor(a::isFinishing);

        // This screen is built without the sign-in intent; the same email now hits the duplicate
        // check on the backend.
        SignUpActivity again = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        fillSignUp(again, "erin@fete.test");
        waitForToast("This email is already registered");
        // A failing backend shows the generic error and leaves the screen open.
        failingBackend(() -> again.findViewById(R.id.image_view_submit).performClick());
        assertFalse(again.isFinishing());
    }

    @Test
    public void forgotPasswordIssuesTokenAndNewPasswordWorks() {
        SignIn_Activity signIn = Robolectric.buildActivity(SignIn_Activity.class).setup().get();
        signIn.findViewById(R.id.text_forgot_password).performClick();
        Forgot_Password_Activity f = Robolectric.buildActivity(Forgot_Password_Activity.class,
                shadowOf(signIn).getNextStartedActivity()).setup().get();
        // An unknown email gets a toast and starts no screen.
        type(f, R.id.edit_box_email, "nobody@fete.test");
        f.findViewById(R.id.frame_layout_submit).performClick();
        waitForToast("No account found for this email");

        type(f, R.id.edit_box_email, "bob@fete.test");
        f.findViewById(R.id.frame_layout_submit).performClick();
        Intent update = waitForStart(f);
        // The reset stores user id 2 for this account, next to the issued token.
        assertEquals("2", prefs.getString("user_id", ""));
        assertFalse(prefs.getString("forgot_token", "").isEmpty());

        Activity u = Robolectric.buildActivity(Forgot_Update_Pssword_Activity.class, update).setup().get();
        type(u, R.id.edit_box_password, "newpass1");
        u.findViewById(R.id.frame_layout_submit).performClick();
        TestBackend.waitFor(u::isFinishing);

        // The original sign-in screen is reused, and the old password must now fail.
        type(signIn, R.id.edit_box_email, "bob@fete.test");
        type(signIn, R.id.edit_box_password, "bob123");
        signIn.findViewById(R.id.frame_layout_enter).performClick();
        waitForToast("Incorrect password");
        type(signIn, R.id.edit_box_password, "newpass1");
        signIn.findViewById(R.id.frame_layout_enter).performClick();
        waitForStart(signIn);
    }

    @Test
    public void homeTabsSwapAndBroadcastIdIsSentUntilAccepted() throws Exception {
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class, signIn("alice@fete.test", "alice123")).setup().get();
        assertTrue(shown(home) instanceof Featured_Artist_Fragment);
        // The tabs and fragments pair by index, and the loop ends back on the featured tab.
        int[] tabs = {R.id.linear_favorites, R.id.linear_live, R.id.linear_playlists, R.id.linear_more, R.id.linear_featured};
        Class<?>[] fragments = {Favorite_Fragment.class, Fragment_Live.class, Fragment_PlayList_Create.class,
                Fragment_profile.class, Featured_Artist_Fragment.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            // Idling the looper lets the fragment transaction commit before findFragmentById is
            // checked.
            shadowOf(home.getMainLooper()).idle();
            assertEquals(fragments[i], shown(home).getClass());
        }
        // With no room stored the report is refused, so it stays due.
        settle();
        assertFalse(prefs.getBoolean("is_streaming_stop", false));

        // What a broadcaster's room stores: Alice's approved request 1.
        prefs.edit().putString("streaming_type", "video").putString("roomname", "424242")
                .putString("streaming_req_id", "1").apply();
        home.findViewById(R.id.linear_featured).performClick();
        // Tapping a tab sends the report again; once accepted, the flag is set and the room shows
        // in the live list.
        TestBackend.waitFor(() -> prefs.getBoolean("is_streaming_stop", false));
        assertEquals("[424242]", liveRooms().toString());

        // A new room name after acceptance must not be reported: the flag stops further sends, so
        // the live list still holds only 424242.
        prefs.edit().putString("roomname", "515151").apply();
        home.findViewById(R.id.linear_more).performClick();
        settle();
        assertEquals("[424242]", liveRooms().toString());
    }

    @Test
    public void moreTabShowsProfileAndSignsOut() {
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class, signIn("bob@fete.test", "bob123")).setup().get();
        home.findViewById(R.id.linear_more).performClick();
        shadowOf(home.getMainLooper()).idle();
        int[] ids = {R.id.text_name, R.id.text_email, R.id.text_age, R.id.text_status, R.id.text_genre, R.id.text_country};
        String[] values = {"Bob", "bob@fete.test", "34", "Married", "Groovy soca", "Barbados"};
        for (int i = 0; i < ids.length; i++) assertEquals(values[i], text(home, ids[i]).getText().toString());

        home.findViewById(R.id.text_sign_out).performClick();
        assertEquals(SignIn_Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        // Signing out empties the stored access token, so a new splash goes back to SignIn.
        assertEquals("", ConstantMember.getValueFromSession(home, "accessToken"));
        Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        assertEquals(SignIn_Activity.class.getName(), waitForStart(splash).getComponent().getClassName());
    }

    /** Signs in through SignIn_Activity and returns the intent it opens Home with. */
    private Intent signIn(String email, String password) {
        SignIn_Activity a = Robolectric.buildActivity(SignIn_Activity.class).setup().get();
        type(a, R.id.edit_box_email, email);
        type(a, R.id.edit_box_password, password);
        a.findViewById(R.id.frame_layout_enter).performClick();
        return waitForStart(a);
    }

    /** Picks Married and Grenada from the pickers, fills the rest and submits. */
    private void fillSignUp(SignUpActivity a, String email) {
        // Waits for the first country in preferences, which shows that the country list has loaded
        // before the pickers are opened.
        TestBackend.waitFor(() -> prefs.getString("country_name", "").equals("Trinidad and Tobago"));
        a.findViewById(R.id.linear_status_box).performClick();
        // Item id 2 in the status menu is Married, as checked in the sign-up test.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(2, 0);
        a.findViewById(R.id.linear_country_box).performClick();
        PopupMenu countries = ShadowPopupMenu.getLatestPopupMenu();
        // The list holds six countries with Trinidad and Tobago first; item id 3 is Grenada.
        assertEquals(6, countries.getMenu().size());
        assertEquals("Trinidad and Tobago", countries.getMenu().getItem(0).getTitle().toString());
        countries.getMenu().performIdentifierAction(3, 0);
        type(a, R.id.edit_box_email, email);
        type(a, R.id.edit_box_user_name, "Erin");
        type(a, R.id.edit_box_date, "25");
        type(a, R.id.edit_box_genre, "Power soca");
        type(a, R.id.edit_box_password, "erin123");
        a.findViewById(R.id.image_view_submit).performClick();
    }

    /**
     * Queries the backend directly with the stored session header and collects the external
     * streaming id of each live video user.
     */
    private List<String> liveRooms() throws Exception {
        List<String> rooms = new ArrayList<>();
        for (LiveVdeoData d : Api.getClient().apiGetLiveUser(ConstantMember.getHeader(RuntimeEnvironment.getApplication()),
                "video", "").execute().body().getLiveUserList()) rooms.add(d.getExternal_streaming_id());
        return rooms;
    }

    private static Fragment shown(Home_Activity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * peek waits without taking the start, then get takes it, so each caller gets the start
     * exactly once.
     */
    private static Intent waitForStart(Activity a) {
        TestBackend.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Runs a tap while the server answers every call with an error status. */
    private void failingBackend(Runnable tap) {
        String url = System.getProperty("fete.backend");
        System.setProperty("fete.backend", url + "gone/");
        tap.run();
        waitForToast("Something went wrong try again");
        System.setProperty("fete.backend", url);
    }

    private static void waitForToast(String text) {
        TestBackend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lets replies that change nothing visible arrive. */
    private static void settle() {
        // About 700 ms of wall-clock time, during which waitFor moves the looper clock on 10 ms a
        // turn, so late replies and timers can run.
        long end = System.currentTimeMillis() + 700;
        TestBackend.waitFor(() -> System.currentTimeMillis() > end);
    }

    private static TextView text(Activity a, int id) {
        return a.findViewById(id);
    }

    private static void type(Activity a, int id, String value) {
        text(a, id).setText(value);
    }
}
