/*
 * Lets a teacher choose a class-section, a session and a date, then registers that choice with the
 * server before moving on to the attendance sheet. onCreate reads the school values and endpoint
 * URLs from shared preferences, wires the two spinners and the date field, and starts getData.
 * getData downloads the class rows into the shared result array. getClasses turns those rows into
 * spinner labels, and onItemSelected later reads the same rows by position. The submit button
 * calls uploadDetails, which posts the four choices and, once the server answers, opens
 * GiveAttendance with those choices and the stored URLs.
 */
package com.sellaza.school.navodaya;

import android.app.ProgressDialog;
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

public class Atttendance extends AppCompatActivity implements AdapterView.OnItemSelectedListener,Datepickerdob.OnDateChangeListenerInterface  {
    private TextView textViewName;
    /**
     * Class rows as returned by the server; their order matches the classes list and the spinner,
     * so a spinner position indexes straight into this array.
     */
    private JSONArray result;
    private ArrayList<String> classes;
    private TextView dates;
    private TextView textViewsection;
    Button submit;
    String schoolCodeString,schoolNameString,teacherIdString,jsonTeacherAtt,jsonTeacherAttGive,jsonTeacherUpdateAttGive;
    Toolbar toolbar;
    SharedPreferences prefs;
    private Spinner spinner;
    private Spinner spinnersess;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atttendance);
        try {
            submit=(Button)findViewById(R.id.button_submitatt);
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Each default equals its key, so a missing preference yields the key text itself, for
            // example a school code of SCHOOLCODE, rather than null.
            schoolCodeString=prefs.getString("SCHOOLCODE", "SCHOOLCODE" );
            schoolNameString=prefs.getString("SCHOOLNAME", "SCHOOLNAME" );
            teacherIdString=prefs.getString("TEACHERID", "TEACHERID" );
            jsonTeacherAtt=prefs.getString("TEACHERATTEND", "TEACHERATTEND" );
            jsonTeacherAttGive=prefs.getString("TEACHERATTENDGIVE", "TEACHERATTENDGIVE" );
            jsonTeacherUpdateAttGive=prefs.getString("TEACHERATTENDGIVEUP", "TEACHERATTENDGIVEUP" );
            toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle(schoolNameString);

            classes = new ArrayList<String>();
            spinner = (Spinner)findViewById(R.id.spinnerclass);
            // The listener is attached before any adapter exists, so selections are only reported
            // after getClasses installs the downloaded list.
            spinner.setOnItemSelectedListener(this);

            //session
            spinnersess = (Spinner)findViewById(R.id.spinnersession);

            // Session choices come from a fixed string-array resource; the selected item's text is
            // what gets posted and forwarded.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                    R.array.attendance_array, android.R.layout.simple_spinner_item);

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spinnersess.setAdapter(adapter);
            textViewName = (TextView) findViewById(R.id.textViewName);
            textViewsection = (TextView) findViewById(R.id.textViewNamesection);
            dates = (TextView) findViewById(R.id.dates);
            dates.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The date field is only ever filled through onDateChangeListenerr below, so
                    // it keeps its layout text until a date is picked.
                    Datepickerdob newFragment = new Datepickerdob();
                    newFragment.show(getSupportFragmentManager(), "datePicker");
                }
            });
            // The class list is requested once per creation; getClasses appends to classes without
            // clearing it.
            getData();
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    uploadDetails();
                }
            });
        }catch (Exception e)
        {
           e.getMessage();
        }
    }
    /**
     * Fetches the school's class-sections with a GET whose school code is appended unencoded to
     * the query string. On success the Section array is kept in result and handed to getClasses; a
     * failed request or a response without that array leaves the class spinner empty.
     */
    private void getData() {
        try {
            StringRequest stringRequest = new StringRequest("http://www.school-portal.example/apptest/gettingClass.php?school_code="+schoolCodeString,

                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            JSONObject j = null;
                            try {
                                j = new JSONObject(response);
                                result = j.getJSONArray("Section");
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
            // Each call builds its own queue, so the queue is stopped once its single request has
            // finished, ending its dispatcher threads.
            requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds one label per row, for example {class_title: 5, section: A} becomes "5  Section: A",
     * then installs the labels as the class spinner's items. A row missing either key throws out
     * of the loop before the adapter is set.
     */
    private void getClasses(JSONArray j) throws JSONException {
        for(int i=0;i<j.length();i++){

            JSONObject json = j.getJSONObject(i);
            classes.add(json.getString("class_title")+"  Section: "+json.getString("section"));

        }
        spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, classes));
    }
    /**
     * Reads the raw class title for a spinner position from result; a missing key is logged and
     * yields an empty string.
     */
    private String getClassName(int position){
        String name="";
        try {
            name = result.getJSONObject(position).getString("class_title");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Same lookup as getClassName for the section field; for the row above it returns A.
     */
    private String getSection(int position){
        String section="";
        try {
            section = result.getJSONObject(position).getString("section");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return section;
    }

    /**
     * Copies the selected row's title and section into the two text views, which are where
     * uploadDetails takes the class and section it sends.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        //Setting the values to textviews for a selected item
        textViewName.setText(getClassName(position));
        textViewsection.setText(getSection(position));
    }

    /**
     * With both views cleared, a later submit sends empty class and section values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        textViewName.setText("");
        textViewsection.setText("");
    }

    @Override
    public void onDateChangeListenerr(String date) {
        dates.setText(date);
    }


    /**
     * Posts class, section, session and date to the stored attendance URL while a non-cancelable
     * dialog blocks the screen; both listeners dismiss it, so any new path must do so too. The
     * reply body is ignored: any success opens GiveAttendance, an error shows its message instead.
     */
    private void uploadDetails() {
        final ProgressDialog loading = ProgressDialog.show(this,"Uploading...","Please wait...",false,false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, jsonTeacherAtt,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        //Dismissing the progress dialog
                        loading.dismiss();

                        // Extras are read from the views when the reply arrives, so they carry
                        // whatever is on screen then, together with the stored school values and
                        // the two follow-up URLs.
                        Intent intent = new Intent(Atttendance.this,GiveAttendance.class);
                        intent.putExtra("classs", textViewName.getText().toString());
                        intent.putExtra("section",textViewsection.getText().toString());
                        intent.putExtra("session",spinnersess.getSelectedItem().toString());
                        intent.putExtra("date", dates.getText().toString());
                        intent.putExtra("TEACHERATTENDGIVE", jsonTeacherAttGive);
                        intent.putExtra("TEACHERATTENDGIVEUP", jsonTeacherUpdateAttGive);
                        intent.putExtra("SCHOOLCODE", schoolCodeString);
                        intent.putExtra("SCHOOLNAME",schoolNameString);
                        intent.putExtra("TEACHERID",teacherIdString);
                        startActivity(intent);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //Dismissing the progress dialog
                        loading.dismiss();
                        // String.valueOf turns a null message into the text null instead of
                        // throwing.
                        Toast.makeText(Atttendance.this,String.valueOf(volleyError.getMessage()),Toast.LENGTH_LONG).show();

                    }
                }) {
            // Volley calls this while building the POST body, so it takes the view values current
            // at that moment. Hashtable rejects null values, so each value put here must be
            // non-null; getText().toString() always gives a string.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                String classs = textViewName.getText().toString().trim();
                String section = textViewsection.getText().toString().trim();
                String session = spinnersess.getSelectedItem().toString();
                String date=dates.getText().toString().trim();
                Map<String,String> params = new Hashtable<String, String>();
                params.put("class",classs);
                params.put("section",section);
                params.put("session",session);
                params.put("date", date);
                //returning parameters
                return params;
            }
        };

        //Creating a Request Queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        //Adding request to the queue
        requestQueue.add(stringRequest);
        // Same one-queue-per-request pattern as getData: the queue stops after its request
        // finishes.
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
    }
}
