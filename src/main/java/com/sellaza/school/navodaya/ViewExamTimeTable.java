/*
 * Fetches the exam timetable for one class and exam type, both given by the launching intent's
 * extras, and lists it; tapping a row opens a popup with that row's start and end times. onCreate
 * builds the encoded URL and starts GettingAllRequiredUrls only when extras exist. The task fills
 * seven activity-level parallel lists through outputTranslations. onPostExecute then sets the
 * adapter and the row listener, or shows a blocking alert when loading failed. The popup reads the
 * lists by the tapped position, so it depends on those lists staying aligned with the adapter's
 * rows.
 */
package com.sellaza.school.navodaya;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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

/**
 * School form of ViewExamTimeTableCollege: the timetable of one class and exam type, a tap shows
 * the start and end time in a popup.
 */
public class ViewExamTimeTable extends AppCompatActivity {
    /**
     * studentClassString and selectedExam come from the "class" and "SELECTEDEXAMMARKS" extras;
     * urls is the full request built from ExamUrl.
     */
    String schoolNameString, studentClassString, selectedExam, ExamUrl, urls, jsonString;
    /**
     * Seven parallel lists, with index i in each describing the same timetable row; they belong to
     * the activity, and the task runs once per onCreate.
     */
    ArrayList<String> arrayListclassName = new ArrayList<>();
    ArrayList<String> arrayListExamType = new ArrayList<>();
    ArrayList<String> arrayListExamDate = new ArrayList<>();
    ArrayList<String> arrayListSubject = new ArrayList<>();
    ArrayList<String> arrayListExamStartTime = new ArrayList<>();
    ArrayList<String> arrayListExamEndTime = new ArrayList<>();
    ArrayList<String> arrayListExamTotalMarks = new ArrayList<>();
    Toolbar toolbar;
    ListView theListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_exam_time_table);
        Bundle b = getIntent().getExtras();
        // Without extras no view is bound and nothing loads.
        if (b != null) {
            schoolNameString = b.getString("school_name");
            studentClassString = b.getString("class");
            selectedExam = b.getString("SELECTEDEXAMMARKS");
            ExamUrl = b.getString("url");
            theListView = (ListView) findViewById(R.id.list);
            toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setTitle(schoolNameString);

            // Uri.encode escapes each value fully, e.g. class "10 A" becomes "10%20A", while the
            // base URL is used as given.
            urls = ExamUrl + "?className=" + Uri.encode(studentClassString) + "&examType=" + Uri.encode(selectedExam);
            new GettingAllRequiredUrls().execute();
        }
    }

    class GettingAllRequiredUrls extends AsyncTask<Void, Void, Void> {
        /** Set once the answer is read and parsed; a failed load shows the alert. */
        boolean loaded;
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                HttpPost httpPost = new HttpPost(urls);
                // The parameters are in the query string; the POST sends no body.
                httpPost.setHeader("Content-type", "application/json");
                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    // Reads the response line by line, appending "\n" after each line, before
                    // parsing.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder builder = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line + "\n");
                    }
                    jsonString = builder.toString();
                    // Expects the rows under studentExamTimeTable; any other shape throws, and
                    // loaded stays false.
                    JSONArray jArray = new JSONObject(jsonString).getJSONArray("studentExamTimeTable");
                    outputTranslations(jArray);
                    // outputTranslations catches its own JSONException, so a bad row still leaves
                    // loaded true, with the rows before it in the lists.
                    loaded = true;
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Releases the connections on both success and failure.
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
                // A failed load goes to the catch below, as do errors thrown while building the
                // adapter.
                if (!loaded) throw new Exception("nothing loaded");
                // Hidden only on success; on failure it stays behind the alert.
                findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);
                ListAdapter theAdapter = new MyAdapterForIndividualExamTimeTable(ViewExamTimeTable.this,
                        arrayListclassName, arrayListExamType, arrayListExamDate, arrayListSubject,
                        arrayListExamStartTime, arrayListExamEndTime, arrayListExamTotalMarks);
                theListView.setAdapter(theAdapter);
                // Attached only after a successful load, so taps read lists that
                // outputTranslations has already filled.
                theListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A new popup view is inflated on each tap.
                        View confirmDialog = LayoutInflater.from(ViewExamTimeTable.this).inflate(R.layout.dialog_exam_type, null);
                        TextView startText = (TextView) confirmDialog.findViewById(R.id.st);
                        TextView endText = (TextView) confirmDialog.findViewById(R.id.et);
                        ImageView image = (ImageView) confirmDialog.findViewById(R.id.assiging);
                        // position is used directly as the list index, which assumes the adapter
                        // shows the rows in list order.
                        startText.setText(arrayListExamStartTime.get(position));
                        endText.setText(arrayListExamEndTime.get(position));

                        // The framework AlertDialog is used here, while the failure path uses the
                        // support one.
                        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(ViewExamTimeTable.this);
                        alert.setView(confirmDialog);
                        final android.app.AlertDialog alertDialog = alert.create();
                        // A transparent window background means only the inflated layout's own
                        // drawing is visible.
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog.show();
                        // The image inside the popup is its close control; it is wired after
                        // show() on the same view the dialog now displays.
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                    }
                });
            } catch (Exception e) {
                // Not cancelable; EXIT opens the home screen in a new task and finishes this
                // activity.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ViewExamTimeTable.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                ViewExamTimeTable.this.finish();
                            }
                        });
                alertDialogBuilder.create().show();
                e.printStackTrace();
            }
        }

        /** One entry per timetable row in seven parallel lists; all keys are read before any add. */
        protected void outputTranslations(JSONArray jsonArray) {
            // st and et fill the two lists that the row popup reads; each row must carry all seven
            // keys, or it throws before any list changes.
            String[] use = {"class", "type", "date", "subject", "st", "et", "tot_marks"};
            try {
                // A JSONException stops the loop at the bad row; rows already added remain and are
                // shown.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject translationObject = jsonArray.getJSONObject(i);
                    String className = translationObject.getString(use[0]);
                    String examType = translationObject.getString(use[1]);
                    String examDate = translationObject.getString(use[2]);
                    String subject = translationObject.getString(use[3]);
                    String startTime = translationObject.getString(use[4]);
                    String endTime = translationObject.getString(use[5]);
                    String totalMarks = translationObject.getString(use[6]);
                    arrayListclassName.add(className);
                    arrayListExamType.add(examType);
                    arrayListExamDate.add(examDate);
                    arrayListSubject.add(subject);
                    arrayListExamStartTime.add(startTime);
                    arrayListExamEndTime.add(endTime);
                    arrayListExamTotalMarks.add(totalMarks);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
