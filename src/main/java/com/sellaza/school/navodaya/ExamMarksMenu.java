/*
 * Shows a student's list of exam types fetched from a server and opens the marks for the row the
 * user taps. onCreate reads the student id from the launching intent and the school details and
 * two service URLs from default shared preferences. It then builds the request URL and starts
 * GettingAllRequiredUrls. The task's background step posts to that URL, parses the
 * "StudentExamMarks" array and fills two parallel lists held by the activity. On the main thread,
 * onPostExecute either binds those lists to the ListView or shows a blocking alert whose only
 * button leaves the app, and a tap forwards the stored context plus the chosen row to
 * ViewExamMarksIndividual.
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

public class ExamMarksMenu extends AppCompatActivity {

    String urls,tvShowPicked;
    String studentId,studentClassString,schoolNameString,schoolCodeString,studentSectionString,exammarks,app_exam;
    String jsonSchoolName,jsonClass,jsonExamType,jsonExamTotal,jsonString;
    /**
     * Parallel lists filled only by outputTranslations: the entry at index i of examTotal is the
     * total read together with the exam type at index i of examTypeArrayList, so both always have
     * the same length.
     */
    ArrayList<String> examTypeArrayList = new ArrayList<String>();
    ArrayList<String> examTotal = new ArrayList<String>();
    ListView grid_view_image_text;
    SharedPreferences prefs;
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_marks_menu);
        try {
            Bundle b = getIntent().getExtras();
            // Without extras nothing below runs, so no request is made and the layout stays as
            // inflated. An extras bundle without "id" leaves studentId null, which string
            // concatenation later turns into the text "null" in the query.
            if(b != null) {
                studentId = b.getString("id");
                prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // Each default is the key name itself, so a missing preference yields that literal
                // text rather than null.
                schoolCodeString = prefs.getString("school_code", "school_code");
                schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
                studentClassString = prefs.getString("jsonClass", "jsonClass");
                studentSectionString = prefs.getString("jsonSection", "jsonSection");
                exammarks = prefs.getString("exammarks", "exammarks");
                app_exam=prefs.getString("app_exam", "app_exam");
                grid_view_image_text = (ListView) findViewById(R.id.grid_view_image_text);
                toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
                setSupportActionBar(toolbar);
                toolbar.setTitleTextColor(Color.WHITE);


                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                getSupportActionBar().setTitle(schoolNameString);
                urls = exammarks + "?studentId=" + studentId;
                urls = urls.replace(" ", "%20");
                urls = urls.replace("+", "%2B");
                Log.d("exam", urls);

                // The request runs on a background thread and reads urls, so urls must be fully
                // built before this call.
                new GettingAllRequiredUrls().execute();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * One-shot task working on the activity's fields: doInBackground fetches and parses, then
     * onPostExecute binds the lists or shows the alert on the main thread.
     */
    class GettingAllRequiredUrls extends AsyncTask<Void,Void,Void> {
        /** Set once the answer is read and parsed; a failed load shows the alert. */
        boolean loaded;
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // A fresh client is made for each run, and its connection manager is shut down in
                // the finally block on success or failure.
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());

                HttpPost httpPost = new HttpPost(urls);
                // The request carries no body; the student id travels only in the query string.
                httpPost.setHeader("Content-type", "application/json");

                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // Lines are rejoined with a newline each, so the parsed text matches the body
                    // apart from line endings.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    jsonString = sb.toString();
                    JSONObject json = new JSONObject(jsonString);
                    // A missing or non-array "StudentExamMarks" key throws JSONException, caught
                    // below, so loaded stays false.
                    JSONArray jArray = json.getJSONArray("StudentExamMarks");
                    outputTranslations(jArray);
                    // outputTranslations catches its own JSONException, so a bad entry ends its
                    // loop, yet loaded still becomes true with the rows read before it.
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


            }
            catch (Exception e){
                e.printStackTrace();
            }
            // Network and parse failures are logged here and leave loaded false, so onPostExecute
            // shows the alert when nothing was loaded.
            return null;
        }

        @Override
        protected void onPostExecute(Void V){

            try {
                // Throwing here routes an unsuccessful load into the same catch that shows the
                // exit alert.
                if (!loaded) throw new Exception("nothing loaded");

                // The adapter receives both parallel lists; how rows are drawn from them is
                // decided inside MyAdapterForExamMarks.
                ListAdapter theAdapter = new MyAdapterForExamMarks(ExamMarksMenu.this, examTypeArrayList,
                        examTotal);

                ListView grid_view_image_text =
                        (ListView) findViewById(R.id.grid_view_image_text);
                // The progress view is hidden before binding; an empty answer shows the empty view.
                findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);
                grid_view_image_text.setAdapter(theAdapter);
                // finding empty list
                grid_view_image_text.setEmptyView(findViewById(R.id.emptyElement));
                TextView emptyText = (TextView) findViewById(R.id.emptyElement);
                grid_view_image_text.setEmptyView(emptyText);
                grid_view_image_text.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        // The row value is the adapter's item for that position turned into text,
                        // where null becomes "null", and it is passed on as the selected exam.
                        tvShowPicked = String.valueOf(parent.getItemAtPosition(position));
                        // The next screen gets the school and student context read in onCreate and
                        // the app_exam URL, not the list URL used here.
                        Intent intent = new Intent(getApplicationContext(), ViewExamMarksIndividual.class);
                        intent.putExtra("school_code", schoolCodeString);
                        intent.putExtra("school_name", schoolNameString);
                        intent.putExtra("class",studentClassString);
                        intent.putExtra("section", studentSectionString);
                        intent.putExtra("id", studentId);
                        intent.putExtra("SELECTEDEXAMMARKS", tvShowPicked);
                        intent.putExtra("url", app_exam);
                        startActivity(intent);

                    }

                });




            }


            catch (Exception e){

                // Reached when nothing was loaded or binding throws.
                AlertDialog.Builder builder = new AlertDialog.Builder(ExamMarksMenu.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ", new DialogInterface.OnClickListener() {
                            // The dialog cannot be cancelled, so this button is the only way out:
                            // it opens the home screen, clears this task, finishes the activity
                            // and ends the process with System.exit(0).
                            public void onClick(DialogInterface dialog,int id){
                                Intent i = new Intent(Intent.ACTION_MAIN);
                                i.addCategory(Intent.CATEGORY_HOME);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();
                                System.exit(0);
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                e.printStackTrace();
            }

        }
        /**
         * Keeps the first occurrence of each exam type with its total, in server order. Example:
         * entries (Unit 1, 50), (Unit 1, 60), (Final, 100) give types [Unit 1, Final] and totals
         * [50, 100]. An entry lacking "type" or "tot" throws, which ends the loop and keeps the
         * rows already added.
         */
        protected void outputTranslations(JSONArray jsonArray) {
            String[] jsonArrayFieldNames = new String[]{"type", "tot"};

            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject dataObj = jsonArray.getJSONObject(i);
                    jsonExamType = dataObj.getString(jsonArrayFieldNames[0]);
                    jsonExamTotal = dataObj.getString(jsonArrayFieldNames[1]);

                    if(!examTypeArrayList.contains(jsonExamType)) {
                        examTypeArrayList.add(jsonExamType);
                        examTotal.add(jsonExamTotal);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }





}
