/*
 * Lists the teachers a student can chat with, and opens a chat screen for the one picked. onCreate
 * reads the student id from the launching intent, and the class, section and server addresses from
 * default shared preferences. It then builds the request URL and starts GettingAllRequiredUrls.
 * That task posts to the URL off the main thread and fills three parallel lists (names, ids, image
 * addresses) from the "StudentChat" array. Back on the main thread it binds names and images
 * through MyAdapterForChatParent. Clicking a row starts SendChatStu with that row's teacher id and
 * the stored chat addresses, and a failed load shows an alert whose only button leaves the app.
 */
package com.sellaza.school.navodaya;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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

public class ViewChatMenu extends AppCompatActivity {
    ListView theListView;
    /**
     * Teacher ids, filled in the same loop as teacherNames and imageArray, so index i of each list
     * describes the same teacher.
     */
    ArrayList<String> teacherIds = new ArrayList<String>();
    ArrayList<String> teacherNames = new ArrayList<String>();
    ArrayList<String> imageArray = new ArrayList<String>();
    ArrayList<String> button = new ArrayList<String>();
    String studentIdString;
    String jsonParentChatSend;
    String jsonString;
    String jsonTeacherChat;
    String jsonTeacherChatSend;
    String studentClassString;
    String studentSectionString;
    String parentChatUrl;
    String urls;
    String  section;
    String classs;
    Toolbar toolbar;
    String schoolNameString;
    String jsonTeacherChatView;
    String schoolCodeString;
    String jsonTeacherName;
    String jsonTeacherId;
    String jsonTeacherImage;
    String studentAddressString ;
    String studentSexString ;
    String fatherNameString ;
    String motherNameString ;
    String dateOfBirthString ;
    String loginUrlString;
    SharedPreferences prefs;
    ProgressDialog progressDialog;
    String schoolname;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_chat_menu);

