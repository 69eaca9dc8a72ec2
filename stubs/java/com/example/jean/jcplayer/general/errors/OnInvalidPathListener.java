package com.example.jean.jcplayer.general.errors;

import com.example.jean.jcplayer.model.JcAudio;

/**
 * Stand-in for the JcPlayer library: told by JcPlayerView when an audio has no path to play.
 */
public interface OnInvalidPathListener {
    void onPathError(JcAudio jcAudio);
}
