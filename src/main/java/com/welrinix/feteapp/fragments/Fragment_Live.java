/*
 * Hosts the live tabs and the go-live flow. onCreateView puts three child fragments (audio,
 * videos, podcast) into a ViewPager linked to a TabLayout and wires the go-live button to onClick.
 * A click asks the server for the user's current streaming request. By its status, it shows a
 * pending notice, sends the user to LiveRequest to file a new request, or, once approved, saves
 * the request id and opens a chooser. The chooser starts a live audio, podcast or video room on a
 * new random channel.
 */
package com.welrinix.feteapp.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welrinix.feteapp.R;
import com.welrinix.feteapp.activity.LiveRequest;
import com.welrinix.feteapp.agorabroadcast.audio.ui.LiveAudioRoomActivity;
import com.welrinix.feteapp.agorabroadcast.openlive.ui.LiveRoomActivity;
import com.welrinix.feteapp.bean.GetStreamRequest;
import com.welrinix.feteapp.retrofit.Api;
import com.welrinix.feteapp.utils.ConstantMember;
import com.welrinix.feteapp.utils.DialogsUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment_Live extends Fragment implements View.OnClickListener {
    /**
     * The host activity, taken in onCreateView and used by every dialog, intent and toast here.
     */
    private Context context;
    private String header;
    private TextView textViewGoLive;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment__live, container, false);
        context = getActivity();

        // Sent with the streaming request when the go-live button is clicked.
        header = ConstantMember.getHeader(context);

        final ViewPager viewPager = view.findViewById(R.id.viewpager);
        // The pager's adapter is given the child fragment manager because its pages are nested
        // inside this fragment.
        setupViewPager(viewPager);

        TabLayout tabLayout = view.findViewById(R.id.tabs);
        // Tab titles come from the adapter's getPageTitle, in the order the pages were added.
        tabLayout.setupWithViewPager(viewPager);

        textViewGoLive = view.findViewById(R.id.golive);
        textViewGoLive.setOnClickListener(this);
        return view;
    }

    private void setupViewPager(ViewPager viewPager) {
        // The order of addFragment calls sets the tab order: audio, videos, podcast.
        final Fragment_Live.ViewPagerAdapter adapter = new Fragment_Live.ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new Fragment_Live_Audio(), "AUDIO");
        adapter.addFragment(new Fragment_Live_Video(), "VIDEOS");
        adapter.addFragment(new Podcast_Fragment(), "PODCAST");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.golive:
                // The progress dialog is dismissed on an error status, in each handled status
                // branch and in onFailure.
                DialogsUtils.showProgressDialog(context, "Please wait...");
                Call<GetStreamRequest> getStream = Api.getClient().GetStreamingRequest(header, "");
                getStream.enqueue(new Callback<GetStreamRequest>() {
                    @Override
                    public void onResponse(Call<GetStreamRequest> call, Response<GetStreamRequest> response) {

                        // The body is read before the success check but used only after a
                        // successful response.
                        GetStreamRequest bodyResponse = response.body();
                        if (!response.isSuccessful()) {
                            DialogsUtils.dismissDialog();
                            showMessage("Something went wrong try again");
                            return;
                        }
                        Log.e("bodyResponse", "responseBody  = " + bodyResponse.getStatus());
                        // Statuses are matched exactly and case-sensitively. A status other than
                        // pending, approved or rejected leaves the progress dialog open and shows
                        // nothing.
                        if (bodyResponse.getCurrentRequest() != null) {
                            String status = bodyResponse.getCurrentRequest().getStatus();
                            if (status.equals("pending")) {
                                DialogsUtils.dismissDialog();
                                new androidx.appcompat.app.AlertDialog.Builder(context)
                                        .setTitle(status).setMessage("your request is pending")
                                        .setCancelable(false)
                                        .setPositiveButton(android.R.string.ok, null)
                                        .show();
                            } else if (status.equals("approved")) {
                                DialogsUtils.dismissDialog();
                                // The approved request's id is stored as a string under
                                // streaming_req_id before the chooser opens.
                                ConstantMember.setValueInSession(context, "streaming_req_id", "" + response.body().getCurrentRequest().getId());
                                LiveDialogBox();
                            } else if (status.equals("rejected")){
                                DialogsUtils.dismissDialog();
                                // OK on a rejection sends the user to LiveRequest to file a new
                                // request.
                                new androidx.appcompat.app.AlertDialog.Builder(context)
                                        .setTitle(status).setMessage("Your Request is Rejected \n Kindly Request the new one")
                                        .setCancelable(false)
                                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                startActivity(new Intent(context, LiveRequest.class));
                                            }
                                        })
                                        .show();
                            }
                        } else if(bodyResponse.getCurrentRequest() == null) {
                            DialogsUtils.dismissDialog();
                            new androidx.appcompat.app.AlertDialog.Builder(context)
                                    .setTitle("New Request").setMessage("Kindly Request for the new one")
                                    .setCancelable(false)
                                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startActivity(new Intent(context, LiveRequest.class));
                                        }
                                    })
                                    .show();
                        } else {
                            DialogsUtils.dismissDialog();
                            showMessage(" " + bodyResponse);
                        }
                    }

                    @Override
                    public void onFailure(Call<GetStreamRequest> call, Throwable t) {
                        // Network or parsing failures close the progress dialog and show a toast.
                        DialogsUtils.dismissDialog();
                        showMessage("Something went wrong try again");
                    }
                });
                break;
        }
    }

    /**
     * Keeps pages and titles in two lists filled in step by addFragment, so one index picks a page
     * and its title. All pages are added before the adapter is set on the pager; adding later
     * would need notifyDataSetChanged.
     */
    public static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Returns the same instance each time; FragmentPagerAdapter calls this only when it
            // holds no fragment for the position yet.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Shows the live-type chooser from a custom layout. Each option starts its activity and then
     * dismisses the dialog; cancel only dismisses it.
     */
    private void LiveDialogBox() {
        AlertDialog.Builder alertdialogBuilder = new AlertDialog.Builder(context);
        alertdialogBuilder.setTitle("");

        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_go_live, null);
        alertdialogBuilder.setView(view);
        AlertDialog alertdialog = alertdialogBuilder.create();
        alertdialog.show();

        // Views are looked up from the inflated layout passed to setView, after show().
        TextView audio_live = view.findViewById(R.id.text_audio);
        TextView video_live = view.findViewById(R.id.text_video);
        TextView podcast_live = view.findViewById(R.id.text_podcast);
        TextView cancel = view.findViewById(R.id.text_cancel);

        audio_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, LiveAudioRoomActivity.class);
                // Role 1 and a fresh ConstantMember.random() channel go to LiveAudioRoomActivity;
                // the podcast option sends the same extras except streaming_type "podcast".
                i.putExtra("C_Role", 1);
                i.putExtra("ecHANEL", ConstantMember.random());
                i.putExtra("streaming_type", "audio");
                // Started through the activity context, while forwardToLiveRoom uses the
                // fragment's startActivity.
                context.startActivity(i);
                alertdialog.dismiss();
            }
        });

        video_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forwardToLiveRoom();
                alertdialog.dismiss();
            }
        });

        podcast_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, LiveAudioRoomActivity.class);
                i.putExtra("C_Role", 1);
                i.putExtra("ecHANEL", ConstantMember.random());
                i.putExtra("streaming_type", "podcast");
                context.startActivity(i);
                alertdialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertdialog.dismiss();
            }
        });
    }

    /**
     * Shows a long toast on the host context.
     */
    public void showMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Here the channel extra is the String form of ConstantMember.random(), while the audio and
     * podcast options pass its return value as it is. The video room also gets role 1 and
     * streaming_type "video".
     */
    private void forwardToLiveRoom() {
        String channelName = ConstantMember.random() + "";
        Intent i = new Intent(context, LiveRoomActivity.class);
        i.putExtra("C_Role", 1);
        i.putExtra("ecHANEL", channelName);
        i.putExtra("streaming_type", "video");
        startActivity(i);
    }

}
