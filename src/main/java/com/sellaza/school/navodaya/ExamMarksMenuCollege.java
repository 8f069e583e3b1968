/*
 * Lists a student's exam types from a server and opens the marks for the tapped row, using the
 * college layout and adapter. onCreate takes the student id from the launching intent, escapes its
 * spaces, loads school details and two service URLs from default shared preferences, and starts
 * GettingAllRequiredUrls. The task builds the request URL in the background, posts it and parses
 * the "StudentExamMarks" array into two parallel activity lists. On the main thread it then binds
 * them to the ListView or shows a blocking alert whose button leaves the app, and tapping a row
 * forwards the stored context and that row to ViewExamMarksIndividualColleg.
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

public class ExamMarksMenuCollege extends AppCompatActivity {

    String schoolName;
    String schoolCode;
    String className;
    String urls,tvShowPicked;
    String studentId,studentClassString,schoolNameString,schoolCodeString,studentSectionString,exammarks,app_exam;
    String jsonSchoolName,jsonClass,jsonClassName,jsonGrade,jsonExamDate,jsonExamSubject,jsonExamId,jsonSchoolCode,jsonString,grageAlertString = "";
    String jsonExamType,jsonExamTotal,jsonGradeId,jsonExamGrade,jsonExamMarks,jsonMaxMarks,jsonMinMarks,jsonExamIndi,jsonSubject,jsonType,jsonExamTimeUrl,jsonStartTime,jsonEndTime,jsonTotalMarks;
    /**
     * Parallel lists filled only by outputTranslations: index i of examTotal holds the total that
     * came with the exam type at index i of examTypeArrayList.
     */
    ArrayList<String> examTypeArrayList = new ArrayList<String>();
    ArrayList<String> examTotal = new ArrayList<String>();
    ListView grid_view_image_text;
    SharedPreferences prefs;
    Toolbar toolbar;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_marks_menu_college);
        try {
            Bundle b = getIntent().getExtras();
            // With no extras nothing is loaded. An extras bundle without "id" leaves studentId
            // null, so the replace below throws, the catch logs it and no request starts.
            if(b != null) {
                studentId = b.getString("id");
                prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // Each default is its own key name, so an absent preference gives that literal
                // text instead of null.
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

                getSupportActionBar().setTitle(schoolNameString);
                // The escaped id is stored back in studentId, so it is also the value later sent
                // as the "id" extra; for example "A 1" becomes "A%201" in both places.
                studentId = studentId.replace(" ", "%20");

                // Everything the task reads, including exammarks and studentId, must be set before
                // this call.
                new GettingAllRequiredUrls().execute();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    class GettingAllRequiredUrls extends AsyncTask<Void,Void,Void> {
        /** Set once the answer is read and parsed; a failed load shows the alert. */
        boolean loaded;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                // The URL is built off the main thread from fields set in onCreate, and the log
                // shows it before the base part is escaped. Only spaces are replaced here, so for
                // id "A+1" the query is "?studentId=A+1".
                urls = exammarks + "?studentId=" + studentId;
                Log.d("exammarks", urls);
                urls = urls.replace(" ", "%20");
                HttpPost httpPost = new HttpPost(urls);
                // No body is attached; the student id is carried only in the query string.
                httpPost.setHeader("Content-type", "application/json");

                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    jsonString = sb.toString();
                    JSONObject json = new JSONObject(jsonString);
                    // If this key is absent or not an array, JSONException is caught below and
                    // loaded stays false.
                    JSONArray jArray = json.getJSONArray("StudentExamMarks");
                    outputTranslations(jArray);
                    // A bad entry stops outputTranslations without an exception reaching here, so
                    // loaded is set with the rows parsed before it.
                    loaded = true;

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The connection manager is released whether the request and parse succeeded
                    // or failed.
                    httpClient.getConnectionManager().shutdown();
                }


            }
            catch (Exception e){
                e.printStackTrace();
            }
            // Failures are logged and leave loaded false, so the alert is shown, not an empty list.
            return null;
        }

        @Override
        protected void onPostExecute(Void V){

            try {
                // An unsuccessful load is turned into an exception so it reaches the catch that
                // shows the exit alert.
                if (!loaded) throw new Exception("nothing loaded");

                ListAdapter theAdapter = new MyAdapterForExamMarksCol(ExamMarksMenuCollege.this, examTypeArrayList,
                        examTotal);

                ListView grid_view_image_text =
                        (ListView) findViewById(R.id.grid_view_image_text);
                findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);
                // No empty view is set here, so an empty "StudentExamMarks" array gives a loaded
                // but blank list rather than the alert.
                grid_view_image_text.setAdapter(theAdapter);
                grid_view_image_text.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        // The tapped row's value is whatever the adapter returns for that
                        // position, as text; a null item becomes "null".
                        tvShowPicked = String.valueOf(parent.getItemAtPosition(position));
                        Intent intent = new Intent(getApplicationContext(), ViewExamMarksIndividualColleg.class);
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
                AlertDialog.Builder builder = new AlertDialog.Builder(ExamMarksMenuCollege.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ", new DialogInterface.OnClickListener() {
                            // Because the dialog is not cancellable, this is the only exit: it
                            // goes to the home screen, clears the task, finishes this activity and
                            // stops the process with System.exit(0).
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
         * Adds each exam type once, with the total from its first entry, in server order. For
         * (Term 1, 80), (Term 2, 80), (Term 1, 90) the lists become [Term 1, Term 2] and [80, 80].
         * An entry missing "type" or "tot" throws and ends the loop, leaving the earlier rows in
         * place.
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
