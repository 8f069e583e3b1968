/*
 * Lets a user compose a circular from a subject, a message and a date, and posts it as form fields
 * to a URL stored in default shared preferences under "CIRCULAR". The date comes from a
 * Datepickerdob dialog and is written into the date view by onDateChangeListenerr. The submit
 * button refuses to send while any of the three fields is empty. Otherwise uploadDetails runs a
 * Volley POST whose getParams reads the fields when the body is built, shows a blocking progress
 * dialog, and clears all three fields on success. A second button opens ViewCircularsToDelete.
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

public class SendCirculars extends AppCompatActivity implements Datepickerdob.OnDateChangeListenerInterface {
    String schoolNameString;
    String schoolCodeString;
    String circulars;
    EditText message;
    EditText subject;
    Toolbar toolbar;
    TextView dates;
    Button submit;
    Button viewall;
    String jsonCircular;
    SharedPreferences prefs;
    String delete_circulars_app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_circulars);
        // Each lookup uses its own key as the fallback value, so a missing entry yields the key
        // text itself rather than null.
        prefs =  PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        schoolCodeString = prefs.getString("SCHOOLCODE","SCHOOLCODE");
        schoolNameString = prefs.getString("SCHOOLNAME","SCHOOLNAME");
        // jsonCircular is the endpoint that uploadDetails posts to.
        jsonCircular = prefs.getString("CIRCULAR","CIRCULAR");
        circulars   = prefs.getString("circulars","circulars");
        delete_circulars_app   = prefs.getString("delete_circulars_app","delete_circulars_app");
        message = (EditText) findViewById(R.id.mess);
        subject =(EditText) findViewById(R.id.sub);
        submit=(Button)findViewById(R.id.button_submit) ;
        viewall=(Button)findViewById(R.id.button_viewcirc) ;
        dates=(TextView) findViewById(R.id.date);
        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color. WHITE);
        // getSupportActionBar returns the toolbar only because setSupportActionBar ran just above,
        // so these calls must stay after it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(schoolNameString);

        dates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag "datePicker" names the fragment in the support fragment manager. This
                // activity implements Datepickerdob's listener interface, through which the picked
                // text can arrive.
                Datepickerdob dailog = new Datepickerdob();
                dailog.show(getSupportFragmentManager(), "datePicker");
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If any one of the three fields is empty, nothing is sent. The error markers are
                // then set on all three views.
                if(message.getText().toString().isEmpty()|| subject.getText().toString().isEmpty()||dates.getText().toString().isEmpty()) {
                    message.setError("Enter Message");
                    subject.setError("Enter Subject");
                    dates.setError("Enter Date");

                    Toast.makeText(SendCirculars.this, "Please Enter All Fields", Toast.LENGTH_SHORT).show();
                }else{
                    uploadDetails();

                }
            }


        });


        viewall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent=new Intent(SendCirculars.this,ViewCircularsToDelete.class);
                startActivity(intent);

            }


        });



    }


    @Override
    public void onDateChangeListenerr(String text) {
        // Apart from the reset after a successful upload, this is the only place the date view
        // gets its text.
        dates.setText(text);
    }
    private void uploadDetails() {

        try {
            // The last argument makes the dialog non-cancelable, so the screen stays blocked until
            // one of the two listeners dismisses it.
            final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);

            // The response body is ignored, and any reply that Volley does not treat as an error
            // counts as success.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, jsonCircular,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            loading.dismiss();
                            Toast.makeText(SendCirculars.this, "Successfully Uploaded", Toast.LENGTH_LONG).show();
                            // Clearing the fields means a second tap on submit hits the empty
                            // check instead of sending the same circular again.
                            dates.setText("");
                            subject.setText("");
                            message.setText("");
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            loading.dismiss();
                            // String.valueOf turns a null error message into the text "null"
                            // instead of passing null to the toast.
                            Toast.makeText(SendCirculars.this, String.valueOf(volleyError.getMessage()), Toast.LENGTH_LONG).show();

                        }
                    }) {
                // Volley calls getParams when it encodes the POST body, so the trimmed field text
                // is read at that moment, not when submit was tapped.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    //this is where we got to add the parameters we want to be sent
                    String ass = message.getText().toString().trim();
                    String subject1 = subject.getText().toString().trim();
                    String date = dates.getText().toString().trim();







                    Map<String, String> params = new Hashtable<String, String>();
                    //putting the edittext entries into the request sent to the server
                    params.put("subject", subject1);
                    // The server receives the fields under the names "subject", "mes" and "date".
                    params.put("mes",ass);
                    params.put("date",date);
                    return params;
                }
            };
            // Each upload gets a new queue, and the finished listener below stops it once its
            // single request completes, so its worker threads do not linger.
            RequestQueue requestQueue = Volley.newRequestQueue(this);

            requestQueue.add(stringRequest);
            requestQueue.addRequestFinishedListener(request -> requestQueue.stop());

        }
        catch (Exception e){
            // Exceptions thrown while building or queuing the request are only logged.
            e.printStackTrace();
        }
    }
}
