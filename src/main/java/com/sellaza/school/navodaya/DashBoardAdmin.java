/*
 * Admin dashboard screen. On creation it loads the school code, school name and a set of endpoint
 * strings from the default shared preferences into fields, then installs the toolbar with a fixed
 * title. Each button handler starts one other screen. The only stored value the handlers read is
 * the school code, which chooses the attendance report variant. The options menu offers logout
 * through a confirmation dialog that clears the login flag in preferences and opens MainActivity.
 * Back sends the user to the home screen and ends the process.
 */
package com.sellaza.school.navodaya;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class DashBoardAdmin extends AppCompatActivity {
    /**
     * Stays null until onCreate runs; the logout dialog's Yes handler assigns it again before
     * writing.
     */
    SharedPreferences prefs = null;
    String schoolCodeString, schoolNameString, schoolLoginUrlString, parentLoginPageUrlString, StudentProfileUrlString, studentFeeUrl;
    String studentAssignmentUrl, jsonStuAll, jsonStuViewAll, jsonattRep, jsonTeachTotUrl, jsonteachViewUrl, jsonFeeRep, jsonSection;
    String jsonAttCons, jsonAttDetail, jsonDailyTimeTablePageUrl, jsonSmsReport, jsonCircular, jsonTeacherUpload, jsonSendIndi;
    String circulars, bulksms, addEventUrl, updateEventApp, deleteEventApp, delete_img_app,delete_circulars_app;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board_admin);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Every lookup here uses the key itself as the default, so a missing entry yields the key
        // name (for example "SCHOOLCODE"), never null.
        schoolCodeString = prefs.getString("SCHOOLCODE","SCHOOLCODE");
        schoolNameString = prefs.getString("SCHOOLNAME","SCHOOLNAME");
        schoolLoginUrlString = prefs.getString("LOGINURL","LOGINURL");
        parentLoginPageUrlString = prefs.getString("PARENTLOGINURL","PARENTLOGINURL");
        StudentProfileUrlString = prefs.getString("STUDENTPROFILE","STUDENTPROFILE");
        studentFeeUrl = prefs.getString("FEEAMOUNTURL","FEEAMOUNTURL");
        studentAssignmentUrl = prefs.getString("ASSIGNMENTURL","ASSIGNMENTURL");
        jsonStuAll = prefs.getString("STUDENTURL","STUDENTURL");
        jsonStuViewAll = prefs.getString("STUVIEW","STUVIEW");
        jsonattRep = prefs.getString("STUATT","STUATT");
        jsonTeachTotUrl = prefs.getString("TEACH","TEACH");
        jsonteachViewUrl = prefs.getString("TEACHVI","TEACHVI");
        jsonFeeRep = prefs.getString("FEE","FEE");
        jsonAttCons = prefs.getString("CONS","CONS");
        jsonAttDetail = prefs.getString("DETAIL","DETAIL");
        jsonDailyTimeTablePageUrl = prefs.getString("DAILYTIMETABLEURL","DAILYTIMETABLEURL");
        jsonSmsReport = prefs.getString("SMS","SMS");
        jsonCircular = prefs.getString("CIRCULAR","CIRCULAR");
        jsonTeacherUpload = prefs.getString("TEACHERUPLOAD","TEACHERUPLOAD");
        jsonSendIndi = prefs.getString("SMSSEND","SMSSEND");
        circulars = prefs.getString("circulars","circulars");
        bulksms = prefs.getString("bulksms","bulksms");
        addEventUrl = prefs.getString("addEvent","addEvent");
        updateEventApp = prefs.getString("updateEventApp","updateEventApp");
        deleteEventApp = prefs.getString("deleteEventApp","deleteEventApp");
        delete_img_app = prefs.getString("delete_img_app","delete_img_app");
        delete_circulars_app = prefs.getString("delete_circulars_app","delete_circulars_app");

        // The toolbar can only be found after setContentView. It must be installed by
        // setSupportActionBar before the getSupportActionBar calls below use it.
        toolbar = (Toolbar)findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        // No up arrow is shown, and the title is set here rather than taken from the stored school
        // name.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle("Greenfield Academy");
        Log.d("SMS",jsonSmsReport);
    }
    /**
     * Replaces normal back navigation. It starts the launcher home screen in a new, cleared task,
     * finishes this activity, then System.exit(0) terminates the whole process, so nothing after
     * it runs and no other screen of the app stays alive.
     */
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        System.exit(0);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared dashboard menu, then replaces the logout item's title with
        // HTML-styled text so it renders in black.
        getMenuInflater().inflate(R.menu.dash_board_menu, menu);
        MenuItem item=menu.findItem(R.id.action_logout);
        item.setTitle(Html.fromHtml("<font color='#000000'>LOGOUT</font>"));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success;
        // Logout is consumed here by returning true. Any other item is passed to the superclass,
        // which decides the result.
        switch (item.getItemId()) {
            case R.id.action_logout:
                buildDialog(R.style.DialogTheme,"Are You Sure Do you Want to logout");
                success=true;
                break;

            default:
                success=super.onOptionsItemSelected(item);
                break;
        }
        return success;
    }

    /**
     * Builds the logout confirmation. animationSource is a style resource used as the dialog
     * window's animations, and type is the message text. Yes uses commit(), which writes
     * synchronously, to set UserLoggedIn to false and idd to "3" before starting MainActivity with
     * CLEAR_TOP|NEW_TASK. This activity itself is not finished there. No has an empty listener, so
     * the dialog just closes.
     */
    private void buildDialog(int animationSource, String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Logout");
        builder.setMessage(type);
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        prefs = PreferenceManager
                                .getDefaultSharedPreferences(DashBoardAdmin.this);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("UserLoggedIn", false);
                        editor.putString("idd", "3");
                        editor.commit();
                        Intent intent = new Intent(DashBoardAdmin.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });
        AlertDialog dialog = builder.create();
        // The window exists only after create(), and its animations must be set before show() for
        // the opening animation to use them.
        dialog.getWindow().getAttributes().windowAnimations = animationSource;
        dialog.show();
    }

    /**
     * Each handler below takes a View, so it has the signature of a click handler bound from a
     * layout's onClick attribute. Each one only starts its target screen with no extras.
     */
    public void Students(View view){
              Intent intent =new Intent(this,TotalStudents.class);
        startActivity(intent);
    }
    public void teacher(View view){
        Intent intent =new Intent(this,TotalTeacher.class);
        startActivity(intent);
    }
    public void AttendanceReport(View view){
        // The check is case-sensitive and matches anywhere in the code. "abc_college" opens the
        // college report, while "ABCCollege", or the default "SCHOOLCODE" when no code is stored,
        // opens the standard one.
        Intent intent =new Intent(this,schoolCodeString.contains("college") ? AttendanceOverallRepCollege.class : AttendanceOverallRep.class);
        startActivity(intent);
    }
    public void feeRep(View view){
      Intent intent =new Intent(this,feeSlider.class);
        startActivity(intent);
   }
    public void timetable(View view){
       Intent intent =new Intent(this,timetableView.class);
        startActivity(intent);
    }
    public void smsRep(View view){
        Intent intent =new Intent(this,smsReport.class);
        startActivity(intent);
    }
    public void circular(View view){
       Intent intent =new Intent(this,SendCirculars.class);
        startActivity(intent);
    }
    public void classwiseRep(View view){
        Intent intent =new Intent(this,classRepSlider.class);
        startActivity(intent);
    }
    public void UploadImag(View view){
        Intent intent =new Intent(this,UploadImage.class);
        startActivity(intent);
    }
    public void smsAll(View view){
        Intent intent =new Intent(this,smsAll.class);
        startActivity(intent);
    }
    public void addEventAll(View view){
        Intent intent =new Intent(this,addEvent.class);
        startActivity(intent);
    }
    public void calendarAll(View view){
        // Opens the calendar screen. Like the other handlers, it passes no data, so the target
        // must read its settings elsewhere.
        Intent intent =new Intent(this,calendarWeb.class);
        startActivity(intent);
    }
}
