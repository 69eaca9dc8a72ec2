/*
 * Lists the user's playlists page by page and lets the user create or delete one. onCreateView
 * sets up the create button, a scroll listener that asks for the next page when the last row comes
 * into view, and swipe-to-delete through SwipeController and an ItemTouchHelper, then loads page
 * 1. getUserPlaylist appends each page to playListData and stores that page as JSON in the session
 * under "user_play_list". After a create or a delete, playListData is cleared, current_page goes
 * back to 1 and the list reloads. current_page and isPagination are shared by the scroll listener
 * and the fetch callbacks, and isPagination keeps the listener from starting a second fetch while
 * its own is pending.
 */
package com.welrinix.feteapp.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinix.feteapp.R;
import com.welrinix.feteapp.adapters.Playlist_Adapter;
import com.welrinix.feteapp.bean.PlayListData;
import com.welrinix.feteapp.bean.RemovePlaylist;
import com.welrinix.feteapp.bean.SignUpResponse;
import com.welrinix.feteapp.retrofit.Api;
import com.welrinix.feteapp.utils.ConstantMember;
import com.welrinix.feteapp.utils.DialogsUtils;
import com.welrinix.feteapp.utils.NetworkConnection;
import com.welrinix.feteapp.utils.SwipeController;
import com.welrinix.feteapp.utils.SwipeControllerActions;
import com.welrinix.feteapp.utils.SwipeHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment_PlayList_Create extends Fragment {
    LinearLayout linearLayout_Create_Playlist;
    RecyclerView recyclerView;
    Context context;
    EditText editText_Playlist_Name;
    /**
     * Name typed in the create dialog, set just before apiCreatePlaylist sends it.
     */
    String str_title;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment; it runs
     * the reload one second after a create.
     */
    Handler handler = new Handler();
    /**
     * Accumulates every page loaded so far; each Playlist_Adapter is built over this same list
     * object, so clearing it and calling notifyDataSetChanged empties the rows.
     */
    List<PlayListData> playListData = new ArrayList<>();
    /**
     * Header read once in onCreateView and used by the create and list requests.
     */
    String headers;
    private Playlist_Adapter adapter;
    private ProgressBar progressBar;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Page number sent to getUserPlaylist, starting at 1, back by one after a failed fetch. It is
     * reset to 1 together with clearing playListData whenever the list is reloaded from scratch.
     */
    int current_page = 1;
    /**
     * True when no scroll-started fetch is pending; the scroll listener sets it false before
     * asking for a page, and both fetch callbacks set it back.
     */
    boolean isPagination = true;
    private TextView textNotFound;
    Gson gson = new Gson();
    /**
     * JSON of the last page fetched, not of the whole accumulated list.
     */
    String str_user_playlist;

    private ItemTouchHelper itemTouchhelper;
    private SwipeHelper swipeHelper;
    /**
     * One controller is shared by every ItemTouchHelper made here and by the item decoration that
     * draws it.
     */
    private SwipeController swipeController;


    public Fragment_PlayList_Create() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment__play_list__create, container, false);
        context = getActivity();
        headers = ConstantMember.getHeader(context);
        progressBar = view.findViewById(R.id.main_progress);
        textNotFound = view.findViewById(R.id.textNotFound);

        linearLayout_Create_Playlist = view.findViewById(R.id.linear_create_playlist);
        linearLayout_Create_Playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection the dialog is not opened and only a message is shown.
                if (NetworkConnection.checkConnection(context))
                    showDialog(context);
                else
                    ConstantMember.showMessage(context, "No internet connection");
            }
        });

        recyclerView = view.findViewById(R.id.recycler);
        linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);


                // Runs on every scroll state change. Example: 5 rows visible from position 15 of
                // 20 gives 5 + 15 >= 20, so the next page is asked for; the position is -1 when no
                // row is laid out, which the second test rules out.
                int visibleItemCount = linearLayoutManager.getChildCount();
                int totalItemCount = linearLayoutManager.getItemCount();
                int Position = linearLayoutManager.findFirstVisibleItemPosition();
                if ((visibleItemCount + Position >= totalItemCount)
                        && Position >= 0) {
                    Log.e("TAG", "Recyclervirew test ");

                    // load the next page once the end of the list is reached
                    if (isPagination) {
                        isPagination = false;
                        // Raised before the request because getUserPlaylist sends current_page;
                        // onFailure lowers it again.
                        current_page++;

                        getUserPlaylist();
                    }
                }
            }
        });

        // Only the right-side action is handled; the position SwipeController reports goes to the
        // delete confirmation.
        swipeController = new SwipeController(new SwipeControllerActions() {
            @Override
            public void onRightClicked(int position) {

                callDelete(position);
            }
        });

        // First helper; getUserPlaylist detaches and replaces it after each successful page.
        itemTouchhelper = new ItemTouchHelper(swipeController);
        itemTouchhelper.attachToRecyclerView(recyclerView);

        // The decoration's onDraw runs whenever the list is drawn and lets swipeController paint
        // onto the same canvas.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

                swipeController.onDraw(c);
            }
        });



        // First load, with current_page still at 1.
        getUserPlaylist();

        return view;
    }

    /**
     * Opens a cancelable dialog with no title for a new playlist name. Submit with a non-empty
     * name starts apiCreatePlaylist and closes the dialog; an empty name keeps it open with an
     * error on the field. The text is not trimmed, so a name of only spaces counts as non-empty.
     */
    public void showDialog(Context mContext) {

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_box_create_playlist);

        // Kept in a field so the submit listener reads the field of the dialog it belongs to, the
        // latest one opened.
        editText_Playlist_Name = dialog.findViewById(R.id.edit_box_playlist_name);
        Button btn_submit = dialog.findViewById(R.id.btn_submit);

        Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                str_title = editText_Playlist_Name.getText().toString();
                if (str_title.length() > 0) {
                    apiCreatePlaylist();
                    dialog.dismiss();
                } else

                    editText_Playlist_Name.setError("Please enter name");

            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Creates a playlist named str_title. On success the server message is shown, and one second
     * later the list is cleared and reloaded from page 1 so the new playlist is included. On a
     * false status, only the message is shown. On a refusal or failure, the wait ends and the
     * error is only logged.
     */
    public void apiCreatePlaylist() {
        DialogsUtils.showProgressDialog(context, "Please wait");
        Api.getClient().createUserPlayList(headers, str_title).enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {

                // The wait dialog closes as soon as any response arrives, before the status is
                // checked.
                DialogsUtils.dismissDialog();
                if (response.isSuccessful()) {
                    if (response.body().isStatus()) {
                        ConstantMember.showMessage(context, "" + response.body().getMessage());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DialogsUtils.dismissDialog();
                                playListData.clear();
                                // The rows go with the list, so none is left over if the reload fails.
                                if (adapter != null) adapter.notifyDataSetChanged();
                                current_page = 1;
                                getUserPlaylist();
                            }
                        }, 1000);

                    } else {

                        ConstantMember.showMessage(context, "" + response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {
                DialogsUtils.dismissDialog();
                Log.e("error", "" + t);
            }
        });
    }


    /**
     * Fetches page current_page and appends it to playListData. On a refused response or a false
     * status, only the progress bar is hidden and pagination is allowed again.
     */
    public void getUserPlaylist() {
        progressBar.setVisibility(View.VISIBLE);
        Api.getClient().getUserPlayList(headers, current_page).enqueue(new retrofit2.Callback<SignUpResponse>() {
            @Override
            public void onResponse(retrofit2.Call<SignUpResponse> call, Response<SignUpResponse> response) {
                progressBar.setVisibility(View.GONE);
                // Set before the result is checked, so any reply lets the next scroll fetch again.
                isPagination = true;
                if (response.isSuccessful()) {
                    if (response.body().isStatus()) {
                        List<PlayListData> dataList = new ArrayList<>();
                        dataList = response.body().getPlayList();
                        Log.e("play list", " size= " + dataList.size());
                        playListData.addAll(dataList);

                        // Only this page is serialized, so after scrolling once the session holds
                        // page 2's items alone.
                        str_user_playlist = gson.toJson(dataList);

                        ConstantMember.setValueInSession(context, "user_play_list", str_user_playlist);

                        // Tested on the whole accumulated list, so an empty later page keeps the
                        // not-found text hidden.
                        if (playListData.size() != 0) {
                            textNotFound.setVisibility(View.GONE);
                        } else {
                            textNotFound.setVisibility(View.VISIBLE);
                        }
                        // Each non-empty page builds a new adapter over the whole accumulated
                        // list, then scrolls to its last item. An empty later page leaves the
                        // existing adapter in place; an empty page 1 shows the emptied list.
                        if (dataList.size() > 0 || current_page == 1) {
                            adapter = new Playlist_Adapter(context, playListData);
                            recyclerView.setNestedScrollingEnabled(false);
                            recyclerView.setAdapter(adapter);
                            // Jumps to the last row, e.g. position 19 when 20 rows are loaded.
                            recyclerView.scrollToPosition(playListData.size() - 1);
                        }
                        // The helper attached before lets go, so a swipe is handled once.
                        itemTouchhelper.attachToRecyclerView(null);
                        itemTouchhelper = new ItemTouchHelper(swipeController);
                        itemTouchhelper.attachToRecyclerView(recyclerView);

                    }

                }
            }

            @Override
            public void onFailure(retrofit2.Call<SignUpResponse> call, Throwable t) {
                Log.e("error", "list= " + t);
                isPagination = true;
                // The page did not come, so the next scroll asks for it again.
                current_page--;
                progressBar.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Asks for confirmation in an alert titled DELETE that cannot be cancelled by tapping outside;
     * Yes deletes the playlist at position, No only closes the alert.
     */
    private void callDelete(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Do you want to delete this playlist ?")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();

                                // The list may have been cleared for a reload since the row was
                                // swiped.
                                if (position < playListData.size()) {
                                    Log.e("playlist id",""+playListData.get(position).getId());
                                    // The id is read from playListData when Yes is pressed, not
                                    // when the row was swiped.
                                    callDeletePlayList("" + playListData.get(position).getId(), position);
                                }else {
                                    Toast.makeText(getActivity(), "click call", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle("DELETE");
        alert.show();
    }

    private void callDeletePlayList(String str_id, final int position) {
        // Reads a fresh header here instead of the headers field.
        String header = ConstantMember.getHeader(getActivity());
        Log.e("featured", "get header");
        DialogsUtils.showProgressDialog(getActivity(), "Please wait...");
        Api.getClient().deletePlaylist(header, str_id).enqueue(new Callback<RemovePlaylist>() {
            @Override
            public void onResponse(Call<RemovePlaylist> call, Response<RemovePlaylist> response) {
                Log.e("response", String.valueOf(response.body()));
                // Any exception raised while handling the response is caught and only printed, so
                // the callback ends without further change to the screen.
                try {
                    if (response.isSuccessful()) {
                        DialogsUtils.dismissDialog();
                        // On a true status everything reloads from page 1, so the deleted row goes
                        // along with every loaded page, and only page 1 returns until the user
                        // scrolls again.
                        if (response.body().getStatus()) {
                            current_page = 1;
                            playListData.clear();
                            adapter.notifyDataSetChanged();
                            getUserPlaylist();
                        } else {

                            Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        DialogsUtils.dismissDialog();
                        Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<RemovePlaylist> call, Throwable t) {
                DialogsUtils.dismissDialog();
                Log.e("featured", "audio error = " + t);
                Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
