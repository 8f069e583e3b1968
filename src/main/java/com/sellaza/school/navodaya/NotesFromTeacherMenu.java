/*
 * Fetches the notes posted for the student's class and section, lists their names, and opens a
 * tapped note's file URL with whatever app handles it. onCreate reads the school name, the notes
 * endpoint, the class and the section from the default shared preferences. It then builds one
 * query URL and starts GettingAllTheInfoRegister. Its background step posts to that URL and fills
 * the activity's two parallel lists. onPostExecute then binds those lists on the main thread, or
 * shows an exit alert when nothing was loaded.
 */
package com.sellaza.school.navodaya;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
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
 * Notes the teachers uploaded for the student's class and section; a tap opens the file's URL.
 */
public class NotesFromTeacherMenu extends AppCompatActivity {
    /**
     * Parallel lists that grow together, one entry per JSON note: index i of fileNameArray is the
     * text of row i, and index i of fileArray is the URL opened when row i is tapped.
     */
    ArrayList<String> fileNameArray = new ArrayList<String>();
    ArrayList<String> fileArray = new ArrayList<String>();
    /**
     * urls is the query URL built once in onCreate and read by the background task; jsonString
     * keeps the raw response body after a load.
     */
    String schoolNameString, jsonNotesUrl, studentClassString, studentSectionString, urls, jsonString;
    SharedPreferences prefs;
    Toolbar toolbar;
    ListView grid_view_image_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_from_teacher_menu);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Each preference falls back to its own key name when missing, so an unset jsonNotesUrl
        // leaves the literal text jsonNotesUrl at the start of the query URL.
        schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
        jsonNotesUrl = prefs.getString("jsonNotesUrl", "jsonNotesUrl");
        studentClassString = prefs.getString("jsonClass", "jsonClass");
        studentSectionString = prefs.getString("jsonSection", "jsonSection");
        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(schoolNameString);

        // Class and section are appended as query parameters with no escaping beyond the two
        // replacements below. For example, class "10 A" and section "B+" end up as
        // ...?className=10%20A&sectionName=B%2B.
        urls = jsonNotesUrl + "?className=" + studentClassString + "&sectionName=" + studentSectionString;
        urls = urls.replace(" ", "%20");
        // Spaces are replaced first; "%20" contains no plus sign, so running these two
        // replacements in the other order would give the same result.
        urls = urls.replace("+", "%2B");
        // The task starts only after urls is final, because doInBackground reads the field
        // directly.
        new GettingAllTheInfoRegister().execute();
    }

    class GettingAllTheInfoRegister extends AsyncTask<Void, Void, Void> {
        /** Set once the answer is read and parsed; a failed load shows the alert. */
        boolean loaded;
        /**
         * Posts to urls with no body, reads the whole response as UTF-8 and expects a JSON object
         * holding a StudentNotes array. A failure at any step is only logged and leaves loaded
         * false. The finally block shuts the connection manager down whether or not the request
         * succeeded.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                HttpPost httpPost = new HttpPost(urls);
                httpPost.setHeader("Content-type", "application/json");
                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        // A newline is re-added after each line, so the parsed text matches the
                        // body apart from line endings.
                        sb.append(line + "\n");
                    }
                    jsonString = sb.toString();
                    JSONArray jArray = new JSONObject(jsonString).getJSONArray("StudentNotes");
                    outputTranslations(jArray);
                    // outputTranslations catches its own JSON errors, so loaded is still set when
                    // a bad entry stops its loop. In that case the notes before that entry are
                    // kept. Only a failed request or a missing StudentNotes array leaves loaded
                    // false.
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

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // Throwing here routes a failed load to the same exit alert as a binding failure,
                // and the progress view stays visible behind it.
                if (!loaded) throw new Exception("nothing loaded");
                findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);
                ListAdapter theAdapter = new MyAdapterForNotes(NotesFromTeacherMenu.this, fileNameArray, fileArray);
                grid_view_image_text = (ListView) findViewById(R.id.grid_view_image_text);
                grid_view_image_text.setAdapter(theAdapter);
                // When StudentNotes is an empty array, the list has no rows and emptyElement is
                // shown in its place.
                grid_view_image_text.setEmptyView(findViewById(R.id.emptyElement));
                grid_view_image_text.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // position indexes fileArray directly; this works because the adapter was
                        // built from the same parallel lists in the same order.
                        intent.setData(Uri.parse(fileArray.get(position)));
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
                AlertDialog.Builder builder = new AlertDialog.Builder(NotesFromTeacherMenu.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ", new DialogInterface.OnClickListener() {
                            // EXIT sends the user to the home screen with a new-task home intent;
                            // this activity itself is not finished.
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

        /** Keeps each note's name (shown) and file URL (opened), read before either is added. */
        protected void outputTranslations(JSONArray jsonArray) {
            String[] use = {"file", "fileName"};
            try {
                // Entries are read in array order, so the on-screen order of the notes follows the
                // server's order.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject translationObject = jsonArray.getJSONObject(i);
                    String file = translationObject.getString(use[0]);
                    String fileName = translationObject.getString(use[1]);
                    fileArray.add(file);
                    fileNameArray.add(fileName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
