/*
 * Lets a teacher pick one of their classes and type an exam name, then fetches the marks for that
 * class, section and exam from the URL stored under TEACHERVIEW and lists them. The spinner
 * callbacks keep classs and section current. The View button builds the query into urls and starts
 * GettingAllTheMarks, which downloads and parses on a background thread and then sets a fresh
 * adapter. Each click starts a new task with empty lists, so a new result replaces the old one
 * rather than adding to it.
 */
package com.sellaza.school.navodaya;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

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
 * ExamMarks' second tab: the marks entered for one of the teacher's classes in one exam, from
 * TEACHERVIEW, one row per student and subject.
 */
public class ViewExam extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Indexed by spinner position in onItemSelected, so its order must follow the spinner's rows.
     */
    private JSONArray result;
    private Spinner spinner;
    String classs = "", section = "";
    String schoolCodeString, schoolNameString, teacherIdString, jsonTeacherViewExam;
    /**
     * urls is written on the click before the task starts and read by doInBackground; jsonString
     * keeps the last raw response.
     */
    String jsonString, urls;
    SharedPreferences prefs;
    Toolbar toolbar;
    EditText examType;
    Button view;
    ListView theListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_exam);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        schoolCodeString = prefs.getString("SCHOOLCODE", "SCHOOLCODE");
        schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
        teacherIdString = prefs.getString("TEACHERID", "TEACHERID");
        jsonTeacherViewExam = prefs.getString("TEACHERVIEW", "TEACHERVIEW");
        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(schoolNameString);
        spinner = (Spinner) findViewById(R.id.spinnerclass);
        spinner.setOnItemSelectedListener(this);
        examType = (EditText) findViewById(R.id.examType);
        theListView = (ListView) findViewById(R.id.theListView);
        view = (Button) findViewById(R.id.button_view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank exam name after trimming is refused; class and section may still be
                // empty if nothing was selected.
                if (examType.getText().toString().trim().isEmpty()) {
                    examType.setError("Enter Exam Type");
                } else {
                    // Uri.encode escapes each value, e.g. class "10 A" becomes "10%20A"; all
                    // parameters go in the query string, and the POST carries no body.
                    urls = jsonTeacherViewExam + "?class=" + Uri.encode(classs) + "&section=" + Uri.encode(section)
                            + "&type=" + Uri.encode(examType.getText().toString().trim());
                    new GettingAllTheMarks().execute();
                }
            }
        });
        // The URL carries the teacher's id; the returned array is kept for onItemSelected.
        result = Assignment.getClasses(this, ConfigTeachClass.DATA_URL + "?teach_id=" + teacherIdString, ConfigTeachClass.JSON_ARRAY,
                ConfigTeachClass.TAG_CLASS, ConfigTeachClass.TAG_SECTION, spinner);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            // A JSONException leaves the last class and section in place.
            classs = result.getJSONObject(position).getString(ConfigTeachClass.TAG_CLASS);
            section = result.getJSONObject(position).getString(ConfigTeachClass.TAG_SECTION);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // With nothing selected, the next query asks for an empty class and section.
        classs = "";
        section = "";
    }

    class GettingAllTheMarks extends AsyncTask<Void, Void, Void> {
        /**
         * Parallel lists with one entry per student-subject row; tots at index i belongs to rows
         * at index i.
         */
        ArrayList<String> rows = new ArrayList<>();
        ArrayList<String> tots = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... params) {
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                HttpPost httpPost = new HttpPost(urls);
                // The header is set although no body is sent; the request data is all in the query
                // string.
                httpPost.setHeader("Content-type", "application/json");
                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    // Reassembles the response line by line with "\n" after each line; the
                    // 8-character buffer size only affects how reads are chunked.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    jsonString = sb.toString();
                    // Expects a top-level object with the array under StudentExamMarks; any other
                    // shape throws JSONException and leaves the lists empty.
                    JSONArray jArray = new JSONObject(jsonString).getJSONArray("StudentExamMarks");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json = jArray.getJSONObject(i);
                        // All four keys are read before either add, so a row missing a key throws
                        // before touching the lists; rows and tots stay the same length, and
                        // earlier rows are kept.
                        String name = json.getString("name");
                        String subject = json.getString("subject");
                        String marks = json.getString("marks");
                        String tot = json.getString("tot");
                        // E.g. name N, subject Maths and marks 45 give "N   Maths : 45"; the total
                        // goes to tots instead.
                        rows.add(name + "   " + subject + " : " + marks);
                        tots.add(tot);
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success and failure alike, releasing the client's connections.
                    httpClient.getConnectionManager().shutdown();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread; after a failure the lists are empty or partial and are still
            // shown, and the empty view appears when the adapter has no rows.
            theListView.setAdapter(new MyAdapterForExamMarks(ViewExam.this, rows, tots));
            theListView.setEmptyView(findViewById(R.id.emptyElement));
        }
    }
}
