/*
 * Fetches the school's full student list, shows one row per student, and opens StudentTab for the
 * student tapped. onCreate reads the school identity and four endpoint URLs from the default
 * shared preferences, then starts GettingAllRequiredUrls. That task posts to the student-list URL
 * in the background and fills four parallel lists from the totStu array. It sets loaded once the
 * response has been parsed and handed to outputTranslations. onPostExecute binds the lists to the
 * ListView, or shows an exit alert when loaded is false; the three other URLs are never fetched
 * here and only go on to StudentTab.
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
 * Lists the school's students fetched from the endpoint stored under "STUDENTURL" and opens
 * StudentTab for the student tapped in the list.
 */
public class TotalStudents extends AppCompatActivity {
    SharedPreferences prefs;
    /**
     * totStudents is the student-list URL fetched here. jsonStuViewAll, jsonattRep and jsonFeeRep
     * are only forwarded to StudentTab, and jsonString keeps the raw response.
     */
    String jsonString, totStudents, jsonStuViewAll, jsonattRep, jsonFeeRep;
    /** Parallel lists filled together per JSON entry; index i in each describes the same student. */
    ArrayList<String> stuid = new ArrayList<>();
    ArrayList<String> sname = new ArrayList<>();
    ArrayList<String> classs = new ArrayList<>();
    ArrayList<String> section = new ArrayList<>();
    ListView theListView;
    String schoolCodeString, schoolNameString;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_students);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Each preference falls back to its own key name when it is missing.
        schoolCodeString = prefs.getString("SCHOOLCODE", "SCHOOLCODE");
        schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
        totStudents = prefs.getString("STUDENTURL", "STUDENTURL");
        jsonStuViewAll = prefs.getString("STUVIEW", "STUVIEW");
        jsonattRep = prefs.getString("STUATT", "STUATT");
        jsonFeeRep = prefs.getString("FEE", "FEE");
        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(schoolNameString);
        // The task reads totStudents directly, so the preferences must be read before it starts.
        new GettingAllRequiredUrls().execute();
    }

    class GettingAllRequiredUrls extends AsyncTask<Void, Void, Void> {
        /** Set once the answer is read and parsed; a failed load shows the alert. */
        boolean loaded;

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                // The request carries no parameters, so the list is whatever the URL itself
                // returns.
                HttpPost httpPost = new HttpPost(totStudents);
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
                    jsonString = sb.toString();
                    JSONObject jsonObj = new JSONObject(jsonString);
                    JSONArray jArray = jsonObj.getJSONArray("totStu");
                    outputTranslations(jArray);
                    // outputTranslations catches its own JSON errors, so loaded is set even when
                    // it stopped early at a bad entry. Only a failed request or a missing totStu
                    // array leaves loaded false.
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
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            try {
                // Throwing here routes a failed load to the same exit alert that a binding failure
                // would show.
                if (!loaded) throw new Exception("nothing loaded");
                ListAdapter theAdapter = new MyAdapterForListImg(TotalStudents.this, sname, classs, section, stuid);
                theListView = (ListView) findViewById(R.id.theListView);
                theListView.setAdapter(theAdapter);
                // The progress view is hidden only after the adapter is set; when the load fails
                // it stays visible behind the alert.
                findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);
                theListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent in = new Intent(TotalStudents.this, StudentTab.class);
                        Bundle sendStu = new Bundle();
                        sendStu.putString("SCHOOLCODE", schoolCodeString);
                        sendStu.putString("SCHOOLNAME", schoolNameString);
                        // position indexes stuid directly; this works because the adapter was
                        // built from the same parallel lists in the same order.
                        sendStu.putString("STUDENTID", stuid.get(position));
                        // The three report URLs are forwarded unchanged, under the same keys they
                        // were read from in the preferences.
                        sendStu.putString("STUVIEW", jsonStuViewAll);
                        sendStu.putString("STUATT", jsonattRep);
                        sendStu.putString("FEE", jsonFeeRep);
                        in.putExtras(sendStu);
                        startActivity(in);
                    }
                });
            } catch (Exception e) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(TotalStudents.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ",
                                new DialogInterface.OnClickListener() {
                                    // EXIT sends the user to the home screen with a new-task home
                                    // intent; this activity itself is not finished.
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(Intent.ACTION_MAIN);
                                        intent.addCategory(Intent.CATEGORY_HOME);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                });
                AlertDialog dialog = builder1.create();
                dialog.show();
                e.printStackTrace();
            }
        }

        protected void outputTranslations(JSONArray jsonArray) {
            // All five values of an entry are read before any list is appended. An entry missing a
            // key therefore adds nothing and ends the loop there, and the four lists stay the same
            // length.
            String text[] = {"id", "first_name", "last_name", "class", "section"};
            try {
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject translationObject = jsonArray.getJSONObject(j);
                    String id = translationObject.getString(text[0]);
                    // The shown name joins first and last name with one space: first_name "A" and
                    // last_name "B" give "A B".
                    String name = translationObject.getString(text[1]) + " " + translationObject.getString(text[2]);
                    String cls = translationObject.getString(text[3]);
                    String sec = translationObject.getString(text[4]);
                    stuid.add(id);
                    sname.add(name);
                    classs.add(cls);
                    section.add(sec);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
