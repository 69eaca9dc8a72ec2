package com.welrinix.feteapp.utils;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.widget.Toast;

import java.util.Random;

/**
 * Session values kept in the default SharedPreferences that SignIn_Activity.enterInApp writes,
 * plus small helpers the screens share.
 */
public class ConstantMember {

    /**
     * The Authorization header for the backend: token_type and accessToken from the session.
     */
    public static String getHeader(Context context) {
        return getValueFromSession(context, "token_type") + " " + getValueFromSession(context, "accessToken");
    }

    /**
     * Returns "" when the key was never stored.
     */
    public static String getValueFromSession(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void setValueInSession(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanFromSession(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static void setBooleanValueInSession(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * True when the text is not a valid email address; every caller then sets its "Please enter
     * valid email" error.
     */
    public static boolean isInvalidEmail(String email) {
        return !Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A new live channel name, as a String so it arrives as a String extra however it is put.
     */
    public static String random() {
        return String.valueOf(100000 + new Random().nextInt(900000));
    }
}
