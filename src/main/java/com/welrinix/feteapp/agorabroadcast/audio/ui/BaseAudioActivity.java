package com.welrinix.feteapp.agorabroadcast.audio.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the splash and live audio screens: initUIandEvent runs once onCreate (with its
 * setContentView) is done, deInitUIandEvent when the screen is destroyed.
 */
public abstract class BaseAudioActivity extends AppCompatActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initUIandEvent();
    }

    @Override
    protected void onDestroy() {
        deInitUIandEvent();
        super.onDestroy();
    }

    protected abstract void initUIandEvent();

    protected abstract void deInitUIandEvent();
}
