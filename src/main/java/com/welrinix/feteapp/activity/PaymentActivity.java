/*
 * Takes payment for a stream before letting the viewer join it. The intent supplies the stream id,
 * a role that must be nonzero, the channel name and the stream type. The card from the input
 * widget is turned into a Stripe token, and that token goes with the auth header and stream id to
 * the app's payment endpoint. A successful reply opens the audio or video room as role 2 for the
 * same channel. The pay button stays disabled from token creation until a callback ends the
 * attempt.
 */
package com.welrinix.feteapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welrinix.feteapp.R;
import com.welrinix.feteapp.agorabroadcast.audio.ui.LiveAudioRoomActivity;
import com.welrinix.feteapp.agorabroadcast.openlive.ui.LiveRoomActivity;
import com.welrinix.feteapp.retrofit.Api;
import com.welrinix.feteapp.utils.ConstantMember;
import com.welrinix.feteapp.utils.DialogsUtils;
import com.welrinix.feteapp.utils.NetworkConnection;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.Stripe;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.stripe.android.view.CardInputWidget;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentActivity extends AppCompatActivity {

    private Stripe stripe;
    /**
     * Set by the token callback just before callPaymentApi() reads it.
     */
    private String stripeTokenId;
    private CardInputWidget cardInputWidget;
    private Button buttonDone;

    private String header;
    String streaming_id="";

    private int cRole;
    private String roomName;
    private String streaming_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        header = ConstantMember.getHeader(PaymentActivity.this);

        streaming_id = getIntent().getStringExtra("stream_id");
        // A missing extra yields the default 0, which the next check rejects by throwing, so every
        // caller must pass a nonzero C_Role.
        cRole = getIntent().getIntExtra("C_Role", 0);
        if(cRole == 0){
            throw new RuntimeException("Should not reach here");
        }

        roomName = getIntent().getStringExtra("ecHANEL");
        streaming_type = getIntent().getStringExtra("streaming_type");

        // The Stripe client is built from the publishable key in string resources. Here it is used
        // only to create the card token that the server call below sends on.
        stripe = new Stripe(PaymentActivity.this, getResources().getString(R.string.stripe_publish_key));
        Log.e("", "stripe instance = "+stripe+"\n\n streaming id = "+streaming_id);

        cardInputWidget = findViewById(R.id.card_input_widget);
        buttonDone = findViewById(R.id.payment_start);
        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getCard() returns null when the widget's input does not form a usable card. In
                // that case no token is requested and the button stays enabled.
                Card card = cardInputWidget.getCard();
                if (card == null) {
                    ConstantMember.showMessage(PaymentActivity.this, "Invalid Card Data");
                } else {
                    Log.e("", "card data entered");
                    // One payment at a time: the button comes back when this attempt ends.
                    buttonDone.setEnabled(false);
                    stripe.createToken(card, new ApiResultCallback<Token>() {
                        @Override
                        public void onSuccess(com.stripe.android.model.Token token) {
                            Log.e("", "card data token created");
                            stripeTokenId = token.getId();
                            if (NetworkConnection.checkConnection(getApplicationContext())) {
                                callPaymentApi();
                            } else {
                                // No request is made on this path, so the button is re-enabled
                                // here rather than in callPaymentApi().
                                buttonDone.setEnabled(true);
                                ConstantMember.showMessage(getApplicationContext(), "No internet connection");
                            }

                        }

                        @Override
                        public void onError(@NotNull Exception e) {
                            buttonDone.setEnabled(true);
                            Toast.makeText(PaymentActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            Log.e("", "exception = " + e);
                        }
                    });

                }
            }
        });

    }

    private void callPaymentApi() {
        DialogsUtils.showProgressDialog(PaymentActivity.this, "Please wait...");
        Api.getClient().callPaymentAPI(header,streaming_id,stripeTokenId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Both callbacks dismiss the progress dialog and re-enable the button, which
                // closes the attempt begun in the click handler.
                DialogsUtils.dismissDialog();
                buttonDone.setEnabled(true);

                if (response.isSuccessful()) {

                    Log.e("payment", response.body().toString());

                    // The comparison ignores case. Audio and podcast share the audio room, video
                    // gets the video room, and any other type opens nothing after a successful
                    // payment. In every case this screen stays open beneath the room.
                    if (streaming_type.equalsIgnoreCase("audio") || streaming_type.equalsIgnoreCase("podcast")) {

                        Intent intent = new Intent(PaymentActivity.this, LiveAudioRoomActivity.class);

                        // Role 2 is passed no matter which role this screen was started with.
                        intent.putExtra("C_Role", 2);
                        intent.putExtra("ecHANEL", roomName);
                        intent.putExtra("streaming_type", streaming_type);
                        startActivity(intent);
                    } else if(streaming_type.equalsIgnoreCase("video")){
                        Intent intent = new Intent(PaymentActivity.this, LiveRoomActivity.class);
                        intent.putExtra("C_Role", 2);
                        intent.putExtra("ecHANEL", roomName);
                        intent.putExtra("streaming_type", streaming_type);
                        startActivity(intent);

                    }
                } else {
                    // A non-2xx status shows a toast and logs the code. The button is already
                    // enabled again, so the user can retry.
                    Toast.makeText(PaymentActivity.this, "Payment failed", Toast.LENGTH_SHORT).show();
                    Log.e("payment failed", "res err = " + response.code());
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                DialogsUtils.dismissDialog();
                buttonDone.setEnabled(true);
                Toast.makeText(PaymentActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                Log.e("payment failed", "res err = "+t);
            }
        });
    }
}
