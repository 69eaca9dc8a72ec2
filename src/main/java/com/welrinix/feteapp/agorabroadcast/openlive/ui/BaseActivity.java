package com.welrinix.feteapp.agorabroadcast.openlive.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the home and live screens (BaseAudioActivity is its audio-side name): initUIandEvent
 * runs once onCreate (with its setContentView) is done, deInitUIandEvent when the screen is
 * destroyed.
 */
public abstract class BaseActivity extends AppCompatActivity {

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
