/*
 * Shows a student's circulars as a list and opens one in a dialog when it is tapped. onCreate
 * reads the student id from the intent, and the circular URL, school name, class and section from
 * default shared preferences. It starts GettingAllTheInfoRegister only if the intent carried
 * extras. That task posts to the stored URL off the main thread and parses the "StudentAssignment"
 * array into date, subject and message lists. On the main thread it binds them through
 * MyAdapterCirculars. Back opens NextPage when the stored "idd" value is "1".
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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

public class ViewCircularsMenu extends AppCompatActivity {
    String urls;
    String idString;
    String schoolCodeString;
    String schoolNameString;
    String studentClassString;
    String studentSectionString;
    JSONArray jArray;
    JSONObject jObject;
    String circularString;
    String jsonString;
    String jsonDate;
    String jsonSubject;
    String jsonCircId;
    String jsonMessage;
    ListView grid_view_image_text;
    TextView messageButton;
    TextView title;
    ImageView image;
    Toolbar toolbar;
    SharedPreferences prefs;
    /**
     * dateList, subjectList and message are appended together for each circular, so one index
     * addresses the same circular in all three.
     */
    ArrayList<String> dateList = new ArrayList<String>();
    ArrayList<String> subjectList = new ArrayList<String>();
    ArrayList<String> message = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_circulars_menu);
        grid_view_image_text= (ListView)findViewById(R.id.grid_view_image_text);
        toolbar = (Toolbar)findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        final Bundle b = getIntent().getExtras();
        // Preferences, the title and the network load are all set up only when the intent has
        // extras; without extras, prefs stays null in onCreate.
        if(b != null){
            idString=b.getString("id");
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Each key falls back to its own name when unset, and the circular address is used as
            // the full request URL with no class or section added.
            schoolCodeString = prefs.getString("school_code", "school_code");
            schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
            circularString = prefs.getString("jsonCircularUrl", "jsonCircularUrl");
            studentClassString = prefs.getString("jsonClass", "jsonClass");
            studentSectionString = prefs.getString("jsonSection", "jsonSection");

            getSupportActionBar().setTitle(schoolNameString);
            new GettingAllTheInfoRegister().execute();
        }

    }

    /**
     * Loads circulars in doInBackground and binds them in onPostExecute. AsyncTask runs the latter
     * on the main thread after the former returns, so the lists are complete before the adapter
     * sees them.
     */
    class GettingAllTheInfoRegister extends AsyncTask<Void,Void,Void> {
        /** Set once the answer is read and parsed; a failed load shows the alert. */
        boolean loaded;
        @Override
        protected Void doInBackground(Void... params) {
            try {
                DefaultHttpClient defaultHttpClient = new DefaultHttpClient(new BasicHttpParams());
                HttpPost httpPost;
                // Sends a POST with no body to the stored address; the finally block shuts the
                // client's connection manager down on success and failure alike.
                httpPost = new HttpPost(circularString);
                httpPost.setHeader("Content-type","application/json");
                try {
                    HttpResponse httpResponse  = defaultHttpClient.execute(httpPost);
                    HttpEntity entity =   httpResponse.getEntity();
                    InputStream  inputStream = entity.getContent();
                    BufferedReader reader = new BufferedReader
                            (new InputStreamReader(inputStream,"UTF-8"),8);
                    StringBuilder builder = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null)
                    {
                        builder.append(line + "\n");
                    }
                    jsonString = builder.toString();
                    jObject = new JSONObject(jsonString);
                    // The answer must be a JSON object that holds a "StudentAssignment" array,
                    // otherwise JSONException leaves loaded false.
                    jArray = jObject.getJSONArray("StudentAssignment");
                    // Failures are logged and leave loaded false, so onPostExecute shows the alert.
                    outputTranslations(jArray);
                    loaded = true;
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    defaultHttpClient.getConnectionManager().shutdown();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // Throwing here routes a failed load into the catch below, which also handles any
                // error raised while building the views.
                if (!loaded) throw new Exception("nothing loaded");
                findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);
                MyAdapterCirculars theAdapter = new MyAdapterCirculars(ViewCircularsMenu.this,message,dateList, subjectList);

                ListView grid_view_image_text= (ListView)findViewById(R.id.grid_view_image_text);

                grid_view_image_text.setAdapter(theAdapter);
                // With zero circulars the list shows emptyElement instead of rows.
                grid_view_image_text.setEmptyView(findViewById(R.id.emptyElement));
                grid_view_image_text.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView parent, View v, final int position, long id){
                        // The dialog body is whatever the adapter returns for the tapped row, and
                        // its title is the subject at the same index.
                        String tvShowPicked = String.valueOf(parent.getItemAtPosition(position));
                        String sub = subjectList.get(position);
                        LayoutInflater inflater = LayoutInflater.from(ViewCircularsMenu.this);
                        // A new dialog view is inflated on every tap and the messageButton, title
                        // and image fields are pointed at its views, so those fields refer to the
                        // most recent dialog.
                        final View subView = inflater.inflate(R.layout.custom_dialog_circular, null);
                        messageButton = (TextView)subView.findViewById(R.id.message);
                        title = (TextView) subView.findViewById(R.id.circ);
                        image= (ImageView)subView.findViewById(R.id.assiging);
                        messageButton.setText(tvShowPicked);
                        title.setText(sub);
                        AlertDialog.Builder alert = new AlertDialog.Builder(ViewCircularsMenu.this);
                        alert.setView(subView);
                        final AlertDialog alertDialog = alert.create();
                        // The window exists once create has run, so its background can be cleared
                        // before show.
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog.show();
                        // Tapping the image inside the dialog dismisses that dialog.
                        image.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });
                    }
                });
            } catch (Exception e) {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(ViewCircularsMenu.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Exit returns to the home screen, finishes this activity
                                        // and ends the process with System.exit(0), so the user
                                        // has to reopen the app after a failed load.
                                        Intent intent = new Intent(Intent.ACTION_MAIN);
                                        intent.addCategory(Intent.CATEGORY_HOME);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                        System.exit(0);
                                    }
                                });
