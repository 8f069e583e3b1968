/*
 * Shows a splash layout for about three seconds on a background timer thread, then routes on the
 * saved login state. If "UserLoggedIn" is false it opens MainActivity. Otherwise it opens
 * DashBoard, DashBoardAdmin or FirstPageAcceptUrlTeacher for stored role ids "1", "3" and "4",
 * passing stored credentials as extras. mbActive is shared between the timer thread and onDestroy,
 * so a destroyed splash routes nowhere. Separately, onNewIntent handles notification intents for
 * role "1" by matching their extras against fixed titles and opening BirthDay or
 * NotificationLoading.
 */
package com.sellaza.school.navodaya;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;

public class SplashMain extends AppCompatActivity {

    /**
     * Shared flag that is true while the timer should keep counting and route when it ends.
     */
    protected boolean mbActive;
    /**
     * The total wait in milliseconds, counted in 100 ms steps by the timer thread.
     */
    protected static final int TIMER_RUNTIME = 3000;
    private SharedPreferences prefs;
    Thread splashTread;
    /**
     * A notification matches a branch only when the extra stored under a title key holds that same
     * title as its value. For example, the extra "Circular Notification" must equal "Circular
     * Notification".
     */
    String msg = "Happy Birthday";
    String msg1 = "Assignment Notification";
    String msg2 = "Circular Notification";
    String msg3 = "Gallery Notification";
    String msg4 = "Attendance Notification";
    String msg5 = "ExamMarks Notification";
    String msg6 = "ExamTimeTable Notification";
    String bday;
    String assign;
    String circular;
    String Gallery;
    String attendance;
    String ExamMarks;
    String ExamTimeTable;
    String Name;
    String classs;
    String section;
    String idString;




    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        // Asks for a 32-bit RGBA surface once the window is attached.
        window.setFormat(PixelFormat.RGBA_8888);
    }
    @Override
    public void onNewIntent(Intent intent){
        Bundle extras = intent.getExtras();
        prefs =  PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String id   = prefs.getString("idd","idd");
        // Only role "1" handles notification extras. Other roles, and the fallback "idd", ignore
        // the intent.
        if(id.equals("1")) {
            if (extras != null) {
                bday = extras.getString("Happy Birthday");
                assign = extras.getString("Assignment Notification");
                circular = extras.getString("Circular Notification");
                Gallery = extras.getString("Gallery Notification");
                attendance = extras.getString("Attendance Notification");
                ExamMarks = extras.getString("ExamMarks Notification");
                ExamTimeTable = extras.getString("ExamTimeTable Notification");
                Name = extras.getString("Name");
                classs = extras.getString("class");
                section = extras.getString("section");
                idString = extras.getString("id");

                // The branches are tested in a fixed order: birthday, assignment, attendance, exam
                // marks, gallery, then circular. The first match wins, so an intent carrying
                // several titles opens only one screen.
                if (msg.equals(bday)) {
                    Log.d("TEMP", "First Name: " + bday);


                    Log.d("TEMP", " Name:" + Name);

                    // BirthDay receives only the name extra.
                    Intent intentne = new Intent(this, BirthDay.class);
                    intentne.putExtra("Name", Name);
                    startActivity(intentne);


                } else if (msg1.equals(assign)) {

                    prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    // NotificationLoading gets class, section and id, plus the matched title under
                    // its own key as the only marker of the notification type.
                    Intent intentne = new Intent(this, NotificationLoading.class);
                    intentne.putExtra("class", classs);
                    intentne.putExtra("section", section);
                    intentne.putExtra("id", idString);
                    intentne.putExtra("Assignment Notification", assign);
                    startActivity(intentne);
                } else if (msg4.equals(attendance)) {
                    prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    Intent intentne = new Intent(this, NotificationLoading.class);
                    intentne.putExtra("class", classs);
                    intentne.putExtra("section", section);
                    intentne.putExtra("id", idString);
                    intentne.putExtra("Attendance Notification", attendance);
                    startActivity(intentne);
                } else if (msg5.equals(ExamMarks)) {
                    prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    Intent intentne = new Intent(this, NotificationLoading.class);
                    intentne.putExtra("class", classs);
                    intentne.putExtra("section", section);
                    intentne.putExtra("id", idString);
                    intentne.putExtra("ExamMarks Notification", ExamMarks);
                    startActivity(intentne);
                } else if (msg3.equals(Gallery)) {
                    prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    Intent intentne = new Intent(this, NotificationLoading.class);
                    intentne.putExtra("class", classs);
                    intentne.putExtra("section", section);
                    intentne.putExtra("id", idString);
                    intentne.putExtra("Gallery Notification", Gallery);
                    startActivity(intentne);
                } else if (msg2.equals(circular)) {
                    prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    Intent intentne = new Intent(this, NotificationLoading.class);
                    // Unlike the other NotificationLoading branches, the circular branch passes no
                    // class or section, only the id and the title.
                    intentne.putExtra("id", idString);
                    intentne.putExtra("Circular Notification", circular);
                    startActivity(intentne);
                }
            } else {
                Log.d("TEMP", "Extras are NULL");
            }
        }
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_main);

        // The thread sleeps in 100 ms slices, so a cleared mbActive is noticed within about 100 ms
        // instead of after the full 3000. For example, 30 active slices bring waited to 3000 and
        // end the loop.
        Thread timerThread = new Thread(){
            public void run(){
                // The flag is set inside the thread, so it becomes true only once the thread
                // actually runs.
                mbActive = true;
                try{
                    int waited = 0;
                    while(mbActive && (waited < TIMER_RUNTIME)){
                        sleep(100);
                        if(mbActive){
                            waited += 100;
                        }
                    }
                }
                catch(InterruptedException e){

                }
                finally{
                    // not once the screen is gone (rotated, or left with Back)
                    if (mbActive) {
                        // onContinue runs on this background thread, so startActivity is called
                        // from it rather than from the UI thread.
                        onContinue();
                    }
                }
            }
        };
        timerThread.start();

    }

    @Override
    protected void onDestroy() {
        // ends this screen's timer, which then opens nothing
        mbActive = false;
        super.onDestroy();
    }
    public void onContinue(){
        prefs =  PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A user who is not logged in goes to MainActivity whatever role is stored.
        if(!prefs.getBoolean("UserLoggedIn",false)){
            Intent intent = new Intent(SplashMain.this,MainActivity.class);
            startActivity(intent);
        }
        else {
            String id   = prefs.getString("idd","idd");
            // A role other than "1", "3" or "4" starts no screen.
            if(id.equals("1")){
                Intent i = new Intent(SplashMain.this, DashBoard.class);
                // The two dashboards get "mobile", "password" and "school_code". The teacher
                // screen instead gets "t_mobile", "t_password", "school_code" and "id". Each falls
                // back to its key name.
                i.putExtra("mobile",prefs.getString("mobile","mobile"));
                i.putExtra("password",prefs.getString("password","password"));
                i.putExtra("school_code",prefs.getString("school_code","school_code"));
                startActivity(i);
            }
            else  if(id.equals("3")){
                Intent i = new Intent(SplashMain.this, DashBoardAdmin.class);
                i.putExtra("mobile",prefs.getString("mobile","mobile"));
                i.putExtra("password",prefs.getString("password","password"));
                i.putExtra("school_code",prefs.getString("school_code","school_code"));
                startActivity(i);

            }else  if(id.equals("4")){
                Intent i = new Intent(SplashMain.this, FirstPageAcceptUrlTeacher.class);
                i.putExtra("t_mobile",prefs.getString("t_mobile","t_mobile"));
                i.putExtra("t_password",prefs.getString("t_password","t_password"));
                i.putExtra("school_code",prefs.getString("school_code","school_code"));
                i.putExtra("id",prefs.getString("id","id"));
                startActivity(i);

            }
        }
    }
}
