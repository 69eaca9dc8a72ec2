/*
 * Gson fills this one reply shape from the JSON of several calls, matching keys to field names
 * exactly. Fields a reply leaves out keep Java defaults: false for the booleans and null for the
 * strings, objects and lists.
 */
package com.welrinix.feteapp.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Common reply of the account, favourite, media and playlist calls; each call fills its own part.
 */
public class SignUpResponse {

    /**
     * status is false both when the backend sends false and when the reply has no status at all.
     */
    private boolean status;
    private String message;
    private String access_token;
    private String token_type;
    private UserLoginData userData;
    private ForgotData forgotData;
    private boolean is_favorite;
    /**
     * playList and mediaList are null, not empty, when the reply lacks them, so check them before
     * iterating.
     */
    private List<PlayListData> playList;
    private ArrayList<Featured_Audio_Data> mediaList;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public UserLoginData getUserData() {
        return userData;
    }

    public ForgotData getForgotData() {
        return forgotData;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public List<PlayListData> getPlayList() {
        return playList;
    }

    public ArrayList<Featured_Audio_Data> getMediaList() {
        return mediaList;
    }
}
