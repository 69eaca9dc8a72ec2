/*
 * Collects a live-stream request (title, description, date, time and a paid-or-free choice) and
 * sends it to the server. The date and time dialogs write their picks into two text labels.
 * validate() reads every input back into the string fields and selectedId, and
 * apiCallStreamingRequest() then sends those fields along with the auth header. The enter button
 * runs the network check, then validate(), then the request, so the call never goes out after a
 * failed check. A non-null reply body shows the server's message and closes the screen.
 */
package com.welrinix.feteapp.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.welrinix.feteapp.R;
import com.welrinix.feteapp.bean.Model;
import com.welrinix.feteapp.retrofit.Api;
import com.welrinix.feteapp.utils.ConstantMember;
import com.welrinix.feteapp.utils.DialogsUtils;
import com.welrinix.feteapp.utils.NetworkConnection;

import java.sql.Time;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveRequest extends AppCompatActivity {
    ImageView imgviewBack;
    EditText etDescription,etTitle;
    TextView tvTimePicker, tvDatePicker;
    Handler handler = new Handler();
    ProgressDialog progressDialog;

    FrameLayout layout_enter_button;
    RadioGroup radioGroup;
    RadioButton radioButtonPaid;
    RadioButton radioButtonFree;
    /**
     * Filled by validate() on each tap of the enter button and read by apiCallStreamingRequest().
     * They are null until the first validation.
     */
    String str_title, str_descr,header, str_date, str_time;

    /**
     * Starts at 0 and is overwritten only when one of the two radio buttons below is checked.
     */
    int selectedId;

    /**
     * Holds the last picked date. It starts at the current moment, so the first date dialog opens
     * on today and later ones reopen on the previous pick.
     */
    Calendar myCalendar;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_request);
        imgviewBack = (ImageView) findViewById(R.id.image_view_back);
        imgviewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        etDescription = (EditText) findViewById(R.id.etdescription);
        etTitle = (EditText) findViewById(R.id.etTitle);

        // Auth header, read once at creation and passed as the first argument of the request call.
        header = ConstantMember.getHeader(LiveRequest.this);
        radioGroup = findViewById(R.id.radiogroup);
        radioButtonPaid = findViewById(R.id.redio_one);
        radioButtonFree = findViewById(R.id.redio_two);

        layout_enter_button = (FrameLayout) findViewById(R.id.frame_layout_enter);
        layout_enter_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked before validation, so with no network the user sees only
                // the message and no field errors.
                if (NetworkConnection.checkConnection(getApplicationContext())) {
                    // validate() must run first because it copies the inputs into the fields the
                    // request sends.
                    if (validate()) apiCallStreamingRequest();

                } else {
                    ConstantMember.showMessage(getApplicationContext(), "No internet connection");
                }

            }
        });


        myCalendar = Calendar.getInstance();

        tvDatePicker = (TextView) findViewById(R.id.DatePicker);

        // The two separators mark which picker was tapped last. Only one is visible at a time, and
        // focusing the description hides both.
        View seperatorDatePicker = findViewById(R.id.seperator_date_picker);
        View seperatorTimePicker = findViewById(R.id.seperator_time_picker);

        // called when a date is picked
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The dialog's month is zero-based like Calendar.MONTH, so it is stored unchanged.
                // The time-of-day fields of myCalendar are left alone, and the label never shows
                // them.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };
        tvDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                seperatorDatePicker.setVisibility(View.VISIBLE);
                seperatorTimePicker.setVisibility(View.GONE);

                new DatePickerDialog(LiveRequest.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();

            }
        });

        tvTimePicker = (TextView) findViewById(R.id.TimePicker);
        tvTimePicker.setOnClickListener(new View.OnClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View v) {

                seperatorDatePicker.setVisibility(View.GONE);
                seperatorTimePicker.setVisibility(View.VISIBLE);

                // Unlike the date dialog, the time dialog always opens at the current clock time,
                // not at the last pick. The picked time is kept only as label text.
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(LiveRequest.this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Only hour and minute matter here, because the formatter below prints no
                        // date part.
                        Time time = new Time(selectedHour, selectedMinute, 0);//seconds by default set to zero
                        Format formatter;
                        // h:mma gives a 12-hour hour with no leading zero, followed by an AM/PM
                        // marker from the default locale. Picking 14 and 5 shows 2:05PM in an
                        // English locale, and this label text is what gets sent as str_time.
                        formatter = new SimpleDateFormat("h:mma");
                        String formattedTime = formatter.format(time);
                        tvTimePicker.setText(formattedTime);

                    }
                }, hour, minute, false);//No 24 hour time
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }

        });


        etDescription.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    seperatorDatePicker.setVisibility(View.GONE);
                    seperatorTimePicker.setVisibility(View.GONE);
                }
            }
        });
    }



    /**
     * call api for streaming request
     */
    private void apiCallStreamingRequest() {

        // Both callbacks dismiss this progress dialog before any message is shown.
        DialogsUtils.showProgressDialog(this, "Please wait...");
        Api.getClient().CreatestreamingRequest(header, str_title, str_date, str_time, str_descr, selectedId).enqueue(new Callback<Model>() {
            @Override
            public void onResponse(Call<Model> call, Response<Model> response) {


                DialogsUtils.dismissDialog();
                Model bodyResponse = response.body();
                Log.e("isSucces", " response isSuces= " + response.isSuccessful());
                Log.e("bodyResponse", "responseBody  = " + bodyResponse);
                // Retrofit gives a null body for a non-2xx status, so an error status lands in the
                // else branch. Any parsed body, whatever its message, counts as done and closes
                // the screen.
                if (bodyResponse != null) {
                   showMessage(""+bodyResponse.getMessage());
                    finish();
                } else {
                    DialogsUtils.dismissDialog();
                    showMessage("Something went wrong try again");
                }
            }

            @Override
            public void onFailure(Call<Model> call, Throwable t) {
                DialogsUtils.dismissDialog();
                showMessage("Something went wrong try again");

            }
        });
    }

    /**
     * show a long toast with the given message
     */
    public void showMessage(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * validate fields
     */
    public boolean validate() {
        // Every check runs without returning early, so all empty fields show their errors or
        // toasts together.
        boolean valid = true;
        // Prefixing "" turns the Editable or CharSequence into a String. A value made only of
        // spaces has nonzero length and passes.
        str_title = "" + etTitle.getText();
        str_descr = "" + etDescription.getText();
        str_date = "" + tvDatePicker.getText();
        str_time = "" + tvTimePicker.getText();

        if (str_title.length() == 0) {
            etTitle.setError("Please enter the Title");
            valid = false;
        }
        if (str_descr.length() == 0) {
            etDescription.setError("Please enter the Description");
            valid = false;
        }
        // The date and time labels stay empty until a pick sets their text, so these checks fail
        // only when nothing was picked.
        if (str_date.length() == 0) {
            Toast.makeText(this, "Please select Date", Toast.LENGTH_SHORT).show();
            valid = false;
        }
        if (str_time.length() == 0) {
            Toast.makeText(this, "Please select Time", Toast.LENGTH_SHORT).show();
            valid = false;
        }

        // -1 is RadioGroup's value for no checked button.
        if (radioGroup.getCheckedRadioButtonId() == -1) {
            // In case no radio button was selected
            Toast.makeText(this, "Please Select Category", Toast.LENGTH_SHORT).show();
            valid = false;
        } else{
            // paid = 1, free = 0
            if (radioButtonPaid.isChecked())
                selectedId = 1;

            // If the checked button is neither of these two, selectedId keeps its previous value.
            if (radioButtonFree.isChecked())
                selectedId = 0;
        }

        return valid;
    }

    private void updateLabel() {

        // Locale.US keeps the digits and slashes fixed. Calendar month index 2 prints as 03, and
        // the year keeps only its last two digits.
        String myFormat = "MM/dd/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        tvDatePicker.setText(sdf.format(myCalendar.getTime()));

    }
}
