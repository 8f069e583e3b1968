/*
 * Form that creates an event. onCreate reads the school fields and three endpoint strings from
 * default shared preferences, then wires three clicks. Tapping the date opens the Datepickerdob
 * dialog, which reports back through onDateChangeListenerr. Submit checks that all three fields
 * are filled, then sends them as a form POST with Volley to postUrl. View opens ViewEvent with the
 * school fields and the update and delete endpoint strings. eventParams and onUploaded are
 * protected and postUrl is a plain field, so a subclass can change what is sent, where it goes,
 * and what follows success.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Hashtable;
import java.util.Map;

/**
 * Adds an event (name, description, date) by a POST to the URL stored under "addEvent"; View opens
 * the event list. EditEventApp reuses this form to change one event.
 */
public class addEvent extends AppCompatActivity implements Datepickerdob.OnDateChangeListenerInterface {
    /**
     * Each value falls back to its own key name when the preference is missing.
     */
    String schoolCodeString, schoolNameString, addEventUrl, updateEventApp, deleteEventApp;
    EditText event, description;
    TextView dates;
    Button submit, viewall;
    Toolbar toolbar;
    SharedPreferences prefs;
    // Where Submit posts: addEventUrl here, the update URL in EditEventApp.
    String postUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_event);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        schoolCodeString = prefs.getString("SCHOOLCODE", "SCHOOLCODE");
        schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
        addEventUrl = prefs.getString("addEvent", "addEvent");
        updateEventApp = prefs.getString("updateEventApp", "updateEventApp");
        deleteEventApp = prefs.getString("deleteEventApp", "deleteEventApp");
        // Set before any click can happen; code that changes the target must run after this line,
        // e.g. after super.onCreate in a subclass.
        postUrl = addEventUrl;
        event = (EditText) findViewById(R.id.event);
        description = (EditText) findViewById(R.id.description);
        dates = (TextView) findViewById(R.id.date);
        submit = (Button) findViewById(R.id.button_submit);
        viewall = (Button) findViewById(R.id.button_view);
        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(schoolNameString);

        // The chosen date comes back through onDateChangeListenerr, not through this listener.
        dates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Datepickerdob dailog = new Datepickerdob();
                dailog.show(getSupportFragmentManager(), "datePicker");
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If any one field is empty, all three get an error mark. The check uses the
                // untrimmed text, so a field holding only spaces passes but is posted as "" after
                // eventParams trims it.
                if (event.getText().toString().isEmpty() || description.getText().toString().isEmpty() || dates.getText().toString().isEmpty()) {
                    event.setError("Enter Event");
                    description.setError("Enter Description");
                    dates.setError("Enter Date");
                    Toast.makeText(addEvent.this, "Please Enter All Fields", Toast.LENGTH_SHORT).show();
                } else {
                    uploadDetails();
                }
            }
        });
        viewall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the update and delete endpoints along so the event list receives them
                // with the school fields.
                Intent intent = new Intent(addEvent.this, ViewEvent.class);
                intent.putExtra("SCHOOLCODE", schoolCodeString);
                intent.putExtra("SCHOOLNAME", schoolNameString);
                intent.putExtra("updateEventApp", updateEventApp);
                intent.putExtra("deleteEventApp", deleteEventApp);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDateChangeListenerr(String text) {
        // The text is stored exactly as the picker formats it and later posted as "date".
        dates.setText(text);
    }

    /** The fields Submit posts. */
    protected Map<String, String> eventParams() {
        Map<String, String> params = new Hashtable<String, String>();
        // Values are trimmed here, after the emptiness check in the Submit listener.
        params.put("event", event.getText().toString().trim());
        params.put("description", description.getText().toString().trim());
        params.put("date", dates.getText().toString().trim());
        return params;
    }

    /** Called when the portal has taken the event: the form is cleared for the next one. */
    protected void onUploaded() {
        Toast.makeText(this, "Successfully Uploaded", Toast.LENGTH_LONG).show();
        event.setText("");
        description.setText("");
        dates.setText("");
    }

    private void uploadDetails() {
        // The progress dialog cannot be cancelled; both Volley listeners below dismiss it.
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);
        // Volley calls these listeners on the main thread. The response body s is ignored, so any
        // 2xx reply counts as success.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, postUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        loading.dismiss();
                        onUploaded();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loading.dismiss();
                        // getMessage() can be null; String.valueOf turns that into the text "null"
                        // instead of failing.
                        Toast.makeText(addEvent.this, String.valueOf(volleyError.getMessage()), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return eventParams();
            }
        };
        // Each Submit creates a new queue, and the listener below stops it once its request has
        // finished.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
    }
}
