/*
 * Builds the parent's home in two background requests. The school's record is fetched by the
 * stored school code, and its fields are copied into the default SharedPreferences under the keys
 * in URL_PREFS. The parent login URL from that record is then called with the stored mobile and
 * password, and each child it returns becomes one row across the four parallel lists.
 * onPostExecute, on the UI thread, puts the school name in the toolbar, binds the lists to
 * MyAdapterForListImg and hides the loading view. A row tap sends that child's id, class and
 * section to NextPage.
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
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parent home: stores the school's URLs that the parent's screens read, then lists the parent's
 * children; tapping one opens NextPage for that child.
 */
public class DashBoard extends AppCompatActivity {
    SharedPreferences prefs;
    /**
     * jsonSchoolName and jsonParentLoginPage are set only by the background task and stay null if
     * the school lookup fails before reaching them.
     */
    String schoolCodeString, mobileString, passwordString, jsonSchoolName, jsonParentLoginPage;
    /** Parallel lists, index i in each describes the same child. */
    ArrayList<String> stuname = new ArrayList<>();
    ArrayList<String> classs = new ArrayList<>();
    ArrayList<String> section = new ArrayList<>();
    ArrayList<String> stuid = new ArrayList<>();
    ListView theListView;
    Toolbar toolbar;

    /** Pref key, then the key of json_code.php's school object it is read from. */
    static final String[] URL_PREFS = {"SCHOOLCODE", "scode", "SCHOOLNAME", "sname", "jsonLoginPageUrl", "loginurl",
            "jsonParentLoginPage", "loginPageUrl", "jsonStudentProfile", "studentProfileUrl",
            "jsonAttendaceUrl", "studentattendaceurl", "jsonAssignmentUrl", "assigmentPageUrl",
            "jsonCircularUrl", "circulars", "jsonNotesUrl", "notesbyteacher", "jsonDailayUrl", "dailytimetable",
            "jsonGalleryUrl", "gallery", "jsonExamTimeUrl", "examtimetable", "exammarks", "exammarks",
            "app_exam", "app_exam", "PARENTCHATURL", "chatParent", "PARENTCHATSEND", "chatParentSend",
            "TEACHERCHATVIEW", "chatView"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        // Callers pass different extras, so the login is read from the prefs MainActivity stored.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Each default equals its key, so a missing pref sends the literal key text, such as
        // "school_code", to the server rather than null.
        schoolCodeString = prefs.getString("school_code", "school_code");
        mobileString = prefs.getString("mobile", "mobile");
        passwordString = prefs.getString("password", "password");
        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Shows whatever SCHOOLNAME is already stored, or an empty title until one has been
        // stored; onPostExecute replaces it with the freshly fetched name.
        getSupportActionBar().setTitle(prefs.getString("SCHOOLNAME", ""));
        new GettingAllRequiredUrls().execute();
    }

    class GettingAllRequiredUrls extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // The code is wrapped in single quotes inside the query and POSTed with no body;
                // only the first element of the "school" array is used.
                JSONObject school = new JSONObject(post("http://www.school-portal.example/apptest/json_code.php?schoolCode='"
                        + schoolCodeString + "'")).getJSONArray("school").getJSONObject(0);
                SharedPreferences.Editor editor = prefs.edit();
                // Steps by two through the 17 key pairs, with URL_PREFS[i] as the pref key and
                // URL_PREFS[i + 1] as the JSON key. For example, i = 4 stores school.loginPageUrl
                // under jsonParentLoginPage. The array must keep an even length or i + 1 runs past
                // its end.
                for (int i = 0; i < URL_PREFS.length; i += 2) {
                    editor.putString(URL_PREFS[i], school.getString(URL_PREFS[i + 1]));
                }
                // Reached only after every getString succeeded, so a record lacking any listed key
                // throws first and none of the URLs are written. The synchronous commit runs on
                // this background thread.
                editor.commit();
                jsonSchoolName = school.getString("sname");
                jsonParentLoginPage = school.getString("loginPageUrl");

                // Mobile and password are URL-encoded in UTF-8 into the query string, so
                // characters like & or + in a password arrive intact.
                JSONArray jArray = new JSONObject(post(jsonParentLoginPage + "?mobile=" + URLEncoder.encode(mobileString, "UTF-8")
                        + "&password=" + URLEncoder.encode(passwordString, "UTF-8"))).getJSONArray("parent");
                outputTranslations(jArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground, which only logs its own failures, so this
         * catch sees only errors raised while building the list. If the download failed, the lists
         * are simply empty.
         */
        protected void onPostExecute(Void result) {
            try {
                getSupportActionBar().setTitle(jsonSchoolName);
                ListAdapter theAdapter = new MyAdapterForListImg(DashBoard.this, stuname, classs, section, stuid);
                theListView = (ListView) findViewById(R.id.theListView);
                theListView.setAdapter(theAdapter);
                findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);
                theListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    // position indexes all four lists at once, which holds because they are always
                    // appended together.
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(DashBoard.this, NextPage.class);
                        intent.putExtra("id", stuid.get(position));
                        intent.putExtra("jsonClass", classs.get(position));
                        intent.putExtra("jsonSection", section.get(position));
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
                // Not cancelable by back or outside taps. EXIT only brings the launcher forward
                // with a HOME intent; this activity is not finished.
                AlertDialog.Builder builder1 = new AlertDialog.Builder(DashBoard.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(Intent.ACTION_MAIN);
                                        intent.addCategory(Intent.CATEGORY_HOME);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                });
                builder1.create().show();
                e.printStackTrace();
            }
        }

        /** Adds one row per child; a missing key stops the loop, keeping the rows already added. */
        protected void outputTranslations(JSONArray jsonArray) {
            try {
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject child = jsonArray.getJSONObject(j);
                    String id = child.getString("id");
                    // For example, first_name A and last_name B give the row name "A B". All four
                    // values are read before any list is appended, so a missing key never leaves a
                    // half-added row.
                    String name = child.getString("first_name") + " " + child.getString("last_name");
                    String className = child.getString("class");
                    String sectionName = child.getString("section");
                    stuid.add(id);
                    stuname.add(name);
                    classs.add(className);
                    section.add(sectionName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * POSTs with a JSON content-type header but no body, since the parameters already sit in
         * the query. Returns the whole reply with each line ending in a newline.
         */
        String post(String url) throws IOException {
            DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
            try {
                HttpPost httpPost = new HttpPost(url);
                httpPost.setHeader("Content-type", "application/json");
                HttpResponse response = httpClient.execute(httpPost);
                InputStream inputStream = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                return sb.toString();
            } finally {
                // Frees the client's connections whether the read succeeded or threw; an
                // IOException still propagates to doInBackground.
                httpClient.getConnectionManager().shutdown();
            }
        }
    }
}
