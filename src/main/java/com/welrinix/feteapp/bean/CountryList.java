package com.welrinix.feteapp.bean;

import java.util.List;

/**
 * Reply of the country list call.
 */
public class CountryList {

    private List<CountryData> countrieList;

    public List<CountryData> getCountrieList() {
        return countrieList;
    }
}
