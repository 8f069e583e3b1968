/*
 * Shows a scrolling birthday greeting for the name passed in the Name extra, updates it when a new
 * intent arrives, and on Back restarts SplashMain in a fresh task and ends the process.
 */
package com.sellaza.school.navodaya;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

public class BirthDay extends AppCompatActivity {
    private static String TAG = "Happy Birthday";
    String studentfirstname, studentlastname;
    TextView textbday;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birth_day);
        // Expects the launching intent to carry extras; getExtras() returns null otherwise.
        studentfirstname= getIntent().getExtras().getString("Name");
        textbday = (TextView) findViewById(R.id.textbday);
        TextView quotes = (TextView) findViewById(R.id.quotes);
        textbday.setText("Happy Birthday " + studentfirstname);
        // A marquee only scrolls on a selected single-line view, hence setSelected and
        // setSingleLine alongside the ellipsize mode.
        textbday.setSelected(true);
        textbday.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textbday.setSingleLine(true);
        quotes.setText(" May your day be filled with the blessings of Love,Peace and Joy ");


    }
    @Override
    public void onBackPressed() {


        // SplashMain is started twice, first as the root of a new, cleared task, then with
        // CLEAR_TOP; finish and System.exit then end this process.
        Intent launcnextactivity = new Intent(this,
                SplashMain.class);
        launcnextactivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launcnextactivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        launcnextactivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(launcnextactivity);
        Intent intent3 = new Intent(this,
                SplashMain.class);
        intent3.addCategory(Intent.CATEGORY_HOME);
        intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent3);
        finish();
        System.exit(0);
    }
    @Override
    public void onNewIntent(Intent intent) {
        // A new intent without extras leaves the current greeting unchanged and only logs.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            studentfirstname = extras.getString("Name");

            textbday.setText("Happy Birthday " + studentfirstname);


            Log.d("TEMP", "First Name: " + studentfirstname);
            Log.d("TEMP", "Last Name: " + studentlastname);

        }

        else {
            Log.d("TEMP", "Extras are NULL");
        }
    }
}
