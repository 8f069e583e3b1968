/*
 * Teacher dashboard screen. It follows the same pattern as the admin dashboard: onCreate reads the
 * school, teacher id and teacher endpoint strings from default shared preferences, each falling
 * back to its own key name. It then titles the toolbar with the stored school name. Button
 * handlers each start one teacher screen, including the tabbed exam screen. Logout confirms
 * through a dialog that clears the login flag and records a different idd value than the admin
 * dashboard. Back restarts the splash screen, shows the home screen and ends the process.
 */
package com.sellaza.school.navodaya;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class DashBoardTeacher extends AppCompatActivity {
    SharedPreferences prefs = null;
    String schoolCodeString, schoolNameString, schoolLoginUrlString, parentLoginPageUrlString, StudentProfileUrlString,teacherIdString;
    String jsonTeacherAssign,jsonTeacherProfile,jsonTeacherUpload,jsonTeacherFileUp,jsonTeacherAtt,jsonTeacherAttGive,jsonTeacherUpdateAttGive;
    String jsonTeacherAddExam,jsonTeacherViewExam,jsonTeacherChat,jsonTeacherChatSend,jsonTeacherChatView, delete_img_app,delete_assign_app;
    Toolbar toolbar;
    /**
     * Starts as null; nothing in this class opens a database.
     */
    SQLiteDatabase loginDB = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board_teacher);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        schoolCodeString = prefs.getString("SCHOOLCODE","SCHOOLCODE");
        schoolNameString = prefs.getString("SCHOOLNAME","SCHOOLNAME");
        schoolLoginUrlString = prefs.getString("LOGINURL","LOGINURL");
        // The teacher id falls back to the literal "TEACHERID" when none is stored.
        teacherIdString = prefs.getString("TEACHERID","TEACHERID");
        parentLoginPageUrlString = prefs.getString("PARENTLOGINURL","PARENTLOGINURL");
        StudentProfileUrlString = prefs.getString("STUDENTPROFILE","STUDENTPROFILE");
        jsonTeacherAssign = prefs.getString("TEACHERASSIGN","TEACHERASSIGN");
        jsonTeacherProfile = prefs.getString("TEACHERPROFILE","TEACHERPROFILE");
        jsonTeacherUpload = prefs.getString("TEACHERUPLOAD","TEACHERUPLOAD");
        jsonTeacherFileUp = prefs.getString("TEACHERFILEUPLOAD","TEACHERFILEUPLOAD");
        jsonTeacherAtt = prefs.getString("TEACHERATTEND","TEACHERATTEND");
        jsonTeacherAttGive = prefs.getString("TEACHERATTENDGIVE","TEACHERATTENDGIVE");
        jsonTeacherUpdateAttGive = prefs.getString("TEACHERATTENDGIVEUP","TEACHERATTENDGIVEUP");
        jsonTeacherAddExam = prefs.getString("TEACHEREXAM","TEACHEREXAM");
        jsonTeacherViewExam = prefs.getString("TEACHERVIEW","TEACHERVIEW");
        jsonTeacherChat = prefs.getString("TEACHERCHAT","TEACHERCHAT");
        jsonTeacherChatSend = prefs.getString("TEACHERCHATSEND","TEACHERCHATSEND");
        jsonTeacherChatView = prefs.getString("TEACHERCHATVIEW","TEACHERCHATVIEW");
        delete_img_app = prefs.getString("delete_img_app","delete_img_app");
        delete_assign_app = prefs.getString("delete_assign_app","delete_assign_app");

        // The toolbar lookup needs the layout from setContentView. The support action bar
        // accessors only work on it after setSupportActionBar.
        toolbar = (Toolbar)findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // The title comes from preferences, so without a stored name it reads "SCHOOLNAME".
        getSupportActionBar().setTitle(schoolNameString);
    }
    public void onBackPressed() {

        // Back does three things in order. It starts SplashMain in a new, cleared task without
        // animation, then it requests the home screen. After both intents are handed to the
        // system, finish() and System.exit(0) end this activity and the process, so no later code
        // here runs.
        Intent launcnextactivity = new Intent(this, SplashMain.class);
        launcnextactivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launcnextactivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        launcnextactivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(launcnextactivity);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // setFlags replaces all flags, so the home intent carries only CLEAR_TOP, unlike the admin
        // version, which also adds NEW_TASK and CLEAR_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        System.exit(0);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the same menu resource as the admin dashboard and recolors the logout title black
        // with HTML markup.
        getMenuInflater().inflate(R.menu.dash_board_menu, menu);
        MenuItem item=menu.findItem(R.id.action_logout);
        item.setTitle(Html.fromHtml("<font color='#000000'>LOGOUT</font>"));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success;
        // Only the logout item is handled and returns true; every other item's result comes from
        // the superclass.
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
     * Same dialog flow as the admin dashboard. The only difference is that Yes commits idd as "4"
     * where the admin writes "3", alongside UserLoggedIn set to false. It then starts MainActivity
     * with CLEAR_TOP|NEW_TASK without finishing this activity.
     */
    private void buildDialog(int animationSource, String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Logout");
        builder.setMessage(type);
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        prefs = PreferenceManager
                                .getDefaultSharedPreferences(DashBoardTeacher.this);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("UserLoggedIn", false);
                        editor.putString("idd", "4");
                        editor.commit();
                        Intent intent = new Intent(DashBoardTeacher.this, MainActivity.class);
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
        // Window animations are set between create() and show(), because the window exists only
        // after create().
        dialog.getWindow().getAttributes().windowAnimations = animationSource;
        dialog.show();
    }


    /**
     * The handlers below, with their View parameter, fit layout onClick binding. They start their
     * screens without extras, so each target has to load the teacher id and endpoints on its own.
     */
    public void TeacherProf(View view){
      Intent intent =new Intent(this,TeacherProfile.class);
        startActivity(intent);
    }
    public void UploadImag(View view){
      Intent intent =new Intent(this,UploadImage.class);
        startActivity(intent);
    }

    public void AssignmentUp(View view){
        Intent intent =new Intent(this,Assignment.class);
        startActivity(intent);
    }

    public void UploadFile(View view){
        Intent intent =new Intent(this,UploadFile.class);
        startActivity(intent);
    }
    public void Attendance(View view){
        Intent intent =new Intent(this,Atttendance.class);
        startActivity(intent);
    }
    public void smsAll(View view){
        Intent intent =new Intent(this,smsAll.class);
        startActivity(intent);
    }
    /**
     * Opens the tabbed exam screen, which holds the add and view tabs.
     */
    public void ExamMarks(View view){
        Intent intent =new Intent(this,ExamMarks.class);
        startActivity(intent);

    }
}
