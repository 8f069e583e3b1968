/*
 * Fetches and lists the exam timetable for one class and exam type. onCreate reads the launching
 * extras, builds a query URL from the class and exam type, and starts GettingAllRequiredUrls. The
 * task's background step posts to that URL, reads the whole reply and fills parallel lists from
 * the "studentExamTimeTable" array. Its UI step then hides the progress bar and binds those lists
 * to the ListView. Tapping a row opens a dialog with that row's start and end time. If the load or
 * the binding fails, a non-cancelable alert appears whose only button leaves the app.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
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

public class ViewExamTimeTableCollege extends AppCompatActivity {

    ProgressBar progressBar;
    /**
     * Values copied from the launching extras in onCreate; when the extras bundle is null, none
     * are set and no request is made.
     */
    String schoolCodeString, schoolNameString, studentClassString, studentSectionString, studentId, className, sectionName;
    /**
     * Parallel lists: entry i of every list comes from the same element of the reply array, so the
     * same index must be used across all of them.
     */
    ArrayList<String> arrayListclassName = new ArrayList<>();

    Toolbar toolbar;


    ListView theListView;

    String gradeUrl, examTimeTableUrl, loginUrl, studentProfilePageUrl, parentLoginUrl, feeAmountUrl, assignmentUrl, notesByTeacherUrl, circularByAdminUrl, examMarksUrl, examGradeUrl;

    String schoolCode, schoolName, sex, mobile, address;
    String ExamUrl, selectedExam, urls;

    /**
     * Scratch fields overwritten for each parsed element, so after parsing they hold only the last
     * element's values.
     */
    String jsonClass, jsonId, jsonClassName, jsonExamType, jsonExamDate, jsonSubject, jsonStartTime, jsonEndTime, jsonExamId, jsonTotalMarks, jsonTypeSub;

    ArrayList<String> arrayListExamType = new ArrayList<>();
    ArrayList<String> arrayListExamDate = new ArrayList<>();

    ArrayList<String> arrayListSubject = new ArrayList<>();


    ArrayList<String> arrayListExamStartTime = new ArrayList<>();
    ArrayList<String> arrayListExamEndTime = new ArrayList<>();
    ArrayList<String> arrayListExamTotalMarks = new ArrayList<>();
    ArrayList<String> arrayListExamSubType = new ArrayList<>();

    String jsonString;

    String jsonGradeId, jsonGrade, jsonMinMarks, jsonMaxMarks;


    String jsonType, jsonExamSubject, jsonExamGrade, jsonExamTotal, jsonExamMarks;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_exam_time_table_college);

        Bundle b = getIntent().getExtras();

        if (b != null) {
            schoolCodeString = b.getString("school_code");
            schoolNameString = b.getString("school_name");
            studentClassString = b.getString("class");
            studentSectionString = b.getString("section");
            studentId = b.getString("id");
            selectedExam = b.getString("SELECTEDEXAMMARKS");
            ExamUrl = b.getString("url");
            // The list view is looked up only when extras exist; makingTimeTable depends on it
            // being set.
            theListView = (ListView) findViewById(R.id.list);


            toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setTitle(schoolNameString);

            // The class and exam type are encoded, so a value holding "&", "+" or "=" stays whole.
            urls = ExamUrl + "?className=" + Uri.encode(studentClassString) + "&examType=" + Uri.encode(selectedExam);

            // Each onCreate starts one task, and the lists are only appended to, so a second run
            // on the same instance would add duplicate rows.
            new GettingAllRequiredUrls().execute();

        }
    }

    /**
     * Background load and UI step for the timetable; loaded carries the outcome from
     * doInBackground to onPostExecute.
     */
    class GettingAllRequiredUrls extends AsyncTask<Void, Void, Void> {
        /** Set once the answer is read and parsed; a failed load shows the alert. */
        boolean loaded;

        @Override
        protected void onPreExecute() {

            // Logs the full request URL, query included, before the request starts.
            Log.e("Stirg ", urls);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                HttpPost httpPost = new HttpPost(urls);
                // The request has no body; the class and exam type travel only in the query
                // string.
                httpPost.setHeader("Content-type", "application/json");

                try {
                    // Every failure here is printed and leaves loaded false, so onPostExecute shows
                    // the alert rather than an empty list.
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    // The 8-character buffer only sets the read chunk size; readLine still returns
                    // whole lines.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder builder = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        // Each line is put back with a newline; JSON parsing ignores that
                        // whitespace.
                        builder.append(line + "\n");
                    }
                    jsonString = builder.toString();

                    JSONObject jsonObject = new JSONObject(jsonString);
                    // A reply without this key throws JSONException here, so loaded stays false.
                    JSONArray jArray = jsonObject.getJSONArray("studentExamTimeTable");

                    outputTranslations(jArray);
                    loaded = true;

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {

                    e.printStackTrace();
                } finally {
                    // Runs on success and on every caught failure, so the client's connections are
                    // released either way.
                    httpClient.getConnectionManager().shutdown();
                }
            } catch (Exception e) {
                // Catches anything not handled inside, such as a runtime exception from building
                // the client or reading the entity.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // Throwing here sends a failed load down the same alert path as an error while
                // showing the list.
                if (!loaded) throw new Exception("nothing loaded");
                findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);
                // Runs on the UI thread, as onPostExecute does, so the adapter can be set here.
                makingTimeTable();

            } catch (Exception e) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        ViewExamTimeTableCollege.this);
                alertDialogBuilder
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ", new DialogInterface.OnClickListener() {
                            // Opens the home screen as a new task, then finishes this activity and
                            // ends the process.
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);

                                ViewExamTimeTableCollege.this.finish();
                                System.exit(0);
                            }
                        }
                        );
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                e.printStackTrace();
            }
        }

        /**
         * Copies ten keys from each element, in the order of use, into the scratch fields and
         * appends eight of them to the lists; id and exam_id are read but not kept in any list.
         * With a two-element array each list ends with two entries, and index 1 holds the second
         * element. A missing key makes getString throw, which ends the loop: rows already added
         * stay, and the caller still sets loaded.
         */
        protected void outputTranslations(JSONArray jsonArrayTranslation) {

            String[] use = {"id","class", "type", "date", "subject","st", "et","exam_id", "tot_marks", "subject_type"};
            JSONObject translationObject = null;
            try {
                for (int i = 0; i < jsonArrayTranslation.length(); i++) {
                    translationObject = jsonArrayTranslation.getJSONObject(i);

                    jsonId = translationObject.getString(use[0]);
                    jsonClassName = translationObject.getString(use[1]);
                    jsonExamType = translationObject.getString(use[2]);
                    jsonExamDate = translationObject.getString(use[3]);
                    jsonSubject = translationObject.getString(use[4]);
                    jsonStartTime = translationObject.getString(use[5]);
                    jsonEndTime = translationObject.getString(use[6]);
                    jsonExamId = translationObject.getString(use[7]);
                    jsonTotalMarks = translationObject.getString(use[8]);
                    jsonTypeSub = translationObject.getString(use[9]);


                    arrayListclassName.add(jsonClassName);

                    arrayListExamType.add(jsonExamType);
                    arrayListExamDate.add(jsonExamDate);

                    arrayListSubject.add(jsonSubject);

                    arrayListExamStartTime.add(jsonStartTime);
                    arrayListExamEndTime.add(jsonEndTime);
                    arrayListExamTotalMarks.add(jsonTotalMarks);
                    arrayListExamSubType.add(jsonTypeSub);

                }

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        /**
         * Builds the adapter from the eight lists in a fixed argument order and installs a row
         * click listener.
         */
        private void makingTimeTable() {
            try {
                ListAdapter theAdapter = new MyAdapterForIndividualExamTimeTableCol(ViewExamTimeTableCollege.this,


                        arrayListclassName, arrayListExamType, arrayListExamDate, arrayListSubject, arrayListExamStartTime, arrayListExamEndTime, arrayListExamTotalMarks, arrayListExamSubType);
                theListView.setAdapter(theAdapter);


                theListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        //inflating the custom alertBox showing the exam start and end time

                        LayoutInflater alertInflator = LayoutInflater.from(ViewExamTimeTableCollege.this);
                        // Inflated with no parent, since the view becomes the dialog's content.
                        View confirmDialog = alertInflator.inflate(R.layout.dialog_exam_type, null);
                        TextView startText = (TextView) confirmDialog.findViewById(R.id.st);
                        TextView endText = (TextView) confirmDialog.findViewById(R.id.et);

                        ImageView image = (ImageView) confirmDialog.findViewById(R.id.assiging);

                        // The clicked position is used directly as the index into the start and
                        // end lists, so it depends on rows matching list order.
                        startText.setText(arrayListExamStartTime.get(position));
                        endText.setText(arrayListExamEndTime.get(position));

                        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(ViewExamTimeTableCollege.this);
                        alert.setView(confirmDialog);
                        final android.app.AlertDialog alertDialog = alert.create();

                        // A transparent window background leaves only the inflated layout's own
                        // background visible.
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        alertDialog.show();
                        // The image acts as the dialog's close button; the dialog reference is
                        // final so this listener can dismiss it.
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                alertDialog.dismiss();
                            }
                        });
                    }
                });


            } catch (Exception e) {
                // Any failure while building the adapter or setting the listener shows the same
                // exit alert as a failed load.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        ViewExamTimeTableCollege.this);
                alertDialogBuilder
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);

                                ViewExamTimeTableCollege.this.finish();
                                System.exit(0);
                            }
                        }
                        );
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                e.printStackTrace();
            }
        }

    }
}
