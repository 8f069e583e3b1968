/*
 * Shows a grid of gallery images for the student's class and section, and shows a chosen image
 * enlarged in a dialog. onCreate builds a query URL from the gallery address, class and section
 * stored in preferences, then starts GettingAllTheInfoRegister. In the background the task reads
 * the "Gallery" array into two parallel lists, image URLs and professions. Back on the main thread
 * it hands both lists to MyAdapterForGallery and sets a click listener that loads the tapped item
 * with Picasso. If the load did not finish, a non-cancelable alert offers only an exit to the home
 * screen. Pressing back opens NextPage when "idd" is "1".
 */
package com.sellaza.school.navodaya;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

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

public class PerticularClassImages extends AppCompatActivity {

    Toolbar toolbar;
    GridView grid_view_image_text;
    SharedPreferences prefs;
    /**
     * Only idString comes from the intent; the other inputs are read from preferences, and each
     * default is the key's own name.
     */
    String studentSectionString,studentClassString,idString, schoolCodeString, schoolNameString, urls, jsonGalleryUrl, jsonFileName, jsonUserProfession,
            jsonUserNameClassName, jsonString, jsonImageUrl;
    /**
     * Parallel lists, filled in the same order, so index i in each refers to the same gallery
     * entry.
     */
    ArrayList<String> imageArrayList = new ArrayList<String>();
    ArrayList<String> userProfessionArrayList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_perticular_class_images);
        Bundle b = getIntent().getExtras();
        // Everything, including binding views and starting the fetch, happens only when the intent
        // carries extras; otherwise the layout stays unbound and nothing loads.
        if (b != null) {

            idString = b.getString("id");
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            schoolCodeString = prefs.getString("school_code", "school_code");

            schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
            jsonGalleryUrl = prefs.getString("jsonGalleryUrl", "jsonGalleryUrl");
            studentClassString = prefs.getString("jsonClass", "jsonClass");
            studentSectionString = prefs.getString("jsonSection", "jsonSection");

            grid_view_image_text = (GridView) findViewById(R.id.grid_view_image_text);
            toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);

            toolbar.setTitleTextColor(Color.WHITE);

            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            getSupportActionBar().setTitle(schoolNameString);
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            // Example: class "10 A" and section "B+" give
            // "<galleryUrl>?className=10%20A&sectionName=B%2B". The replacements run over the
            // whole URL, including the stored base address.
            urls = jsonGalleryUrl+"?className=" + studentClassString + "&sectionName=" + studentSectionString + "";
            urls = urls.replace(" ", "%20");
            urls = urls.replace("+", "%2B");
            Log.d("UIIUIUIU", urls);
            new GettingAllTheInfoRegister().execute();

        }
    }

    @Override
    public void onBackPressed() {
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // With "idd" equal to "1", back starts NextPage with details taken from preferences
        // instead of returning to the previous screen; otherwise it behaves as the default back.
        if (prefs.getString("idd", "idd").equals("1")) {
            Intent i = new Intent(PerticularClassImages.this, NextPage.class);

            i.putExtra("mobile", prefs.getString("mobile", "mobile"));
            i.putExtra("id", idString);
            i.putExtra("jsonClass", prefs.getString("jsonClass", "jsonClass"));
            i.putExtra("jsonSection", prefs.getString("jsonSection", "jsonSection"));
            i.putExtra("school_code", prefs.getString("school_code", "school_code"));
            startActivity(i);
        } else {
            super.onBackPressed();
        }
    }

    class GettingAllTheInfoRegister extends AsyncTask<Void, Void, Void> {
        /** Set once the answer is read and parsed; a failed load shows the alert. */
        boolean loaded;

        protected Void doInBackground(Void... unused) {
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                // Apache HttpClient posts to the prepared URL; the connection manager is shut down
                // in the finally block after success or a caught failure.
                HttpPost httpPost = new HttpPost(urls);
                httpPost.setHeader("Content-type", "application/json");
                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    jsonString = sb.toString();
                    // The response must be an object with a "Gallery" array; otherwise
                    // JSONException skips setting loaded, and onPostExecute shows the alert.
                    JSONArray jArray = new JSONObject(jsonString)
                            .getJSONArray("Gallery");
                    // outputTranslations catches its own exceptions, so loaded becomes true even
                    // when parsing stopped partway; the lists then hold only the entries read
                    // before the failing one.
                    outputTranslations(jArray);
                    loaded = true;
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


            try {
                // Throwing here sends a failed load into the same catch block that shows the
                // alert; any exception while setting up the grid ends there too.
                if (!loaded) throw new Exception("nothing loaded");
                ListAdapter theAdapter =
                        new MyAdapterForGallery(
                                PerticularClassImages.this,
                                imageArrayList, userProfessionArrayList);


                grid_view_image_text = (GridView) findViewById(R.id.grid_view_image_text);
                // Hides the loading spinner only on this path; on failure the alert covers the
                // screen.
                findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);

                grid_view_image_text.setAdapter(theAdapter);
                // When a successful response has zero entries, the adapter is empty and the grid
                // shows the emptyElement view instead.
                grid_view_image_text.setEmptyView(findViewById(R.id.emptyElement));
                TextView retry = (TextView) findViewById(R.id.emptyElement);
                grid_view_image_text.setEmptyView(retry);
                grid_view_image_text.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // The adapter item at the tapped position, turned into a String, is used
                        // as the address Picasso loads into the dialog.
                        String tvShowPicked = String.valueOf(parent.getItemAtPosition(position));
                        View confirmDialog = LayoutInflater.from(  PerticularClassImages.this).inflate(R.layout.dialog_sample, null);
                        final ImageView imagesample = (ImageView) confirmDialog.findViewById(R.id.imagee);
                        ImageView image = (ImageView) confirmDialog.findViewById(R.id.assiging);
                        AlertDialog.Builder alert = new AlertDialog.Builder(  PerticularClassImages.this);

                        alert.setView(confirmDialog);
                        final AlertDialog alertDialog = alert.create();
                        // A transparent window background leaves only the inflated dialog_sample
                        // layout visible.
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog.show();
                        // Tapping the assiging image in the dialog closes it.
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });
                        alert.setNegativeButton(" Cancel ", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });

                        // The same drawable is shown while loading and when the image cannot be
                        // loaded.
                        Picasso.with(PerticularClassImages.this).load(tvShowPicked)
                                .placeholder(R.drawable.material_nav)
                                .error(R.drawable.material_nav).into(imagesample);
                    }
                });

            } catch (Exception e) {
                // setCancelable(false) means only the EXIT button closes this alert, and it starts
                // the home screen with new-task and clear flags rather than finishing this
                // activity.
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(PerticularClassImages.this)
                        .setTitle("Alert!!").setMessage("Please check  the  Internet connection").setCancelable(false).setPositiveButton(" EXIT ", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }


                        });
                final android.support.v7.app.AlertDialog alertDialog = builder.create();
                alertDialog.show();
                e.printStackTrace();
            }
        }

        /**
         * Each element must contain userName, userProfession, userPic and fileName; a missing one
         * throws at getString and ends the loop.
         */
        protected void outputTranslations(JSONArray jsonArray) {
            String keyNames[] = new String[]{"userName", "userProfession", "userPic", "fileName", "section", "userID"};
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject translationObject = jsonArray
                            .getJSONObject(i);
                    jsonUserNameClassName = translationObject.getString(keyNames[0]);

                    jsonUserProfession = translationObject.getString(keyNames[1]);
                    jsonImageUrl = translationObject.getString(keyNames[2]);
                    jsonFileName = translationObject.getString(keyNames[3]);
                    // Both lists are appended in the same step to keep their indexes aligned;
                    // userName and fileName go into single fields that each pass overwrites, so
                    // only the last entry's values stay.
                    imageArrayList.add(jsonImageUrl);
                    userProfessionArrayList.add(jsonUserProfession);


                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {

                Toast.makeText(PerticularClassImages.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

    }
}
