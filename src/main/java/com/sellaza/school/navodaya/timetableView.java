/*
 * Shows the school's daily timetable in a WebView, loading the URL stored in the default shared
 * preferences under "DAILYTIMETABLEURL". The toolbar is titled with the stored school name. The
 * nested myWebClient shows the progress bar while each page loads and hides it when the page
 * finishes.
 */
package com.sellaza.school.navodaya;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/** The school's daily timetable, every class, as the web page stored under "DAILYTIMETABLEURL". */
public class timetableView extends AppCompatActivity {
    SharedPreferences prefs;
    String schoolNameString, jsonDailyTimeTablePageUrl;
    Toolbar toolbar;
    WebView web;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timetable_view);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
        // When the preference is missing, the key text itself is passed to loadUrl.
        jsonDailyTimeTablePageUrl = prefs.getString("DAILYTIMETABLEURL", "DAILYTIMETABLEURL");
        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(schoolNameString);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        web = (WebView) findViewById(R.id.webview01);
        // The client must be set before loadUrl so that the progress bar tracks the first page.
        web.setWebViewClient(new myWebClient(progressBar));
        // JavaScript is enabled before loading the page.
        web.getSettings().setJavaScriptEnabled(true);
        web.loadUrl(jsonDailyTimeTablePageUrl);
    }

    /** Shows the progress bar while a page loads; calendarWeb uses it too. */
    public static class myWebClient extends WebViewClient {
        /**
         * The bar this client toggles. It is passed in by the creating activity, so one client
         * class can serve any layout.
         */
        ProgressBar progressBar;

        public myWebClient(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each navigation, redirects included, makes the bar visible again.
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // GONE rather than INVISIBLE, so the bar gives its space back to the page.
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }
    }
}
