/*
 * Shows the school's about page from the portal in a WebView, keyed by the school code kept in the
 * default preferences, with the school name as the toolbar title.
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
 * The school's own page (name, address, phone) from the portal, shown in a WebView.
 */
public class AboutUs extends AppCompatActivity {
    String schoolCodeString, schoolNameString, urls;
    SharedPreferences prefs;
    Toolbar toolbar;
    WebView web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        Bundle b = getIntent().getExtras();
        // Setup runs only when the launching intent carries extras, though none of them are read;
        // without extras the layout stays empty.
        if (b != null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            schoolCodeString = prefs.getString("SCHOOLCODE", "SCHOOLCODE");
            schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
            toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(schoolNameString);

            // The code is appended unencoded; when no SCHOOLCODE preference exists, the default
            // string "SCHOOLCODE" is sent in its place.
            urls = "http://www.school-portal.example/apptest/about.php?school_code=" + schoolCodeString;
            web = (WebView) findViewById(R.id.webview01);
            // A plain WebViewClient keeps followed links inside this WebView instead of handing
            // them to another app.
            web.setWebViewClient(new WebViewClient());
            web.getSettings().setJavaScriptEnabled(true);
            web.loadUrl(urls);
        }
    }
}
