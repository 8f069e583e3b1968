/*
 * Shows one student's marks for one exam, taking the school name, student id, exam and base URL
 * from the launching intent's extras. onCreate binds the views and starts GettingAllRequiredUrls
 * only when extras exist. doInBackground builds the URL, downloads the response and parses the
 * StudentExamMarks array through outputTranslations into four activity-level lists. onPostExecute
 * then either shows those lists or, when loading failed, blocks the screen with an alert whose
 * only button leaves for the home screen. The lists belong to the activity rather than the task,
 * and the task is started once per onCreate.
 */
package com.sellaza.school.navodaya;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
 * College form of ViewExamMarksIndividual: one student's marks in one exam, a row a subject with
 * its subject type, and no graph.
 */
public class ViewExamMarksIndividualColleg extends AppCompatActivity {
    /**
     * ExamUrl is the base address handed in as the "url" extra; urls is the full request built
     * from it.
     */
    String schoolNameString, studentId, selectedExam, ExamUrl, urls, jsonString;
    /**
     * Four parallel lists with one entry per subject; index i in each refers to the same row.
     */
    ArrayList<String> arrayListexamSubject = new ArrayList<String>();
    ArrayList<String> arrayListMarks = new ArrayList<String>();
    ArrayList<String> arrayListExamTotalMarks = new ArrayList<String>();
    ArrayList<String> arrayListSubType = new ArrayList<String>();
    Toolbar toolbar;
    ListView theListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_exam_marks_individual_colleg);
        Bundle b = getIntent().getExtras();
        // Without extras nothing is bound or loaded, and the screen stays as laid out.
        if (b != null) {
            schoolNameString = b.getString("school_name");
            studentId = b.getString("id");
            selectedExam = b.getString("SELECTEDEXAMMARKS");
            ExamUrl = b.getString("url");
            theListView = (ListView) findViewById(R.id.list);
            toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setTitle(schoolNameString);
            new GettingAllRequiredUrls().execute();
        }
    }

    class GettingAllRequiredUrls extends AsyncTask<Void, Void, Void> {
        /** Set once the answer is read and parsed; a failed load shows the alert. */
        boolean loaded;
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The values are concatenated raw; afterwards only spaces and plus signs are
                // escaped, e.g. exam "Unit Test+1" becomes "Unit%20Test%2B1", and other characters
                // are left as they are.
                urls = ExamUrl + "?studentId=" + studentId + "&examType=" + selectedExam;
                // The replacements run over the whole URL, the base address included.
                urls = urls.replace(" ", "%20");
                urls = urls.replace("+", "%2B");
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                HttpPost httpPost = new HttpPost(urls);
                // The parameters travel in the query string; the POST has no body.
                httpPost.setHeader("Content-type", "application/json");
                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    jsonString = sb.toString();
                    // A response without StudentExamMarks at the top level throws JSONException,
                    // so loaded stays false.
                    JSONArray jArray = new JSONObject(jsonString).getJSONArray("StudentExamMarks");
                    outputTranslations(jArray);
                    // outputTranslations swallows its own JSONException, so loaded becomes true
                    // even when a later row was bad; the rows read before it are shown.
                    loaded = true;
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether the request succeeded or not.
                    httpClient.getConnectionManager().shutdown();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // Sends a failed load down the same path as any exception here, so both end in the
                // alert.
                if (!loaded) throw new Exception("nothing loaded");
                // The progress bar is hidden only on success; behind the alert it keeps spinning.
                findViewById(R.id.progressBar1).setVisibility(View.GONE);
                ListAdapter theAdapter = new MyAdapterForExamMarksIndividualViewCol(ViewExamMarksIndividualColleg.this,
                        arrayListexamSubject, arrayListMarks, arrayListExamTotalMarks, arrayListSubType);
                theListView.setAdapter(theAdapter);
            } catch (Exception e) {
                // Not cancelable, so Back cannot dismiss it; EXIT opens the home screen in a new
                // task and finishes this activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(ViewExamMarksIndividualColleg.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                ViewExamMarksIndividualColleg.this.finish();
                            }
                        });
                builder.create().show();
                e.printStackTrace();
            }
        }

        /** A subject per row; all four keys are read before any add, so the lists stay aligned. */
        protected void outputTranslations(JSONArray jsonArray) {
            String[] use = {"subject", "marks", "tot", "subject_type"};
            try {
                // A JSONException stops the loop at the bad row; rows added before it stay and are
                // shown.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject translationObject = jsonArray.getJSONObject(i);
                    String subject = translationObject.getString(use[0]);
                    String marks = translationObject.getString(use[1]);
                    String total = translationObject.getString(use[2]);
                    String subType = translationObject.getString(use[3]);
                    arrayListexamSubject.add(subject);
                    arrayListMarks.add(marks);
                    arrayListExamTotalMarks.add(total);
                    arrayListSubType.add(subType);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
