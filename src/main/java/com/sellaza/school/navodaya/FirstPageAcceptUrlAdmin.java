/*
 * Fetches the server URLs for the school code saved in default preferences and hands them to the
 * admin dashboard. onCreate checks connectivity first. Offline, it shows only a non-cancelable
 * alert; online, it shows the layout and starts an AsyncTask. The task POSTs the code, parses the
 * "school" array of the JSON reply into the activity's String fields and saves the same values to
 * default preferences, all off the main thread. Back on the main thread, it shows the alert again
 * when no school code was read, or else passes the values in a Bundle to DashBoardAdmin. The
 * String fields carry the results from the background step to the main-thread step.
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

public class FirstPageAcceptUrlAdmin extends AppCompatActivity {
    /**
     * Holds the last alert built by buildDialog; each call replaces it.
     */
    AlertDialog.Builder builder;
    /**
     * Created in onCreate before the task starts, so onPreExecute and onPostExecute can rely on it
     * being non-null.
     */
    public SpotsDialog progressDialog;

    SharedPreferences prefs;

    /**
     * All of these start as null and are filled only by outputTranslations on the worker thread.
     * onPostExecute reads them after doInBackground returns, and a null jsonSchoolCode is its
     * signal that nothing usable arrived. jsonString keeps the raw reply body.
     */
    String jsonString,jsonLoginPageUrl,jsonSchoolName,jsonSchoolCode,jsonParentLoginPage,jsonStudentId,jsonStudentProfile,jsonStudentFeeUrl,
            jsonAssignmentPageUrl,jsonStuAll,jsonStuViewAll,jsonattRep,jsonTeachTotUrl,jsonteachViewUrl,jsonFeeRep,jsonAttCons,jsonAttDetail,jsonDailyTimeTablePageUrl,
            jsonSmsReport,jsonCircular,jsonTeacherUploadimg,jsonSendIndi,schoolCodeString,schoolNameString,circulars,bulksms,addEvent,
            updateEventApp,deleteEventApp,delete_img_app,delete_circulars_app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // If no code has been saved yet, the literal default "school_code" is what gets sent to
        // the server.
        schoolCodeString = prefs.getString("school_code", "school_code");
        try {
            progressDialog = new SpotsDialog(FirstPageAcceptUrlAdmin.this, R.style.Custom);
            // The connection check and the fetch run only here, so returning from system settings
            // does not retry them. Offline, no content view is set and only the alert appears.
            if(!isConnected(FirstPageAcceptUrlAdmin.this))
            {
                buildDialog(FirstPageAcceptUrlAdmin.this);
            }
            else {
                setContentView(R.layout.activity_first_page_accept_url_admin);
                // A fresh task is created each time, because an AsyncTask instance can be executed
                // only once.
                GettingAllRequiredUrls gettingAllRequiredUrls = new GettingAllRequiredUrls();
                gettingAllRequiredUrls.execute();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    class GettingAllRequiredUrls extends AsyncTask<Void,Void,Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the spinner is up for the whole
            // request.
            progressDialog.show();
        }
        protected Void doInBackground(Void... arg0) {
            try
            {
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                // The stored code goes into the query string as-is, wrapped in single quotes. For
                // example, ABC becomes schoolCode='ABC'. The request carries no body.
                HttpPost httpPost = new HttpPost("http://www.schoolapp.example/apptest/json_code.php?schoolCode="+"'"+schoolCodeString+"'");

                httpPost.setHeader("Content-type", "application/json");

                InputStream inputStream = null;
                HttpResponse response = null;
                try{
                    response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();

                    inputStream = entity.getContent();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;

                    // readLine strips line endings, and the loop adds "\n" back after each line.
                    // The JSON parser ignores that whitespace.
                    while ((line = reader.readLine()) != null)
                    {
                        sb.append(line + "\n");
                    }

                    jsonString = sb.toString();
                    // The reply must be an object holding an array under "school". Anything else
                    // throws JSONException, which is caught below and leaves the fields null.
                    JSONObject jsonRootObject = new JSONObject(jsonString);
                    JSONArray jsonArray = jsonRootObject.getJSONArray("school");
                    outputTranslations(jsonArray);
                }  catch (ClientProtocolException e)
                {
                    e.printStackTrace();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                } finally {
                    // Runs whether the read succeeded or failed, releasing the client's
                    // connections before the task ends.
                    httpClient.getConnectionManager().shutdown();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Nothing is returned; results travel only through the activity fields and
            // preferences.
            return null;
        }
        protected void onPostExecute(Void result)
        {
            try
            {
                // Dismissed before either branch, so the spinner never stays up after the task.
                progressDialog.dismiss();
                // no school's URLs were read (no network, or an unknown school): the alert, not the dashboard
                if (jsonSchoolCode == null) {
                    buildDialog(FirstPageAcceptUrlAdmin.this);
                    return;
                }
                // The activity is not finished after this start, so Back from the dashboard
                // returns to this screen.
                Intent dashBoardAdmin = new Intent (getApplicationContext(),DashBoardAdmin.class);
                Bundle basicDataBundle = new Bundle();
                basicDataBundle.putString("SCHOOLCODE", jsonSchoolCode);
                basicDataBundle.putString("SCHOOLNAME", jsonSchoolName);
                basicDataBundle.putString("LOGINURL", jsonLoginPageUrl);
                basicDataBundle.putString("PARENTLOGINURL",jsonParentLoginPage);
                basicDataBundle.putString("STUDENTPROFILE", jsonStudentProfile);
                basicDataBundle.putString("FEEAMOUNTURL", jsonStudentFeeUrl);
                basicDataBundle.putString("ASSIGNMENTURL", jsonAssignmentPageUrl);
                basicDataBundle.putString("STUDENTURL", jsonStuAll);
                basicDataBundle.putString("STUVIEW", jsonStuViewAll);
                basicDataBundle.putString("STUATT", jsonattRep);
                basicDataBundle.putString("TEACH", jsonTeachTotUrl);
                basicDataBundle.putString("TEACHVI", jsonteachViewUrl);
                basicDataBundle.putString("FEE", jsonFeeRep);
                basicDataBundle.putString("CONS", jsonAttCons);
                basicDataBundle.putString("DETAIL", jsonAttDetail);
                basicDataBundle.putString("DAILYTIMETABLEURL", jsonDailyTimeTablePageUrl);
                basicDataBundle.putString("SMS", jsonSmsReport);
                basicDataBundle.putString("CIRCULAR",jsonCircular);
                basicDataBundle.putString("TEACHERUPLOAD", jsonTeacherUploadimg);
                basicDataBundle.putString("SMSSEND", jsonSendIndi);
                basicDataBundle.putString("circulars",circulars);
                basicDataBundle.putString("bulksms",bulksms);
                basicDataBundle.putString("addEvent",addEvent);
                basicDataBundle.putString("updateEventApp",updateEventApp);
                basicDataBundle.putString("deleteEventApp",deleteEventApp);
                basicDataBundle.putString("delete_img_app",delete_img_app);
                basicDataBundle.putString("delete_circulars_app",delete_circulars_app);
                // Each Bundle key matches the preference key written in outputTranslations, so
                // later screens can read a value from either place.
                dashBoardAdmin.putExtras(basicDataBundle);
                startActivity(dashBoardAdmin);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        protected void outputTranslations(JSONArray jsonArray)
        {
            // Read by index below, so the order here must stay aligned with the assignments. Some
            // values land under keys unlike their tag: "loginPageUrl" goes to PARENTLOGINURL, and
            // "adminLoginUrl" goes to FEEAMOUNTURL.
            String[] tags = {"scode","sname","loginurl","id","loginPageUrl","studentProfileUrl","adminLoginUrl",
                    "adminRegUrl","students","stuView","stuAttRepo","teacherAdmin","teachView","feeReport","attConsUrl","attDetailUrl","dailytimetable",
                    "smsReport","circularApp","teacherUploadImg","sendIndividualSmsApp","circulars","bulksms","addEvent","updateEventApp",
            "deleteEventApp","delete_img_app","delete_circulars_app"};
            try {

                JSONObject jsonResult;

                // Each element overwrites the same fields and preferences, so with several
                // elements the last one read is what remains. An empty array sets nothing, and
                // onPostExecute then shows the alert.
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonResult = jsonArray.getJSONObject(i);

                    // getString throws when a key is missing. The catch sits outside the loop, so
                    // one missing key ends all parsing, and fields assigned before it keep their
                    // new values.
                    jsonSchoolName = jsonResult.getString(tags[1]);
                    // Assigned after the name, so jsonSchoolCode becomes non-null only once both
                    // "sname" and "scode" have been read.
                    jsonSchoolCode = jsonResult.getString(tags[0]);
                    jsonLoginPageUrl = jsonResult.getString(tags[2]);
                    jsonStudentId = jsonResult.getString(tags[3]);
                    jsonParentLoginPage= jsonResult.getString(tags[4]);
                    jsonStudentProfile = jsonResult.getString(tags[5]);
                    jsonStudentFeeUrl = jsonResult.getString(tags[6]);
                    jsonAssignmentPageUrl = jsonResult.getString(tags[7]);
                    jsonStuAll = jsonResult.getString(tags[8]);
                    jsonStuViewAll = jsonResult.getString(tags[9]);
                    jsonattRep = jsonResult.getString(tags[10]);
                    jsonTeachTotUrl = jsonResult.getString(tags[11]);
                    jsonteachViewUrl = jsonResult.getString(tags[12]);
                    jsonFeeRep = jsonResult.getString(tags[13]);
                    jsonAttCons = jsonResult.getString(tags[14]);
                    jsonAttDetail = jsonResult.getString(tags[15]);
                    jsonDailyTimeTablePageUrl = jsonResult.getString(tags[16]);
                    jsonSmsReport = jsonResult.getString(tags[17]);
                    jsonCircular = jsonResult.getString(tags[18]);
                    jsonTeacherUploadimg = jsonResult.getString(tags[19]);
                    jsonSendIndi = jsonResult.getString(tags[20]);
                    circulars = jsonResult.getString(tags[21]);
                    bulksms = jsonResult.getString(tags[22]);
                    addEvent = jsonResult.getString(tags[23]);
                    updateEventApp = jsonResult.getString(tags[24]);
                    deleteEventApp = jsonResult.getString(tags[25]);
                    delete_img_app = jsonResult.getString(tags[26]);
                    delete_circulars_app = jsonResult.getString(tags[27]);

                    // Reassigns the same default preferences the activity already opened; the
                    // editor writes there from the worker thread.
                    prefs = PreferenceManager.getDefaultSharedPreferences(FirstPageAcceptUrlAdmin.this);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("SCHOOLCODE", jsonSchoolCode);
                    editor.putString("SCHOOLNAME", jsonSchoolName);
                    editor.putString("LOGINURL",jsonLoginPageUrl);
                    editor.putString("PARENTLOGINURL", jsonParentLoginPage);
                    editor.putString("STUDENTPROFILE", jsonStudentProfile);
                    editor.putString("FEEAMOUNTURL", jsonStudentFeeUrl);
                    editor.putString("ASSIGNMENTURL",jsonAssignmentPageUrl);
                    editor.putString("STUDENTURL", jsonStuAll);
                    editor.putString("STUVIEW", jsonStuViewAll);
                    editor.putString("STUATT", jsonattRep);
                    editor.putString("TEACH",jsonTeachTotUrl);
                    editor.putString("TEACHVI", jsonteachViewUrl);
                    editor.putString("FEE", jsonFeeRep);
                    editor.putString("CONS", jsonAttCons);
                    editor.putString("DETAIL", jsonAttDetail);
                    editor.putString("DAILYTIMETABLEURL", jsonDailyTimeTablePageUrl);
                    editor.putString("SMS",jsonSmsReport);
                    editor.putString("CIRCULAR", jsonCircular);
                    editor.putString("TEACHERUPLOAD", jsonTeacherUploadimg);
                    editor.putString("SMSSEND", jsonSendIndi);
                    editor.putString("circulars",circulars);
                    editor.putString("bulksms",bulksms);
                    editor.putString("addEvent",addEvent);
                    editor.putString("updateEventApp",updateEventApp);
                    editor.putString("deleteEventApp",deleteEventApp);
                    editor.putString("delete_img_app",delete_img_app);
                    editor.putString("delete_circulars_app",delete_circulars_app);
                    // commit writes synchronously, which is acceptable here because this runs in
                    // doInBackground. There is one commit per array element.
                    editor.commit();
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
    /**
     * Returns true only when an active network exists and is connected or connecting, and the
     * Wi-Fi or mobile network also is. For example, an active Ethernet-only link yields false. Any
     * exception also yields false.
     */
    public boolean isConnected(Context c)
    {
        try {
            ConnectivityManager cm = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netinfo = cm.getActiveNetworkInfo();
            if (netinfo != null && netinfo.isConnectedOrConnecting())
            {
                android.net.NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                android.net.NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if((mobile != null&&mobile.isConnectedOrConnecting())||(wifi != null&&wifi.isConnectedOrConnecting()))return true;
                else return false;
            }
            else return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Builds and immediately shows the "No Internet Connection" alert. The returned builder has
     * already been used, and onCreate and onPostExecute both ignore it.
     */
    public AlertDialog.Builder buildDialog(final Context c) {
        try {
            builder = new AlertDialog.Builder(c);
            builder.setMessage("Would you like to enable it?").setTitle("No Internet Connection");
            builder.setPositiveButton(" Enable Internet ", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    Intent dialogIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    // NEW_TASK lets the settings screen start even when c is not an activity
                    // context.
                    dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    c.startActivity(dialogIntent);
                }
            });
            builder.setNegativeButton(" Cancel ", new DialogInterface.OnClickListener()
            {
                // Sends the user to the home screen with a new, cleared task. This activity is not
                // finished, only moved behind.
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Uses this activity's startActivity, not the passed context.
                    startActivity(intent);
                }
            });
            AlertDialog alert = builder.create();
            // Not cancelable, so Back or an outside tap cannot dismiss it; one of the two buttons
            // must be pressed.
            alert.setCancelable(false);
            alert.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Returns the field, which is null if the builder constructor itself threw on the first
        // call.
        return builder;
    }
}
