/*
 * Posts an assignment with a subject, text and due date for a class the teacher picks, and opens
 * the assignment list when View is tapped. Its static getClasses fills a class spinner and returns
 * the JSON array behind it; AddExam and AttendanceOverallRep use it too. Picking a class sets
 * classs and section, and the date arrives through onDateChangeListenerr from a Datepickerdob
 * fragment. Submit posts all of these through uploadDetails once the three inputs are filled.
 */
package com.sellaza.school.navodaya;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts an assignment for one of the teacher's classes (from ConfigTeachClass) to TEACHERASSIGN;
 * View opens the school's assignments in ViewAssignentsToDelete.
 */
public class Assignment extends AppCompatActivity implements AdapterView.OnItemSelectedListener, Datepickerdob.OnDateChangeListenerInterface {
    private JSONArray result;
    private Spinner spinner;
    /**
     * Both start empty and stay so until a class is picked; uploadDetails posts them whatever they
     * hold.
     */
    String classs = "", section = "";
    String schoolCodeString, schoolNameString, teacherIdString, jsonTeacherAssign;
    SharedPreferences prefs;
    Toolbar toolbar;
    EditText subject;
    EditText assignment;
    TextView dates;
    Button submit;
    Button viewall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        schoolCodeString = prefs.getString("SCHOOLCODE", "SCHOOLCODE");
        schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
        teacherIdString = prefs.getString("TEACHERID", "TEACHERID");
        jsonTeacherAssign = prefs.getString("TEACHERASSIGN", "TEACHERASSIGN");
        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(schoolNameString);
        spinner = (Spinner) findViewById(R.id.spinnerclass);
        spinner.setOnItemSelectedListener(this);
        subject = (EditText) findViewById(R.id.sub);
        assignment = (EditText) findViewById(R.id.ass);
        dates = (TextView) findViewById(R.id.dates);
        submit = (Button) findViewById(R.id.button_submit);
        viewall = (Button) findViewById(R.id.button_view);
        dates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Datepickerdob newFragment = new Datepickerdob();
                newFragment.show(getSupportFragmentManager(), "datePicker");
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The date view only gets text from the picker, so an empty date means none was
                // picked. Any empty input marks all three fields with errors.
                if (subject.getText().toString().isEmpty() || assignment.getText().toString().isEmpty() || dates.getText().toString().isEmpty()) {
                    subject.setError("Enter Subject");
                    assignment.setError("Enter Assignment");
                    dates.setError("Enter Date");
                    Toast.makeText(Assignment.this, "Please Enter All Fields", Toast.LENGTH_SHORT).show();
                } else {
                    uploadDetails();
                }
            }
        });
        viewall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Assignment.this, ViewAssignentsToDelete.class);
                startActivity(intent);
            }
        });
        // Uses the listing helper this class offers to other screens, with ConfigTeachClass's
        // array and tags and the teacher's id.
        result = getClasses(this, ConfigTeachClass.DATA_URL + "?teach_id=" + teacherIdString, ConfigTeachClass.JSON_ARRAY,
                ConfigTeachClass.TAG_CLASS, ConfigTeachClass.TAG_SECTION, spinner);
    }

    /**
     * Lists the classes that url answers in spinner, one row "class  Section: section" each (the array
     * and tags of Config or ConfigTeachClass); the returned array gets their JSON rows as they arrive,
     * for onItemSelected to read the picked row.
     */
    static JSONArray getClasses(final Context context, String url, final String array, final String classTag,
                                final String sectionTag, final Spinner spinner) {
        // Returned before the request finishes and filled in place by the reply, so callers keep
        // the reference and read it later; until then it is empty.
        final JSONArray result = new JSONArray();
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply must be an object holding the named array. If a later row
                            // lacks a tag, the rows already put stay in result, but the spinner is
                            // never given an adapter.
                            JSONArray j = new JSONObject(response).getJSONArray(array);
                            ArrayList<String> rows = new ArrayList<String>();
                            for (int i = 0; i < j.length(); i++) {
                                JSONObject json = j.getJSONObject(i);
                                // Put in the same loop as the label, so result index i and spinner
                                // position i describe the same class. For example, a first row
                                // whose class value is 5 and section value is A becomes "5
                                // Section: A" at index 0 in both.
                                result.put(json);
                                rows.add(json.getString(classTag) + "  Section: " + json.getString(sectionTag));
                            }
                            spinner.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, rows));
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
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
        // The queue belongs to this one request and is stopped when it finishes.
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        return result;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Reads the JSON row at the spinner position, relying on the shared order kept by
            // getClasses.
            classs = result.getJSONObject(position).getString(ConfigTeachClass.TAG_CLASS);
            section = result.getJSONObject(position).getString(ConfigTeachClass.TAG_SECTION);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        classs = "";
        section = "";
    }

    @Override
    public void onDateChangeListenerr(String date) {
        dates.setText(date);
        dates.setError(null);
    }

    private void uploadDetails() {
        // The dialog is non-cancelable until the reply or error listener dismisses it.
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, jsonTeacherAssign,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        loading.dismiss();
                        Toast.makeText(Assignment.this, "Successfully Uploaded", Toast.LENGTH_LONG).show();
                        // The class stays selected while the inputs are cleared for the next
                        // assignment.
                        subject.setText("");
                        assignment.setText("");
                        dates.setText("");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loading.dismiss();
                        // String.valueOf shows "null" when the error carries no message.
                        Toast.makeText(Assignment.this, String.valueOf(volleyError.getMessage()), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("class", classs);
                params.put("section", section);
                params.put("subject", subject.getText().toString().trim());
                params.put("ass", assignment.getText().toString().trim());
                params.put("date", dates.getText().toString().trim());
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
    }
}
