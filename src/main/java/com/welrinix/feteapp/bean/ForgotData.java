package com.welrinix.feteapp.bean;

/**
 * What the forgot-password reply carries: the user and the token the update call must present.
 */
public class ForgotData {

    private int user_id;
    private String forget_token;

    public int getUser_id() {
        return user_id;
    }

    public String getForget_token() {
        return forget_token;
    }
}
