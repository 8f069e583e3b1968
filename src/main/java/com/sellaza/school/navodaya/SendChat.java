/*
 * Loads a teacher–parent conversation from a chat-view URL and sends new messages to a separate
 * send URL. onCreate takes every id and URL from the intent extras, builds the view URL, wires the
 * Send button and starts the first GettingAllTheChat. Each GettingAllTheChat run fetches on a
 * background thread, fills three parallel lists of its own, and installs a fresh adapter on the
 * main thread. uploadDetails sends through Volley and, after a success, clears the box and starts
 * a new load. A subclass overrides layoutId, sendUrlKey and chatAdapter to change the layout, the
 * extra that holds the send URL, and the row adapter.
 */
package com.sellaza.school.navodaya;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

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
 * The teacher's conversation with one student's parent: the messages from TEACHERCHATVIEW, and a
 * box whose Send posts to TEACHERCHATSEND and then reloads the messages. SendChatStu reuses it for
 * the parent's side.
 */
public class SendChat extends AppCompatActivity {
    /**
     * All of these are filled from the intent extras in onCreate. jsonChatSend is read under
     * whatever key sendUrlKey returns, so a subclass can change the send URL without touching
     * onCreate.
     */
    String teacherIdString, jsonChatSend, jsonTeacherChatView, studentIdString, schoolCodeString, schoolNameString, stuNameString;
    String urls;
    Toolbar toolbar;
    ListView theListView;
    EditText messageText;
    Button send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from the overridable layoutId and is set before the extras check, so
        // the screen always has its views.
        setContentView(layoutId());
        Bundle b = getIntent().getExtras();
        // Without extras onCreate stops here. No field is set, Send gets no listener and no load
        // starts, so the screen stays empty.
        if (b == null) {
            return;
        }
        teacherIdString = b.getString("TEACHERID");
        jsonChatSend = b.getString(sendUrlKey());
        jsonTeacherChatView = b.getString("TEACHERCHATVIEW");
        studentIdString = b.getString("STUDENTID");
        schoolCodeString = b.getString("SCHOOLCODE");
        schoolNameString = b.getString("SCHOOLNAME");
        stuNameString = b.getString("STUNAME");
        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(schoolNameString);
        getSupportActionBar().setSubtitle(stuNameString);
        theListView = (ListView) findViewById(R.id.list);
        messageText = (EditText) findViewById(R.id.messageText);
        send = (Button) findViewById(R.id.send);
        // Both ids are appended unescaped as query parameters, e.g. ...?teach_id=T1&stu_id=S9.
        urls = jsonTeacherChatView + "?teach_id=" + teacherIdString + "&stu_id=" + studentIdString;
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text that is only whitespace counts as empty and marks the field with an error
                // instead of sending. getParams applies the same trim to the text it sends.
                if (messageText.getText().toString().trim().isEmpty()) {
                    messageText.setError("Type Message");
                } else {
                    uploadDetails();
                }
            }
        });
        // The first load runs once per onCreate; after that, only a successful send starts another
        // load.
        new GettingAllTheChat().execute();
    }

    /** The screen's layout: the toolbar, the list, messageText and send. */
    int layoutId() {
        return R.layout.activity_send_chat;
    }

    /** The extra holding the URL that Send posts to. */
    String sendUrlKey() {
        return "TEACHERCHATSEND";
    }

    /** The adapter showing the conversation, the teacher's own messages on the right. */
    ListAdapter chatAdapter(ArrayList<String> message, ArrayList<String> appId, ArrayList<String> time) {
        return new MyAdapterForChatView(this, message, message, message, appId, time);
    }

    /** Loads the whole conversation into lists of its own, so a reload never changes the shown adapter's lists. */
    class GettingAllTheChat extends AsyncTask<Void, Void, Void> {
        /**
         * Each instance gets fresh lists. An AsyncTask can execute only once, so every reload
         * creates a new GettingAllTheChat.
         */
        ArrayList<String> message = new ArrayList<String>();
        ArrayList<String> appId = new ArrayList<String>();
        ArrayList<String> time = new ArrayList<String>();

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
                        sb.append(line + "\n");
                    }
                    JSONArray jArray = new JSONObject(sb.toString()).getJSONArray("chatView");
                    outputTranslations(jArray);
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
            try {
                // There is no success flag here, so a failed or empty load installs an empty
                // adapter rather than showing the alert. The alert appears only when this block
                // itself throws.
                theListView.setAdapter(chatAdapter(message, appId, time));
                // Selects the last row so the list scrolls to the end; with 5 messages it selects
                // position 4.
                theListView.setSelection(message.size() - 1);
            } catch (Exception e) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SendChat.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent i = new Intent(Intent.ACTION_MAIN);
                                i.addCategory(Intent.CATEGORY_HOME);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                        });
                builder.create().show();
                e.printStackTrace();
            }
        }

        protected void outputTranslations(JSONArray jsonArray) {
            // All three values of an entry are read before any list is appended, so the lists
            // always stay the same length. A missing key throws, which ends the loop at that entry
            // but keeps the earlier ones.
            String[] use = {"message", "app", "time"};
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject translationObject = jsonArray.getJSONObject(i);
                    String text = translationObject.getString(use[0]);
                    String app = translationObject.getString(use[1]);
                    String at = translationObject.getString(use[2]);
                    message.add(text);
                    appId.add(app);
                    time.add(at);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void uploadDetails() {
        // The dialog cannot be cancelled, so the user waits until one of the two listeners below
        // dismisses it.
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, jsonChatSend,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        loading.dismiss();
                        Toast.makeText(SendChat.this, "Successfully Uploaded", Toast.LENGTH_LONG).show();
                        // The box is cleared only after a success, and the reload starts after the
                        // server has answered the send.
                        messageText.setText("");
                        new GettingAllTheChat().execute();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loading.dismiss();
                        // On failure the typed text stays in the box for another try.
                        // String.valueOf turns a null error message into the text "null" rather
                        // than throwing.
                        Toast.makeText(SendChat.this, String.valueOf(volleyError.getMessage()), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map into the POST body. The message is read from the
                // box when Volley builds the body, trimmed the same way as the empty check.
                Map<String, String> params = new Hashtable<String, String>();
                params.put("teach_id", teacherIdString);
                params.put("stu_id", studentIdString);
                params.put("message", messageText.getText().toString().trim());
                return params;
            }
        };
        // Each send creates its own request queue, and the finished listener stops that queue once
        // this one request completes, whether it succeeded or failed.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
    }
}
