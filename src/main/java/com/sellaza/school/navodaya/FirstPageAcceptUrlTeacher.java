/*
 * Fetches one school's configuration for a teacher, saves it to the default SharedPreferences and
 * opens DashBoardTeacher with the same values. onCreate reads the school code and teacher id from
 * the launching intent, then checks connectivity: offline shows the settings dialog, online sets
 * the layout and starts GettingAllRequiredUrls. That task shows the spinner, posts the school
 * code, and parses the "school" array through outputTranslations into the activity's string
 * fields. onPostExecute then reads those fields: a null school code brings back the dialog,
 * otherwise the dashboard starts. The fields are written on the background thread and read only
 * after doInBackground returns.
 */
package com.sellaza.school.navodaya;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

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

public class FirstPageAcceptUrlTeacher extends AppCompatActivity {
    /**
     * Assigned only inside outputTranslations, once per parsed row; it is null before that.
     */
    SharedPreferences prefs;
    /**
     * teacherIdString comes from the intent extra "id" and is what gets stored and forwarded;
     * jsonStudentId holds the row's own "id" value and is not put into the prefs or the extras.
     */
    String teacherIdString, jsonStudentId;
    String schoolCodeString, jsonSchoolCode;
    String schoolNameString, jsonSchoolName;
    /**
     * Each json* field keeps the value of one key from the last parsed row and stays null until
     * parsing reaches it.
     */
    String jsonLoginPageUrl, jsonParentLoginPage, jsonStudentProfile, jsonTeacherAssign, jsonTeacherProfile, jsonTeacherUploadimg;
    String jsonString, jsonTeacherFileUp, jsonTeacherAtt, jsonTeacherAttGive, jsonTeacherAddExam, jsonTeacherViewExam, jsonTeacherUpdateAttGive;
    String jsonTeacherChat, jsonTeacherChatSend, jsonTeacherChatView, delete_img_app, delete_assign_app;
    AlertDialog.Builder builder;
    /**
     * Shown in onPreExecute and dismissed in onPostExecute, so both run on the UI thread around
     * the background fetch.
     */
    public SpotsDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Created before the connectivity check so the task's onPreExecute always finds a
            // dialog to show.
            progressDialog = new SpotsDialog(FirstPageAcceptUrlTeacher.this, R.style.Custom);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // getCharSequence returns null for a missing key, so toString() throws; the outer
                // catch then shows a toast, and no layout is set and no fetch starts.
                schoolCodeString = extras.getCharSequence("school_code").toString();
                teacherIdString = extras.getCharSequence("id").toString();
            }
            try {
                //Checking Internet Connection
                if(!isConnected(FirstPageAcceptUrlTeacher.this)) buildDialog(FirstPageAcceptUrlTeacher.this);
                else {
                    // The layout must be in place before execute(), because onPreExecute shows the
                    // spinner right away.
                    setContentView(R.layout.activity_first_page_accept_url_teacher);
                    new GettingAllRequiredUrls().execute();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(FirstPageAcceptUrlTeacher.this, "Please Check the Internet Connection",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Returns true only when an active network exists and the Wi-Fi or mobile NetworkInfo reports
     * connected or connecting. An active network of any other type alone gives false, and so does
     * any exception. Each per-type lookup can return null, which is why both are null-checked.
     */
    public boolean isConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo netinfo = cm.getActiveNetworkInfo();

            if (netinfo != null && netinfo.isConnectedOrConnecting()) {
                android.net.NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                android.net.NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                if ((mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())) {

                    return true;
                } else return false;
            } else return false;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }
    /**
     * Shows the dialog at once and also returns the builder; if construction throws, the builder
     * field may still be null on return.
     */
    public AlertDialog.Builder buildDialog(final Context context) {
        try {
            builder = new AlertDialog.Builder(context);
            builder.setMessage("Would you like to enable it?").setTitle("No Internet Connection")
                    .setPositiveButton(" Enable Internet ", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            final Intent dialogIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                            // NEW_TASK is needed because the passed Context may not be an
                            // Activity.
                            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(dialogIntent);
                        }
                    })
                    .setNegativeButton(" Cancel ", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            // Sends the user to the home screen; this activity is not finished, so
                            // it stays in its task.
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);

                        }
                    });
            final AlertDialog alert = builder.create();
            // Non-cancelable, so Back or an outside tap cannot dismiss it; only the two buttons
            // close it.
            alert.setCancelable(false);
            alert.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return builder;
    }
    /**
     * A non-static inner class, so it reads and writes the activity's fields directly.
     */
    class GettingAllRequiredUrls extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // A new client is made on every run, and its connection manager is shut down in
                // the finally block whatever the outcome.
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());

                // The code goes into the query wrapped in single quotes, so code ABC becomes
                // schoolCode='ABC'; a null code yields the text 'null'. The request carries no
                // body.
                HttpPost httpPost = new HttpPost("http://www.campus-portal.example/apptest/json_code.php?schoolCode='" + schoolCodeString + "'");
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
                        sb.append(line + "\n");
                    }
                    jsonString = sb.toString();
                    // The response must be a JSON object with a "school" array. Anything else
                    // throws JSONException, leaves jsonSchoolCode null, and makes onPostExecute
                    // show the dialog.
                    JSONObject jsonObj = new JSONObject(jsonString);
                    // Getting JSON Array node
                    JSONArray translation = jsonObj.getJSONArray("school");
                    outputTranslations(translation);


                } catch (ClientProtocolException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success or any caught exception, so connections are released
                    // before onPostExecute.
                    httpClient.getConnectionManager().shutdown();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is unused; everything reaches onPostExecute through the activity's
            // fields.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                progressDialog.dismiss();
                // no school's URLs were read (no network, or an unknown school): the alert, not the dashboard
                if (jsonSchoolCode == null) {
                    buildDialog(FirstPageAcceptUrlTeacher.this);
                    return;
                }
                // The extra keys match the preference keys written in outputTranslations, except
                // SMSSEND and bulksms, which only go to prefs.
                Intent intent = new Intent(FirstPageAcceptUrlTeacher.this, DashBoardTeacher.class);

                //  Intent to Teacher Class
                Bundle dashBoardContent = new Bundle();

                //Sending SchoolCode,LoginUrl,SchoolName to DashBoardTeacher After Page Loads

                dashBoardContent.putString("SCHOOLCODE", jsonSchoolCode);
                dashBoardContent.putString("SCHOOLNAME", jsonSchoolName);
                dashBoardContent.putString("LOGINURL", jsonLoginPageUrl);
                // The teacher id sent on is the one from the launching intent, not any value from
                // the response.
                dashBoardContent.putString("TEACHERID", teacherIdString);
                dashBoardContent.putString("PARENTLOGINURL", jsonParentLoginPage);
                dashBoardContent.putString("STUDENTPROFILE", jsonStudentProfile);
                dashBoardContent.putString("TEACHERASSIGN", jsonTeacherAssign);
                dashBoardContent.putString("TEACHERPROFILE", jsonTeacherProfile);
                dashBoardContent.putString("TEACHERUPLOAD", jsonTeacherUploadimg);
                dashBoardContent.putString("TEACHERFILEUPLOAD", jsonTeacherFileUp);
                dashBoardContent.putString("TEACHERATTEND", jsonTeacherAtt);
                dashBoardContent.putString("TEACHERATTENDGIVE", jsonTeacherAttGive);
                dashBoardContent.putString("TEACHERATTENDGIVEUP", jsonTeacherUpdateAttGive);
                dashBoardContent.putString("TEACHEREXAM", jsonTeacherAddExam);
                dashBoardContent.putString("TEACHERVIEW", jsonTeacherViewExam);
                dashBoardContent.putString("TEACHERCHAT", jsonTeacherChat);
                dashBoardContent.putString("TEACHERCHATSEND", jsonTeacherChatSend);
                dashBoardContent.putString("TEACHERCHATVIEW", jsonTeacherChatView);
                dashBoardContent.putString("delete_img_app", delete_img_app);
                dashBoardContent.putString("delete_assign_app", delete_assign_app);

                intent.putExtras(dashBoardContent);
                startActivity(intent);
            } catch (Exception e) {
                // Any exception while building or starting the intent ends with this toast and
                // leaves the user on this screen.
                Toast.makeText(FirstPageAcceptUrlTeacher.this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            }


        }

        /**
         * Copies each row of the array into the fields and commits them to prefs. The index into
         * use, not the variable name, decides which key feeds which field; for example, use[4]
         * "loginPageUrl" goes to PARENTLOGINURL and use[7] "teacherLoginUrl" goes to
         * TEACHERPROFILE. With several rows, each one overwrites the fields and prefs, so the last
         * row wins. With an empty array the loop never runs and everything stays null.
         */
        protected void outputTranslations(JSONArray temp) {
            // Twenty keys; use[3] feeds jsonStudentId only, and the two SMS keys are read directly
            // by name further down.
            String[] use = {"scode", "sname", "loginurl", "id", "loginPageUrl", "studentProfileUrl", "TeacherAssignUrl", "teacherLoginUrl",
                    "teacherUploadImg", "teacherUploadFile", "teacherAttendance", "teacherAttenddanceGive", "teacherAttGive", "teacherExamAdd",
                    "teacherViewExamUrl", "chatTeacher", "chatSend", "chatView", "delete_img_app", "delete_assign_app"};
            try {
                for (int i = 0; i < temp.length(); i++) {

                    //Getting School Name
                    JSONObject schoolName = temp.getJSONObject(i);
                    jsonSchoolName = schoolName.getString(use[1]);
                    //Getting School Code
                    JSONObject schoolCode = temp.getJSONObject(i);
                    // Set second, so a row missing a later key still leaves a non-null school
                    // code. onPostExecute then opens the dashboard with the remaining fields null
                    // or left over from an earlier row.
                    jsonSchoolCode = schoolCode.getString(use[0]);
                    //Getting Login Url
                    JSONObject loginPage = temp.getJSONObject(i);
                    jsonLoginPageUrl = loginPage.getString(use[2]);
                    //Getting Teacher Id
                    JSONObject studentId = temp.getJSONObject(i);
                    jsonStudentId = studentId.getString(use[3]);
                    //Getting Parent Login Page
                    JSONObject parentLoginPage = temp.getJSONObject(i);
                    jsonParentLoginPage = parentLoginPage.getString(use[4]);
                    //Getting Student Profile Page
                    JSONObject studentProfile = temp.getJSONObject(i);
                    jsonStudentProfile = studentProfile.getString(use[5]);
                    //Getting Teacher Profile
                    JSONObject teacherProfile = temp.getJSONObject(i);
                    jsonTeacherProfile = teacherProfile.getString(use[7]);
                    //Getting Teacher Assign Work
                    JSONObject teacherAssign = temp.getJSONObject(i);
                    jsonTeacherAssign = teacherAssign.getString(use[6]);
                    //Getting Teacher Upload images
                    JSONObject teacherUpload = temp.getJSONObject(i);
                    jsonTeacherUploadimg = teacherUpload.getString(use[8]);
                    //Getting Teacher file upload
                    JSONObject teacherFileUpload = temp.getJSONObject(i);
                    jsonTeacherFileUp = teacherFileUpload.getString(use[9]);

                    //getting teacher attendance
                    JSONObject teacherAttendance = temp.getJSONObject(i);
                    jsonTeacherAtt = teacherAttendance.getString(use[10]);

                    //getting teacher attendance give
                    JSONObject teacherAttendanceGive = temp.getJSONObject(i);
                    jsonTeacherAttGive = teacherAttendanceGive.getString(use[11]);

                    //getting teacher attendance give update
                    JSONObject teacherUpdateAttGive = temp.getJSONObject(i);
                    jsonTeacherUpdateAttGive = teacherUpdateAttGive.getString(use[12]);

                    //getting teacher exam
                    JSONObject teacherExam = temp.getJSONObject(i);
                    jsonTeacherAddExam = teacherExam.getString(use[13]);

                    //getting teacher view exam
                    JSONObject teacherViewExam = temp.getJSONObject(i);
                    jsonTeacherViewExam = teacherViewExam.getString(use[14]);
                    //getting teacher chat
                    JSONObject teacherChat = temp.getJSONObject(i);
                    jsonTeacherChat = teacherChat.getString(use[15]);
                    //getting teacher chat send
                    JSONObject teacherChatSend = temp.getJSONObject(i);
                    jsonTeacherChatSend = teacherChatSend.getString(use[16]);
                    //getting teacher chat view
                    JSONObject teacherChatView = temp.getJSONObject(i);
                    jsonTeacherChatView = teacherChatView.getString(use[17]);

                    // getting delete_img_app
                    JSONObject img = temp.getJSONObject(i);
                    // If "chatView" were missing, the exception would leave these last two fields
                    // untouched and skip this row's prefs write entirely.
                    delete_img_app = img.getString(use[18]);

                    // getting delete_assign_app
                    JSONObject assign = temp.getJSONObject(i);
                    delete_assign_app = assign.getString(use[19]);

                    //Storing all values in Shared Preferences

                    prefs = PreferenceManager.getDefaultSharedPreferences(FirstPageAcceptUrlTeacher.this);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("SCHOOLCODE", jsonSchoolCode);
                    editor.putString("SCHOOLNAME", jsonSchoolName);
                    editor.putString("LOGINURL", jsonLoginPageUrl);
                    editor.putString("TEACHERID", teacherIdString);
                    editor.putString("PARENTLOGINURL", jsonParentLoginPage);
                    editor.putString("STUDENTPROFILE", jsonStudentProfile);
                    editor.putString("TEACHERASSIGN", jsonTeacherAssign);
                    editor.putString("TEACHERPROFILE", jsonTeacherProfile);
                    editor.putString("TEACHERUPLOAD", jsonTeacherUploadimg);
                    editor.putString("TEACHERFILEUPLOAD", jsonTeacherFileUp);
                    editor.putString("TEACHERATTEND", jsonTeacherAtt);
                    editor.putString("TEACHERATTENDGIVE", jsonTeacherAttGive);
                    editor.putString("TEACHERATTENDGIVEUP", jsonTeacherUpdateAttGive);
                    editor.putString("TEACHEREXAM", jsonTeacherAddExam);
                    editor.putString("TEACHERVIEW", jsonTeacherViewExam);
                    editor.putString("TEACHERCHAT", jsonTeacherChat);
                    editor.putString("TEACHERCHATSEND", jsonTeacherChatSend);
                    editor.putString("TEACHERCHATVIEW", jsonTeacherChatView);
                    editor.putString("delete_img_app", delete_img_app);
                    editor.putString("delete_assign_app", delete_assign_app);
                    // A missing SMS key throws after every field is set, so the dashboard gets
                    // full extras while this row's prefs, including the fields, are never
                    // committed.
                    editor.putString("SMSSEND", schoolName.getString("sendIndividualSmsApp"));
                    editor.putString("bulksms", schoolName.getString("bulksms"));
                    // commit() writes synchronously; that is acceptable here because the loop runs
                    // on the background thread, and its return value is ignored.
                    editor.commit();

                }
            } catch (JSONException e) {
                // Only JSONException is caught here; any other exception goes to the outer catch
                // in doInBackground.
                e.printStackTrace();
            }


        }
    }
}
