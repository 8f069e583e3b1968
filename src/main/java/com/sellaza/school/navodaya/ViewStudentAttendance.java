/*
 * Shows one student's attendance as a list of days. onCreate takes the student id from the intent
 * and the endpoint from default shared preferences, builds the request through the overridable
 * attendanceUrl, and starts a background task. The task POSTs the request, reads the whole body,
 * and copies each entry of the "studentAttendance" array into three parallel lists. Back on the UI
 * thread, a good load hides the spinner and binds the lists to MyAdapter. A failed load shows an
 * alert whose only button goes to the home screen. ViewStudentIndiviAttenCol reuses all of this
 * and changes only attendanceUrl.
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
 * School attendance of one student: every marked day with its session and status, from the
 * attendance URL kept in preferences.
 */
public class ViewStudentAttendance extends AppCompatActivity {
    /**
     * Kept in step by outputTranslations, which reads all three keys of a row before adding any,
     * so index i in each list is the same day.
     */
    ArrayList<String> dateList = new ArrayList<String>();
    ArrayList<String> sessionList = new ArrayList<String>();
    ArrayList<String> statusList = new ArrayList<String>();
    /**
     * urls holds the encoded request that the task sends; jsonString holds the raw response body.
     */
    String studentId, schoolNameString, jsonAttendaceUrl, urls, jsonString;
    SharedPreferences prefs;
    Toolbar toolbar;
    ListView grid_view_image_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_student_attendance);
        Bundle b = getIntent().getExtras();
        // With no extras, nothing below runs: no title is set and no request is made.
        if (b != null) {
            studentId = b.getString("id");
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // A missing preference falls back to its own key name as the value.
            schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
            jsonAttendaceUrl = prefs.getString("jsonAttendaceUrl", "jsonAttendaceUrl");
            // Runs after studentId and jsonAttendaceUrl are set, because attendanceUrl reads them,
            // and before the title is set, because the subclass's attendanceUrl replaces
            // schoolNameString. Only spaces and plus signs are encoded, e.g. "a b+c" becomes
            // "a%20b%2Bc".
            urls = attendanceUrl(b).replace(" ", "%20").replace("+", "%2B");
            toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(schoolNameString);
            // Started last, once urls is final, because the task reads that field from its
            // background thread.
            new GettingAllTheInfoRegister().execute();
        }
    }

    /** The request for this screen's days; the college subject screen narrows it. */
    String attendanceUrl(Bundle b) {
        // Not encoded here; onCreate encodes the whole result.
        return jsonAttendaceUrl + "?studentid=" + studentId;
    }

    /**
     * Each instance runs once, so onCreate creates a new one for every load.
     */
    class GettingAllTheInfoRegister extends AsyncTask<Void, Void, Void> {
        /** Set once the answer is read and parsed; a failed load shows the alert. */
        boolean loaded;
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // A fresh client for each request; the finally block shuts its connection manager
                // down whether parsing succeeded or not.
                DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
                HttpPost httppost = new HttpPost(urls);
                // The POST has no body; the only parameters are in the query string.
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
                    // A body that is not a JSON object, or has no "studentAttendance" array,
                    // throws JSONException, which is caught below. loaded then stays false.
                    JSONArray text_array = new JSONObject(jsonString).getJSONArray("studentAttendance");
                    // outputTranslations catches its own JSONException, so a partly parsed array
                    // still counts as loaded.
                    outputTranslations(text_array);
                    // Also set when the array is empty; the list then shows its empty view.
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

        protected void onPostExecute(Void unused) {
            try {
                // Sends a failed load into the same alert as an error while binding.
                if (!loaded) throw new Exception("nothing loaded");
                findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);
                ListAdapter theAdapter = new MyAdapter(ViewStudentAttendance.this, dateList, sessionList, statusList);
                grid_view_image_text = (ListView) findViewById(R.id.grid_view_image_text);
                grid_view_image_text.setAdapter(theAdapter);
                grid_view_image_text.setEmptyView(findViewById(R.id.emptyElement));
            } catch (Exception e) {
                // Not cancelable, so the alert can only be closed with EXIT.
                AlertDialog.Builder builder = new AlertDialog.Builder(ViewStudentAttendance.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
                builder.create().show();
                e.printStackTrace();
            }
        }

        /** One row per day: a row missing a key stops the loop, keeping the rows read before it. */
        protected void outputTranslations(JSONArray translations) {
            // Key order matches the three local reads below.
            String[] use = {"date", "session", "status"};
            try {
                for (int i = 0; i < translations.length(); i++) {
                    JSONObject translationObject = translations.getJSONObject(i);
                    String date = translationObject.getString(use[0]);
                    String session = translationObject.getString(use[1]);
                    String status = translationObject.getString(use[2]);
                    dateList.add(date);
                    sessionList.add(session);
                    statusList.add(status);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
