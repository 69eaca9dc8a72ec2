/*
 * Lists the user's playlists in a paged RecyclerView so that the media item passed in the
 * launching Intent can be added to one of them, and lets the user create a new playlist from a
 * small dialog. getUserPlaylist fetches the page held in current_page and appends it to dataList.
 * The scroll listener advances the page, and isPagination stops a second fetch from starting while
 * one is still in flight. Creating a playlist clears dataList, resets the page to 1 and reloads
 * from the start. addToPlayList sends the chosen playlist id with media_id and closes the screen
 * on success.
 */
package com.welrinix.feteapp.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinix.feteapp.R;
import com.welrinix.feteapp.adapters.Dialog_List_Adapter;
import com.welrinix.feteapp.bean.PlayListData;
import com.welrinix.feteapp.bean.SignUpResponse;
import com.welrinix.feteapp.retrofit.Api;
import com.welrinix.feteapp.utils.ConstantMember;
import com.welrinix.feteapp.utils.DialogsUtils;
import com.welrinix.feteapp.utils.NetworkConnection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Dialog_Playlist_Activity extends AppCompatActivity {

    Context context;
    RecyclerView recyclerView;
    TextView tv_cancel;

    String user_play_list;
    ImageView imageViewCreateList;
    /**
     * str_title is written by the create dialog's submit button and read by apiCreatePlaylist, so
     * it must be set before that call.
     */
    String str_title, playlist_id;
    EditText editText_Playlist_Name;
    Dialog_List_Adapter adapter;
    /**
     * Holds every page fetched so far, in arrival order. Both adapters built in this class wrap
     * this same list object.
     */
    List<PlayListData> dataList=new ArrayList<>();
    Gson gson =new Gson();

    /**
     * Created on the main thread when the activity is constructed, so the delayed runnables posted
     * to it run on the UI thread.
     */
    Handler handler=new Handler();
    private LinearLayoutManager linearLayoutManager;
    /**
     * Starts at 1, is incremented before each scroll-triggered fetch, goes back by one when a
     * fetch fails, and is reset to 1 when the list is rebuilt after a playlist is created.
     */
    int current_page=1;
    /**
     * True when no page request is in flight. The scroll listener clears it before fetching, and
     * both callbacks of getUserPlaylist set it back.
     */
    boolean isPagination =true;
    private TextView textNotFound;
    /**
     * header is read once in onCreate and sent with every request made here.
     */
    String header,media_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog__playlist_);
        context=this;
        header = ConstantMember.getHeader(context);
        initComponent();
        initListener();
        // A missing extra gives the default 0, so media_id then becomes the string "0".
        media_id = getIntent().getIntExtra("media_id",0)+"";
        // The first request uses page 1, the initial value of current_page.
        getUserPlaylist();
    }
    public void initComponent(){
        imageViewCreateList=findViewById(R.id.image_view_add);
        tv_cancel=findViewById(R.id.btn_cancel);
        recyclerView=findViewById(R.id.recycler);
        textNotFound=findViewById(R.id.textNotFound);
        linearLayoutManager = new LinearLayoutManager(context,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // load the next page once the end of the list is reached
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int visibleItemCount = linearLayoutManager.getChildCount();
                int totalItemCount = linearLayoutManager.getItemCount();
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                // Example: with 20 rows loaded, first visible position 14 and 6 children on
                // screen, 14 + 6 = 20 ≥ 20, so the next page is requested. An empty list reports
                // position -1, which the second test rejects. The check runs only when the scroll
                // state changes, not on every pixel moved.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0) {
                    Log.e("TAG", "Recyclervirew test ");
                    if (isPagination) {
                        isPagination = false;
                        // The page is bumped before the call because getUserPlaylist reads
                        // current_page when it builds the request.
                        current_page++;
                        getUserPlaylist();
                    }
                }
            }
        });
    }

    public void initListener(){
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imageViewCreateList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(context);  // dialog box for create new playlist
            }
        });

    }

    /**
     * Requests page current_page under a progress dialog. Only a successful reply whose body has
     * status true appends that page to dataList and rebuilds the adapter.
     */
    public void getUserPlaylist(){
        DialogsUtils.showProgressDialog(context,"Please wait...");
        Api.getClient().getUserPlayList(header,current_page).enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                DialogsUtils.dismissDialog();
                // Reset on any response so that a later scroll can fetch again. Only onFailure
                // rolls current_page back; a reply that arrives keeps the advanced page whether or
                // not it succeeded.
                isPagination =true;
                if (response.isSuccessful()){
                    if (response.body().isStatus()){

                        List<PlayListData>responseList = new ArrayList<>();
                        responseList=response.body().getPlayList();
                        Log.e("play list"," size= "+responseList.size());

                        dataList.addAll(responseList);
                        // Only the page just received is serialized, so the stored
                        // "user_play_list" value holds the latest page rather than the whole list.
                        String json = gson.toJson(responseList);
                        ConstantMember.setValueInSession(context,"user_play_list",json);


                        // The empty-text view follows the accumulated list, so it shows only when
                        // no page fetched so far has brought any playlist.
                        if (dataList.size()!=0){
                            textNotFound.setVisibility(View.GONE);
                        }else {
                            textNotFound.setVisibility(View.VISIBLE);
                        }

                        // A new adapter is built over the full accumulated list after each page;
                        // it is swapped in over the rows shown, so the list keeps its place.
                        adapter = new Dialog_List_Adapter(context,dataList);
                        recyclerView.swapAdapter(adapter,false);

                    }
                }

            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {
                Log.e("error","list= "+t);
                isPagination =true;
                // The page did not come, so the next scroll asks for it again.
                current_page--;
                DialogsUtils.dismissDialog();
            }
        });

    }

    /**
     * Binds a fresh adapter over dataList with setAdapter. apiCreatePlaylist calls it right after
     * clearing the list, so the view shows zero rows until the reload lands.
     */
    public void  callDialogAdapter(){
        adapter = new Dialog_List_Adapter(context,dataList);
        recyclerView.setAdapter(adapter);
    }

    // add in playlist
    public void addToPlayList(String playlist_id){
        DialogsUtils.showProgressDialog(context,"Please wait...");
        Api.getClient().addToPlayList(header,playlist_id,media_id).enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                if (response.isSuccessful()){
                    if (response.body().isStatus()){
                        handler.postDelayed((new Runnable() {
                            @Override
                            public void run() {
                                ConstantMember.showMessage(context,""+response.body().getMessage());
                                DialogsUtils.dismissDialog();
                                finish();
                            }
                        }),1000);
                    }else{
                        ConstantMember.showMessage(context,""+response.body().getMessage());
                        handler.postDelayed((new Runnable() {
                            public void run() {
                                DialogsUtils.dismissDialog();
                            }
                        }),1000);

                    }
                }else{
                    DialogsUtils.dismissDialog();
                    ConstantMember.showMessage(context,"Something went wrong please try again");
                }
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {
                DialogsUtils.dismissDialog();
                Log.e("dialog"," error= "+t);
            }
        });

    }

    // dialog box for create a new playlist.
    public void showDialog(final Context context){
        final Dialog dialog =new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_box_create_playlist);
        editText_Playlist_Name =dialog.findViewById(R.id.edit_box_playlist_name);  // initialization of edit box
        Button btn_Submit=dialog.findViewById(R.id.btn_submit);  // initialization of submit button
        Button btn_Cancel=dialog.findViewById(R.id.btn_cancel); // initialization of cancel button

        btn_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is kept in a field because apiCreatePlaylist takes no argument and
                // reads it from there.
                str_title= editText_Playlist_Name.getText().toString();
                if(str_title.length()>0){
                    if (NetworkConnection.checkConnection(Dialog_Playlist_Activity.this.context)){
                        apiCreatePlaylist();
                        dialog.dismiss();
                    }else{
                        ConstantMember.showMessage(Dialog_Playlist_Activity.this.context,"No internet connection");
                    }
                }else{
                    editText_Playlist_Name.setError("Please enter name");
                }
            }
        });
        btn_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // create a new play list
    public void apiCreatePlaylist(){
        DialogsUtils.showProgressDialog(context,"Please wait");
        Api.getClient().createUserPlayList(header,str_title).enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                if (response.isSuccessful()){
                    if (response.body().isStatus()){
                        ConstantMember.showMessage(context,""+response.body().getMessage());
                        handler.postDelayed((new Runnable() {
                            @Override
                            public void run() {
                                DialogsUtils.dismissDialog();
                                dataList.clear();
                                // The page must be back at 1 before getUserPlaylist reads it;
                                // otherwise the reload would start from the page last scrolled to.
                                current_page=1;
                                // The rows go with the list, so none is left over if the reload fails.
                                callDialogAdapter();
                                getUserPlaylist();
                            }
                        }),1000);
                    }else{
                        DialogsUtils.dismissDialog();
                        ConstantMember.showMessage(context,""+response.body().getMessage());
                    }
                }else{
                    DialogsUtils.dismissDialog();
                    ConstantMember.showMessage(context,"Something went wrong please try again");
                }
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {
                DialogsUtils.dismissDialog();
                Log.e("error",""+t);
            }
        });
    }


}
