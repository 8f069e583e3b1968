/*
 * Collects a class, section and start date for the consolidated attendance report and opens
 * consolidateAttCol with them. Classes come through Assignment.getClasses from Config's address
 * for the school code. The chosen row's class and section are copied into two text views, which
 * Submit then reads. The CONS and DETAIL preference values are passed along as extras, with sem
 * sent empty.
 */
package com.sellaza.school.navodaya;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * School form of the consolidated attendance report: a class and section from Config.DATA_URL and a
 * start date, then consolidateAttCol with the same extras as AttendanceOverallRepCollege, "sem"
 * empty.
 */
public class AttendanceOverallRep extends AppCompatActivity implements AdapterView.OnItemSelectedListener, Datepickerdob.OnDateChangeListenerInterface {
    private TextView startDate, textViewName, textViewsection;
    /**
     * jsonAttCons and jsonAttDetail are only forwarded to consolidateAttCol and are not used here.
     */
    String schoolCodeString, schoolNameString, jsonAttCons, jsonAttDetail;
    SharedPreferences prefs;
    Button submit;
    private Spinner spinner;
    private JSONArray result;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_overall_rep);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        schoolCodeString = prefs.getString("SCHOOLCODE", "SCHOOLCODE");
        schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
        jsonAttCons = prefs.getString("CONS", "CONS");
        jsonAttDetail = prefs.getString("DETAIL", "DETAIL");
        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(schoolNameString);

        submit = (Button) findViewById(R.id.button_cha);
        spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(this);
        textViewName = (TextView) findViewById(R.id.textViewName);
        // These two views hold the picked class and section, and the intent reads them rather than
        // the spinner.
        textViewsection = (TextView) findViewById(R.id.textViewNamesection);
        // Uses Config's array and tags and is keyed by the school code, rather than by a teacher
        // id as in Assignment.
        result = Assignment.getClasses(this, Config.DATA_URL + "?school_code=" + schoolCodeString, Config.JSON_ARRAY,
                Config.TAG_CLASS, Config.TAG_SECTION, spinner);
        startDate = (TextView) findViewById(R.id.startdates);
        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Datepickerdob temp = new Datepickerdob();
                temp.show(getSupportFragmentManager(), "datePicker");
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the date is checked; class and section go out as the views hold them, which
                // is empty when nothing is selected.
                if (startDate.getText().toString().isEmpty()) {
                    startDate.setError("Enter Date");
                    Toast.makeText(AttendanceOverallRep.this, "Please Enter All Fields", Toast.LENGTH_SHORT).show();
                } else {
                    // The date text is passed exactly as the picker wrote it.
                    Intent i = new Intent(AttendanceOverallRep.this, consolidateAttCol.class);
                    i.putExtra("SCHOOLCODE", schoolCodeString);
                    i.putExtra("SCHOOLNAME", schoolNameString);
                    i.putExtra("class", textViewName.getText().toString());
                    i.putExtra("section", textViewsection.getText().toString());
                    i.putExtra("start_date", startDate.getText().toString());
                    i.putExtra("sem", "");
                    i.putExtra("CONS", jsonAttCons);
                    i.putExtra("DETAIL", jsonAttDetail);
                    startActivity(i);
                }
            }
        });
    }

    @Override
    public void onDateChangeListenerr(String date) {
        // Sets the date and clears the error mark left by an earlier submit.
        startDate.setText(date);
        startDate.setError(null);
    }

    /**
     * Reads one tag from the JSON row at position, or returns "" if the row or tag is absent, so
     * the views are blanked rather than left stale.
     */
    private String getTag(int position, String tag) {
        String value = "";
        try {
            value = result.getJSONObject(position).getString(tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        textViewName.setText(getTag(position, Config.TAG_CLASS));
        textViewsection.setText(getTag(position, Config.TAG_SECTION));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Blanking both views means a later submit sends an empty class and section.
        textViewName.setText("");
        textViewsection.setText("");
    }
}
