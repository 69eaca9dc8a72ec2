package com.welrinix.feteapp.bean;

/**
 * Reply of the playlist delete call.
 */
public class RemovePlaylist {

    private boolean status;
    private String message;

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
