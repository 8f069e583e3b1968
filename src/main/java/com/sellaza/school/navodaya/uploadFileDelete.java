/*
 * Shows a school's uploaded notes as a list and opens the picked file's link in another app. When
 * the activity is created, it reads the school code and name from shared preferences and builds
 * the request URL. It then starts a background task that posts to that URL and parses the
 * "StudentNotes" array into four parallel lists. Back on the UI thread, the task either binds
 * those lists to the list view or shows a blocking alert. Swipe-to-refresh recreates the activity,
 * so every refresh starts over with empty lists and a new request.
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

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

public class uploadFileDelete extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{

    String tvShowPicked;
    Toolbar toolbar;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Four parallel lists filled together by outputTranslations, so index i in each refers to the
     * same note. Only a new activity instance starts them empty.
     */
    ArrayList<String> fileArray = new ArrayList<String>();
    ArrayList<String> classArray = new ArrayList<String>();
    ArrayList<String> idArray = new ArrayList<String>();
    ArrayList<String> nameArray = new ArrayList<String>();

    ListView grid_view_image_text;
    SharedPreferences prefs;

    /**
     * The json* fields hold values from the most recently parsed entry. Only the lists keep every
     * entry.
     */
    String jsonString,urls,jsonId,jsonName,jsonClass,jsonFileName, jsonDate, jsonSection, jsonGalleryUrl,urlimage,schoolCodeString, schoolNameString;
    String studentClassString,studentSectionString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_file_delete);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // If no code was saved, the literal default "SCHOOLCODE" is what ends up in the request
        // URL.
        schoolCodeString = prefs.getString("SCHOOLCODE","SCHOOLCODE");
        schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
        grid_view_image_text = (ListView) findViewById(R.id.grid_view_image_text);
        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(schoolNameString);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        urls = "http://www.school.example/apptest/app_notes_view_teach.php?school_code="+schoolCodeString;

        // The task reads urls and the lists from this instance, so both must be set before it
        // runs.
        new GettingAllTheInfoRegister().execute();


    }

    @Override
    public void onBackPressed() {
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Leaving this screen always goes to UploadFile. The default back behaviour is never
        // called.
        Intent i = new Intent(uploadFileDelete.this, UploadFile.class);
        // back to the upload screen below, not a new one on top
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    public void onRefresh() {
        // Relaunching the same intent after finish builds a fresh instance. That reruns onCreate
        // and the fetch, which avoids appending duplicate rows to lists that are already full.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    /**
     * Runs the network read and parsing off the UI thread. It only touches views in onPostExecute.
     */
    class GettingAllTheInfoRegister extends AsyncTask<Void, Void, Void> {
        /** Set once the answer is read and parsed; a failed load shows the alert. */
        boolean loaded;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                HttpPost httpPost = new HttpPost(urls);
                httpPost.setHeader("Content-type", "application/json");
                InputStream inputStream = null;
                try {
                    // Any network, IO or JSON failure leaves loaded false. A body without a
                    // "StudentNotes" array also throws JSONException here, so the user sees the
                    // alert.
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();

                    inputStream = entity.getContent();
                    // json is UTF-8 by default
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        // Adding newlines back between lines does not change how the JSON parses.
                        sb.append(line + "\n");
                    }

                    jsonString = sb.toString();
                    JSONObject jsonObject = new JSONObject(jsonString);
                    JSONArray notesArray = jsonObject.getJSONArray("StudentNotes");
                    outputTranslations(notesArray);
                    // Stays true even if outputTranslations stops partway, because that method
                    // catches its own exceptions. In that case the list shows only the entries
                    // parsed before the failure.
                    loaded = true;

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether or not the request succeeded, so the connections are released
                    // on every path.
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
                // Sends a failed load into the same catch block as any UI error, so both end in
                // the same alert.
                if (!loaded) throw new Exception("nothing loaded");
                ArrayAdapter<String> theAdapter = new MyAdapterForFiles(uploadFileDelete.this,fileArray,classArray,schoolNameString,idArray);
                grid_view_image_text = (ListView)findViewById(R.id.grid_view_image_text);

                // The progress indicator is hidden only on success. When the alert shows instead,
                // it stays visible behind the dialog.
                findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);
                grid_view_image_text.setAdapter(theAdapter);
                // When "StudentNotes" is an empty array, the adapter has no rows and this view is
                // shown instead.
                grid_view_image_text.setEmptyView(findViewById(R.id.emptyElement));
                theAdapter.notifyDataSetChanged();


                grid_view_image_text.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // The clicked position indexes nameArray, which holds each entry's "file"
                        // value. That value is parsed as a URI and passed to ACTION_VIEW, so the
                        // system picks an app to open the link.
                        String filed = nameArray.get(position);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(filed));
                        startActivity(intent);
                    }

                });
            } catch (Exception e) {


                // The dialog cannot be cancelled, so its single button is the only way out.
                AlertDialog.Builder builder = new AlertDialog.Builder(uploadFileDelete.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check " + " the " + " Internet connection").setCancelable(false)
                        .setPositiveButton(" EXIT ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // ACTION_MAIN with CATEGORY_HOME takes the user to the device home
                                // screen. The NEW_TASK flag lets the launcher start in its own
                                // task.
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                e.printStackTrace();
            }

        }

        /**
         * Reads the "id", "file", "fileName" and "class" strings from each object, in that order.
         * The four adds run only after all four reads succeed, so an entry missing any key adds
         * nothing and ends the loop. The lists therefore stay the same length. For example, if
         * entries 0 and 1 are complete and entry 2 lacks "class", each list ends with two items.
         */
        protected void outputTranslations(JSONArray jsonArray) {

            int i = 0;
            String[] use = new String[4];

            use[0] = "id";
            use[1] = "file";
            use[2] = "fileName";
            use[3] = "class";


            JSONObject translationObject;
            try {
                for (i = 0; i < jsonArray.length(); i++) {
                    translationObject = jsonArray.getJSONObject(i);
                    jsonId = translationObject.getString(use[0]);
                    jsonName = translationObject.getString(use[1]);
                    jsonFileName = translationObject.getString(use[2]);
                    jsonClass = translationObject.getString(use[3]);


                    idArray.add(jsonId);
                    fileArray.add(jsonFileName);
                    classArray.add(jsonClass);
                    nameArray.add(jsonName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                // Any non-JSON error is shown as a toast with the exception's message.
                Toast.makeText(uploadFileDelete.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }

        }

    }

}
