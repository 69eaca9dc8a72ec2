package com.welrinix.feteapp.agorabroadcast.audio.ui;

import com.welrinix.feteapp.agorabroadcast.openlive.ui.BaseActivity;

/**
 * Base of the splash and live audio screens; the same life cycle as the video side's BaseActivity:
 * initUIandEvent runs once the screen is created, deInitUIandEvent when it is destroyed.
 */
public abstract class BaseAudioActivity extends BaseActivity {
}
