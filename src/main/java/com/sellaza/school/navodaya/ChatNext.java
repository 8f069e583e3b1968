/*
 * Lists the students of one class and section for chat and opens a chat screen for the tapped
 * student. onCreate reads the class, section, school values and three chat URLs from the intent,
 * shows a loading dialog, builds the request URL and starts GettingAllRequiredUrls. That task
 * posts to the URL off the main thread and parses the chat array into three parallel lists. Back
 * on the main thread it either binds them to the list view or shows an internet alert. A tap
 * forwards the student's id and first name, with the school values and the view and send URLs, to
 * SendChat.
 */
package com.sellaza.school.navodaya;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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

public class ChatNext extends AppCompatActivity {
    /**
     * Parallel lists filled by outputTranslations: index i of stuid, stuname and lastname
     * describes the same student.
     */
    ArrayList<String> stuid=new ArrayList();
    ArrayList<String> stuname=new ArrayList();
    ArrayList<String> lastname=new ArrayList();
    Toolbar toolbar;
    ListView theListView;
    ArrayList<String> button=new ArrayList();
    String jsonString, jsonStuId, jsonStuName, jsonStuLas,urls,schoolCodeString,jsonTeacherChat,schoolname,teacherIdString,jsonTeacherChatView,jsonTeacherChatSend;
    String classs,section;
    ProgressDialog progressDialog;
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_chat_next);
            // Every value comes from intent extras, so the activity requires them; getExtras()
            // returns null otherwise.
            classs = getIntent().getExtras().getString("class");
            section = getIntent().getExtras().getString("section");
            jsonTeacherChat=getIntent().getExtras().getString("TEACHERCHAT");
            jsonTeacherChatView=getIntent().getExtras().getString("TEACHERCHATVIEW");
            jsonTeacherChatSend=getIntent().getExtras().getString("TEACHERCHATSEND");
            teacherIdString=getIntent().getExtras().getString("TEACHERID");
            schoolCodeString=getIntent().getExtras().getString("SCHOOLCODE");
            schoolname=getIntent().getExtras().getString("SCHOOLNAME");
            try {
                progressDialog=new ProgressDialog(ChatNext.this);
                progressDialog.setMessage("Loading...");
                progressDialog.setTitle("Please Wait");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);

                // The dialog is closed by this timer after ten seconds, not by the load, so it may
                // close before or after the list appears.
                Thread th = new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(10000);
                        }catch(Exception e) {
                            e.printStackTrace();
                        }
                        //dismiss the progressDialog which was opened before.
                        progressDialog.dismiss();
                    }
                };
                th.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
             toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle(schoolname);

            // Class and section are URL-encoded into the query, for example class 5 and section A
            // B give ?class=5&section=A%20B after the chat URL.
            urls=jsonTeacherChat+"?class="+Uri.encode(classs) + "&section="+ Uri.encode(section);
            Log.d("urls",urls);
            new GettingAllRequiredUrls().execute();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Loads the student list off the main thread; the shared lists and loaded are written in
     * doInBackground and read in onPostExecute, which AsyncTask runs on the main thread
     * afterwards.
     */
    class GettingAllRequiredUrls extends AsyncTask<Void, Void, Void>
    {
        /** Set once the answer is read and parsed; a failed load shows the alert. */
        boolean loaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override

        protected Void doInBackground(Void... voids) {


            try {
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());


                // The POST carries only a JSON content-type header and no body; class and section
                // travel in the URL.
                HttpPost httpPost = new HttpPost(urls);



                httpPost.setHeader("Content-type", "application/json");

                InputStream inputStream = null;
                try {

                    HttpResponse response = httpClient.execute(httpPost);


                    HttpEntity entity = response.getEntity();

                    inputStream = entity.getContent();


                    // readLine drops line endings, so a newline is appended after each line; the
                    // whole body is read before parsing starts.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    jsonString = sb.toString();

                    // The answer must be an object holding a chat array; any other shape throws
                    // JSONException and leaves loaded false.
                    JSONArray jArray = new JSONObject(jsonString).getJSONArray("chat");
                    outputTranslations(jArray);
                    loaded = true;
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Releases the client's connections on every outcome, including failures.
                    httpClient.getConnectionManager().shutdown();
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid)
        {
            try {
                // Throwing sends a failed load into the same catch as any setup error, so both
                // show the alert.
                if (!loaded) throw new Exception("nothing loaded");
                ListAdapter theAdapter = new MyAdapterForChat(ChatNext.this, stuid, stuname, lastname);
                theListView = (ListView) findViewById(R.id.theListView);
                theListView.setAdapter(theAdapter);
                // The clicked position is used directly as an index into stuid and stuname, the
                // same lists handed to the adapter.
                theListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(ChatNext.this, SendChat.class);
                        Bundle sendChat = new Bundle();
                        sendChat.putString("TEACHERID", teacherIdString);
                        sendChat.putString("TEACHERCHATSEND",jsonTeacherChatSend);
                        sendChat.putString("TEACHERCHATVIEW", jsonTeacherChatView);
                        sendChat.putString("STUDENTID", stuid.get(position));
                        sendChat.putString("SCHOOLCODE",schoolCodeString);
                        sendChat.putString("SCHOOLNAME",schoolname);
                        sendChat.putString("STUNAME",stuname.get(position));
                        intent.putExtras(sendChat);
                        startActivity(intent);


                    }
                });
            }catch (Exception e)
            {
                // The EXIT button sends the user to the home screen with a new-task intent; this
                // activity is not finished here.
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        ChatNext.this)
                        .setTitle("Alert!!").setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ",
                                new DialogInterface.OnClickListener() {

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

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                e.printStackTrace();
            }

        }

        /**
         * Appends one entry per array element to each list. All three fields are read before any
         * add, so a row missing a field stops the loop with the lists still equal in length; rows
         * before it are kept and loaded is still set.
         */
        protected void outputTranslations(JSONArray jsonArray) {
            String[] names = {"id","first_name","last_name"};
            try {
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject translationObject = jsonArray.getJSONObject(i);
                    jsonStuId = translationObject.getString(names[0]);
                    jsonStuName = translationObject.getString(names[1]);
                    jsonStuLas = translationObject.getString(names[2]);
                    stuname.add(jsonStuName);
                    lastname.add(jsonStuLas);
                    stuid.add(jsonStuId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
