/*
 * Shows live audio streams as list rows and sends a tapped row either to payment or into the audio
 * live room. Each row binds the streamer name, a price label, a fixed "*Live" status and an
 * optional image from one LiveVdeoData entry. On tap, paid entries start PaymentActivity and free
 * ones go through forwardToLiveRoom. Both carry the external streaming id as the channel, along
 * with the streaming_type given at construction. The list is held by reference and never changed
 * here, so callers update it and notify the adapter themselves.
 */
package com.welrinix.feteapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinix.feteapp.R;
import com.welrinix.feteapp.activity.PaymentActivity;
import com.welrinix.feteapp.agorabroadcast.audio.ui.LiveAudioRoomActivity;
import com.welrinix.feteapp.bean.LiveVdeoData;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

public class Live_Audio_Adapter extends RecyclerView.Adapter<Live_Audio_Adapter.ViewHolder> {
    private Context context;
    private List<LiveVdeoData> dataList;
    /**
     * Passed unchanged as the streaming_type extra to both PaymentActivity and
     * LiveAudioRoomActivity; the adapter does not read it for anything else.
     */
    private String streaming_type;


    public Live_Audio_Adapter(Context context, List<LiveVdeoData> dataList, String streaming_type) {
        this.context = context;
        this.dataList = dataList;
        this.streaming_type = streaming_type;
    }

    @NonNull
    @Override
    public Live_Audio_Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates without attaching to parent because RecyclerView adds the row itself; the video
        // list uses the same list_item_live layout.
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_live, parent, false);
        return new Live_Audio_Adapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Live_Audio_Adapter.ViewHolder holder, int position) {
        // Binding and the tap handler read getStreamTypeData() on every entry, so each entry must
        // carry stream type data.
        holder.tv_user_name.setText(dataList.get(position).getStreaming_by());
        // is_paid "1" marks a paid stream, and amount must then parse as a double or parseDouble
        // throws; with no is_paid the label is cleared. "#.##" keeps at most two decimals and
        // drops trailing zeros: "12.50" shows "PAY $12.5" and "10" shows "PAY $10".
        if (dataList.get(position).getStreamTypeData().getIs_paid() == null) {
            holder.tvFreePaid.setText("");
        } else if (dataList.get(position).getStreamTypeData().getIs_paid().equals("1")) {
            DecimalFormat df = new DecimalFormat("#.##");
            holder.tvFreePaid.setText("PAY $" + df.format(Double.parseDouble(dataList.get(position).getStreamTypeData().getAmount())));
        } else {
            holder.tvFreePaid.setText("Free");
        }
        // The status text is the same for every row, whatever the entry holds.
        holder.tv_status.setText("*Live");
        String img = dataList.get(position).getImagePath();
        // Rows with a null or empty image path start no load. Otherwise Picasso shows
        // default_placeholder until the load completes, and both callbacks do nothing.
        if (img != null && !img.isEmpty()) {
            Picasso.get().load(img).placeholder(R.drawable.default_placeholder).into(holder.image, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {

                }
            });
        }


        // Rows without an external streaming id or is_paid do nothing on tap. Paid streams go to
        // PaymentActivity with stream_id plus the same C_Role, ecHANEL and streaming_type extras
        // the live room gets. Free streams go straight to the room.
        holder.itemView.setOnClickListener(view -> {
            if (dataList.get(position).getExternal_streaming_id() != null && dataList.get(position).getStreamTypeData().getIs_paid() != null) {
                if (dataList.get(position).getStreamTypeData().getIs_paid().equals("1")) {
                    Intent intent = new Intent(context, PaymentActivity.class);
                    intent.putExtra("stream_id", dataList.get(position).getExternal_streaming_id());
                    // C_Role is always 2 from this adapter, both here and in forwardToLiveRoom.
                    intent.putExtra("C_Role", 2);
                    intent.putExtra("ecHANEL", dataList.get(position).getExternal_streaming_id());
                    intent.putExtra("streaming_type", streaming_type);
                    context.startActivity(intent);
                } else {
                    forwardToLiveRoom(dataList.get(position).getExternal_streaming_id());
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // One row per entry; this adapter has no loading footer.
        return dataList.size();
    }

    /**
     * Keeps the four views found once in list_item_live, so binding does not repeat the
     * findViewById lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_user_name, tv_status, tvFreePaid;
        ImageView image;


        ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_view);
            tv_status = itemView.findViewById(R.id.text_status);
            tv_user_name = itemView.findViewById(R.id.text_name);
            tvFreePaid = itemView.findViewById(R.id.tvFreePaid);
        }
    }

    /**
     * Starts LiveAudioRoomActivity for a free stream, with channelName, the external streaming id,
     * sent as ecHANEL as it is. The click handler has already checked it is not null.
     */
    private void forwardToLiveRoom(String channelName) {
        Log.e("", "audience id = " + channelName);
        Intent i = new Intent(context, LiveAudioRoomActivity.class);
        i.putExtra("C_Role", 2);
        i.putExtra("ecHANEL", channelName);
        i.putExtra("streaming_type", streaming_type);
        context.startActivity(i);
    }
}