// Create the alert box
                android.support.v7.app.AlertDialog alertDialog = builder.create();
// Show the alert box
                alertDialog.show();
                e.printStackTrace();
            }
        }

        /**
         * All four keys are read before any list grows, so an element that lacks any of them,
         * "n_id" included, adds nothing. The catch sits outside the loop, so it also drops every
         * later element. Example: with elements A, B and C where B lacks "n_sub", only A is listed
         * and the load still counts as successful.
         */
        protected void outputTranslations(JSONArray theTranslationsFromServer) {
            String name[] = {"n_date","n_sub","n_mes","n_id"};
            try {
                for (int i = 0; i < theTranslationsFromServer.length(); i++) {
                    JSONObject thisJO = theTranslationsFromServer.getJSONObject(i);

                    jsonDate = thisJO.getString(name[0]);
                    jsonSubject = thisJO.getString(name[1]);
                    jsonMessage = thisJO.getString(name[2]);
                    jsonCircId = thisJO.getString(name[3]);
                    dateList.add(jsonDate);
                    subjectList.add(jsonSubject);
                    message.add(jsonMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed(){
        // Preferences are fetched again here because onCreate sets prefs only when the intent had
        // extras.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String idd= prefs.getString("idd", "idd");
        // The NextPage extras are copied from preferences, except the id, which is the one this
        // activity received and is null if it had no extras.
        if(idd.equals("1")){
            Intent stuhome = new Intent(this,NextPage.class);
            stuhome.putExtra("mobile", prefs.getString("mobile", "mobile"));
            stuhome.putExtra("id", idString);
            stuhome.putExtra("school_code", prefs.getString("school_code", "school_code"));
            stuhome.putExtra("jsonClass", prefs.getString("jsonClass", "jsonClass"));
            stuhome.putExtra("jsonSection", prefs.getString("jsonSection", "jsonSection"));

            startActivity(stuhome);
        }

    }
}
