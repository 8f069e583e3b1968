/*
 * Loads the daily timetable page for the student's class and section, read from preferences, into
 * a WebView, with the school name as the toolbar title.
 */
package com.sellaza.school.navodaya;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The daily timetable of the student's class and section (kept in preferences by NextPage), shown
 * in a WebView.
 */
public class DailyStudentTimeTable extends AppCompatActivity {
    String schoolNameString, jsonDailayUrl, studentClassString, studentSectionString, urls;
    SharedPreferences prefs;
    Toolbar toolbar;
    WebView web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_student_time_table);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
        // When these preferences are absent, each falls back to its own key name, which then goes
        // into the address.
        jsonDailayUrl = prefs.getString("jsonDailayUrl", "jsonDailayUrl");
        studentClassString = prefs.getString("jsonClass", "jsonClass");
        studentSectionString = prefs.getString("jsonSection", "jsonSection");
        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(schoolNameString);

        // Built by plain concatenation, after which only spaces and plus signs are escaped. Class
        // "10 A" with section "B+" gives className=10%20A&sectionName=B%2B.
        urls = jsonDailayUrl + "?className=" + studentClassString + "&sectionName=" + studentSectionString;
        urls = urls.replace(" ", "%20");
        // Escaping the plus stops a server from reading it as a space in the query.
        urls = urls.replace("+", "%2B");
        web = (WebView) findViewById(R.id.webview01);
        // Keeps page navigation inside this WebView.
        web.setWebViewClient(new WebViewClient());
        web.getSettings().setJavaScriptEnabled(true);
        web.loadUrl(urls);
    }
}
