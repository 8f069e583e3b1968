/*
 * Adds a list of the teacher's classes under TeachTab's profile screen; tapping a row opens
 * ChatNext for that class and section. onCreate first copies the chat URLs and identity values
 * from the default shared preferences into fields and into its own intent's extras. Only then does
 * it call super.onCreate, and the setContentView override supplies a layout that also holds the
 * class list. GettingTeacherClasses then fetches the classes for the inherited teacherIdString in
 * the background and fills three parallel lists. It binds rowArray on the main thread with a click
 * handler that reads the other two lists.
 */
package com.sellaza.school.navodaya;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
 * The logged-in teacher's own profile, shown by TeachTab from the TEACHERPROFILE endpoint, with the
 * teacher's classes under it; tapping a class opens ChatNext with that class's students.
 */
public class TeacherProfile extends TeachTab {
    SharedPreferences prefs;
    /**
     * The three chat URLs are not used here and are only forwarded to ChatNext; jsonClassString
     * keeps the raw class response.
     */
    String jsonTeacherChat, jsonTeacherChatView, jsonTeacherChatSend, jsonClassString;
    /**
     * Parallel lists that grow together, one entry per class. classArray and sectionArray hold the
     * raw values sent to ChatNext, and rowArray holds the text shown, so row i maps to index i of
     * the other two.
     */
    ArrayList<String> classArray = new ArrayList<>();
    ArrayList<String> sectionArray = new ArrayList<>();
    ArrayList<String> rowArray = new ArrayList<>();
    ListView theListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Missing preferences fall back to their own key names, and those names are passed on to
        // ChatNext unchanged.
        jsonTeacherChat = prefs.getString("TEACHERCHAT", "TEACHERCHAT");
        jsonTeacherChatView = prefs.getString("TEACHERCHATVIEW", "TEACHERCHATVIEW");
        jsonTeacherChatSend = prefs.getString("TEACHERCHATSEND", "TEACHERCHATSEND");
        // TeachTab reads these extras; DashBoardTeacher passes none, so they come from the prefs.
        getIntent().putExtra("SCHOOLCODE", prefs.getString("SCHOOLCODE", "SCHOOLCODE"));
        getIntent().putExtra("SCHOOLNAME", prefs.getString("SCHOOLNAME", "SCHOOLNAME"));
        getIntent().putExtra("TEACHERID", prefs.getString("TEACHERID", "TEACHERID"));
        getIntent().putExtra("TEACHVI", prefs.getString("TEACHERPROFILE", "TEACHERPROFILE"));
        // The extras are written to the intent before super.onCreate, so they are already in place
        // before any of TeachTab's onCreate runs.
        super.onCreate(savedInstanceState);
        // The class fetch starts only after super.onCreate returns; its query reads the inherited
        // teacherIdString.
        new GettingTeacherClasses().execute();
    }

    /** TeachTab's profile layout is included in this one, above the list of classes. */
    @Override
    public void setContentView(int layoutResID) {
        // The layoutResID argument is ignored: every call, including one made by TeachTab,
        // inflates activity_teacher_profile. As a result theListView and TeachTab's views live in
        // the same view tree.
        super.setContentView(R.layout.activity_teacher_profile);
    }

    class GettingTeacherClasses extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                // The teacher id is appended unescaped to ConfigTeachClass.DATA_URL as the
                // teach_id query parameter.
                HttpPost httpPost = new HttpPost(ConfigTeachClass.DATA_URL + "?teach_id=" + teacherIdString);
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
                    jsonClassString = sb.toString();
                    JSONArray jArray = new JSONObject(jsonClassString).getJSONArray(ConfigTeachClass.JSON_ARRAY);
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json = jArray.getJSONObject(i);
                        // Both values are read before any list is appended, so the three lists
                        // stay the same length. An entry missing a key throws, and the catch below
                        // ends the loop there while keeping the rows added before it.
                        String classs = json.getString(ConfigTeachClass.TAG_CLASS);
                        String section = json.getString(ConfigTeachClass.TAG_SECTION);
                        classArray.add(classs);
                        sectionArray.add(section);
                        // Builds the shown text; for example, class "8" and section "B" give the
                        // row "8  Section: B", with two spaces before Section.
                        rowArray.add(classs + "  Section: " + section);
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    httpClient.getConnectionManager().shutdown();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // No success flag is kept, so a failed fetch shows an empty list. The exit alert
            // appears only if binding itself throws.
            try {
                theListView = (ListView) findViewById(R.id.theListView);
                theListView.setAdapter(new ArrayAdapter<String>(TeacherProfile.this, android.R.layout.simple_list_item_1, rowArray));
                theListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(TeacherProfile.this, ChatNext.class);
                        Bundle sendChat = new Bundle();
                        // position indexes classArray and sectionArray directly; they line up with
                        // rowArray because all three lists grew together.
                        sendChat.putString("class", classArray.get(position));
                        sendChat.putString("section", sectionArray.get(position));
                        sendChat.putString("TEACHERCHAT", jsonTeacherChat);
                        sendChat.putString("TEACHERCHATVIEW", jsonTeacherChatView);
                        sendChat.putString("TEACHERCHATSEND", jsonTeacherChatSend);
                        // The inherited identity values are forwarded so ChatNext receives them as
                        // extras alongside the class, the section and the chat URLs.
                        sendChat.putString("TEACHERID", teacherIdString);
                        sendChat.putString("SCHOOLCODE", schoolCodeString);
                        sendChat.putString("SCHOOLNAME", schoolNameString);
                        intent.putExtras(sendChat);
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TeacherProfile.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ", new DialogInterface.OnClickListener() {
                            // EXIT sends the user to the home screen with a new-task home intent;
                            // this activity itself is not finished.
                            public void onClick(DialogInterface dialog, int id) {
                                Intent i = new Intent(Intent.ACTION_MAIN);
                                i.addCategory(Intent.CATEGORY_HOME);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                        });
                builder.create().show();
                e.printStackTrace();
            }
        }
    }
}
