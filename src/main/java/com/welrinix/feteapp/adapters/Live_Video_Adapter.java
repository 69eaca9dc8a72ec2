/*
 * Lists live video streams and sends a tapped row either to payment or into the video live room.
 * Binding fills the streamer name, a fixed "Live" status, a price label and an optional image from
 * each LiveVdeoData entry. The click handler and forwardToLiveRoom both pass the external
 * streaming id as the ecHANEL channel, with C_Role 2. Both also fix streaming_type to "video", so
 * unlike the audio list no stream type is taken at construction. The list is only read here; the
 * caller owns updates and notifications.
 */
package com.welrinix.feteapp.adapters;

import android.annotation.SuppressLint;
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
import com.welrinix.feteapp.agorabroadcast.openlive.ui.LiveRoomActivity;
import com.welrinix.feteapp.bean.LiveVdeoData;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

public class Live_Video_Adapter extends RecyclerView.Adapter<Live_Video_Adapter.ViewHolder> {
    private Context context;
    /**
     * Held by reference. Each entry must carry stream type data, since binding and taps read
     * getStreamTypeData() on every entry.
     */
    private List<LiveVdeoData> dataList;


    public Live_Video_Adapter(Context context, List<LiveVdeoData> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public Live_Video_Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates without attaching to parent because RecyclerView adds the row itself.
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_live, parent, false);
        return new Live_Video_Adapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Live_Video_Adapter.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.tv_user_name.setText(dataList.get(position).getStreaming_by());
        holder.tv_status.setText("Live");

        // The price label is set only when is_paid is present, else cleared. "1" means paid, and
        // amount must then parse as a double. "#.##" rounds to two places without trailing zeros,
        // so "3.456" gives "PAY $3.46" and "5.00" gives "PAY $5".
        if (dataList.get(position).getStreamTypeData().getIs_paid() != null) {
            if (dataList.get(position).getStreamTypeData().getIs_paid().equals("1")) {
                DecimalFormat df = new DecimalFormat("#.##");
                holder.tvFreePaid.setText("PAY $" + df.format(Double.parseDouble(dataList.get(position).getStreamTypeData().getAmount())));
            } else {
                holder.tvFreePaid.setText("Free");
            }
        } else {
            holder.tvFreePaid.setText("");
        }

        String img = dataList.get(position).getImagePath();
        // A null or empty path starts no load. Otherwise Picasso shows default_placeholder until
        // the image arrives, and both callbacks are empty.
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


        // Taps are ignored when the external streaming id or is_paid is null. Paid streams go
        // through PaymentActivity, which gets the id both as stream_id and as the ecHANEL channel.
        holder.itemView.setOnClickListener(view -> {
            if (dataList.get(position).getExternal_streaming_id() != null && dataList.get(position).getStreamTypeData().getIs_paid() != null) {
                if (dataList.get(position).getStreamTypeData().getIs_paid().equals("1")) {
                    Intent intent = new Intent(context, PaymentActivity.class);
                    intent.putExtra("stream_id", dataList.get(position).getExternal_streaming_id());
                    // C_Role is always 2 from this adapter, on both the payment and the room
                    // paths.
                    intent.putExtra("C_Role", 2);
                    intent.putExtra("ecHANEL", dataList.get(position).getExternal_streaming_id());
                    // The type is fixed to video here, matching the extra that forwardToLiveRoom
                    // sends.
                    intent.putExtra("streaming_type", "video");
                    context.startActivity(intent);
                } else {
                    forwardToLiveRoom(dataList.get(position).getExternal_streaming_id());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per entry; there is no footer row in this adapter.
        return dataList.size();
    }

    /**
     * Keeps the four views from list_item_live so each bind reuses them instead of looking them up
     * again.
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
     * Starts LiveRoomActivity for a free stream. The channel is trimmed of surrounding whitespace
     * here, while the payment path passes the id as it is. A null id cannot reach this point
     * because the click handler checks it first.
     */
    private void forwardToLiveRoom(String channelName) {
        Log.e("", "audience id = " + channelName);
        Intent i = new Intent(context, LiveRoomActivity.class);
        i.putExtra("C_Role", 2);
        i.putExtra("ecHANEL", channelName.trim());
        i.putExtra("streaming_type", "video");
        context.startActivity(i);
    }
}
