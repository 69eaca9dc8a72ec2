/*
 * Signs a user in. A tap on the enter frame first checks connectivity, then validate() reads the
 * two fields into str_email and str_password, and apiCallLogin() sends them with the stored
 * fcm_token and the literal "android". On a 2xx reply whose status flag is true, a message is
 * shown and, two seconds later, the progress dialog closes and enterInApp() copies the tokens and
 * profile fields into default shared preferences, sets is_log_in and replaces this screen with the
 * home screen. The two text links open the sign-up and password-reset screens. validate() must run
 * before apiCallLogin(), because the call sends the strings that validate() fills.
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
import com.welrinix.feteapp.bean.SignUpResponse;
import com.welrinix.feteapp.bean.UserLoginData;
import com.welrinix.feteapp.retrofit.Api;
import com.welrinix.feteapp.utils.ConstantMember;
import com.welrinix.feteapp.utils.DialogsUtils;
import com.welrinix.feteapp.utils.NetworkConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignIn_Activity extends AppCompatActivity {

    TextView tv_create_account, tv_forgot_password;
    FrameLayout layout_enter_button;

    EditText editText_Email, editText_Password;
    /**
     * Created with the no-argument constructor, so it is bound to the thread that builds the
     * activity (the main thread), and the delayed runnable after login runs on the UI thread.
     */
    Handler handler = new Handler();
    Context context;

    /**
     * Filled by validate() and read by apiCallLogin(); they hold the values from the last
     * validation, not the live field text.
     */
    String str_email, str_password;
    SharedPreferences preferenceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        context = this;
        // Same default preferences file that the splash screen reads is_log_in from on later
        // launches.
        preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);

        initComponent();
        initListener();
    }

    public void initComponent() {
        tv_create_account = findViewById(R.id.text_create_acount);
        tv_forgot_password = findViewById(R.id.text_forgot_password);

        editText_Email = findViewById(R.id.edit_box_email);
        editText_Password = findViewById(R.id.edit_box_password);

        layout_enter_button = findViewById(R.id.frame_layout_enter);

    }

    public void initListener() {

        tv_create_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, SignUpActivity.class));
            }
        });

        tv_forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, Forgot_Password_Activity.class));
            }
        });

        layout_enter_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked before validation, so with no network no field errors
                // are set and only the toast appears.
                if (NetworkConnection.checkConnection(getApplicationContext())) {
                    if (validate())
                        apiCallLogin();
                } else {
                    ConstantMember.showMessage(getApplicationContext(), "No internet connection");
                }
            }
        });
    }


    /**
     * All three checks run even after one fails, so every field with a problem gets its marker;
     * when the email reaches the second setError, that message replaces the first one.
     */
    public boolean validate() {
        boolean valid = true;

        // Concatenating with "" converts the Editable to a plain String.
        str_email = "" + editText_Email.getText();
        str_password = "" + editText_Password.getText();


        if (str_email.length() == 0) {
            editText_Email.setError("Please enter the email");
            valid = false;
        }

        if (ConstantMember.isInvalidEmail(str_email)) {
            editText_Email.setError("Please enter valid email");
            valid = false;
        }

        if (str_password.length() == 0) {
            editText_Password.setError("Please enter the password");
            valid = false;
        }
        return valid;
    }


    public void apiCallLogin() {

        Log.e("listdata", "params= " + str_email + "\n");

        // The dialog opened here is closed on every path below: at once on a failed request or a
        // false status, or after the two-second delay on success.
        DialogsUtils.showProgressDialog(context, "Please wait...");
        // The fcm_token is read from the session store at call time, so the latest saved value is
        // sent.
        Call<SignUpResponse> responseCall = Api.getClient().loginUser(str_email, str_password,
                ConstantMember.getValueFromSession(this, "fcm_token"), "android");
        responseCall.enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                final SignUpResponse signUpResponse = response.body();


                Log.e("list", "Register response = " + response.isSuccessful() + " status = " + (response.isSuccessful() && signUpResponse.isStatus()));

                // Success needs both a 2xx HTTP code and a true status in the body; a 2xx reply
                // with status false shows the server's message, and any other code shows the
                // generic text.
                if (response.isSuccessful() && signUpResponse.isStatus()) {

                    ConstantMember.showMessage(context, "" + signUpResponse.getMessage());

                    // Keeps the progress dialog up for two seconds after the message appears
                    // before storing the data and leaving the screen.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DialogsUtils.dismissDialog();
                            enterInApp(signUpResponse);
                        }
                    }, 2000);

                } else {
                    DialogsUtils.dismissDialog();
                    ConstantMember.showMessage(context, response.isSuccessful() ? "" + signUpResponse.getMessage() : "Something went wrong try again");
                }
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {
                DialogsUtils.dismissDialog();
                Log.e("error", "login= " + t);
                ConstantMember.showMessage(context, "Something went wrong try again");
            }
        });
    }

    /**
     * Each value is written with its own edit and apply; the "" prefix stores a missing field as
     * the text "null" instead of dropping it, while profile_pic is stored as returned, and a null
     * there removes that key.
     */
    public void enterInApp(SignUpResponse signUpResponse) {

        UserLoginData userData = signUpResponse.getUserData();

        preferenceManager.edit().putString("accessToken", "" + signUpResponse.getAccess_token()).apply();
        preferenceManager.edit().putString("token_type", "" + signUpResponse.getToken_type()).apply();

        preferenceManager.edit().putString("email", "" + userData.getEmail()).apply();
        preferenceManager.edit().putString("name", "" + userData.getName()).apply();
        preferenceManager.edit().putString("age", "" + userData.getAge()).apply();
        preferenceManager.edit().putString("relationship_status", "" + userData.getRelationship_status()).apply();

        preferenceManager.edit().putString("genre", "" + userData.getFavorite_soca_genre()).apply();
        preferenceManager.edit().putString("country_name", "" + userData.getCountry_name()).apply();
        preferenceManager.edit().putString("country_id", "" + userData.getCountry_id()).apply();


        preferenceManager.edit().putString("profile_pic", userData.getProfile_picture()).apply();


        // Written after all profile fields; this is the flag the splash screen checks to skip
        // sign-in.
        preferenceManager.edit().putBoolean("is_log_in", true).apply();
        startActivity(new Intent(context, Home_Activity.class));
        // Removes the sign-in screen so Back from home does not return to it.
        finish();
    }
}
