/*
 * Takes a typed message, asks for a Yes/No confirmation, then POSTs it once with Volley while a
 * blocking progress dialog is shown. onCreate reads the target URL from default preferences, and
 * the click handler only goes on when the box is not empty. uploadDetails builds the request,
 * whose body comes from smsParams at send time. layoutId and smsParams are the hooks a subclass
 * overrides. A subclass may also replace smsUrl after super.onCreate, because smsUrl is only read
 * once Yes is pressed.
 */
package com.sellaza.school.navodaya;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Hashtable;
import java.util.Map;

/**
 * smsAll's third tab: one message to every parent, POSTed as "msg" to the URL stored under
 * "bulksms" after the user confirms. classwisesms reuses it for one class.
 */
public class bulkSms extends AppCompatActivity {
    Button SubmitSms;
    EditText message;
    SharedPreferences prefs;
    /**
     * Each value falls back to its own key name when the preference is missing, so an unset
     * "bulksms" makes smsUrl that bare word rather than null.
     */
    String schoolCodeString, schoolNameString, smsUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layoutId() can be overridden, so a subclass's layout is inflated here; whatever layout
        // it returns must still hold messSms and SubmitSms for the lookups below.
        setContentView(layoutId());
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        schoolCodeString = prefs.getString("SCHOOLCODE", "SCHOOLCODE");
        schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
        smsUrl = prefs.getString("bulksms", "bulksms");
        message = findViewById(R.id.messSms);
        SubmitSms = findViewById(R.id.SubmitSms);
        SubmitSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is on the raw text, so a message of only spaces gets through, and
                // smsParams then sends it trimmed to an empty string.
                if (!message.getText().toString().isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(bulkSms.this);
                    builder.setTitle("Send Sms");
                    builder.setMessage("Are You Sure Do you want to send SMS ?");
                    builder.setIcon(R.drawable.logonew);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // The prompt is dismissed before sending starts; No only closes the
                            // prompt and sends nothing.
                            uploadDetails();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else {
                    message.setError("Type Message");
                }
            }
        });
    }

    /** The tab's layout: a message box and SubmitSms. */
    protected int layoutId() {
        return R.layout.activity_bulk_sms;
    }

    /** What Send posts to smsUrl. */
    protected Map<String, String> smsParams() {
        // A new Hashtable on each call lets subclasses add keys; Hashtable throws
        // NullPointerException on a null value, so every value added must be non-null.
        Map<String, String> params = new Hashtable<String, String>();
        params.put("msg", message.getText().toString().trim());
        return params;
    }

    private void uploadDetails() {
        // The last argument makes the dialog non-cancelable, so it stays up until the success or
        // error listener dismisses it.
        final ProgressDialog loading = ProgressDialog.show(this, "Sending SMS...", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, smsUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                loading.dismiss();
                Toast.makeText(bulkSms.this, "Successfully Uploaded", Toast.LENGTH_LONG).show();
                // The box is cleared only on success; after an error the text stays for another
                // try.
                message.setText("");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loading.dismiss();
                // getMessage() can be null for some Volley errors, so toString() is used to supply
                // at least the error's class name.
                String errorText = volleyError.getMessage() != null ? volleyError.getMessage() : volleyError.toString();
                Toast.makeText(bulkSms.this, errorText, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it writes the form-encoded body, so the message and any
                // subclass fields are read from the views at that moment.
                return smsParams();
            }
        };
        // timeout 0 is no time limit, so Volley never retries (a retry would send every SMS again)
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A fresh queue is made for each send, and the listener stops it once this request
        // finishes, on success or error, so its dispatcher threads do not outlive the send.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
    }
}
