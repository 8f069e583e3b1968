/*
 * Fetches the payments recorded under one fee head on one date and lists them. onCreate builds the
 * query URL from the intent extras and starts GettingAllRequiredUrls. Its background step reads
 * the response, takes the "DayWiseFee" array and fills four parallel lists through
 * outputTranslations. onPostExecute then binds those lists to nextHeadOther's inner adapter, or
 * shows an exit alert when nothing was loaded.
 */
package com.sellaza.school.navodaya;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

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

/**
 * Payments of one fee head on one date (extras "SCHOOLCODE", "SCHOOLNAME", "DATE", "HEAD"), listed
 * through nextHeadOther's row adapter: name, class, amount and the date.
 */
public class dayWiseHead extends AppCompatActivity {
    /**
     * urls is built once in onCreate; jsonString keeps the raw body of the last response.
     */
    String urls, jsonString, schoolCodeString, schoolNameString, dateString, headString;
    /** Parallel lists, one entry per payment. */
    ArrayList<String> nameList = new ArrayList<String>();
    ArrayList<String> classList = new ArrayList<String>();
    ArrayList<String> amountList = new ArrayList<String>();
    ArrayList<String> dateList = new ArrayList<String>();
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_wise_head);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            schoolCodeString = b.getString("SCHOOLCODE");
            schoolNameString = b.getString("SCHOOLNAME");
            dateString = b.getString("DATE");
            headString = b.getString("HEAD");
            toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle(schoolNameString);
            // Uri.Builder percent-encodes each value, so a head name with spaces or "&" reaches
            // the script intact.
            urls = Uri.parse("http://www.school-portal.example/apptest/dayWiseHead.php").buildUpon()
                    .appendQueryParameter("school_code", schoolCodeString)
                    .appendQueryParameter("date", dateString)
                    .appendQueryParameter("head", headString)
                    .build().toString();
            // Runs only when extras exist; otherwise no request is made and the loading view
            // stays.
            new GettingAllRequiredUrls().execute();
        }
    }

    class GettingAllRequiredUrls extends AsyncTask<Void, Void, Void> {
        /** Set once the answer is read and parsed; a failed load shows the alert. */
        boolean loaded;
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // A new client is made for each request and shut down in the inner finally,
                // whatever the outcome.
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                HttpPost httpPost = new HttpPost(urls);
                httpPost.setHeader("Content-type", "application/json");
                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder builder = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line + "\n");
                    }
                    jsonString = builder.toString();
                    JSONObject jsonObject = new JSONObject(jsonString);
                    JSONArray jArray = jsonObject.getJSONArray("DayWiseFee");
                    outputTranslations(jArray);
                    // Set after outputTranslations returns; that method logs its own
                    // JSONException, so a partial list still counts as loaded.
                    loaded = true;
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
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
                // Throwing sends a failed load down the same alert path as a failure while binding
                // the list.
                if (!loaded) throw new Exception("nothing loaded");
                // A nextHeadOther instance is made only to reach its inner adapter class; it is
                // never started as an activity.
                ListAdapter theAdapter = new nextHeadOther().new MyAdapterForSmsReport(dayWiseHead.this, nameList, classList, amountList, dateList);
                ListView theListView = (ListView) findViewById(R.id.theListView);
                theListView.setAdapter(theAdapter);
                // The loading view is hidden only after a successful bind; on failure it stays
                // behind the alert.
                findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);
            } catch (Exception e) {
                AlertDialog.Builder builder = new AlertDialog.Builder(dayWiseHead.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // EXIT opens the home screen; this activity is not finished.
                                startActivity(intent);
                            }
                        });
                builder.create().show();
                e.printStackTrace();
            }
        }

        protected void outputTranslations(JSONArray j1) {
            String[] ids = new String[]{"name", "class", "amount"};
            try {
                for (int i = 0; i < j1.length(); i++) {
                    JSONObject translationObject = j1.getJSONObject(i);
                    String jsonName = translationObject.getString(ids[0]);
                    String jsonClass = translationObject.getString(ids[1]);
                    String jsonAmount = translationObject.getString(ids[2]);
                    nameList.add(jsonName);
                    classList.add(jsonClass);
                    amountList.add(jsonAmount);
                    // Every row gets the requested date rather than a value from the response,
                    // which keeps the four lists the same length.
                    dateList.add(dateString);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
