/*
 * Shows the assignments posted for the student's class and section. onCreate builds a query URL
 * from values stored in SharedPreferences and starts GettingAllTheInfoRegister, which posts to
 * that URL off the UI thread. It parses the "StudentAssignment" array into three parallel lists,
 * kept in the activity's fields. onPostExecute then binds two of the lists to the ListView and
 * opens a detail dialog when a row is tapped. The task writes the lists and the shared
 * urls/jsonString fields; the UI reads them only after onPostExecute runs.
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

public class AssignmentMenu extends AppCompatActivity {
    SharedPreferences prefs;
    /**
     * Scratch fields that outputTranslations overwrites for each array element; after the loop
     * they hold the last element's values.
     */
    String jsonDate,jsonSubject,jsonAssignment,jsonId,jsonClass,jsonSection;
    String assignmentUrlString,studentClassString,studentSectionString;
    String urls,jsonString,mobileString,fatherNameString;
    String schoolNameString,schoolCodeString,idString;
    /**
     * dateList, subjectList and assList are parallel: index i in each describes the same
     * assignment, which is how the click handler looks up all three by one position.
     */
    ArrayList<String> dateList = new ArrayList<>();
    ArrayList<String> subjectList = new ArrayList<>();
    ArrayList<String> assList = new ArrayList<>();
    ListView grid_view_image_text;
    ImageView image ;
    TextView  subjectTextView, assignmentTextView, dateTextView;
    ListAdapter theAdapter;
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_menu);
        try{
            toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // Everything, including the network request, depends on extras being present; with no
            // extras the screen stays on its layout and no request is made.
            Bundle b = getIntent().getExtras();
            if(b!=null){
                idString = b.getString("id");
                prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // Each getString falls back to its own key name when the key is missing, so an
                // absent preference ends up as that literal text inside the URL.
                schoolCodeString = prefs.getString("school_code","school_code");
                schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
                assignmentUrlString = prefs.getString("jsonAssignmentUrl","jsonAssignmentUrl");
                studentClassString = prefs.getString("jsonClass","jsonClass");
                studentSectionString = prefs.getString("jsonSection","jsonSection");

                grid_view_image_text = (ListView) findViewById(R.id.grid_view_image_text);
                prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                getSupportActionBar().setTitle(schoolNameString);
                prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                urls = assignmentUrlString+"?className="+studentClassString+"&sectionName="+studentSectionString;
                // Encodes only spaces and plus signs. For example, a class value of "10 A+"
                // becomes "10%20A%2B", so the server does not read the plus as a space.
                urls = urls.replace(" ","%20");
                urls = urls.replace("+","%2B");
                Log.d("OOOOOOOOO", urls);
                // the task reads urls, so it starts only once the URL is built
                new GettingAllTheInfoRegister().execute();
            }
        }catch(Exception e){e.printStackTrace();}
    }
    @Override
    public void onBackPressed(){
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if(prefs.getString("idd","idd").equals("1")){
            Intent i = new Intent(AssignmentMenu.this,NextPage.class);
            i.putExtra("mobile", prefs.getString("mobile","mobile"));
            i.putExtra("id", idString);
            i.putExtra("jsonClass",prefs.getString("jsonClass","jsonClass"));
            i.putExtra("jsonSection", prefs.getString("jsonSection","jsonSection"));
            i.putExtra("school_code", prefs.getString("school_code","school_code"));
            startActivity(i);
        } else {
            super.onBackPressed();
        }
    }
    /**
     * Fetches the assignment list on a background thread and fills the three lists. onPostExecute
     * then runs on the UI thread to show them. Every failure is only printed, so the UI step still
     * runs with whatever the lists hold.
     */
    class GettingAllTheInfoRegister extends AsyncTask<Void,Void,Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try{

                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                HttpPost httpPost = new HttpPost(urls);
                // The POST carries no body; the class and section travel only in the query string
                // built in onCreate.
                httpPost.setHeader("Content-type", "application/json");
                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity en = response.getEntity();
                    InputStream is = en.getContent();
                    // The response is read line by line and each line is re-joined with "\n";
                    // JSONObject ignores the added whitespace.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }

                    jsonString = sb.toString();

                    JSONObject jObj = new JSONObject(jsonString);
                    // getJSONArray throws JSONException if the key is absent or not an array; the
                    // catch below then leaves the lists unchanged and the screen shows its empty
                    // view.
                    JSONArray jArray = jObj.getJSONArray("StudentAssignment");
                    outputTranslations(jArray);
                }
                catch (ClientProtocolException e) {

                    // writing exception to log
                    e.printStackTrace();

                } catch (IOException e) {

                    // writing exception to log
                    e.printStackTrace();

                }
                catch (JSONException e){e.printStackTrace();}
                finally {
                    // Runs on success and on every caught exception, releasing the client's
                    // connections.
                    httpClient.getConnectionManager().shutdown();
                }
            }
            catch (Exception e){e.printStackTrace();}
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try{

                // Hides the loading indicator whether or not data arrived.
                AssignmentMenu.this.findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);
                // The adapter receives only dates and subjects; the assignment text from assList
                // is shown only in the dialog.
                ListAdapter theAdapter = new MyAdapterForAssignment(AssignmentMenu.this, dateList, subjectList);
                ListView grid_view_image_text = (ListView) findViewById(R.id.grid_view_image_text);
                grid_view_image_text.setAdapter(theAdapter);
                // The emptyElement view is shown by the ListView whenever the adapter has no rows,
                // e.g. after a failed request.
                grid_view_image_text.setEmptyView(findViewById(R.id.emptyElement));

                TextView retry = (TextView) findViewById(R.id.emptyElement);
                grid_view_image_text.setEmptyView(retry);

                grid_view_image_text.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        LayoutInflater li = LayoutInflater.from(AssignmentMenu.this);
                        final View confirmDialog = li.inflate(R.layout.custom_dialog_assign, null);
                        subjectTextView = (TextView) confirmDialog.findViewById(R.id.sub3);
                        assignmentTextView = (TextView) confirmDialog.findViewById(R.id.assign4);
                        dateTextView = (TextView) confirmDialog.findViewById(R.id.date5);
                        image = (ImageView) confirmDialog.findViewById(R.id.assiging);
                        // position indexes all three lists at once, which relies on
                        // outputTranslations adding to them in step.
                        subjectTextView.setText(subjectList.get(position));
                        assignmentTextView.setText(assList.get(position));
                        dateTextView.setText(dateList.get(position));

                        final android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(AssignmentMenu.this);
                        alert.setView(confirmDialog);
                        final android.app.AlertDialog alertDialog = alert.create();
                        // A transparent window background lets the inflated custom layout supply
                        // the dialog's visible shape.
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog.show();
                        // The ImageView inside the dialog layout acts as its close control.
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });
                        alert.setNegativeButton(" Cancel ", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }

                        });
                    }

                });
            }
            catch(Exception e){e.printStackTrace();}

        }
        protected void outputTranslations(JSONArray jArray) {
            // Keys are read in this order for each element: class, section, subject, ass, date,
            // id.
            String[] from = new String[]{"class","section","subject","ass","date","id",};
            try {
                for (int i = 0; i < jArray.length(); i++) {
                    // All six getString calls run before any add, so an element missing a key
                    // throws before adding anything; the lists stay aligned, and elements before
                    // it are kept while later ones are skipped.
                    JSONObject jRealObject = jArray.getJSONObject(i);
                    jsonClass = jRealObject.getString(from[0]);
                    jsonSection = jRealObject.getString(from[1]);
                    jsonSubject = jRealObject.getString(from[2]);
                    jsonAssignment = jRealObject.getString(from[3]);
                    jsonDate = jRealObject.getString(from[4]);
                    jsonId = jRealObject.getString(from[5]);
                    dateList.add(jsonDate);
                    subjectList.add(jsonSubject);
                    assList.add(jsonAssignment);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

}
