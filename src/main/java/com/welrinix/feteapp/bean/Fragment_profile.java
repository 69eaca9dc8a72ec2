package com.welrinix.feteapp.bean;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welrinix.feteapp.R;
import com.welrinix.feteapp.activity.SignIn_Activity;

/**
 * Home's "more" tab: the profile values SignIn_Activity.enterInApp stored, and sign-out.
 */
public class Fragment_profile extends Fragment {

    private Context context;
    private SharedPreferences preferences;

    public Fragment_profile() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        context = getActivity();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        ((TextView) view.findViewById(R.id.text_name)).setText(preferences.getString("name", ""));
        ((TextView) view.findViewById(R.id.text_email)).setText(preferences.getString("email", ""));
        ((TextView) view.findViewById(R.id.text_age)).setText(preferences.getString("age", ""));
        ((TextView) view.findViewById(R.id.text_status)).setText(preferences.getString("relationship_status", ""));
        ((TextView) view.findViewById(R.id.text_genre)).setText(preferences.getString("genre", ""));
        ((TextView) view.findViewById(R.id.text_country)).setText(preferences.getString("country_name", ""));

        view.findViewById(R.id.text_sign_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signOut();
            }
        });
        return view;
    }

    /**
     * Clears the session, so "is_log_in" is gone and the next splash opens sign-in. The push token
     * belongs to the device, not the user, so it is kept for the next login.
     */
    public void signOut() {
        String fcmToken = preferences.getString("fcm_token", "");
        preferences.edit().clear().putString("fcm_token", fcmToken).apply();
        Intent intent = new Intent(context, SignIn_Activity.class);
        // Clearing the task keeps Back on sign-in from returning to Home.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }
}