Bundle bundle2=getIntent().getExtras();
       // The launching intent must carry an "id" extra; without extras or without that key this
       // line throws before anything else runs.
       studentIdString= bundle2.getCharSequence("id").toString();
       prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Each preference falls back to its own key name as text when unset, so a missing
        // "PARENTCHATURL" gives a request URL that starts with the word PARENTCHATURL instead of a
        // server address.
        studentClassString = prefs.getString("jsonClass", "jsonClass");
        studentSectionString = prefs.getString("jsonSection", "jsonSection");
        schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
        parentChatUrl = prefs.getString("PARENTCHATURL", "PARENTCHATURL");
        jsonParentChatSend = prefs.getString("PARENTCHATSEND", "PARENTCHATSEND");
        jsonTeacherChatView = prefs.getString("TEACHERCHATVIEW", "TEACHERCHATVIEW");
        schoolCodeString = prefs.getString("SCHOOLCODE", "SCHOOLCODE");


        toolbar = (Toolbar)findViewById(R.id.toolbar_for_Me1);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // The title is fixed text; schoolNameString is read above but is only passed on to
        // SendChatStu.
        getSupportActionBar().setTitle("Example Academy");
        // Class and section are encoded into the query. Example: class "5", section "A" gives
        // "<url>?className=5&sectionName=A".
        urls = parentChatUrl + "?className=" + Uri.encode(studentClassString) + "&"+ "sectionName=" + Uri.encode(studentSectionString);
         Log.d("parent",urls);


         // The request runs on a background thread, and the list views are wired up only later, in
         // onPostExecute.
         new GettingAllRequiredUrls().execute();
    }

    /**
     * Fetches and parses the teacher list in doInBackground, then builds the list view in
     * onPostExecute. AsyncTask runs the second on the main thread after the first returns, so the
     * lists filled in the background are complete when the adapter reads them.
     */
    class GettingAllRequiredUrls extends AsyncTask<Void,Void,Void> {
        /** Set once the answer is read and parsed; a failed load shows the alert. */
        boolean loaded;
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // A new client is made for each request, and the finally block shuts its
                // connection manager down whether or not the read succeeds.
                DefaultHttpClient defaultHttpClient = new DefaultHttpClient(new BasicHttpParams());
                HttpPost httpPost;
                // Sent as POST; the query string carries the parameters and no body is set.
                httpPost = new HttpPost(urls);
                httpPost.setHeader("Content-type","application/json");
                try {
                    HttpResponse httpResponse = defaultHttpClient.execute(httpPost);
                    HttpEntity entity = httpResponse.getEntity();
                    InputStream inputStream = entity.getContent();
                    BufferedReader reader = new BufferedReader
                            (new InputStreamReader(inputStream,"UTF-8"),8);
                    StringBuilder builder = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null)
                    {
                        builder.append(line + "\n");
                    }
                    jsonString = builder.toString();
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // The answer must be a JSON object with a "StudentChat" array; if that key is
                    // missing, JSONException is thrown before any entry is added to the lists.
                    JSONArray jArray = jsonObject.getJSONArray("StudentChat");
                    // Any network or parse failure is logged and leaves loaded false;
                    // onPostExecute then shows the alert rather than the empty view.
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
                // Throwing here sends a failed load to the same catch block as any error while
                // building the views, so one alert covers both cases.
                if (!loaded) throw new Exception("nothing loaded");

                // Rows display teacherNames, while imageArray is indexed by the same
                // position, so both lists must stay the same length and order.
                MyAdapterForChatParent theAdapter = new MyAdapterForChatParent(ViewChatMenu.this, teacherNames,imageArray);

                theListView = (ListView) findViewById(R.id.theListView);
                // The progress view is hidden only on success; with zero teachers the list shows
                // emptyElement instead of rows.
                findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);
                theListView.setEmptyView(findViewById(R.id.emptyElement));
                TextView emptyElement = (TextView) findViewById(R.id.emptyElement);

                theListView.setAdapter(theAdapter);


                theListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView parent, View v, int position, long id) {
                        Intent showContent = new Intent(ViewChatMenu.this, SendChatStu.class);

                        Bundle bundletwo = new Bundle();
                        // teacherIds holds the ids; its index matches the clicked row
                        // because all three lists are appended together.
                        bundletwo.putString("TEACHERID", teacherIds.get(position));
                        bundletwo.putString("TEACHERCHATVIEW", jsonTeacherChatView);
                        bundletwo.putString("PARENTCHATSEND", jsonParentChatSend);
                        bundletwo.putString("STUDENTID", studentIdString);
                        bundletwo.putString("SCHOOLNAME", schoolNameString);
                        // The school code is read from preferences again at click time rather than
                        // taken from schoolCodeString.
                        bundletwo.putString("SCHOOLCODE", prefs.getString("SCHOOLCODE", "SCHOOLCODE"));

                        showContent.putExtras(bundletwo);
                        startActivity(showContent);

                    }
                });
            } catch (Exception e) {

                AlertDialog.Builder builder = new AlertDialog.Builder(ViewChatMenu.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Exit sends the user to the home screen, finishes this
                                        // activity and then ends the process with System.exit(0).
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
                AlertDialog alertDialog = builder.create();
// Show the alert box
                alertDialog.show();

                e.printStackTrace();
            }
        }

        /**
         * Reads all three keys of an element before adding anything, so an element that lacks any
         * key adds no entry and the three lists stay aligned. The JSONException is caught outside
         * the loop, so it also stops every later element. Example: with three elements where the
         * second lacks "final_file", only the first is kept, and doInBackground still marks the
         * load as done.
         */
        protected void outputTranslations(JSONArray theTranslationsFromServer) {
            String name[] = {"t_fname","teach_id","final_file"};
            try {
                for (int i = 0; i < theTranslationsFromServer.length(); i++) {
                    JSONObject thisJO = theTranslationsFromServer.getJSONObject(i);
                    jsonTeacherName = thisJO.getString(name[0]);
                    jsonTeacherId = thisJO.getString(name[1]);
                    jsonTeacherImage = thisJO.getString(name[2]);
                    teacherNames.add(jsonTeacherName);
                    teacherIds.add(jsonTeacherId);
                    imageArray.add(jsonTeacherImage);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }





    @Override
    public void onBackPressed(){
// Only when "idd" equals "1" does back open NextPage; otherwise it leaves as usual.
String idd= prefs.getString("idd", "idd");
        // The extras passed to NextPage are read from preferences again, except the student id,
        // which comes from this activity's own intent.
        if(idd.equals("1")){
            Intent stuhome = new Intent(this,NextPage.class);
            stuhome.putExtra("mobile", prefs.getString("mobile", "mobile"));
            stuhome.putExtra("id", studentIdString);
            stuhome.putExtra("jsonClass", prefs.getString("jsonClass", "jsonClass"));
            stuhome.putExtra("jsonSection", prefs.getString("jsonSection", "jsonSection"));
            stuhome.putExtra("school_code", prefs.getString("school_code", "school_code"));
            startActivity(stuhome);



        } else {
            super.onBackPressed();
        }

    }



    /**
     * Row adapter whose items are the teacher names passed as values; the image list is held
     * separately and read at the same position.
     */
    public class MyAdapterForChatParent extends ArrayAdapter<String> {
        ArrayList<String> imageArray;
        ArrayList<String> stuname;
        ImageView profile_id;
        public MyAdapterForChatParent(Context context, ArrayList<String> values,ArrayList<String> imageArray) {
            super(context, R.layout.custom_chat, values);
            this.imageArray = imageArray;
        }

        @Override
        @NonNull
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call instead of reusing convertView.
            View theView = LayoutInflater.from(getContext()).inflate(R.layout.custom_chat, parent, false);
            String tvShow = getItem(position);
            TextView StudentId = (TextView)theView.findViewById(R.id.stuid);
            TextView view = (TextView)theView.findViewById(R.id.stuname);
            profile_id= (ImageView)theView.findViewById(R.id.profile_id);
            // The teacher name for this position is shown in the stuid view.
            StudentId.setText(tvShow);
            // Picasso loads the image address at the same position asynchronously and shows the
            // def drawable while loading and when the load fails. imageArray must therefore hold
            // at least as many entries as the name list.
            Picasso.with(getContext()).
                    load(imageArray.get(position))
                    .placeholder(R.drawable.def)
                    .error(R.drawable.def).
                    into(profile_id);
            return theView;
        }
    }








}
