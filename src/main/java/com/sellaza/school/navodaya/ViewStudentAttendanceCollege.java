/*
 * Shows a student's attendance summary for the month picked in a spinner, and opens a detail
 * screen for a tapped row. onCreate reads the student id from the intent extras and the school
 * code and name from default shared preferences, then runs getSchoolCodeForAttendace to load the
 * school's URLs into fields. Pressing submit clears the five parallel lists, disables the button
 * and starts GettingAllTheInfoRegister, which fetches and parses the attendance array on a
 * background thread to fill those lists. Its onPostExecute runs on the UI thread: it re-enables
 * submit, then either binds the lists to the list view through MyAdapterForAttendance or shows an
 * alert that leads to the home screen.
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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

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

public class ViewStudentAttendanceCollege extends AppCompatActivity {
    String jsonSession,jsonDate,jsonStudentId,jsonSection,jsonClassName,jsonStatus;
    /**
     * Five parallel lists with one item per entry of the attendance answer, so index i in each
     * list comes from the same JSON object. GettingAllTheInfoRegister.outputTranslations fills
     * them, and the submit click clears them before each request, so all five keep the same
     * length.
     */
    ArrayList<String> month = new ArrayList<String>();
    ArrayList<String> classtaken = new ArrayList<String>();
    ArrayList<String> present = new ArrayList<String>();
    ArrayList<String> absent = new ArrayList<String>();
    ArrayList<String> percentage = new ArrayList<String>();

    ArrayList<String> dateList = new ArrayList<String>();
    String seciton;
    ArrayList<String> sessionList = new ArrayList<String>();
    ArrayList<String> statusList = new ArrayList<String>();
    /**
     * Month picker backed by R.array.month_array. Its current text is read again each time a
     * request is built and each time a row is opened, not only at start.
     */
    public Spinner  spinnersess;
    String  session;
    Button submit;
    String jsonSchoolName,jsonSchoolCode,jsonLoginPageUrl,jsonParentLoginPage,jsonStudentProfile,jsonAttendaceUrl;
    /**
     * jsonString is written by both background tasks as the raw response body. urls holds the most
     * recent attendance request.
     */
    String fatherName,className,gender,addr,dob,mobile,studentId,schoolCode,schoolNameString,motherName,firstName,jsonString,urls,urls2;
    SharedPreferences prefs;
    LinearLayout layout1;
    Toolbar toolbar;
    ListView listView,grid_view_image_text;
    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_student_attendance_college);
        Bundle b= getIntent().getExtras();
        // Without extras no views are wired and no request is made, so the screen stays inert.
        if (b!=null)
        {

            studentId=b.getString("id");
            prefs= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // The fallback is the key name itself, so with nothing stored the literal text
            // "school_code" is sent as the school code.
            schoolCode=prefs.getString("school_code", "school_code");
            schoolNameString=prefs.getString("SCHOOLNAME", "SCHOOLNAME");
            layout1=(LinearLayout)findViewById(R.id.relate);

            spinnersess=(Spinner)findViewById(R.id.spinnersession);

            submit=(Button)findViewById(R.id.button_cha);
            toolbar=(Toolbar)findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(schoolNameString);
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                    ViewStudentAttendanceCollege.this, R.array.month_array,android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnersess.setAdapter(adapter);

            // Records only the initial spinner choice; later choices are read directly from
            // spinnersess.
            session=spinnersess.getSelectedItem().toString();


            // Loads the school's URLs in the background. jsonAttendaceUrl stays null until this
            // task has set it.
            new getSchoolCodeForAttendace().execute();
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // outputTranslations only appends, so without this clearing the rows of an
                    // earlier month would stay in front of the new ones.
                    month.clear();
                    classtaken.clear();
                    present.clear();
                    absent.clear();
                    percentage.clear();
                    layout1.setVisibility(View.VISIBLE);
                    // one request at a time: the lists fill in the background
                    submit.setEnabled(false);
                    new GettingAllTheInfoRegister().execute();
                    // The loading view is hidden again only after a successful load, in
                    // onPostExecute.
                    findViewById(R.id.loading_progress_xml).setVisibility(View.VISIBLE);

                }
            });
            new getSchoolCodeForAttendace().execute();
            // Logs the school lookup request under the collegeatt tag.
            Log.d("collegeatt","http://www.school-portal.example/apptest/json_code.php?schoolCode='"+schoolCode+"'");
            progressBar=(ProgressBar)findViewById(R.id.progressBar1);
        }
    }

    /**
     * Background task that posts the school code and stores the fields of the school array's
     * entries. Its onPostExecute does nothing, so the results are seen only by later reads of
     * those fields, such as the row click.
     */
    class getSchoolCodeForAttendace extends AsyncTask<Void, Void,Void>
    {
        @Override
        protected Void doInBackground(Void... params) {


            try {
                DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());

                HttpPost httppost = new HttpPost("http://www.school-portal.example/apptest/json_code.php?schoolCode='"+schoolCode+"'");
                httppost.setHeader("Content-type","application/json");
                try {
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity entity=response.getEntity();
                    InputStream inputStream=entity.getContent();
                    // Reads the body line by line and rejoins the lines with newlines, so the JSON
                    // parser sees the whole text.
                    BufferedReader reader=new BufferedReader(new InputStreamReader(inputStream,"UTF-8"),8);
                    StringBuilder builder=new StringBuilder();
                    String line=null;
                    while ((line=reader.readLine())!=null){
                        builder.append(line+"\n");
                    }
                    jsonString=builder.toString();
                    JSONObject reader_json=new JSONObject(jsonString);
                    // A body that is not a JSON object, or has no school key, throws
                    // JSONException, which is only logged; the URL fields then keep their earlier
                    // values.
                    JSONArray text_array = reader_json.getJSONArray("school");
                    outputTranslations(text_array);

                } catch (ClientProtocolException cpe) {
                    cpe.printStackTrace();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                } catch (JSONException je) {
                    je.printStackTrace();
                } finally {
                    // Runs after success and after any caught failure, releasing the client's
                    // connections.
                    httpclient.getConnectionManager().shutdown();
                }

            }
            catch(Exception e){
                e.printStackTrace();
            }



            return null;
        }
        protected void onPostExecute(Void unused)
        {}
        /**
         * Each array entry overwrites the same fields, so with several entries the last entry's
         * values remain. A key missing from an entry stops the loop there, leaving the fields read
         * before it.
         */
        protected void outputTranslations(JSONArray translations) {
            String[] use = new String[7];
            use[0] = "scode";
            use[1] = "sname";
            use[2] = "loginurl";
            use[3] = "id";
            use[4]="loginPageUrl";
            use[5] = "studentProfileUrl";
            use[6] = "studentattendaceurl";
            try {
                for (int i = 0; i < translations.length(); i++) {
                    JSONObject translationObject = translations.getJSONObject(i);

                    jsonSchoolName= translationObject.getString(use[1]);
                    jsonSchoolCode= translationObject.getString(use[0]);
                    jsonLoginPageUrl=translationObject.getString(use[2]);
                    jsonParentLoginPage=translationObject.getString(use[4]);
                    jsonStudentProfile=translationObject.getString(use[5]);
                    jsonAttendaceUrl=translationObject.getString(use[6]);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Background task that loads one month's attendance for the student into the five shared
     * lists. The loaded flag lets onPostExecute tell a parsed answer from a failed one.
     */
    class GettingAllTheInfoRegister extends AsyncTask<Void, Void,Void>
    {
        /** Set once the answer is read and parsed; a failed load shows the alert. */
        boolean loaded;
        @Override
        protected Void doInBackground(Void... params) {
            try {
                DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
                // The month parameter is the spinner's current text, appended as it is, along with
                // studentId and schoolCode.
                urls="http://www.school-portal.example/apptest/app_json_attendance_col.php?studentid="+studentId+"&school_code="+schoolCode+"&month="+spinnersess.getSelectedItem().toString();
                Log.d("url",urls);
                HttpPost httppost = new HttpPost(urls);
                httppost.setHeader("Content-type", "application/json");
                try {
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder builder = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line + "\n");
                    }
                    jsonString = builder.toString();
                    JSONObject reader_json = new JSONObject(jsonString);
                    // Any failure before loaded is set leaves the flag false; the exception is
                    // logged and onPostExecute shows the alert.
                    JSONArray text_array = reader_json.getJSONArray("Attendance");
                    outputTranslations(text_array);
                    // outputTranslations catches its own JSONException, so an answer with an entry
                    // missing a key still reaches this line. Only the entries before that one are
                    // added.
                    loaded = true;
                } catch (ClientProtocolException cpe) {

                    cpe.printStackTrace();

                } catch (IOException ioe) {

                    ioe.printStackTrace();

                } catch (JSONException je) {

                    je.printStackTrace();

                } finally {
                    httpclient.getConnectionManager().shutdown();
                }
            }catch(Exception e){

                e.printStackTrace();

            }
            return null;
        }
        protected void onPostExecute(Void unused)
        {
            try {
                // Re-enabled before the check, so the user can retry after a failed load as well.
                submit.setEnabled(true);
                // Sends a failed load into the catch below, where the alert is shown. The loading
                // view then stays visible.
                if (!loaded) throw new Exception("nothing loaded");
                findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);
                // Example: an Attendance array with two entries gives each list two items, so the
                // list view shows two rows.
                ListAdapter theAdapter = new MyAdapterForAttendance(ViewStudentAttendanceCollege.this,month,classtaken,present,absent,percentage);
                grid_view_image_text = (ListView) findViewById(R.id.grid_view_image_text);
                grid_view_image_text.clearTextFilter();
                grid_view_image_text.setAdapter(theAdapter);
                grid_view_image_text.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        String.valueOf(adapterView.getItemAtPosition(i));

                        Intent intent = new Intent(ViewStudentAttendanceCollege.this, ViewStudentIndiviAttenCol.class);
                        intent.putExtra("school_code", schoolCode);
                        intent.putExtra("school_name", schoolNameString);
                        intent.putExtra("id", studentId);
                        intent.putExtra("month", spinnersess.getSelectedItem().toString());
                        // Row i passes month.get(i), the Subject value of entry i, under the
                        // session key. The spinner's month goes under the month key.
                        intent.putExtra("session",month.get(i));
                        // Filled by getSchoolCodeForAttendace; still null if that task has not set
                        // it yet.
                        intent.putExtra("url", jsonAttendaceUrl);
                        startActivity(intent);

                    }
                });
            }catch(Exception e)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(ViewStudentAttendanceCollege.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        // EXIT starts the home screen as a new task; this activity
                                        // is not finished here.
                                        Intent intent = new Intent(Intent.ACTION_MAIN);
                                        intent.addCategory(Intent.CATEGORY_HOME);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }


                                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

                e.printStackTrace();
            }

        }
        String jsonMonth,jsonClasTaken,jsonPresent,jsonAbsent,jsonPercentage;
        /**
         * For each entry in order, reads the five keys first and only then appends one value to
         * each list, so list index i matches array index i. A JSONException on entry k stops the
         * loop with entries 0 to k-1 added and nothing from entry k.
         */
        protected void outputTranslations(JSONArray translations) {

            String[] use = new String[5];
            use[0] = "Subject";
            use[1] = "Total days";
            use[2] = "Present";
            use[3] = "Absent";
            use[4]="Percent";
            try {
                for (int i = 0; i < translations.length(); i++) {
                    JSONObject translationObject = translations.getJSONObject(i);
                    jsonMonth = translationObject.getString(use[0]);
                    jsonClasTaken = translationObject.getString(use[1]);
                    jsonPresent = translationObject.getString(use[2]);
                    jsonAbsent = translationObject.getString(use[3]);
                    jsonPercentage=translationObject.getString(use[4]);
                    month.add(jsonMonth);
                    classtaken.add(jsonClasTaken);
                    present.add(jsonPresent);
                    absent.add(jsonAbsent);
                    percentage.add(jsonPercentage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
