/*
 * Records one student's marks for an exam subject. The class spinner is filled through
 * Assignment.getClasses from the teacher's classes. Choosing a class sets classs and section and
 * triggers getClassStudents, which fills the student spinner; choosing a student sets studentId.
 * Submit checks that a student is chosen and that all four text fields are filled, then
 * uploadDetails posts the student, class, section and field values. These selections are fields
 * shared by the callbacks, so each request uses whatever is selected when it runs.
 */
package com.sellaza.school.navodaya;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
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
 * ExamMarks' first tab: picks one of the teacher's classes (ConfigTeachClass), then one of its
 * students (TEACHERCHAT), and posts that student's marks in a subject of an exam to TEACHEREXAM.
 */
public class AddExam extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Filled asynchronously by getClasses with one JSON row per class spinner entry, in the same
     * order, so a spinner position indexes it directly.
     */
    private JSONArray result;
    /**
     * The chat array of the latest accepted student list; its positions match the student
     * spinner's entries.
     */
    private JSONArray studentResult;
    private Spinner spinner;
    private Spinner spinnerstudent;
    /**
     * Empty strings mean nothing is selected; the submit check relies on studentId being empty in
     * that case.
     */
    String classs = "", section = "", studentId = "";
    String schoolCodeString, schoolNameString, teacherIdString, jsonTeacherAddExam, jsonTeacherChat;
    SharedPreferences prefs;
    Toolbar toolbar;
    EditText examType;
    EditText subject;
    EditText marks;
    EditText total;
    Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_exam);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        schoolCodeString = prefs.getString("SCHOOLCODE", "SCHOOLCODE");
        schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
        teacherIdString = prefs.getString("TEACHERID", "TEACHERID");
        jsonTeacherAddExam = prefs.getString("TEACHEREXAM", "TEACHEREXAM");
        jsonTeacherChat = prefs.getString("TEACHERCHAT", "TEACHERCHAT");
        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(schoolNameString);
        spinner = (Spinner) findViewById(R.id.spinnerclass);
        spinner.setOnItemSelectedListener(this);
        spinnerstudent = (Spinner) findViewById(R.id.spinnerstudent);
        spinnerstudent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // If the row lacks an id, the exception is only logged and studentId keeps its
                    // previous value.
                    studentId = studentResult.getJSONObject(position).getString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                studentId = "";
            }
        });
        examType = (EditText) findViewById(R.id.examType);
        subject = (EditText) findViewById(R.id.sub);
        marks = (EditText) findViewById(R.id.marks);
        total = (EditText) findViewById(R.id.tot);
        submit = (Button) findViewById(R.id.button_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (studentId.isEmpty()) {
                    Toast.makeText(AddExam.this, "Please Select a Student", Toast.LENGTH_SHORT).show();
                } else if (examType.getText().toString().isEmpty() || subject.getText().toString().isEmpty()
                        || marks.getText().toString().isEmpty() || total.getText().toString().isEmpty()) {
                    examType.setError("Enter Exam Type");
                    subject.setError("Enter Subject");
                    marks.setError("Enter Marks");
                    total.setError("Enter Total Marks");
                    Toast.makeText(AddExam.this, "Please Enter All Fields", Toast.LENGTH_SHORT).show();
                } else {
                    uploadDetails();
                }
            }
        });
        // The teacher's id selects which classes the server lists.
        result = Assignment.getClasses(this, ConfigTeachClass.DATA_URL + "?teach_id=" + teacherIdString, ConfigTeachClass.JSON_ARRAY,
                ConfigTeachClass.TAG_CLASS, ConfigTeachClass.TAG_SECTION, spinner);
    }

    /** The students of the chosen class, for the student spinner. */
    private void getClassStudents() {
        // Cleared first so that a student of the previous class can't be submitted while the new
        // list loads.
        studentId = "";
        // Class and section as they were at request time, compared in the reply. For example, if
        // the user picks 6 A and then 7 B, a late reply for 6 A fails the match and is ignored.
        final String forClass = classs, forSection = section;
        StringRequest stringRequest = new StringRequest(jsonTeacherChat + "?class=" + Uri.encode(classs) + "&section=" + Uri.encode(section),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!forClass.equals(classs) || !forSection.equals(section)) {
                            return; // an earlier class's list, answered after the class changed
                        }
                        try {
                            studentResult = new JSONObject(response).getJSONArray("chat");
                            ArrayList<String> names = new ArrayList<String>();
                            for (int i = 0; i < studentResult.length(); i++) {
                                JSONObject json = studentResult.getJSONObject(i);
                                // Each entry is the first and last name joined by a space; a row
                                // missing either field throws before setAdapter, leaving the
                                // spinner unchanged.
                                names.add(json.getString("first_name") + " " + json.getString("last_name"));
                            }
                            spinnerstudent.setAdapter(new ArrayAdapter<String>(AddExam.this, android.R.layout.simple_spinner_dropdown_item, names));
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
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Each class selection reloads the student list for that class and section.
            classs = result.getJSONObject(position).getString(ConfigTeachClass.TAG_CLASS);
            section = result.getJSONObject(position).getString(ConfigTeachClass.TAG_SECTION);
            getClassStudents();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Clearing class and section makes any pending student reply fail the match in
        // getClassStudents, so that reply is dropped.
        classs = "";
        section = "";
    }

    private void uploadDetails() {
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, jsonTeacherAddExam,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        loading.dismiss();
                        Toast.makeText(AddExam.this, "Successfully Uploaded", Toast.LENGTH_LONG).show();
                        // Only marks is cleared, so exam type, subject and total stay filled for
                        // entering the next student's marks.
                        marks.setText("");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loading.dismiss();
                        Toast.makeText(AddExam.this, String.valueOf(volleyError.getMessage()), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("stu_id", studentId);
                params.put("class", classs);
                params.put("section", section);
                params.put("type", examType.getText().toString().trim());
                params.put("subject", subject.getText().toString().trim());
                params.put("marks", marks.getText().toString().trim());
                params.put("tot", total.getText().toString().trim());
                return params;
            }
        };
        // A new queue is made per upload and stopped by its finished listener once this request is
        // done.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
    }
}
