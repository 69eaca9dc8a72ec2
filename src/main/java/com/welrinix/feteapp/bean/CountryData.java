package com.welrinix.feteapp.bean;

/**
 * A country the sign-up form offers.
 */
public class CountryData {

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
