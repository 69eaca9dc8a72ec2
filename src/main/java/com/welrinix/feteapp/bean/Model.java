package com.welrinix.feteapp.bean;

/**
 * Reply of the streaming request call.
 */
public class Model {

    private String message;

    public String getMessage() {
        return message;
    }
}
