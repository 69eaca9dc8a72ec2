/*
 * Hosts the main screen, where five tabs swap fragments into R.id.fragment_container and the
 * featured-artist fragment loads first. On creation and on every tab tap, updateId runs if the
 * session flag "is_streaming_stop" is not yet true. It sends the saved streaming type, room name
 * and request id to the server. A successful reply sets the flag, so later taps skip the call. A
 * failed one leaves the flag false, and the next tap tries again.
 */
package com.welrinix.feteapp.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.welrinix.feteapp.R;
import com.welrinix.feteapp.agorabroadcast.openlive.ui.BaseActivity;
import com.welrinix.feteapp.bean.FeaturedResponse;
import com.welrinix.feteapp.bean.Fragment_profile;
import com.welrinix.feteapp.fragments.Favorite_Fragment;
import com.welrinix.feteapp.fragments.Featured_Artist_Fragment;
import com.welrinix.feteapp.fragments.Fragment_Live;
import com.welrinix.feteapp.fragments.Fragment_PlayList_Create;
import com.welrinix.feteapp.retrofit.Api;
import com.welrinix.feteapp.utils.ConstantMember;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Home_Activity extends BaseActivity implements View.OnClickListener {

    /**
     * These are the five tab containers; each one sends its clicks to onClick.
     */
    LinearLayout linear_featured, linear_favorites, linear_playlists, linear_more, linear_live;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initComponent();     // initialisation of component on screen
        initListener();  // listener for onclick
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Logs only whether an access token is stored, never its value.
        Log.d("AddNewRecord", "Access Token present: " + !sharedPreferences.getString("accessToken", "").isEmpty());
        Log.d("AddNewRecord", "Token Type: " + sharedPreferences.getString("token_type", ""));
        if (!ConstantMember.getBooleanFromSession(Home_Activity.this, "is_streaming_stop")) {
            updateId();
        }

        // The first tab is loaded on every onCreate, so a recreated activity shows the featured
        // fragment again in place of whatever was restored.
        loadFragment(new Featured_Artist_Fragment());

    }

    public void initComponent() {
        linear_featured = findViewById(R.id.linear_featured);
        linear_favorites = findViewById(R.id.linear_favorites);
        linear_playlists = findViewById(R.id.linear_playlists);
        linear_more = findViewById(R.id.linear_more);
        linear_live=findViewById(R.id.linear_live);

        linear_featured.setOnClickListener(this);
        linear_favorites.setOnClickListener(this);
        linear_playlists.setOnClickListener(this);
        linear_more.setOnClickListener(this);
        linear_live.setOnClickListener(this);


    }


    /**
     * Empty; the tab click listeners are attached in initComponent.
     */
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        int id_view = v.getId();
        // The current fragment is read before the switch, so tapping the tab already shown reloads
        // nothing and at most triggers updateId.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (!ConstantMember.getBooleanFromSession(Home_Activity.this, "is_streaming_stop")) {
            updateId();
        }
        // Example: tapping favorites while Favorite_Fragment is shown changes nothing. Tapping it
        // while the featured tab is shown replaces that tab with a new Favorite_Fragment instance,
        // and the previous fragment's state is dropped.
        switch (id_view) {
            case R.id.linear_featured:
                if (!(currentFragment instanceof Featured_Artist_Fragment)) {
                    loadFragment(new Featured_Artist_Fragment());
                }
                break;
            case R.id.linear_favorites:
                if (!(currentFragment instanceof Favorite_Fragment)) {
                    loadFragment(new Favorite_Fragment());
                }
                break;
            case R.id.linear_playlists:
                if (!(currentFragment instanceof Fragment_PlayList_Create)) {
                    loadFragment(new Fragment_PlayList_Create());
                }
                break;
            case R.id.linear_more:
                if (!(currentFragment instanceof Fragment_profile)) {
                    loadFragment(new Fragment_profile());
                }
                break;
            case R.id.linear_live:
                if (!(currentFragment instanceof Fragment_Live)) {
                    loadFragment(new Fragment_Live());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the three session values at call time. The reply body is ignored, and any successful
     * HTTP code sets the flag. onFailure does nothing, so the flag stays false and the call
     * repeats on the next tab tap.
     */
    public void updateId() {
        Api.getClient().apiUpdateBroadCastId(ConstantMember.getHeader(this),
                ConstantMember.getValueFromSession(this,"streaming_type"),
                ConstantMember.getValueFromSession(this,"roomname"),
                ConstantMember.getValueFromSession(this,"streaming_req_id")).enqueue(new Callback<FeaturedResponse>() {
            @Override
            public void onResponse(Call<FeaturedResponse> call, Response<FeaturedResponse> response) {
                if (response.isSuccessful()) {

                    ConstantMember.setBooleanValueInSession(Home_Activity.this,"is_streaming_stop", true);

                }
            }

            @Override
            public void onFailure(Call<FeaturedResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Uses replace without addToBackStack, so only the latest fragment is kept and Back does not
     * step through earlier tabs.
     */
    private void loadFragment(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
        }
    }


    /**
     * Both BaseActivity hooks are left empty because this screen does its setup in onCreate.
     */
    @Override
    protected void initUIandEvent() {

    }

    @Override
    protected void deInitUIandEvent() {

    }
}
