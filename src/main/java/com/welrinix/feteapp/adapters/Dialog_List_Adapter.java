/*
 * Lists playlists by title and hands a tapped playlist's id to the hosting
 * Dialog_Playlist_Activity through addToPlayList. The constructor casts the given context to that
 * activity, so the adapter can only be built from it. A tap on the title text and a tap elsewhere
 * on the row both make the same call.
 */
package com.welrinix.feteapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinix.feteapp.R;
import com.welrinix.feteapp.activity.Dialog_Playlist_Activity;
import com.welrinix.feteapp.bean.PlayListData;

import java.util.List;

public class Dialog_List_Adapter extends RecyclerView.Adapter<Dialog_List_Adapter.ViewHolder>{

    private Context context;
    private List<PlayListData> dataList;
    private Dialog_Playlist_Activity activity;

    public Dialog_List_Adapter(Context context,List<PlayListData> list) {
        this.context = context;
        this.dataList = list;
        // The context must be a Dialog_Playlist_Activity, or this cast throws ClassCastException
        // when the adapter is built.
        activity = (Dialog_Playlist_Activity) context;
    }

    @NonNull
    @Override
    public Dialog_List_Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.list_item_playlist_created, parent, false);
        return new Dialog_List_Adapter.ViewHolder(v);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull Dialog_List_Adapter.ViewHolder holder, final int position) {

        // The title is set on every bind because recycled rows keep the text of the playlist they
        // showed before.
        holder.textView_Name.setText(dataList.get(position).getTitle());
        // A TextView with a click listener becomes clickable and takes the taps on itself, so the
        // title needs its own listener as well as the row.
        holder.textView_Name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenating with "" turns whatever getId returns into a String before it is
                // passed to the activity.
                activity.addToPlayList(dataList.get(position).getId()+"");
            }
        });
        holder.llParent.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // This is the same call as the title's listener, so a tap anywhere in the row has
                // the same effect.
                activity.addToPlayList(dataList.get(position).getId()+"");
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must be non-null, since its size is read directly.
        return dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView textView_Name;
        LinearLayout llParent;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            textView_Name = itemView.findViewById(R.id.text_name);
            llParent = itemView.findViewById(R.id.llParent);
        }
    }
}
