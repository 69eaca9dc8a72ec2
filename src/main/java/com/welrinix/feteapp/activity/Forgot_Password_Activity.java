/*
 * Collects an email address, checks it, and posts it to the forgot-password endpoint. On a success
 * status, the returned user id and token are saved to the default SharedPreferences after a
 * two-second pause. Forgot_Update_Pssword_Activity is then opened and this screen closes. Tapping
 * the sign-in text just closes the screen.
 */
package com.welrinix.feteapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welrinix.feteapp.R;
import com.welrinix.feteapp.bean.ForgotData;
import com.welrinix.feteapp.bean.SignUpResponse;
import com.welrinix.feteapp.retrofit.Api;
import com.welrinix.feteapp.utils.ConstantMember;
import com.welrinix.feteapp.utils.DialogsUtils;
import com.welrinix.feteapp.utils.NetworkConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Forgot_Password_Activity extends AppCompatActivity   {

    Context context;
    TextView tv_sign_in;

    // declaration of variable
    String str_email;

    EditText editText_Email;
    FrameLayout frameLayout_Submit;

    // shared preferences
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot__password);
        context=this;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        initComponent();  // initialisation of component
        initListener();  // listener for all
    }
    public void initComponent() {

        tv_sign_in=findViewById(R.id.text_sign_in);
        editText_Email=findViewById(R.id.edit_box_email);
        frameLayout_Submit=findViewById(R.id.frame_layout_submit);
    }

    public void initListener() {
        tv_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        frameLayout_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connection is checked before validation, so with no network the field errors
                // are never shown.
                if (NetworkConnection.checkConnection(context)) {
                    if (validate()) {
                        apiCallForgotPassword();
                    }
                }else{
                    ConstantMember.showMessage(context,"No internet connection");
                }

            }
        });
    }

    /**
     * Returns true only if the text is non-empty and ConstantMember.isInvalidEmail does not reject
     * it. Both checks always run, so when both fail, the second error message replaces the first
     * on the field.
     */
    public boolean validate(){
        boolean flag=true;
        // Concatenating with "" turns the Editable into a String.
        str_email=""+editText_Email.getText();
        if (str_email.length()==0){
            flag=false;
            editText_Email.setError("Please enter email");
        }
        if (ConstantMember.isInvalidEmail(str_email)){
            flag=false;
            editText_Email.setError("Please enter valid email");
        }
        return flag;
    }

    /**
     * Sends str_email without any auth header, because the user is not signed in at this point.
     */
    public void apiCallForgotPassword(){
        DialogsUtils.showProgressDialog(context,"Please wait...");
        Api.getClient().forgotPassword(str_email).enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                // The progress dialog closes as soon as any response arrives, before the
                // two-second wait starts.
                DialogsUtils.dismissDialog();
                // A reply with an unsuccessful HTTP code leaves the screen as it was and shows no
                // message.
                if(response.isSuccessful()){
                    if (response.body().isStatus()){
                        new Handler().postDelayed((new Runnable() {
                            public void run() {
                                DialogsUtils.dismissDialog();
                                ConstantMember.showMessage(context,""+response.body().getMessage());
                                ForgotData forgotData =response.body().getForgotData();
                                Log.e("forgot ","response= "+forgotData.getUser_id());
                                // The values are stored as text under "user_id" and
                                // "forgot_token". If either getter returns null, the "" prefix
                                // makes the stored text "null".
                                preferences.edit().putString("user_id",""+forgotData.getUser_id()).apply();
                                preferences.edit().putString("forgot_token",""+forgotData.getForget_token()).apply();
                                // open another page
                                startActivity(new Intent(context,Forgot_Update_Pssword_Activity.class));
                                finish();
                            }
                        }),2000);

                    }else{
                        ConstantMember.showMessage(context,""+response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {
                DialogsUtils.dismissDialog();
               // A network failure shows only a generic message, and the user stays on this screen
               // to retry.
               ConstantMember.showMessage(context,"Something went wrong");
            }
        });
    }

}
