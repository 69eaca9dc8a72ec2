/*
 * Collects registration details and submits them. On creation it requests the country list in the
 * background into list, which feeds the country popup; picking a country sets str_country_id and
 * the shown name. The status popup offers two fixed choices. The submit button checks
 * connectivity, then validate() copies every field into the str_ members and marks each empty one,
 * and registerUser() sends them; on success a message shows and the screen closes two seconds
 * later. The sign-in link just closes this screen.
 */
package com.welrinix.feteapp.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welrinix.feteapp.R;
import com.welrinix.feteapp.bean.CountryData;
import com.welrinix.feteapp.bean.CountryList;
import com.welrinix.feteapp.bean.SignUpResponse;
import com.welrinix.feteapp.retrofit.Api;
import com.welrinix.feteapp.utils.ConstantMember;
import com.welrinix.feteapp.utils.DialogsUtils;
import com.welrinix.feteapp.utils.NetworkConnection;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpActivity extends AppCompatActivity {

    TextView tv_sign_in;
    /**
     * Their text is set by the popup handlers below.
     */
    TextView editText_Country, editText_Status;
    EditText editText_DoB;
    EditText editText_Genre, editText_Email, editText_Name, editText_Password;

    ImageView imageView_Submit;
    LinearLayout linearLayout_Country, linearLayout_Status;
    /**
     * str_country_id is set only by the country popup, never by validate(), so it stays null until
     * a country is picked and keeps the last pick afterwards.
     */
    String str_name, str_email, str_dob, str_genre, str_status, str_country_name, str_password, str_country_id;
    Context context;
    Handler handler = new Handler();

    SharedPreferences preferences;

    /**
     * Starts empty and is replaced whole when the country request succeeds; until then the country
     * popup has no items.
     */
    List<CountryData> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        context = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        initComponent();
        initListener();

        // Runs after the listeners are attached, so the country box can be tapped before the reply
        // arrives and will then show an empty popup.
        apiGetCountry();
    }

    public void initComponent() {
        tv_sign_in = findViewById(R.id.text_sign_in);

        editText_Email = findViewById(R.id.edit_box_email);
        editText_Name = findViewById(R.id.edit_box_user_name);
        editText_DoB = findViewById(R.id.edit_box_date);
        editText_Genre = findViewById(R.id.edit_box_genre);
        editText_Status = findViewById(R.id.edit_box_status);
        editText_Country = findViewById(R.id.edit_box_country);
        editText_Password = findViewById(R.id.edit_box_password);

        imageView_Submit = findViewById(R.id.image_view_submit);
        linearLayout_Country = findViewById(R.id.linear_country_box);
        linearLayout_Status = findViewById(R.id.linear_status_box);
    }


    public void initListener() {
        tv_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imageView_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (NetworkConnection.checkConnection(getApplicationContext())) {

                    if (validate())
                        registerUser();

                } else {
                    Toast.makeText(getApplicationContext(), "Please check internet connection", Toast.LENGTH_LONG).show();
                }

            }
        });

        linearLayout_Country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountryList(v);
            }
        });

        linearLayout_Status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The wrapper applies the PopupMenuTextView style to the popup's items.
                ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.PopupMenuTextView);

                PopupMenu popup = new PopupMenu(ctw, v);
                // Only the picked item's title is read, so these ids matter only as menu ids and
                // the orders 1 and 2 fix Single above Married.
                popup.getMenu().add(1, 1, 1, "Single");
                popup.getMenu().add(1, 2, 2, "Married");

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        editText_Status.setText(item.getTitle());

                        // Returning false reports the click as not handled; the text has already
                        // been set.
                        return false;
                    }
                });
                popup.show();
            }
        });

    }

    /**
     * Every check runs so each invalid field gets its own error; the country check uses
     * str_country_id rather than the visible text, so only a popup pick satisfies it.
     */
    public boolean validate() {
        boolean valid = true;

        str_email = "" + editText_Email.getText();
        str_name = "" + editText_Name.getText();
        str_dob = "" + editText_DoB.getText();
        str_genre = "" + editText_Genre.getText();
        str_status = "" + editText_Status.getText();
        str_country_name = "" + editText_Country.getText();
        str_password = "" + editText_Password.getText();

        if (str_email.length() == 0) {
            editText_Email.setError("Please enter the email");
            valid = false;
        }

        if (ConstantMember.isInvalidEmail(str_email)) {
            editText_Email.setError("Please enter valid email");
            valid = false;
        }
        if (str_name.length() == 0) {
            editText_Name.setError("Please enter the name");
            valid = false;
        }

        if (str_dob.length() == 0) {
            // The field is checked only for being empty; its text is sent unchanged as the dob
            // argument.
            editText_DoB.setError("Please enter the age");
            valid = false;
        }


        if (str_genre.length() == 0) {
            editText_Genre.setError("Please enter the genre");
            valid = false;
        }

        if (str_status.length() == 0) {
            editText_Status.setError("Please select the status");
            valid = false;
        }

        // The null test comes first because str_country_id has no value until a country is picked.
        if (str_country_id == null || str_country_id.length() == 0) {
            editText_Country.setError("Please select the country");
            valid = false;
        }

        if (str_password.length() == 0) {
            editText_Password.setError("Please enter the password");
            valid = false;
        }

        return valid;

    }

    public void registerUser() {
        DialogsUtils.showProgressDialog(context, "Please wait...");
        // Arguments are positional: email, name, password, dob, status, genre, country id,
        // fcm_token, then "android".
        Call<SignUpResponse> responseCall = Api.getClient().registerUser(str_email, str_name, str_password, str_dob,
                str_status, str_genre, str_country_id,
                ConstantMember.getValueFromSession(this, "fcm_token"), "android");

        responseCall.enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {

                final SignUpResponse signUpResponse = response.body();

                Log.e("list", "Register response = " + response.isSuccessful() + "status = " + (response.isSuccessful() && signUpResponse.isStatus()));

                // A 2xx code alone is not enough; the body's status must also be true, and a 2xx
                // with false status shows the server's message instead.
                if (response.isSuccessful() && signUpResponse.isStatus()) {
                    showMessage("" + signUpResponse.getMessage());

                    // After two seconds the dialog closes and finish() leaves this screen; nothing
                    // from the reply is saved to preferences and is_log_in is not set here.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DialogsUtils.dismissDialog();
                            finish();
                        }
                    }, 2000);

                } else {
                    DialogsUtils.dismissDialog();
                    showMessage(response.isSuccessful() ? "" + signUpResponse.getMessage() : "Something went wrong try again");
                }

            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {
                DialogsUtils.dismissDialog();
                showMessage("Something went wrong try again");
            }
        });


    }


    public void apiGetCountry() {
        Call<CountryList> responseCall = Api.getClient().getCountryList();

        responseCall.enqueue(new Callback<CountryList>() {
            @Override
            public void onResponse(Call<CountryList> call, Response<CountryList> response) {
                // Only this branch replaces list; on a non-2xx code or a network error list keeps
                // its old contents.
                if (response.isSuccessful()) {
                    CountryList countryList = response.body();
                    list = new ArrayList<>(countryList.getCountrieList());

                    if (list.size() > 0) {
                        // Stores the first country's title as country_name, but neither
                        // str_country_id nor the visible box is set, so validate() still requires
                        // a pick.
                        preferences.edit().putString("country_name", "" + list.get(0).getTitle()).apply();
                    }
                }
            }

            @Override
            public void onFailure(Call<CountryList> call, Throwable t) {
                Log.e("listdata", "res err = " + t);
            }
        });
    }


    public void showMessage(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Each country becomes an item whose id and order are both the country id, so items sort by id
     * and the id comes back through getItemId() when picked.
     */
    public void showCountryList(View view) {

        ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.PopupMenuTextView);

        PopupMenu popup;
        popup = new PopupMenu(ctw, view);

        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                popup.getMenu().add(1, list.get(i).getId(), list.get(i).getId(), "" + list.get(i).getTitle());
            }
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Converted to text for the request; a country id of 7 becomes "7".
                str_country_id = "" + item.getItemId();

                str_country_name = "" + item.getTitle();

                editText_Country.setText(str_country_name);

                // Overwrites the country_name value that apiGetCountry may have set to the first
                // entry.
                preferences.edit().putString("country_name", "" + str_country_name).apply();

                return false;
            }

        });
        popup.show();
    }

}
