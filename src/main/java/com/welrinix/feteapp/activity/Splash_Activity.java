/*
 * Shows the splash layout for two seconds, then opens the home screen if the is_log_in flag in
 * default preferences is true, or the sign-in screen otherwise, and closes itself. The flag is
 * read once in onCreate, so a change during the delay has no effect.
 */
package com.welrinix.feteapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.welrinix.feteapp.R;
import com.welrinix.feteapp.agorabroadcast.audio.ui.BaseAudioActivity;

public class Splash_Activity extends BaseAudioActivity {

    Context context;
    Handler handler = new Handler();
    boolean isLogIn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        context = this;

        isLogIn = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_log_in", false);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isLogIn)
                    startActivity(new Intent(context, Home_Activity.class));
                else
                    startActivity(new Intent(context, SignIn_Activity.class));
                // Removes the splash so Back from the next screen does not return to it.
                finish();
            }
        }, 2000);
    }

    @Override
    protected void initUIandEvent() {

    }

    @Override
    protected void deInitUIandEvent() {
        // Back or a destroy before the delay ends drops the pending start of the next screen.
        handler.removeCallbacksAndMessages(null);
    }

}
