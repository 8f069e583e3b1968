/*
 * Shows a logged-in student's profile and acts as the menu of screens for that student. onCreate
 * takes the student id, class and section from the launching intent, saves class and section to
 * the default shared preferences, reads stored settings and service URLs, then starts
 * GettingAllTheInfoRegister. That task posts the id to the stored profile URL off the main thread,
 * copies the first "studentProfile" fields into this activity's string fields, and then fills the
 * views on the main thread, loads the photo and shows a blinking birthday icon when today's day
 * and month match the date of birth. Swipe-to-refresh reruns the same task, and the public View
 * handlers open other screens. The logout dialog writes "idd" as "1", and onBackPressed reads it
 * to decide whether to open DashBoard.
 */
package com.sellaza.school.navodaya;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NextPage extends AppCompatActivity implements  SwipeRefreshLayout.OnRefreshListener {
    /**
     * Profile text views, looked up in onCreate and filled in onPostExecute each time the profile
     * task finishes.
     */
    TextView fNameTextView,fatherTextView,motherTextView,dobTextView,genderTextView,addrTextView,
            mobileTextView,classTextView,sectionTextView;
    /**
     * bday is the birthday icon, hidden after each load and shown only on a day-month match;
     * profile_id is the view that receives the student photo and starts its download when tapped.
     */
    ImageView studentImage,bday,profile_id;
    SharedPreferences prefs;
    Toolbar toolbar;
    /**
     * Both come from shared preferences; school_code picks the college or school screen in several
     * handlers below.
     */
    String mobile,school_code;
    DownloadManager downloadManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Read from shared preferences in onCreate; jsonStudentProfile is the base URL the profile
     * task posts to, and jsonString holds the raw response text.
     */
    String jsonAttendaceUrl,jsonAssignmentUrl,jsonCircularUrl,jsonNotesUrl,jsonDailayUrl,
            jsonGalleryUrl,jsonExamTimeUrl,jsonLoginPageUrl,jsonParentLoginPage,jsonStudentProfile,jsonString;

    String exammarks,app_exam;
    /**
     * Student id from the launching intent; it forms the profile request and is passed to most of
     * the screens opened from here.
     */
    String id;
    String classString, sectionString;
    /**
     * jsonSchoolName comes from preferences and titles the toolbar; the other fields are written
     * by outputTranslations on the background thread and read by onPostExecute, and they stay null
     * until a load succeeds.
     */
    String jsonSchoolName,jsonStudentImage,jsonStudentFirtName,jsonStudentLastName,jsonFatherName,
           jsonMotherName,jsonDob,jsonSex,jsonAddress,jsonMobileNumber,jsonClassName,jsonSectionName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next_page);

        // All setup below depends on the intent having extras; with none, the layout is shown with
        // no toolbar, drawer, listeners or profile load.
        Bundle b = getIntent().getExtras();
        if(b!=null){
            id =b.getString("id");
            classString=b.getString("jsonClass");
            sectionString = b.getString("jsonSection");

            // Class and section go to preferences under the same keys they arrived with; commit
            // writes synchronously before the reads below.
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("jsonClass",classString);
            editor.putString("jsonSection",sectionString );
            editor.commit();

            // Each default is the key name itself, so a missing key gives a non-null string such
            // as "school_code"; that string contains no "college" and leads to the school screens.
            mobile =prefs.getString("mobile", "mobile");
            school_code = prefs.getString("school_code", "school_code");
            jsonSchoolName = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
            jsonLoginPageUrl = prefs.getString("jsonLoginPageUrl", "jsonLoginPageUrl");
            jsonParentLoginPage= prefs.getString("jsonParentLoginPage", "jsonParentLoginPage");
            jsonStudentProfile= prefs.getString("jsonStudentProfile", "jsonStudentProfile");
            jsonAttendaceUrl= prefs.getString("jsonAttendaceUrl", "jsonAttendaceUrl");
            jsonAssignmentUrl = prefs.getString("jsonAssignmentUrl", "jsonAssignmentUrl");
            jsonCircularUrl = prefs.getString("jsonCircularUrl", "jsonCircularUrl");
            jsonNotesUrl = prefs.getString("jsonNotesUrl", "jsonNotesUrl");
            jsonDailayUrl = prefs.getString("jsonDailayUrl", "jsonDailayUrl");
            jsonGalleryUrl = prefs.getString("jsonGalleryUrl", "jsonGalleryUrl");
            jsonExamTimeUrl = prefs.getString("jsonExamTimeUrl", "jsonExamTimeUrl");
            exammarks = prefs.getString("exammarks", "exammarks");
            app_exam = prefs.getString("app_exam", "app_exam");

            toolbar=(Toolbar)findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle(jsonSchoolName);
            // Looks up the drawer fragment declared in the layout and attaches it to the drawer
            // layout and toolbar; setUp would throw if the layout lacked that fragment.
            NavigationDrawerFragment  drawerFragment = (NavigationDrawerFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
            drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);

            mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeMovieHits);
            //Refresh our listview When user Swipe up to Down
            mSwipeRefreshLayout.setOnRefreshListener(this);


            fNameTextView = (TextView)findViewById(R.id.fNameTextView);
            fatherTextView = (TextView)findViewById(R.id.fatherNameTextView);
            motherTextView = (TextView)findViewById(R.id.motherNameTextView);
            dobTextView = (TextView)findViewById(R.id.dateOfBirthTextView);
            genderTextView = (TextView)findViewById(R.id.sexTextView);
            addrTextView = (TextView)findViewById(R.id.pAddressTextView);
            mobileTextView = (TextView)findViewById(R.id.mobileTextView);
            classTextView = (TextView)findViewById(R.id.classTextView);
            sectionTextView = (TextView)findViewById(R.id.sectionTextView);
            studentImage = (ImageView)findViewById(R.id.studentImage);
            bday = (ImageView)findViewById(R.id.new_game_btn);
            profile_id= (ImageView)findViewById(R.id.profile_id);


            // Starts the first profile load; the views it fills were looked up just above, so this
            // call must stay after them.
            new GettingAllTheInfoRegister().execute();
            // Tapping the photo downloads it through DownloadManager. Before a load succeeds
            // jsonStudentImage is null, and any exception from parsing or enqueuing is caught and
            // only printed.
            profile_id.setOnClickListener(new View.OnClickListener(){
                public  void onClick(View view) {
                    try {
                        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                        Uri uri = Uri.parse(jsonStudentImage);
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        // Keeps the system notification visible while downloading and after it
                        // completes.
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                        downloadManager.enqueue(request);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * super.onBackPressed is never called, so Back never closes this screen. Only when "idd" is
     * "1" does it open DashBoard, handing over the saved name, mobile and school code; otherwise
     * Back does nothing.
     */
    public void onBackPressed()
    {
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String idd = prefs.getString("idd", "idd");

        // "idd" is set to "1" by the logout dialog in this class, and any missing value falls back
        // to "idd", which does not match.
        if(idd.equals("1")) {
            Intent i = new Intent(NextPage.this, DashBoard.class);
            i.putExtra("g_fname", prefs.getString("g_fname", "g_fname"));
            i.putExtra("mobile", prefs.getString("mobile", "mobile"));
            i.putExtra("school_code", prefs.getString("school_code", "school_code"));
            startActivity(i);
        }

    }// END onBackPressed

    @Override
    public void onRefresh() {
        // The profile is reloaded in this activity, whose onPostExecute stops the spinner.
        new GettingAllTheInfoRegister().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dash_board_menu, menu);
        MenuItem logout = menu.findItem(R.id.action_logout);
        // The logout title is wrapped in an HTML font tag so it shows in black.
        logout.setTitle( Html.fromHtml("<font color='#000000'>LOGOUT</font>"));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean status ;
        // Returning true marks the logout item as handled; every other item goes to the
        // superclass.
        if (item.getItemId() == R.id.action_logout) {
            buildDialog(R.style.DialogTheme, "Are You Sure Do you Want to logout");
            status = true;
        } else {
            status = super.onOptionsItemSelected(item);
        }
        return status;
    }
    /**
     * animationSource is a style resource used as the dialog window's enter and exit animations,
     * and type is the message text.
     */
    private void buildDialog(int animationSource, String type) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Logout");
        builder.setMessage(type);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                // Yes clears the login flag, sets "idd" to "1" and opens MainActivity with
                // NEW_TASK and CLEAR_TOP; this activity is not finished explicitly.
                prefs = PreferenceManager.getDefaultSharedPreferences(NextPage.this);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("UserLoggedIn", false);
                editor.putString("idd", "1");
                editor.commit();
                Intent intent = new Intent(NextPage.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });
        // The empty listener still closes the dialog, because AlertDialog dismisses itself when
        // any button is pressed.
        builder.setNegativeButton("No",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });
        AlertDialog dialog = builder.create();
        // The window exists once create() has run, so its animations can be set before show().
        dialog.getWindow().getAttributes().windowAnimations = animationSource;
        dialog.show();
    }



    /**
     * These public void methods taking a View have the signature that layout onClick attributes
     * need. This one opens an attendance screen, picking the college variant when school_code
     * contains "college".
     */
    public void viewProfileActivity(View view){
        if (school_code.contains("college")){
            Intent intent = new Intent(getApplicationContext(), ViewStudentAttendanceCollege.class);
            intent.putExtra("id", id);
            startActivity(intent);
        }
        else{
            Intent intent = new Intent(getApplicationContext(), ViewStudentAttendance.class);
            intent.putExtra("id", id);
            startActivity(intent);
        }
    }
    public void viewFeeDetails(View view){
        Intent intent = new Intent(getApplicationContext(), ViewStudentFeeDetails.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }
    public void about(View view){
        Intent intent = new Intent(getApplicationContext(), AboutUs.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }
    public   void viewAssignmentsMethod(View view){
        Intent intent = new Intent(getApplicationContext(), AssignmentMenu.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }
    public void ViewPhotosFromAdmin(View view){
        Intent intent = new Intent(getApplicationContext(), PerticularClassImages.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }
    public void ViewCircularsFromAdmin(View view) {
        Intent intent = new Intent(getApplicationContext(), ViewCircularsMenu.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }
    /**
     * Unlike most handlers, this one and the daily timetable handler pass no student id.
     */
    public void  viewAllTheNotesGivenByTeachers(View view){
        Intent intent = new Intent(getApplicationContext(), NotesFromTeacherMenu.class);
        startActivity(intent);
    }
    public void viewStudentDailyTimeTable(View view){
        Intent intent = new Intent(getApplicationContext(), DailyStudentTimeTable.class);
        startActivity(intent);
    }
    /**
     * Opens the college or school exam timetable menu by the same school_code test, with no
     * student id passed.
     */
    public void ViewExamTimeTabkle(View view){
        if (school_code.contains("college")){
        Intent intent = new Intent(getApplicationContext(), ExamTimeTableMenuCollege.class);
        startActivity(intent);
        }
        else{
            Intent intent = new Intent(getApplicationContext(), ExamTimeTableMenu.class);
            startActivity(intent);
        }
    }
    /**
     * Same college test as above, and both branches pass the student id.
     */
    public void ViewExamMarksByTeacher(View view){
        if (school_code.contains("college")){
        Intent intent = new Intent(getApplicationContext(), ExamMarksMenuCollege.class);
        intent.putExtra("id", id);

        startActivity(intent);
        }
        else{
            Intent intent = new Intent(getApplicationContext(), ExamMarksMenu.class);
            intent.putExtra("id", id);

            startActivity(intent);

        }
    }
    public void  ViewCalenderFromAdmin(View view){
        Intent intent = new Intent(getApplicationContext(), calendarWeb.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }


    /**
     * doInBackground does the network call and JSON parsing off the main thread; onPostExecute
     * runs on the main thread afterwards, so the field writes made in the background are visible
     * to it.
     */
    class GettingAllTheInfoRegister extends AsyncTask<Void,Void,Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                // The id goes into the query string as it is, and the POST carries no body; for id
                // 42 the URL ends in "?studentId=42".
                HttpPost httpPost = new HttpPost(jsonStudentProfile + "?studentId=" + id);
                httpPost.setHeader("Content-type", "application/json");
                HttpResponse response = null;
                try {
                    response = httpClient.execute(httpPost);

                    HttpEntity entity = response.getEntity();
                    InputStream is = entity.getContent();
                    // The reader has an 8-character buffer; each line gets a newline appended, so
                    // multi-line JSON keeps its line breaks.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    jsonString = sb.toString();
                    JSONObject object = new JSONObject(jsonString);
                    // A missing "studentProfile" key or JSON that does not parse throws
                    // JSONException, which is caught, and the fields keep their earlier values.
                    JSONArray jArray = object.getJSONArray("studentProfile");
                    outputTranslations(jArray);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Shutting down the connection manager in finally releases the connection on
                    // success and on every caught failure.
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
                // Stops the refresh spinner and hides the birthday icon before the date check, so
                // a reload after the birthday clears the icon.
                mSwipeRefreshLayout.setRefreshing(false);
                bday.setVisibility(View.GONE);
                Calendar calendar = Calendar.getInstance();
                // Today's day and month are formatted zero-padded, so a stored date of birth whose
                // day or month lacks a leading zero never matches.
                SimpleDateFormat mdformat = new SimpleDateFormat("dd-MM");
                String strDate = mdformat.format(calendar.getTime());
                String datefromDatabase = jsonDob;
                // jsonDob is expected as "dd-MM-yyyy"; one in another form is compared whole. A
                // null value (nothing loaded) throws here, which drops into the catch below and
                // shows the connection alert instead of the profile.
                String [] dateParts = datefromDatabase.split("-");
                if (dateParts.length == 3) {
                    String day = dateParts[0];
                    String month = dateParts[1];
                    String year = dateParts[2];
                    datefromDatabase = day+"-"+month;
                }


                if (datefromDatabase.equals(strDate)){
                    bday.setVisibility(View.VISIBLE);
                    // Alpha goes from 1 to 0 over 200 ms and then reverses, endlessly, so the icon
                    // fades out and back in every 400 ms.
                    Animation mAnimation = new AlphaAnimation(1, 0);
                    mAnimation.setDuration(200);
                    mAnimation.setInterpolator(new LinearInterpolator());
                    mAnimation.setRepeatCount(Animation.INFINITE);
                    mAnimation.setRepeatMode(Animation.REVERSE);
                    bday.startAnimation(mAnimation);
                    // Opens the birthday screen with the student's first name.
                    bday.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(NextPage.this,BirthDay.class);
                            intent.putExtra("Name",jsonStudentFirtName);
                            startActivity(intent);
                        }
                    });
                }
                // Not reached when nothing was loaded, so the text views are not filled then.
                fNameTextView.setText(jsonStudentFirtName+" ."+jsonStudentLastName);
                fatherTextView.setText("Father Name   : "+jsonFatherName);
                motherTextView.setText("Mother Name   : "+jsonMotherName);
                dobTextView.setText("Date Of Birth : "+jsonDob);
                genderTextView.setText("Gender        : "+jsonSex);
                addrTextView.setText("Address       : "+jsonAddress);
                mobileTextView.setText("Phone Number  : "+jsonMobileNumber);
                classTextView.setText(jsonClassName);
                sectionTextView.setText(jsonSectionName);
                // The photo goes into profile_id, not studentImage; R.drawable.def shows while
                // loading and again if the load fails.
                Picasso.with(NextPage.this).load(jsonStudentImage).placeholder(R.drawable.def).error(R.drawable.def).into(profile_id);


            }
            catch (Exception e){
                AlertDialog.Builder builder = new AlertDialog.Builder(NextPage.this)

                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")

                        .setCancelable(false)
                        .setPositiveButton(" EXIT ",new DialogInterface.OnClickListener() {
                            // Here id is the dialog button's int, which hides the student id field
                            // inside this listener.
                            public void onClick(DialogInterface dialog, int id) {
                                // Sends the user to the home screen, finishes this activity, and
                                // System.exit(0) then ends the whole process.
                                Intent startMain = new Intent(Intent.ACTION_MAIN);
                                startMain.addCategory(Intent.CATEGORY_HOME);
                                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(startMain);
                                finish();
                                System.exit(0);

                            }
                        });

                AlertDialog alertDialog = builder.create();

                alertDialog.show();
                e.printStackTrace();

            }
        }
        /**
         * Copies eleven keys from each array element into the fields, in the order of the use
         * array. Every element overwrites the previous one, so the last complete element wins, and
         * an empty array leaves all fields unchanged.
         */
        protected void outputTranslations (JSONArray jsonArray){
            String[] use = {"first_name","last_name","father_name","mother_name","dob","sex","paddress",
                    "mobile","class","section","final_file"};

            // getString throws when a key is missing, which ends the loop early: fields set before
            // the missing key keep their new values, the rest keep their old ones, and later
            // elements are skipped.
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject translationObject = jsonArray.getJSONObject(i); //select an object
                    jsonStudentFirtName = translationObject.getString(use[0]);
                    jsonStudentLastName = translationObject.getString(use[1]);
                    jsonFatherName = translationObject.getString(use[2]);
                    jsonMotherName = translationObject.getString(use[3]);
                    jsonDob = translationObject.getString(use[4]);
                    jsonSex = translationObject.getString(use[5]);
                    jsonAddress = translationObject.getString(use[6]);
                    jsonMobileNumber = translationObject.getString(use[7]);
                    jsonClassName = translationObject.getString(use[8]);
                    jsonSectionName= translationObject.getString(use[9]);
                    jsonStudentImage = translationObject.getString(use[10]);


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
