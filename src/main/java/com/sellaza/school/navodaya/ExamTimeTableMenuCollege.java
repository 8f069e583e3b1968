/*
 * Lists exam types for the student's class, fetched from a server, and opens the college timetable
 * screen for the one tapped. onCreate reads the school code, name, class, section and timetable
 * URL from the default shared preferences, escapes spaces in the class early, sets up the toolbar
 * and starts GettingAllRequiredUrls. All of this runs inside one try, so a failure there is only
 * logged. The task posts to the URL in the background, fills examTypeArrayList with distinct types
 * and fromdate with every entry's date. Back on the main thread it binds the list or shows an
 * alert that leaves the app.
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

public class ExamTimeTableMenuCollege extends AppCompatActivity {
    /**
     * tvShowPicked holds the tapped row's text and urls the last request URL; jsonExamType and
     * jsonDateFrom are overwritten on each pass of the parse loop.
     */
    String schoolCodeString, urls,urls1,
            tvShowPicked,  schoolNameString,  jsonDateFrom,jsonGradeId,jsonGrade,
            jsonExamType,  jsonString, jsonExamTimeUrl,jsonClass,jsonSchoolName,jsonClassName,jsonSchoolCode,
    gradeUrl,jsonAttendaceUrl,jsonLoginPageUrl,jsonParentLoginPage,jsonExamId,jsonType,jsonTotalMarks,jsonExamDate,jsonStartTime,jsonEndTime,jsonId,jsonStudentProfile,jsonSubject,jsonMinMarks,jsonMaxMarks;
    String studentClassString;
    String studentSectionString;
    Toolbar toolbar;
    ListView grid_view_image_text, theListView;

    SharedPreferences prefs;
/**
 * Distinct exam types in first-seen order, passed to the adapter together with fromdate.
 */
ArrayList<String>examTypeArrayList=new ArrayList<>();

    /**
     * Gets one date for every entry, repeats of a type included, so it can be longer than
     * examTypeArrayList.
     */
    ArrayList<String> fromdate=new ArrayList<>();
    ArrayList<String> toDate=new ArrayList<>();
    /**
     * The school code, read from the prefs and sent on to the exam's timetable.
     */
    String schoolCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_time_table_menu_college);
        // A failure anywhere in this setup, such as a missing toolbar view, is only logged; if it
        // happens before the task starts, the screen is left with no list and no alert.
        try
        {
            prefs= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Missing preferences fall back to their key names, so each field holds a placeholder
            // string rather than null.
            schoolCode=prefs.getString("school_code","school_code");
            schoolNameString=prefs.getString("SCHOOLNAME","SCHOOLNAME");
            studentClassString=prefs.getString("jsonClass","jsonClass");
            studentSectionString=prefs.getString("jsonSection","jsonSection");
            jsonExamTimeUrl=prefs.getString("jsonExamTimeUrl","jsonExamTimeUrl");
            toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(schoolNameString);
            // Escaped here, before the task starts, so both the query and the "class" extra carry
            // the encoded form: "10 A" becomes "10%20A".
            studentClassString=studentClassString.replace(" ","%20");
            new GettingAllRequiredUrls().execute();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    class GettingAllRequiredUrls extends AsyncTask<Void,Void,Void> {
        /** Set once the answer is read and parsed; a failed load shows the alert. */
        boolean loaded;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // A fresh client is made for each run and shut down in the finally block, whether
                // the request succeeds or throws.
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                urls =jsonExamTimeUrl+"?className="+studentClassString;
                Log.d("exam",urls);
                // The log line above shows the URL before this replace. With the class already
                // escaped, the replace only affects spaces in the base URL, and plus signs are
                // left as they are.
                urls = urls.replace(" ", "%20");
                HttpPost httpPost = new HttpPost(urls);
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
                    while ((line = reader.readLine()) != null) {
                        // Lines are joined back with newlines; JSON parsing ignores that
                        // whitespace.
                        sb.append(line + "\n");
                    }
                    jsonString = sb.toString();
                    // A missing "studentExamTimeTable" array or bad JSON is logged and leaves
                    // loaded false.
                    JSONArray jArray = new JSONObject(jsonString).getJSONArray("studentExamTimeTable");
                    // outputTranslations swallows its own JSON errors, so a bad entry partway
                    // through still sets loaded, and the earlier entries are kept.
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
                // Also catches runtime errors, such as a malformed URL rejected by the HttpPost
                // constructor.
                e.printStackTrace();
            }
            // Every failure above is logged and leaves loaded false, so onPostExecute shows the
            // alert for a network error.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // Throwing sends a failed load to the alert branch below.
                if (!loaded) throw new Exception("nothing loaded");
                final ListAdapter theAdapter = new MyAdapterForExamTypeCol(ExamTimeTableMenuCollege.this, examTypeArrayList,fromdate);
                ListView grid_view_image_text = (ListView) findViewById(R.id.grid_view_image_text);
                // No empty view is set here, so an empty answer leaves a blank list.
                findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);
                grid_view_image_text.setAdapter(theAdapter);
                grid_view_image_text.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(final AdapterView<?> adapterView, View view, int position, long id) {
                       // The adapter's item for the row, as text, becomes SELECTEDEXAMMARKS; its
                       // content depends on MyAdapterForExamTypeCol's getItem.
                       tvShowPicked = String.valueOf(adapterView.getItemAtPosition(position));
                        Intent intent=new Intent(ExamTimeTableMenuCollege.this,ViewExamTimeTableCollege.class);
                        intent.putExtra("school_code",schoolCode);
                        intent.putExtra("school_name",schoolNameString);
                        intent.putExtra("class",studentClassString);
                        intent.putExtra("section", studentSectionString);
                        intent.putExtra("SELECTEDEXAMMARKS", tvShowPicked);
                        intent.putExtra("url", jsonExamTimeUrl);
                        ExamTimeTableMenuCollege.this.startActivity(intent);
                    }
                });

            } catch (Exception e) {
                // Shown when nothing was loaded or building the list throws, for example on a missing view id.
                AlertDialog.Builder builder = new AlertDialog.Builder(ExamTimeTableMenuCollege.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Opens the home screen in a new, cleared task, finishes this
                                // activity and ends the process, so the next launch starts the app
                                // afresh.
                                Intent backMain = new Intent(Intent.ACTION_MAIN);
                                backMain.addCategory(Intent.CATEGORY_HOME);
                                backMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                backMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                backMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                ExamTimeTableMenuCollege.this.startActivity(backMain);
                                ExamTimeTableMenuCollege.this.finish();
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
                // A missing "type" or "date" key throws, and the catch below ends the loop with
                // the earlier entries kept.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject translationObject = jsonArray.getJSONObject(i);
                    jsonExamType= translationObject.getString(keys[0]);
                    jsonDateFrom=translationObject.getString(keys[1]);
                    // Dates are added for every entry but types only once: (Unit 1, d1), (Unit 1,
                    // d2), (Final, d3) give types [Unit 1, Final] and dates [d1, d2, d3], so the
                    // adapter sees d2 at Final's index.
                    fromdate.add(jsonDateFrom);
                    if (!examTypeArrayList.contains(jsonExamType)) {
                        examTypeArrayList.add(jsonExamType);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
