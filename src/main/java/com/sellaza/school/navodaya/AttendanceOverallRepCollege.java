/*
 * Lets the user pick a class, section and semester from a server-supplied list and a start and end
 * date, then opens consolidateAttCol with those choices. getData requests the semester list with
 * Volley; on success the JSON array is stored in result and turned into spinner labels. Spinner
 * selections copy the class, section and sem of the matching result entry into three text views.
 * The two date fields are filled through picker callbacks. Submit forwards the text currently in
 * all these views, plus school values read from preferences, as intent extras.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceOverallRepCollege extends AppCompatActivity implements  AdapterView.OnItemSelectedListener,Datepickerdob.OnDateChangeListenerInterface,DatePickerFragment.OnDateChange {
    private TextView startDate, endDate, textViewName,textViewsection, textSem;
    String schoolCodeString, schoolNameString, jsonAttCons, jsonAttDetail,jsonattRep,jsonFeeRep;
    SharedPreferences prefs;
    Button submit;
    private Spinner spinner;
    private ArrayList<String> classes;
    /**
     * Holds the last "SemisterArray" received; spinner position i maps to element i because
     * getClasses builds the labels from it in the same order.
     */
    private JSONArray result;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_overall_rep_college);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Missing preferences come back as their own key names, and those strings are what gets
        // sent to the server and passed on.
        schoolCodeString = prefs.getString("SCHOOLCODE", "SCHOOLCODE");
        schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
        jsonAttCons = prefs.getString("CONS", "CONS");
        jsonAttDetail = prefs.getString("DETAIL","DETAIL");
        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(schoolNameString);

        submit = (Button) findViewById(R.id.button_cha);
        classes = new ArrayList<>();
        spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(this);
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewsection = (TextView) findViewById(R.id.textViewNamesection);
        textSem= (TextView) findViewById(R.id.textSem);
        getData();
        startDate = (TextView) findViewById(R.id.startdates);
        endDate = (TextView) findViewById(R.id.Enddates);
        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The start field opens a Datepickerdob; its result arrives in
                // onDateChangeListenerr.
                Datepickerdob temp =new Datepickerdob();
                temp.show(getSupportFragmentManager(),"datePicker");
            }
        });
        endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getSupportFragmentManager(), "datePicker");
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends whatever text the views hold; if nothing was selected or picked, empty or
                // default view text is passed through unchanged.
                Intent i = new Intent(AttendanceOverallRepCollege.this,consolidateAttCol.class);
                i.putExtra("SCHOOLCODE", schoolCodeString);
                i.putExtra("SCHOOLNAME", schoolNameString);
                i.putExtra("class",textViewName.getText().toString());
                i.putExtra("section",textViewsection.getText().toString());
                i.putExtra("start_date",startDate.getText().toString());
                i.putExtra("end_date",endDate.getText().toString());
                i.putExtra("sem",textSem.getText().toString());
                i.putExtra("CONS",jsonAttCons);
                i.putExtra("DETAIL",jsonAttDetail);
                startActivity(i);
            }
        });
    }

    @Override
    public void onDateChangeListenerr(String date) {
        // Callback for the start-date picker: writes the chosen date string as given into the
        // start field.
        startDate.setText(date);
    }

    @Override
    public void onDateChangeListener(String date) {
        // Callback for the end-date picker opened by the end field.
        endDate.setText(date);
    }

    private void getData() {
        try {
            // StringRequest with only a URL and listeners issues a GET; the school code is
            // appended unencoded as the only query parameter.
            StringRequest stringRequest = new StringRequest("http://www.campus-portal.example/apptest/semi.php?school_code=" + schoolCodeString,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            JSONObject j = null;
                            try {
                                j = new JSONObject(response);
                                result = j.getJSONArray("SemisterArray");
                                getClasses(result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
            // The queue is created per call; stopping it once its request finishes shuts down its
            // dispatcher threads instead of leaving them idle.
            requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        } catch (Exception e){e.printStackTrace();}
    }

    private void getClasses(JSONArray j) throws JSONException {
        for (int i = 0; i < j.length(); i++) {
            JSONObject json = j.getJSONObject(i);
            // Each label joins three fields, e.g. class_title "BSc", section "A", sem "2" gives
            // "BSc  Section: A Sem:2".
            classes.add(json.getString("class_title")+"  Section: "+json.getString("section")+" Sem:"+json.getString("sem"));
        }
        // Setting the adapter is what lets the spinner fire onItemSelected, and result is already
        // assigned by then, so the position lookups never see a null array.
        spinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, classes));
    }
    private String getClassName(int position) {
        // Each of these three lookups returns an empty string when the entry lacks the key or is
        // not an object, so one bad field blanks only its own text view.
        String name = "";
        try {
            name = result.getJSONObject(position).getString("class_title");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return name;
    }
    private String getSection(int position) {
        String section = "";
        try {
            section = result.getJSONObject(position).getString("section");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return section;
    }
    private String getSem(int position) {
        String sem = "";
        try {
            sem = result.getJSONObject(position).getString("sem");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sem;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        textViewName.setText(getClassName(position));
        textViewsection.setText(getSection(position));
        textSem.setText(getSem(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        textViewName.setText("");
        textViewsection.setText("");
        textSem.setText("");
    }
}
