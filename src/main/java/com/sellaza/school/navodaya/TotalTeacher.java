/*
 * Loads a school's teacher list from a server address kept in the default shared preferences and
 * shows it in a list, where tapping a row opens TeachTab for that teacher. onCreate reads the
 * stored values and starts GettingAllRequiredUrls. Its background step posts to the address and
 * parses the reply into three parallel lists of ids, names and posts. Its UI-thread step then
 * either binds those lists to MyAdapterForTeach or, when nothing was parsed, shows a dialog whose
 * only button sends the user to the home screen. The lists belong to the activity and are filled
 * only by the background step, so the UI thread reads them only after that step has finished.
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

public class TotalTeacher extends AppCompatActivity {
    SharedPreferences prefs;
    /**
     * Scratch values for the element being parsed; after a load they hold the last teacher read,
     * and only the lists below are used to build the screen.
     */
    String jsonTeachid,jsonTeachName,jsonPost;
    String jsonString,totTeacher,jsonteachViewUrl;
    /**
     * Parallel lists: index i in teachid, tname and posst describes the same teacher. Entries are
     * only appended, never cleared.
     */
    ArrayList<String> teachid =  new ArrayList<>();
    ArrayList<String> tname =  new ArrayList<>();
    ArrayList<String> posst=  new ArrayList<>();
    ListView theListView;
    String schoolCodeString,schoolNameString;
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_teacher);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        //  Retrieving the values from the shared preferences
        schoolCodeString = prefs.getString("SCHOOLCODE", "SCHOOLCODE");
        schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
         // Each lookup falls back to its own key name as the value, so a missing entry yields that
         // text rather than null.
         totTeacher = prefs.getString("TEACH", "TEACH");
       // Not used for loading here; it is passed on unchanged to TeachTab with each tap.
       jsonteachViewUrl = prefs.getString("TEACHVI", "TEACHVI");
        toolbar=(Toolbar)findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(schoolNameString);
        // The network call runs off the UI thread; the progress view stays visible until
        // onPostExecute hides it.
        new GettingAllRequiredUrls().execute();
    }

    class GettingAllRequiredUrls extends AsyncTask<Void,Void, Void> {
        /** Set once the answer is read and parsed; a failed load shows the alert. */
        boolean loaded;

        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // fetch the teacher list from the server

            try
            {

                // A new client is created for each run, and the finally block below shuts its
                // connection manager down whether the request succeeded or not.
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                HttpPost httpPost = new HttpPost(totTeacher);
                httpPost.setHeader("Content-type", "application/json");

                InputStream inputStream = null;
                HttpResponse response = null;

                try
                {

                    response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    inputStream = entity.getContent();

                    // The reply is decoded as UTF-8 and read line by line into one string; the 8
                    // is the reader's buffer size in characters.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        // Each line is rejoined with a newline, which JSON parsing treats as
                        // whitespace.
                        sb.append(line + "\n");
                    }

                    jsonString = sb.toString();
                    // The response must be a JSON object with a "totTeach" array; any parse or
                    // network error is logged and leaves loaded false, so the screen shows the alert
                    // rather than an empty list.
                    JSONObject jsonObj = new JSONObject(jsonString);
                    // Getting JSON Array node
                    JSONArray jArray = jsonObj.getJSONArray("totTeach");
                    // outputTranslations catches its own JSON errors, so loaded becomes true even
                    // if only part of the array was read.
                    outputTranslations(jArray);
                    loaded = true;
                }

                catch (  ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    httpClient.getConnectionManager().shutdown();
                }

            }

            catch(Exception e)
            {
                // Catches anything the inner handlers do not, such as runtime exceptions from the
                // client; loaded stays false in that case too.
                e.printStackTrace();
            }

            return null;

        }


        protected void onPostExecute(Void result) {

            try
            {
                // Throwing here routes a failed load into the catch below, so the alert is the one
                // failure path.
                if (!loaded) throw new Exception("nothing loaded");
                // The adapter gets the three lists directly; they keep equal lengths because
                // outputTranslations adds to all three only after every field of an element was
                // read.
                ListAdapter theAdapter = new MyAdapterForTeach(TotalTeacher.this, teachid,tname,posst);
                theListView = (ListView) findViewById(R.id.theListView);
                theListView.setAdapter(theAdapter);
                findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);
                theListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent in = new Intent(TotalTeacher.this,TeachTab.class);
                        Bundle sendChat  = new Bundle();
                        // The clicked row position is used directly as an index into teachid; the
                        // bundle also carries the school code, name and TEACHVI address.
                        sendChat.putString("TEACHERID", teachid.get(position));
                        sendChat.putString("SCHOOLCODE",schoolCodeString);
                        sendChat.putString("SCHOOLNAME",schoolNameString);
                        sendChat.putString("TEACHVI",jsonteachViewUrl);
                        in.putExtras(sendChat);
                        startActivity(in);
                    }
                });
            }

            catch(Exception e)
            {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(TotalTeacher.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ",
                                new DialogInterface.OnClickListener() {
                                    // EXIT starts the home screen in a new, cleared task rather
                                    // than finishing this activity; since the dialog is not
                                    // cancelable, this is its only way out.
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(Intent.ACTION_MAIN);
                                        intent.addCategory(Intent.CATEGORY_HOME);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }
                                });
                AlertDialog dialog = builder1.create();
                dialog.show();
                e.printStackTrace();

            }
        }


        protected void outputTranslations(JSONArray jsonArray) {

            // Key names in the order the fields are read: id, first name, post.
            String text[] = { "id", "t_fname", "post"};

            try {

                // A JSONException at element j, such as a missing key or a non-object entry, ends
                // the loop. With three elements where the second lacks post, each list keeps one
                // entry and the rest are skipped.
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject translationObject = jsonArray.getJSONObject(j);

                    jsonTeachid = translationObject.getString(text[0]);
                    jsonTeachName = translationObject.getString(text[1]);
                    jsonPost = translationObject.getString(text[2]);

                    teachid.add(jsonTeachid);
                    tname.add(jsonTeachName);
                    posst.add(jsonPost);
                }
            }

            catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }

}
