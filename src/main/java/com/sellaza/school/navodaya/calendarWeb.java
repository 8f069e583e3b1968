/*
 * Shows the school calendar page in a WebView under a toolbar titled with the stored school name,
 * and picks the page by the stored school code.
 */
package com.sellaza.school.navodaya;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ProgressBar;

/** The school's events by date as a web page, for parents (NextPage) and the admin (DashBoardAdmin). */
public class calendarWeb extends AppCompatActivity {
    SharedPreferences prefs;
    String schoolCodeString, schoolNameString;
    Toolbar toolbar;
    WebView web;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_web);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        schoolCodeString = prefs.getString("SCHOOLCODE", "SCHOOLCODE");
        schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(schoolNameString);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        web = (WebView) findViewById(R.id.webview01);
        // Reuses timetableView's nested client and hands it this screen's progress bar.
        web.setWebViewClient(new timetableView.myWebClient(progressBar));
        web.getSettings().setJavaScriptEnabled(true);
        // The code is appended without encoding; when no code is stored, the literal fallback
        // "SCHOOLCODE" is sent.
        web.loadUrl("http://www.school-portal.example/apptest/calendar.php?school_code=" + schoolCodeString);
    }
}
