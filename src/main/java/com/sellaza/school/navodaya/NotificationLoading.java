/*
 * Shows a loading dialog, fetches the school's configuration, then opens the screen that matches
 * the tapped notification. Only when the default preferences hold "1" under "idd" does onCreate
 * copy the student details and notification labels from the intent extras into fields and start
 * getSchoolNameForAll. That task posts the stored school code to the JSON endpoint off the main
 * thread. outputTranslations writes the fetched school name and page URLs into the activity's
 * fields. onPostExecute then reads those fields on the main thread, dismisses the dialog and
 * starts one destination activity, forwarding the identity extras and, for some screens, a fetched
 * URL.
 */
package com.sellaza.school.navodaya;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import dmax.dialog.SpotsDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationLoading extends AppCompatActivity {
    /**
     * The five notification fields (circular, assign, Gallery, attendance, ExamMarks) each hold
     * the label text sent with the notification, and that text alone chooses the destination; the
     * json fields are filled later by outputTranslations.
     */
    String schoolCode, classs, section, father_name, idString, mobile,jsonSchoolName,assign,jsonAssignmentUrl,attendance,jsonAttendaceUrl,ExamMarks,Gallery,jsonGalleryUrl,circular,jsonCircularUrl;
    String jsonString, jsonParentLoginPage, jsonStudentProfile, jsonNotesUrl, jsonDailayUrl,
            jsonLoginPageUrl, jsonSchoolCode;
    SharedPreferences prefs;
    public SpotsDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_loading);

        progressDialog = new SpotsDialog(this, R.style.Custom);
        prefs = PreferenceManager.getDefaultSharedPreferences(NotificationLoading.this);
        // If the key is absent, the default "idd" is returned, which is not "1", so no extras are
        // read, no fetch starts and the loading layout stays on screen.
        if (prefs.getString("idd", "idd").equals("1")) {
            Bundle b = getIntent().getExtras();
            // Without extras every field stays null; the fetch still runs, but no branch in
            // onPostExecute matches, so no screen opens.
            if (b != null) {
                schoolCode =b.getString("school_code");
                classs =b.getString("class");
                idString=b.getString("id");
                father_name=b.getString("g_fname");
                section = b.getString("section");
                mobile = b.getString("mobile");
                circular=b.getString("Circular Notification");
                assign=b.getString("Assignment Notification");
                Gallery=b.getString("Gallery Notification");
                attendance=b.getString("Attendance Notification");
                ExamMarks=b.getString("ExamMarks Notification");
            }
            // Fields written in doInBackground are visible in onPostExecute because AsyncTask runs
            // that callback on the main thread after the background work finishes.
            new getSchoolNameForAll().execute();

        }
    }

    class getSchoolNameForAll extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // Shown on the main thread before the request starts; onPostExecute dismisses it
            // whether or not the fetch succeeded.
            progressDialog.show();


        }

        protected Void doInBackground(Void... unused) {
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                // The school code comes from preferences, not from the extras, and is wrapped in
                // single quotes in the query; a missing preference sends the literal
                // "school_code".
                HttpPost httpPost = new HttpPost("http://www.school-portal.example/apptest/json_code.php?schoolCode=" + "'" + prefs.getString("school_code", "school_code") + "'" + "");
                httpPost.setHeader("Content-type", "application/json");


                // The finally block shuts the connection manager after success and after each
                // caught failure. The outer catch handles anything else, such as a null entity.
                // Every failure only prints a stack trace, so onPostExecute still runs and the
                // fetched fields stay null.
                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();


                    InputStream inputStream = entity.getContent();

                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(inputStream, "UTF-8"), 8);

                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        // readLine strips line terminators, so a "\n" is appended to keep the
                        // lines separate in the joined text.
                        sb.append(line + "\n");
                    }
                    jsonString = sb.toString();
                    // The response must be an object with a "school" array; any other shape throws
                    // JSONException, and the fetched fields stay null.
                    JSONArray jArray = new JSONObject(jsonString)
                            .getJSONArray("school");


                    outputTranslations(jArray);


                } catch (ClientProtocolException ex) {
                    ex.printStackTrace();
                } catch (IOException ex) {
                    ex.printStackTrace();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                } finally {
                    httpClient.getConnectionManager().shutdown();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {

            progressDialog.dismiss();

            // Branches are checked in a fixed order and the first match wins. For example, if
            // assign is "Assignment Notification" and attendance is "Attendance Notification",
            // only AssignmentMenu opens. Putting the literal first means a null field simply fails
            // the test instead of throwing.
            if ("Assignment Notification".equals(assign)) {
                Intent i = new Intent(NotificationLoading.this, AssignmentMenu.class);
                i.putExtra("school_code", schoolCode);
                i.putExtra("school_name", jsonSchoolName);
                i.putExtra("class", classs);
                i.putExtra("id", idString);
                i.putExtra("mobile", mobile);
                i.putExtra("g_fname", father_name);
                i.putExtra("section", section);
                // Only the assignment, gallery and circular routes forward a fetched URL;
                // attendance and exam marks receive just the identity extras.
                i.putExtra("assignUrl", jsonAssignmentUrl);
                startActivity(i);
            } else if ("Attendance Notification".equals(attendance)) {
                Intent i = new Intent(NotificationLoading.this, ViewStudentAttendance.class);
                i.putExtra("school_code", schoolCode);
                i.putExtra("school_name", jsonSchoolName);
                i.putExtra("class", classs);
                i.putExtra("id", idString);
                i.putExtra("mobile", mobile);
                i.putExtra("g_fname", father_name);
                i.putExtra("section", section);
                startActivity(i);
            }else if ("ExamMarks Notification".equals(ExamMarks)) {
                Intent i = new Intent(NotificationLoading.this, ExamMarksMenu.class);
                i.putExtra("school_code", schoolCode);
                i.putExtra("school_name", jsonSchoolName);
                i.putExtra("class", classs);
                i.putExtra("id", idString);
                i.putExtra("mobile", mobile);
                i.putExtra("g_fname", father_name);
                i.putExtra("section", section);
                startActivity(i);
            }else if ("Gallery Notification".equals(Gallery)) {
                Intent i = new Intent(NotificationLoading.this, PerticularClassImages.class);
                i.putExtra("school_code", schoolCode);
                i.putExtra("school_name", jsonSchoolName);
                i.putExtra("class", classs);
                i.putExtra("id", idString);
                i.putExtra("mobile", mobile);
                i.putExtra("g_fname", father_name);
                i.putExtra("section", section);
                i.putExtra("galleryUrl", jsonGalleryUrl);
                startActivity(i);
            }else if ("Circular Notification".equals(circular)) {
                // The circular route omits class and section.
                Intent i = new Intent(NotificationLoading.this, ViewCircularsMenu.class);
                i.putExtra("school_code", schoolCode);
                i.putExtra("school_name", jsonSchoolName);
                i.putExtra("id", idString);
                i.putExtra("mobile", mobile);
                i.putExtra("g_fname", father_name);
                i.putExtra("CircularUrl", jsonCircularUrl);

                startActivity(i);
            }

  }

        /**
         * Each array element overwrites the same fields, so with two school objects the second
         * one's values remain, and an empty array leaves them all null. A missing key makes
         * getString throw, which ends the loop; fields assigned before that point keep their
         * values.
         */
        protected void outputTranslations(JSONArray jsonArray) {
            String keyNames[] = new String[]{"scode", "sname", "loginurl", "id", "loginPageUrl", "studentProfileUrl", "studentattendaceurl", "assigmentPageUrl",
                    "circulars", "notesbyteacher", "dailytimetable", "gallery"};
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject translationObject = jsonArray
                            .getJSONObject(i);



                    jsonSchoolName = translationObject.getString(keyNames[1]);

                    jsonSchoolCode = translationObject.getString(keyNames[0]);
                    jsonLoginPageUrl = translationObject.getString(keyNames[2]);
                    jsonParentLoginPage = translationObject.getString(keyNames[4]);
                    jsonStudentProfile = translationObject.getString(keyNames[5]);
                    jsonAttendaceUrl = translationObject.getString(keyNames[6]);
                    jsonAssignmentUrl = translationObject.getString(keyNames[7]);
                    jsonCircularUrl = translationObject.getString(keyNames[8]);
                    jsonNotesUrl = translationObject.getString(keyNames[9]);
                    jsonDailayUrl = translationObject.getString(keyNames[10]);
                    jsonGalleryUrl = translationObject.getString(keyNames[11]);



                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    }
