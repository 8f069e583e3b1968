/*
 * Shows a school's uploaded gallery images in a grid. onCreate takes the school name and code and
 * two endpoint strings from the intent extras, builds the gallery request from the school code,
 * and starts a background task. The task POSTs the request, reads the body, and adds each entry of
 * the "Gallery" array to four parallel lists. On the UI thread it hides the spinner and passes
 * those lists, the school fields and both endpoint strings to MyAdapterForGalleryView. If binding
 * throws, an alert offers only an exit that opens the home screen and finishes this activity.
 */
package com.sellaza.school.navodaya;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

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
 * Lists the school's uploaded gallery images, each with view and delete, for the school whose code
 * arrives in the launching intent; the upload and delete URLs from the intent go to the adapter.
 */
public class ViewUploadedImages extends AppCompatActivity {
    GridView grid_view_image_text;
    Toolbar toolbar;
    String url;
    String jsonString;
    String schoolCodeString, schoolNameString, jsonTeachUpload, delete_img_app;
    /**
     * Filled on the background thread by outputTranslations, then read by the adapter only after
     * onPostExecute starts.
     */
    ArrayList<String> imageArrayList = new ArrayList<String>();
    ArrayList<String> userProfessionArrayList = new ArrayList<String>();
    ArrayList<String> fileNameList = new ArrayList<String>();
    ArrayList<String> idArray = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_uploaded_images);
        // Looked up before the extras check, so it is set even when no request is made.
        grid_view_image_text = (GridView) findViewById(R.id.grid_view_image_text);
        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        // With no extras the title is not set and nothing is requested.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            schoolNameString = b.getString("SCHOOLNAME");
            schoolCodeString = b.getString("SCHOOLCODE");
            jsonTeachUpload = b.getString("TEACHERUPLOAD");
            delete_img_app = b.getString("delete_img_app");
            getSupportActionBar().setTitle(schoolNameString);
            // The school code is concatenated without URL encoding.
            url = "http://www.campus.example/apptest/app_gallery_view.php?school_code=" + schoolCodeString;
            // Logs the full request under the tag "urls".
            Log.d("urls", url);
            // Started only after url is set, because the task reads that field.
            new GettingAllTheInfoRegister().execute();
        }
    }

    /** Downloads and parses the gallery in the background, then attaches the adapter. */
    class GettingAllTheInfoRegister extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // One client per load; its connection manager is shut down in the finally block
                // below.
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                HttpPost httpPost = new HttpPost(url);
                // The POST has no body; the school code travels in the query string.
                httpPost.setHeader("Content-type", "application/json");
                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    jsonString = sb.toString();
                    // A non-JSON body or a missing "Gallery" key throws JSONException, caught
                    // below. The lists stay empty, and the grid then shows its empty view.
                    outputTranslations(new JSONObject(jsonString).getJSONArray("Gallery"));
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
            // Nothing here checks whether the download succeeded, so the alert appears only when
            // one of these steps throws.
            try {
                findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);
                ListAdapter theAdapter = new MyAdapterForGalleryView(ViewUploadedImages.this, imageArrayList,
                        userProfessionArrayList, fileNameList, schoolNameString, schoolCodeString, idArray,
                        jsonTeachUpload, delete_img_app);
                grid_view_image_text.setAdapter(theAdapter);
                // Shown whenever the adapter has no rows, including after a failed download.
                grid_view_image_text.setEmptyView(findViewById(R.id.emptyElement));
            } catch (Exception e) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ViewUploadedImages.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent a = new Intent(Intent.ACTION_MAIN);
                                a.addCategory(Intent.CATEGORY_HOME);
                                a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(a);
                                // Closes this screen after sending the user to the home screen.
                                finish();
                            }
                        });
                builder.create().show();
                e.printStackTrace();
            }
        }

        /** Fills the four lists in step, so index i in each belongs to the same image. */
        protected void outputTranslations(JSONArray translations) {
            // Key order matches the four reads below. Reading every key before adding anything
            // means a row missing a key adds nothing to any list.
            String[] from = {"id", "userPic", "userProfession", "fileName"};
            try {
                for (int i = 0; i < translations.length(); i++) {
                    JSONObject translation = translations.getJSONObject(i);
                    String id = translation.getString(from[0]);
                    String pic = translation.getString(from[1]);
                    String profession = translation.getString(from[2]);
                    String fileName = translation.getString(from[3]);
                    // Added in the same order for each row, so the lists stay the same length.
                    idArray.add(id);
                    imageArrayList.add(pic);
                    userProfessionArrayList.add(profession);
                    fileNameList.add(fileName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
