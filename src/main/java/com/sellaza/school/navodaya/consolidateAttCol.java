/*
 * Loads a consolidated attendance table from a URL passed in as an extra, then lets the user open
 * a day list for one student. onCreate copies the extras and starts GettingAllTheInfoRegister,
 * which fetches through the static fetch and fills six parallel lists. Its onPostExecute binds
 * five of those lists to the list view and keeps idList for taps. A tap starts GettingStudentDays
 * with that student's id and name; it fetches from the second extra URL and shows the rows in a
 * dialog. Both tasks only log network and parse errors, so a failed load shows fewer rows or none
 * rather than the alert.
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
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Consolidated attendance of one class and section (and semester, for a college) from a start date
 * (to an end date, for a college), one row per student from "CONS"; a tap shows that student's days
 * from "DETAIL" in a dialog.
 */
public class consolidateAttCol extends AppCompatActivity {
    Toolbar toolbar;
    String schoolCodeString, schoolNameString, classString, sectionString, startDateString, endDateString, semString;
    /**
     * Base URLs read from the "CONS" and "DETAIL" extras; query parameters are appended to them
     * for each request.
     */
    String jsonAttCons, jsonAttDetail;
    /** Parallel lists, one entry per student. */
    ArrayList<String> idList = new ArrayList<String>();
    ArrayList<String> nameList = new ArrayList<String>();
    ArrayList<String> totalList = new ArrayList<String>();
    ArrayList<String> presentList = new ArrayList<String>();
    ArrayList<String> absentList = new ArrayList<String>();
    ArrayList<String> percentList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consolidate_att_col);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            schoolCodeString = b.getString("SCHOOLCODE");
            schoolNameString = b.getString("SCHOOLNAME");
            classString = b.getString("class");
            sectionString = b.getString("section");
            startDateString = b.getString("start_date");
            // Defaults to "" when the caller sends no end date, so the queries then carry an empty
            // end_date.
            endDateString = b.getString("end_date", "");
            semString = b.getString("sem");
            jsonAttCons = b.getString("CONS");
            jsonAttDetail = b.getString("DETAIL");
            toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle(schoolNameString);
            // Runs only when extras exist; without them the toolbar is never set up and nothing
            // loads.
            new GettingAllTheInfoRegister().execute();
        }
    }

    /** Reads a JSON object from the portal, posting to the URL with its query and no body. */
    static JSONObject fetch(String urls) throws IOException, JSONException {
        // A new client is made for each call; the finally block shuts its connection manager down
        // even when reading or parsing throws, and the exception still reaches the caller.
        DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
        try {
            HttpPost httppost = new HttpPost(urls);
            httppost.setHeader("Content-type", "application/json");
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            InputStream inputStream = entity.getContent();
            // Reads through an 8-char buffer; lines are rejoined with "\n", which JSONObject skips
            // as whitespace.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
            StringBuilder builder = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                builder.append(line + "\n");
            }
            // Throws JSONException when the body is not a JSON object, e.g. an HTML error page.
            return new JSONObject(builder.toString());
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
    }

    /**
     * The only button sends the user to the home screen; the dialog cannot be cancelled, and this
     * activity is not finished.
     */
    void showAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(consolidateAttCol.this)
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
        builder.create().show();
    }

    class GettingAllTheInfoRegister extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Uri.Builder percent-encodes each value, e.g. a section "A B" is sent as "A%20B".
                String urls = Uri.parse(jsonAttCons).buildUpon()
                        .appendQueryParameter("class", classString)
                        .appendQueryParameter("section", sectionString)
                        .appendQueryParameter("sem", semString)
                        .appendQueryParameter("start_date", startDateString)
                        .appendQueryParameter("end_date", endDateString)
                        .build().toString();
                JSONArray text_array = fetch(urls).getJSONArray("Attendance");
                String[] use = {"id", "name", "total", "present", "absent", "percent"};
                // All six fields are read before any add, so a row missing a key throws before
                // touching the lists, and the six lists stay the same length.
                for (int i = 0; i < text_array.length(); i++) {
                    JSONObject translationObject = text_array.getJSONObject(i);
                    String id = translationObject.getString(use[0]);
                    String name = translationObject.getString(use[1]);
                    String total = translationObject.getString(use[2]);
                    String present = translationObject.getString(use[3]);
                    String absent = translationObject.getString(use[4]);
                    String percent = translationObject.getString(use[5]);
                    idList.add(id);
                    nameList.add(name);
                    totalList.add(total);
                    presentList.add(present);
                    absentList.add(absent);
                    percentList.add(percent);
                }
            } catch (Exception e) {
                // Errors are only logged; rows added before the failure are kept, and
                // onPostExecute shows them, or an empty list.
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            try {
                findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);
                // idList is left out of the adapter but shares its positions, which the click
                // handler relies on.
                ListAdapter theAdapter = new MyAdapterForAttendance(consolidateAttCol.this, nameList, totalList, presentList, absentList, percentList);
                ListView theListView = (ListView) findViewById(R.id.theListView);
                theListView.setAdapter(theAdapter);
                theListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Position i picks the same student in nameList and idList; each tap runs
                        // a new task with its own lists, so the rows of two students never mix.
                        new GettingStudentDays(nameList.get(i)).execute(idList.get(i));
                    }
                });
            } catch (Exception e) {
                showAlert();
                e.printStackTrace();
            }
        }
    }

    /** Loads one student's days from the start date (to the end date) and shows them in a dialog list. */
    class GettingStudentDays extends AsyncTask<String, Void, Void> {
        String studentName;
        /**
         * Per-task lists, filled in doInBackground and read in onPostExecute.
         */
        ArrayList<String> dateList = new ArrayList<String>();
        ArrayList<String> sessionList = new ArrayList<String>();
        ArrayList<String> statusList = new ArrayList<String>();

        GettingStudentDays(String studentName) {
            this.studentName = studentName;
        }

        @Override
        protected Void doInBackground(String... studentId) {
            try {
                String urls = Uri.parse(jsonAttDetail).buildUpon()
                        .appendQueryParameter("studentid", studentId[0])
                        .appendQueryParameter("start_date", startDateString)
                        .appendQueryParameter("end_date", endDateString)
                        .build().toString();
                JSONArray text_array = fetch(urls).getJSONArray("studentAttendance");
                for (int i = 0; i < text_array.length(); i++) {
                    JSONObject translationObject = text_array.getJSONObject(i);
                    String date = translationObject.getString("date");
                    String session = translationObject.getString("session");
                    String status = translationObject.getString("status");
                    dateList.add(date);
                    sessionList.add(session);
                    statusList.add(status);
                }
            } catch (Exception e) {
                // A failure here is only logged, so the dialog can open with fewer rows or none.
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            try {
                // The dialog is shown with whatever rows were loaded; no item listener is set, and
                // OK closes it.
                new AlertDialog.Builder(consolidateAttCol.this)
                        .setTitle(studentName)
                        .setAdapter(new MyAdapter(consolidateAttCol.this, dateList, sessionList, statusList), null)
                        .setPositiveButton("OK", null)
                        .show();
            } catch (Exception e) {
                showAlert();
                e.printStackTrace();
            }
        }
    }
}
