/*
 * Lets a user who came through the forgot-password flow set a new password. Submit first checks
 * connectivity, then validate reads the field into str_password, then apiCallUpdatePassword sends
 * it with the user_id and forgot_token kept in the session, so validate must run before the call.
 * A progress dialog covers the request. On a true status the message is shown and the screen
 * finishes two seconds later; otherwise the dialog is dismissed at once with the server message or
 * a generic error.
 */
package com.welrinix.feteapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welrinix.feteapp.R;
import com.welrinix.feteapp.bean.SignUpResponse;
import com.welrinix.feteapp.retrofit.Api;
import com.welrinix.feteapp.utils.ConstantMember;
import com.welrinix.feteapp.utils.DialogsUtils;
import com.welrinix.feteapp.utils.NetworkConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * New password form opened by Forgot_Password_Activity. It sends the user_id and forgot_token that
 * screen stored, with the new password, and on success closes, which leaves sign-in on top.
 */
public class Forgot_Update_Pssword_Activity extends AppCompatActivity {

    Context context;
    TextView tv_sign_in;
    EditText editText_Password;
    FrameLayout frameLayout_Submit;
    /**
     * Written only by validate and read by apiCallUpdatePassword, so it holds the last validated
     * input.
     */
    String str_password;
    /**
     * Created during field initialisation on the thread that builds the activity, so the delayed
     * close posted to it runs on that thread's looper.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot__update__pssword);
        context = this;
        initComponent();
        initListener();
    }

    public void initComponent() {
        tv_sign_in = findViewById(R.id.text_sign_in);
        editText_Password = findViewById(R.id.edit_box_password);
        frameLayout_Submit = findViewById(R.id.frame_layout_submit);
    }

    public void initListener() {
        tv_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without sending anything.
                finish();
            }
        });

        frameLayout_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkConnection.checkConnection(context)) {
                    if (validate())
                        apiCallUpdatePassword();
                } else {
                    ConstantMember.showMessage(context, "No internet connection");
                }
            }
        });
    }

    /**
     * Only an empty field fails. The "" + prefix turns the Editable into a String, so
     * whitespace-only input passes and is sent.
     */
    public boolean validate() {
        boolean valid = true;
        str_password = "" + editText_Password.getText();
        if (str_password.length() == 0) {
            editText_Password.setError("Please enter the password");
            valid = false;
        }
        return valid;
    }

    public void apiCallUpdatePassword() {
        DialogsUtils.showProgressDialog(context, "Please wait...");
        Api.getClient().updateForgotPassword(ConstantMember.getValueFromSession(context, "user_id"),
                ConstantMember.getValueFromSession(context, "forgot_token"), str_password).enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                final SignUpResponse signUpResponse = response.body();
                // body() is null for non-2xx replies, so isSuccessful is tested first and the
                // short-circuit keeps signUpResponse from being dereferenced in that case.
                if (response.isSuccessful() && signUpResponse.isStatus()) {
                    ConstantMember.showMessage(context, "" + signUpResponse.getMessage());
                    // As on sign-up, the dialog stays up while the toast shows, then the screen
                    // closes back to sign-in, where the new password now works.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DialogsUtils.dismissDialog();
                            finish();
                        }
                    }, 2000);
                } else {
                    DialogsUtils.dismissDialog();
                    // Reached both for a 2xx reply whose status is false, which shows the server's
                    // message, and for an error code, which shows the generic text.
                    ConstantMember.showMessage(context, response.isSuccessful() ? "" + signUpResponse.getMessage() : "Something went wrong");
                }
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {
                // Network or parsing failure: there is no retry, and the form stays open for
                // another submit.
                DialogsUtils.dismissDialog();
                ConstantMember.showMessage(context, "Something went wrong try again");
            }
        });
    }
}
