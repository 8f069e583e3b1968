/*
 * Loads one class's attendance for a session and date, lets the teacher tick absentees, and
 * uploads the result. onCreate reads the class details and both URLs from the launching intent's
 * extras, then starts GettingAllTheStudents. That task fetches the "attendance" array and fills
 * three parallel lists of id, name and status. onPostExecute shows the names in a multiple-choice
 * list and pre-ticks rows marked absent. Save turns the ticked rows into a comma-separated id list
 * and sends it with the class details in a Volley form POST.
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
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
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
 * The attendance sheet Atttendance opened for a class, session and date: one row per student from
 * TEACHERATTENDGIVE, ticked when absent; Save posts the ticked students' ids to TEACHERATTENDGIVEUP.
 */
public class GiveAttendance extends AppCompatActivity {
    String classs, section, session, date, jsonTeacherAttGive, jsonTeacherUpdateAttGive, schoolCodeString, schoolNameString, teacherIdString;
    /**
     * urls is the fetch address built once in onCreate; jsonString keeps the last raw reply.
     */
    String jsonString, urls;
    /**
     * Index i in idArray, nameArray and statusArray describes the same student and matches list
     * row i.
     */
    ArrayList<String> idArray = new ArrayList<>();
    ArrayList<String> nameArray = new ArrayList<>();
    ArrayList<String> statusArray = new ArrayList<>();
    Toolbar toolbar;
    ListView theListView;
    TextView details;
    Button save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_give_attendance);
        // The launching intent must carry extras, since every value below is read from them
        // without a null check.
        Bundle b = getIntent().getExtras();
        classs = b.getString("classs");
        section = b.getString("section");
        session = b.getString("session");
        date = b.getString("date");
        jsonTeacherAttGive = b.getString("TEACHERATTENDGIVE");
        jsonTeacherUpdateAttGive = b.getString("TEACHERATTENDGIVEUP");
        schoolCodeString = b.getString("SCHOOLCODE");
        schoolNameString = b.getString("SCHOOLNAME");
        teacherIdString = b.getString("TEACHERID");
        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(schoolNameString);
        details = (TextView) findViewById(R.id.details);
        details.setText("Class: " + classs + "  Section: " + section + "\n" + session + "  " + date + "\nTick the absentees");
        theListView = (ListView) findViewById(R.id.theListView);
        // Multiple-choice mode makes the ListView remember each row's tick, which setItemChecked
        // and getCheckedItemPositions rely on.
        theListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        save = (Button) findViewById(R.id.button_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadDetails();
            }
        });
        // Uri.encode percent-escapes each value, so a section "A B" becomes "A%20B". Spaces or &
        // inside a value therefore cannot split the query.
        urls = jsonTeacherAttGive + "?class=" + Uri.encode(classs) + "&section=" + Uri.encode(section)
                + "&session=" + Uri.encode(session) + "&date=" + Uri.encode(date);
        new GettingAllTheStudents().execute();
    }

    class GettingAllTheStudents extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                // Sent as a POST with a JSON content-type but no body; the parameters travel in
                // the query of urls.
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
                    jsonString = sb.toString();
                    // The reply must be an object holding an "attendance" array. A JSON error is
                    // logged and leaves the lists empty.
                    JSONArray jArray = new JSONObject(jsonString).getJSONArray("attendance");
                    outputTranslations(jArray);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Shuts the client down after success and after each caught error alike.
                    httpClient.getConnectionManager().shutdown();
                }
            } catch (Exception e) {
                // Catches what the inner block does not list, such as a runtime error while
                // building the request.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // simple_list_item_multiple_choice gives each row a checkbox bound to the
                // ListView's checked state.
                theListView.setAdapter(new ArrayAdapter<String>(GiveAttendance.this, android.R.layout.simple_list_item_multiple_choice, nameArray));
                for (int i = 0; i < statusArray.size(); i++) {
                    // Comparison ignores case, so a status of "absent" ticks the row and "Present"
                    // leaves it clear.
                    theListView.setItemChecked(i, statusArray.get(i).equalsIgnoreCase("Absent"));
                }
            } catch (Exception e) {
                // Reached only if setting the adapter or the ticks throws. EXIT sends a HOME
                // intent and leaves this activity on its stack.
                AlertDialog.Builder builder = new AlertDialog.Builder(GiveAttendance.this)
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
            String[] use = {"id", "name", "status"};
            try {
                // Each object needs id, name and status. All three reads precede the three adds,
                // so a loop stopped at a bad object still leaves the lists equal in length.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject translationObject = jsonArray.getJSONObject(i);
                    String id = translationObject.getString(use[0]);
                    String name = translationObject.getString(use[1]);
                    String status = translationObject.getString(use[2]);
                    idArray.add(id);
                    nameArray.add(name);
                    statusArray.add(status);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** The ids of the ticked rows, comma-separated. */
    private String absentees() {
        StringBuilder absent = new StringBuilder();
        // Positions never ticked read false; the null check covers a ListView without a choice
        // mode.
        SparseBooleanArray checked = theListView.getCheckedItemPositions();
        for (int i = 0; i < idArray.size(); i++) {
            if (checked != null && checked.get(i)) {
                // A comma goes only before the second and later ids. Ticked rows 0 and 2 with ids
                // 11 and 13 give "11,13", and no ticks give an empty string.
                absent.append(absent.length() == 0 ? "" : ",").append(idArray.get(i));
            }
        }
        return absent.toString();
    }

    private void uploadDetails() {
        // Taken before the request is built, so getParams sends the ticks as they were at the tap.
        final String absent = absentees();
        // Not cancelable, so it blocks further taps on Save until one of the two listeners
        // dismisses it.
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, jsonTeacherUpdateAttGive,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // The reply text is not examined; any response Volley reports as a success
                        // shows this toast.
                        loading.dismiss();
                        Toast.makeText(GiveAttendance.this, "Successfully Uploaded", Toast.LENGTH_LONG).show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loading.dismiss();
                        // String.valueOf turns a null message into the text "null" instead of
                        // throwing.
                        Toast.makeText(GiveAttendance.this, String.valueOf(volleyError.getMessage()), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Hashtable rejects null values, so a null class, section, session or date from
                // the extras throws here. absent is never null.
                Map<String, String> params = new Hashtable<String, String>();
                params.put("class", classs);
                params.put("section", section);
                params.put("session", session);
                params.put("date", date);
                params.put("absent", absent);
                return params;
            }
        };
        // A fresh queue is created for each upload. The finished-listener stops it once this
        // request completes, so its dispatcher threads do not keep running.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
    }
}
