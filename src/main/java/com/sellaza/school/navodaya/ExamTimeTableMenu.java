/*
 * Lists the distinct exam types for the student's class, fetched from a server, and opens the
 * timetable screen for the one tapped. onCreate reads the school, class, section and timetable URL
 * from the default shared preferences, sets up the toolbar and starts GettingAllRequiredUrls. That
 * task posts to the URL in the background and parses the reply into examTypeArrayList and the
 * parallel fromdate list. Back on the main thread it either binds both lists to the ListView or
 * shows an alert whose only button leaves the app. The lists are written only in the background
 * step and read only in onPostExecute, which AsyncTask runs after it.
 */
package com.sellaza.school.navodaya;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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

public class ExamTimeTableMenu extends AppCompatActivity {
    /**
     * urls holds the last request URL and tvShowPicked the text of the tapped row; jsonExamType
     * and jsonDateFrom are overwritten on each pass of the parse loop.
     */
    String schoolCodeString, urls,
            tvShowPicked,  schoolNameString,  jsonDateFrom,
            jsonExamType,  jsonString, jsonExamTimeUrl,jsonClass,jsonSchoolName;
    /**
     * Read from the "jsonClass" preference; it is both the query value of the request and an extra
     * for the next screen.
     */
    String studentClassString;
    String studentSectionString;
    Toolbar toolbar;
    LinearLayout layout1;  SharedPreferences prefs;
/**
 * Distinct exam types in first-seen order; it is handed to the adapter, which reads it only after
 * the task has filled it.
 */
ArrayList<String>examTypeArrayList=new ArrayList<>();

    /**
     * The first date of each exam type, at the same index as examTypeArrayList.
     */
    ArrayList<String> fromdate=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_time_table_menu);
        // Each lookup falls back to its own key name, so a missing preference yields that
        // placeholder string instead of null; a missing URL leaves a relative address with no
        // host, the request fails and the alert appears.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        schoolCodeString = prefs.getString("school_code", "school_code");
        schoolNameString=prefs.getString("SCHOOLNAME","SCHOOLNAME");
        studentClassString=prefs.getString("jsonClass","jsonClass");
        studentSectionString=prefs.getString("jsonSection","jsonSection");
        jsonExamTimeUrl=prefs.getString("jsonExamTimeUrl","jsonExamTimeUrl");
        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        layout1 = (LinearLayout) findViewById(R.id.layoutRelate);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        getSupportActionBar().setTitle(schoolNameString);
        // Until onPostExecute runs, the list has no adapter.
        new GettingAllRequiredUrls().execute();
    }
    class GettingAllRequiredUrls extends AsyncTask<Void,Void,Void> {
        /** Set once the answer is read and parsed; a failed load shows the alert. */
        boolean loaded;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The class goes into the query string, and only spaces and plus signs are escaped
                // afterwards: a class of "10 A+" becomes className=10%20A%2B. Escaping the plus
                // keeps the server from reading it as a space.
                urls =jsonExamTimeUrl+"?className="+studentClassString;
                urls = urls.replace(" ", "%20");
                urls = urls.replace("+", "%2B");
                Log.d("urls",urls);
                // A fresh client is made for each run; the finally block shuts down its connection
                // manager, so connections are released whether the request succeeds or throws.
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                HttpPost httpPost = new HttpPost(urls);
                // The POST has no body; the class travels only in the query string.
                httpPost.setHeader("Content-type", "application/json");
                InputStream inputStream = null;
                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    inputStream = entity.getContent();
                    // json is UTF-8 by default
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    // Each line is joined back with a newline; JSON parsing ignores that
                    // whitespace.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    jsonString = sb.toString();
                    // The reply must be an object holding a "studentExamTimeTable" array; a
                    // missing key or bad JSON is logged and leaves loaded false.
                    JSONArray jArray = new JSONObject(jsonString).getJSONArray("studentExamTimeTable");
                    // outputTranslations swallows its own JSON errors, so a bad entry partway
                    // through the array still reaches loaded = true, and the entries before it are
                    // kept.
                    outputTranslations(jArray);
                    loaded = true;
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    httpClient.getConnectionManager().shutdown();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Network and parse failures are logged here and leave loaded false, so onPostExecute
            // shows the alert instead of an empty list.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // Throwing here sends a failed load into the same alert branch used when building
                // the list fails.
                if (!loaded) throw new Exception("nothing loaded");
                // Built once the answer was read; an empty adapter makes the list show the
                // emptyElement view.
                final ListAdapter theAdapter = new MyAdapterForExamType(ExamTimeTableMenu.this, examTypeArrayList,fromdate);
                ListView grid_view_image_text = (ListView) findViewById(R.id.grid_view_image_text);
                // The progress view is hidden only on success; on failure it stays under the
                // alert.
                findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);
                grid_view_image_text.setAdapter(theAdapter);
                grid_view_image_text.setEmptyView(findViewById(R.id.emptyElement));
                TextView retry = (TextView) findViewById(R.id.emptyElement);
                grid_view_image_text.setEmptyView(retry);
                grid_view_image_text.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(final AdapterView<?> adapterView, View view, int position, long id) {
                        // The row's adapter item, turned into text, becomes the SELECTEDEXAMMARKS
                        // extra; what it holds depends on MyAdapterForExamType's getItem.
                        tvShowPicked = String.valueOf(adapterView.getItemAtPosition(position));
                        Intent intent=new Intent(ExamTimeTableMenu.this,ViewExamTimeTable.class);
                        intent.putExtra("school_code",schoolCodeString);
                        intent.putExtra("school_name",schoolNameString);
                        intent.putExtra("class", studentClassString);
                        intent.putExtra("section", studentSectionString);
                        intent.putExtra("SELECTEDEXAMMARKS", tvShowPicked);
                        intent.putExtra("url", jsonExamTimeUrl);
                        ExamTimeTableMenu.this.startActivity(intent);
                    }
                });

            } catch (Exception e) {
                // Reached when nothing was loaded or building the list throws, for example a
                // missing view id.
                AlertDialog.Builder builder = new AlertDialog.Builder(ExamTimeTableMenu.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Opens the home screen in a new, cleared task, then finishes this
                                // activity and ends the process with System.exit, so the next
                                // launch starts the app from scratch.
                                Intent backMain = new Intent(Intent.ACTION_MAIN);
                                backMain.addCategory(Intent.CATEGORY_HOME);
                                backMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                backMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                backMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                ExamTimeTableMenu.this.startActivity(backMain);
                                ExamTimeTableMenu.this.finish();
                                System.exit(0);
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                e.printStackTrace();
            }
        }

        /**
         * Extracts the exam type and date of each entry
         */
        protected void outputTranslations(JSONArray jsonArray) {
            // the JSON keys we want
            final String[] keys = {"type","date"};
            try {
                // Keys are read with getString, which throws on a missing key; the catch below
                // then ends the whole loop and keeps the entries already added.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject translationObject = jsonArray.getJSONObject(i);
                    jsonExamType= translationObject.getString(keys[0]);
                    jsonDateFrom=translationObject.getString(keys[1]);
                    // Keeps only the first date per type: entries (Unit 1, d1), (Unit 1, d2),
                    // (Final, d3) give types [Unit 1, Final] and dates [d1, d3], so index i of
                    // both lists describes the same row.
                    if (!examTypeArrayList.contains(jsonExamType)) {
                        examTypeArrayList.add(jsonExamType);
                        fromdate.add(jsonDateFrom);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


}
