/*
 * Collects a start date and an end date for an SMS report, then opens IndividualSmsReport with
 * them. Tapping either date field opens its own picker fragment, and each picker reports back
 * through a callback implemented here that fills the matching field. Submit sends both date
 * strings, the school code and name, and the "SMS" preference value as intent extras. No check
 * runs before submit, so a date that was never picked is sent as null.
 */
package com.sellaza.school.navodaya;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class smsReport extends AppCompatActivity implements Datepickerdob.OnDateChangeListenerInterface, DatePickerFragment.OnDateChange {

    private TextView startDate, endDate;

    Button submit;

    String schoolCodeString, schoolNameString, startDateString, endDateString, jsonSmsReport, jsonString;

    SharedPreferences prefs;

    Toolbar toolbar;

    String urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_report);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        schoolCodeString = prefs.getString("SCHOOLCODE", "SCHOOLCODE");
        schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
        // Read from preferences and passed on unchanged to the report screen; this class does not
        // use it otherwise.
        jsonSmsReport= prefs.getString("SMS", "SMS");
        submit = findViewById(R.id.button_submit);
        startDate = findViewById(R.id.startdates);
        endDate = findViewById(R.id.Enddates);
        Log.d("sms", jsonSmsReport);

        toolbar = findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(schoolNameString);

        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both pickers are shown with the same tag. Which field gets filled depends on
                // which callback the fragment calls, not on the tag.
                DialogFragment datepickerdob = new Datepickerdob();
                datepickerdob.show(getSupportFragmentManager(), "datePicker");

            }
        });
        endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getSupportFragmentManager(), "datePicker");

            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date strings go out as last set by the callbacks. A field never picked sends
                // a null extra.
                Intent intent = new Intent(smsReport.this, IndividualSmsReport.class);
                intent.putExtra("startDate", startDateString);
                intent.putExtra("endDate", endDateString);
                intent.putExtra("SCHOOLCODE", schoolCodeString);
                intent.putExtra("SCHOOLNAME", schoolNameString);
                intent.putExtra("SMS", jsonSmsReport);
                startActivity(intent);



            }
        });
    }

    /**
     * Fills the start field. The string is read back from the TextView, so the extra always
     * matches what the screen shows.
     */
    @Override
    public void onDateChangeListenerr(String date) {
        startDate.setText(date);
        startDateString = startDate.getText().toString();
    }

    /**
     * The end-date counterpart of the start callback, filling endDate and endDateString.
     */
    @Override
    public void onDateChangeListener(String date) {
        endDate.setText(date);
        endDateString = endDate.getText().toString();

    }
}
