/*
 * Walks the password reset flow through its screens against the test backend to check the rules on
 * the reset token. The forgot screen issues the token and stores it, with the user id, in default
 * shared preferences. The test then edits that stored token before each submit on the update
 * screen. A wrong token is rejected. The right token works once. After the reset, only the new
 * password signs in.
 */
package com.welrinix.feteapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.welrinix.feteapp.activity.Forgot_Password_Activity;
import com.welrinix.feteapp.activity.Forgot_Update_Pssword_Activity;
import com.welrinix.feteapp.activity.SignIn_Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** The password reset token rule, through the reset screens. */
@RunWith(RobolectricTestRunner.class)
public class SharedAccountRulesTest {
    @Rule
    public final TestBackend backend = new TestBackend();

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Compares against the latest toast and keeps idling the main looper until it matches, for up
     * to about ten seconds.
     */
    private static void waitToast(String text) {
        TestBackend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The toast that sign-in shows. */
    private static String signIn(String email, String password) {
        // Clears the previous toast, so that the wait below ends only on the toast from this
        // sign-in.
        ShadowToast.reset();
        SignIn_Activity a = Robolectric.buildActivity(SignIn_Activity.class).setup().get();
        type(a, R.id.edit_box_email, email);
        type(a, R.id.edit_box_password, password);
        a.findViewById(R.id.frame_layout_enter).performClick();
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The reset token must match, works once, and the old password stops working. */
    @Test
    public void passwordResetNeedsTheIssuedTokenOnce() {
        Forgot_Password_Activity forgot = Robolectric.buildActivity(Forgot_Password_Activity.class).setup().get();
        type(forgot, R.id.edit_box_email, "alice@fete.test");
        forgot.findViewById(R.id.frame_layout_submit).performClick();
        // The forgot screen finishes itself once the backend has issued a token, which also
        // records the start of the update screen.
        TestBackend.waitFor(forgot::isFinishing);
        Intent next = shadowOf(forgot).getNextStartedActivity();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The forgot screen keeps the issued token in preferences, and the update screen sends
        // whatever is stored there, so editing this key changes what is submitted.
        String token = prefs.getString("forgot_token", "");
        assertEquals("1", prefs.getString("user_id", ""));

        // Adding one character makes the stored token differ from the issued one, so the backend
        // must refuse it.
        prefs.edit().putString("forgot_token", token + "x").apply();
        Forgot_Update_Pssword_Activity update = submitNewPassword(next);
        waitToast("Invalid or expired reset token");
        // A refused token leaves the update screen open.
        assertFalse(update.isFinishing());

        prefs.edit().putString("forgot_token", token).apply();
        update = submitNewPassword(next);
        TestBackend.waitFor(update::isFinishing);

        // This third submit uses the same, now spent, token and must be refused like the wrong
        // one.
        submitNewPassword(next);
        waitToast("Invalid or expired reset token");
        assertEquals("Incorrect password", signIn("alice@fete.test", "alice123"));
        assertEquals("Login successful", signIn("alice@fete.test", "fresh99"));
    }

    /**
     * Builds a new update screen on each call from the same intent, and resets the toasts so that
     * a later waitToast sees only this submit's reply.
     */
    private static Forgot_Update_Pssword_Activity submitNewPassword(Intent intent) {
        ShadowToast.reset();
        Forgot_Update_Pssword_Activity a = Robolectric.buildActivity(Forgot_Update_Pssword_Activity.class, intent).setup().get();
        type(a, R.id.edit_box_password, "fresh99");
        a.findViewById(R.id.frame_layout_submit).performClick();
        return a;
    }
}
