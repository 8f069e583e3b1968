/*
 * Sends one SMS to one phone number. The number and message come from two text fields, and the
 * target URL comes from the "SMSSEND" preference. Tapping submit checks that both fields are
 * non-empty and asks for confirmation. Only "Yes" calls uploadDetails, which posts mob_num and msg
 * as form parameters through Volley. A blocking progress dialog stays up until Volley answers.
 * Success shows a toast and clears both fields; an error shows the error text in a toast and keeps
 * the input.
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

public class smsSendAll extends AppCompatActivity {
    Button SubmitSms;

    EditText number, message;

    SharedPreferences prefs;

    String schoolCodeString, schoolNameString, jsonSendIndi;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_send_all);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        schoolCodeString = prefs.getString("SCHOOLCODE", "SCHOOLCODE");
        schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
        // This preference value is used as the request URL. If it is missing, the default is the
        // key text itself.
        jsonSendIndi = prefs.getString("SMSSEND", "SMSSEND");
        number = findViewById(R.id.phoneNumberSms);
        message = findViewById(R.id.messSms);
        SubmitSms = findViewById(R.id.SubmitSms);
        SubmitSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses untrimmed text while getParams trims. A message of only spaces
                // passes here and is sent as an empty string.
                if (!message.getText().toString().isEmpty() && !number.getText().toString().isEmpty() ) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(smsSendAll.this);
                    builder.setTitle("Send Sms");
                    builder.setMessage("Are You Sure Do you want to send SMS ?");
                    builder.setIcon(R.drawable.logonew);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //Action for 'Yes' Button
                            dialog.dismiss();
                            uploadDetails();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //Action for 'NO' Button
                            dialog.dismiss();

                        }
                    });
                    //Showing the alert dialog
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    // Both fields get an error mark whenever either is empty, including the one
                    // that is filled.
                    message.setError("Type Message");
                    number.setError("Enter Phonenumber");
                }
            }
        });
        }

    private void uploadDetails() {
        try {

            // The dialog cannot be cancelled by the user. Both Volley listeners dismiss it, so it
            // stays until the request ends one way or the other.
            final ProgressDialog loading = ProgressDialog.show(this, "Sending SMS...", "Please wait...", false, false);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, jsonSendIndi, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    loading.dismiss();
                    // Any successful response counts as sent; the response body is not examined.
                    Toast.makeText(smsSendAll.this, "Successfully Uploaded", Toast.LENGTH_LONG).show();

                    number.setText("");
                    message.setText("");

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    loading.dismiss();

                    // VolleyError messages can be null, for example on a timeout, so the error's
                    // toString is shown instead.
                    String errorText = volleyError.getMessage() != null ? volleyError.getMessage() : volleyError.toString();
                    Toast.makeText(smsSendAll.this, errorText, Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    String msgg = message.getText().toString().trim();
                    String num = number.getText().toString().trim();

                    Map<String, String> params = new Hashtable<String, String>();
                    params.put("mob_num", num);
                    params.put("msg", msgg);

                    return params;
                }
            };
            // The policy gets an initial timeout of zero milliseconds, plus Volley's default retry
            // count and backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    0,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Each send creates its own queue. The listener below stops that queue once its single
            // request has finished.
            RequestQueue requestQueue = Volley.newRequestQueue(this);

            requestQueue.add(stringRequest);
            requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
