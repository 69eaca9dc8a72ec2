/*
 * Gson fills this profile from the login reply's JSON, matching each key to a field name exactly.
 * Every field is a String, so age and country_id come back as text.
 */
package com.welrinix.feteapp.bean;

/**
 * The signed-in user's profile, as the login reply carries it.
 */
public class UserLoginData {

    private String email;
    private String name;
    /**
     * age is kept as text, which is also how registerUser sends it.
     */
    private String age;
    private String relationship_status;
    private String favorite_soca_genre;
    private String country_name;
    private String country_id;
    private String profile_picture;

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getAge() {
        return age;
    }

    public String getRelationship_status() {
        return relationship_status;
    }

    public String getFavorite_soca_genre() {
        return favorite_soca_genre;
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getCountry_id() {
        return country_id;
    }

    public String getProfile_picture() {
        return profile_picture;
    }
}
