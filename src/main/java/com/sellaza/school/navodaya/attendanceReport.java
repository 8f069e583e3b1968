/*
 * Shows one student's attendance month by month. onCreate reads the school code and name, the
 * student id and the endpoint from the intent extras, then starts a background task. The task adds
 * the student id to the endpoint as a query parameter, POSTs it, and copies each entry of the
 * "Attendance" array into five parallel lists. On success the UI thread hides the spinner and
 * binds the lists to MyAdapterForAttendance. A failed load or a binding error shows an alert whose
 * only button opens the home screen.
 */
package com.sellaza.school.navodaya;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * StudentTab's third tab: one student's attendance per month from the endpoint passed as "STUATT".
 */
public class attendanceReport extends AppCompatActivity {
    Toolbar toolbar;
    /**
     * jsonattRep is the endpoint taken from "STUATT"; jsonString holds the raw response body.
     */
    String schoolCodeString, schoolNameString, studentIdString, jsonattRep, jsonString;
    /** Parallel lists, one entry per month. */
    ArrayList<String> month = new ArrayList<String>();
    ArrayList<String> classtaken = new ArrayList<String>();
    ArrayList<String> present = new ArrayList<String>();
    ArrayList<String> absent = new ArrayList<String>();
    ArrayList<String> percentage = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_report);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // All four extras must be present: getCharSequence returns null for a missing key, and
            // calling toString() on it throws, ending onCreate.
            schoolCodeString = b.getCharSequence("SCHOOLCODE").toString();
            schoolNameString = b.getCharSequence("SCHOOLNAME").toString();
            studentIdString = b.getCharSequence("STUDENTID").toString();
            jsonattRep = b.getCharSequence("STUATT").toString();
            toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle(schoolNameString);
            // Started last, once the endpoint and student id are set, because the task reads both.
            new GettingAllTheInfoRegister().execute();
        }
    }

    class GettingAllTheInfoRegister extends AsyncTask<Void, Void, Void> {
        /** Set once the answer is read and parsed; a failed load shows the alert. */
        boolean loaded;
        @Override
        protected Void doInBackground(Void... params) {
            try {
                DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
                // Uri.Builder encodes the value and joins it with "&" if the endpoint already has
                // a query. For example, id "A 1" is sent as studentid=A%201.
                String urls = Uri.parse(jsonattRep).buildUpon().appendQueryParameter("studentid", studentIdString).build().toString();
                HttpPost httppost = new HttpPost(urls);
                // The POST has no body; the student id is in the query string.
                httppost.setHeader("Content-type", "application/json");
                try {
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder builder = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line + "\n");
                    }
                    jsonString = builder.toString();
                    JSONObject reader_json = new JSONObject(jsonString);
                    // A non-JSON body or a missing "Attendance" array throws JSONException, caught
                    // below. loaded then stays false.
                    JSONArray text_array = reader_json.getJSONArray("Attendance");
                    // outputTranslations catches its own JSONException, so rows parsed before a
                    // bad one still count as a good load.
                    outputTranslations(text_array);
                    // Also set for an empty array; with no empty view registered here, that shows
                    // an empty list.
                    loaded = true;
                } catch (ClientProtocolException cpe) {
                    cpe.printStackTrace();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                } catch (JSONException je) {
                    je.printStackTrace();
                } finally {
                    httpclient.getConnectionManager().shutdown();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            try {
                // Sends a failed load into the same alert as an error while binding.
                if (!loaded) throw new Exception("nothing loaded");
                findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);
                ListAdapter theAdapter = new MyAdapterForAttendance(attendanceReport.this, month, classtaken, present, absent, percentage);
                ListView theListView = (ListView) findViewById(R.id.theListView);
                theListView.setAdapter(theAdapter);
            } catch (Exception e) {
                // Not cancelable, so only EXIT closes it.
                AlertDialog.Builder builder = new AlertDialog.Builder(attendanceReport.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(Intent.ACTION_MAIN);
                                        intent.addCategory(Intent.CATEGORY_HOME);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                e.printStackTrace();
            }
        }

        protected void outputTranslations(JSONArray translations) {
            // "total" fills classtaken; the other keys fill the lists of the same name, in this
            // order.
            String[] use = {"month", "total", "present", "absent", "percent"};
            try {
                // All five keys are read before any list grows, so a row missing a key adds
                // nothing and ends the loop. Rows read before it are kept.
                for (int i = 0; i < translations.length(); i++) {
                    JSONObject translationObject = translations.getJSONObject(i);
                    String jsonMonth = translationObject.getString(use[0]);
                    String jsonClasTaken = translationObject.getString(use[1]);
                    String jsonPresent = translationObject.getString(use[2]);
                    String jsonAbsent = translationObject.getString(use[3]);
                    String jsonPercentage = translationObject.getString(use[4]);
                    month.add(jsonMonth);
                    classtaken.add(jsonClasTaken);
                    present.add(jsonPresent);
                    absent.add(jsonAbsent);
                    percentage.add(jsonPercentage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
