/*
 * Shows one fee head's report for a school and year as a striped list. onCreate reads the school
 * code, name, year and head from the intent extras, puts them into the request URL as encoded
 * query values and starts GettingAllRequiredUrls. That task posts to the URL off the UI thread,
 * parses the "ClassReportFee" array and appends each row's fields to the activity's parallel
 * lists. onPostExecute then wraps those lists in MyAdapterForSmsReport, or shows a blocking alert
 * if loading failed. Pulling to refresh restarts the activity, so each load begins with empty
 * lists.
 */
package com.sellaza.school.navodaya;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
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

public class nextHeadOther extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    String urls, jsonString, jsonName, jsonTotal, jsonPaid, jsonHead, jsonDate, jsonBalance;
    /**
     * nameList, totalList, paidList and balanceList are parallel. Index i of each holds one field
     * of row i of the answer, and the adapter reads all of them at the same index. Only
     * outputTranslations appends to them.
     */
    ArrayList<String> nameList = new ArrayList<String>();
    ArrayList<String> totalList = new ArrayList<String>();
    ArrayList<String> paidList = new ArrayList<String>();
    ArrayList<String> balanceList = new ArrayList<String>();
    ArrayList<String> headList = new ArrayList<String>();
    ArrayList<String> dateList = new ArrayList<String>();

    WebView web;
    String schoolCodeString, schoolNameString, classString, sectionString, yearString, headString;
    Toolbar toolbar;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next_head_other);


        Bundle b = getIntent().getExtras();

        // Without extras nothing below runs: no toolbar title, no refresh listener and no request,
        // so the screen stays as the layout was inflated.
        if (b != null) {
            mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
            mSwipeRefreshLayout.setOnRefreshListener(this);

            schoolCodeString = b.getString("SCHOOLCODE");
            schoolNameString = b.getString("SCHOOLNAME");
            yearString = b.getString("year");
            headString  = b.getString("head");

            toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle(schoolNameString);

            // Each value goes through encodeParam, so a space or an ampersand in a head name
            // cannot split the query. For example, a head "Bus Fee" is sent as head=Bus+Fee.
            urls = "http://www.school.example/apptest/gettingOtherHeadReport.php?school_code=" + encodeParam(schoolCodeString) + "&year=" + encodeParam(yearString) + "&head=" + encodeParam(headString);
            Log.d("urls", urls);
            // The request is started once per activity instance; a refresh creates a new instance,
            // which starts it again.
            new nextHeadOther.GettingAllRequiredUrls().execute();
        }


    }


    /**
     * Form-encodes one query value as UTF-8. String.valueOf turns a null value into the text
     * "null", so a missing extra is sent as that literal word. The catch returns the value
     * unencoded.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    // Reloads the report by restarting this activity
    @Override
    public void onRefresh() {
        // Calling finish and then startActivity with the same intent gives a fresh instance with
        // empty lists and the same extras. The rows are therefore fetched again rather than
        // appended to the old ones.
        Intent intent = getIntent();
        finish();
        startActivity(intent);

    }
    /**
     * Renders one row for each nameList entry. The other three lists are read at the same
     * position, so each must be at least as long as nameList, or getView throws
     * IndexOutOfBoundsException.
     */
    public class MyAdapterForSmsReport extends ArrayAdapter<String> {

        ArrayList<String> totalList, paidList, balanceList;

        public MyAdapterForSmsReport(Context context, ArrayList<String> nameList, ArrayList<String> totalList, ArrayList<String> paidList, ArrayList<String> balanceList) {
            // nameList becomes the adapter's item list, which fixes getCount. The other lists are
            // kept by reference.
            super(context, R.layout.custom_fee_report, nameList);
            this.totalList = totalList;
            this.paidList = paidList;
            this.balanceList = balanceList;
        }


        @Override
        @NonNull
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row view is inflated on every call and convertView is ignored, so nothing from
            // an earlier row carries over.
            View theView = LayoutInflater.from(getContext()).inflate(R.layout.custom_fee_report, parent, false);
            String tvShow = getItem(position);

            TextView namet = (TextView) theView.findViewById(R.id.name);
            TextView datet = (TextView) theView.findViewById(R.id.date);
            TextView messt = (TextView) theView.findViewById(R.id.msg);
            TextView statust = (TextView) theView.findViewById(R.id.status);

            // Odd positions get the lighter #f3fbfb background and even positions get #dedede;
            // both branches fill the texts the same way. The shown number is position + 1, so
            // position 0 reads "1.   " followed by the name.
            if (position % 2 == 1) {
                theView.setBackgroundColor(Color.parseColor("#f3fbfb"));
                namet.setText(position + 1 + ".   " + tvShow);
                // The view with id date shows totalList, msg shows paidList and status shows
                // balanceList.
                datet.setText(totalList.get(position));
                messt.setText(paidList.get(position));
                statust.setText(balanceList.get(position));
            } else {
                theView.setBackgroundColor(Color.parseColor("#dedede"));


                namet.setText(position + 1 + ".   " + tvShow);
                datet.setText(totalList.get(position));
                messt.setText(paidList.get(position));
                statust.setText(balanceList.get(position));
            }


            return theView;

        }

    }


    /**
     * Hands its results to the UI thread through the activity's fields. AsyncTask calls
     * onPostExecute only after doInBackground returns, so the lists are complete before the
     * adapter is built.
     */
    class GettingAllRequiredUrls extends AsyncTask<Void, Void, Void> {
        /** Set once the answer is read and parsed; a failed load shows the alert. */
        boolean loaded;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                // The POST carries no body; every parameter travels in the URL query.
                HttpPost httpPost = new HttpPost(urls);
                httpPost.setHeader("Content-type", "application/json");

                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();

                    InputStream inputStream = entity.getContent();

                    // Reads the whole answer line by line. readLine drops line ends, and each is
                    // re-added as a newline, which JSON parsing ignores between tokens.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder builder = new StringBuilder();

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line + "\n");
                    }
                    jsonString = builder.toString();
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // The rows are expected under "ClassReportFee". If that key is missing, the
                    // JSONException is logged and loaded stays false, so the alert is shown.
                    JSONArray jArray = jsonObject.getJSONArray("ClassReportFee");
                    outputTranslations(jArray);
                    // Reached only if outputTranslations returns. That method catches its own
                    // JSONException, so a response with a bad row still counts as loaded.
                    loaded = true;


                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success and after each caught failure, shutting down the client's
                    // connections.
                    httpClient.getConnectionManager().shutdown();
                }

            } catch (Exception e) {
                // Catches failures the inner handlers miss, such as a URL that HttpPost rejects or
                // a null entity. loaded stays false in these cases.
                e.printStackTrace();
            }

            // Failures here are logged and leave loaded false, so onPostExecute tells a failed
            // request from an empty result.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                // Throwing here jumps straight to the catch below, so a failed load reuses the
                // same alert.
                if (!loaded) throw new Exception("nothing loaded");
                // Stops the pull-to-refresh spinner if one is showing.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                ListAdapter theAdapter = new nextHeadOther.MyAdapterForSmsReport(nextHeadOther.this, nameList, totalList, paidList, balanceList);
                ListView theListView = (ListView) findViewById(R.id.theListView);
                theListView.setAdapter(theAdapter);

                // The loading view is hidden only on this path, so after a failure it stays behind
                // the alert.
                findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);

                // Tapping a row does nothing.
                theListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    }
                });
            } catch (Exception e) {
                // The alert appears when nothing was loaded or building the list throws, for
                // example a missing view or uneven list lengths.
                AlertDialog.Builder builder = new AlertDialog.Builder(nextHeadOther.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ", new DialogInterface.OnClickListener() {
                            // The button opens the home screen as a new task without finishing
                            // this activity. Because of setCancelable(false), the button is the
                            // only way to close the dialog.
                            public void onClick(DialogInterface dialog, int id) {

                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

                e.printStackTrace();
            }
        }

        /**
         * Walks the array in order and appends row i's "name", "Class", "Date" and "Total" strings
         * to nameList, totalList, paidList and balanceList. All four getString calls come before
         * any add, so a row missing a key adds nothing and the lists stay equal in length. The
         * catch then ends the loop and keeps the rows already read. getString also turns a number
         * into text, so 1500 becomes "1500".
         */
        protected void outputTranslations(JSONArray j1) {

            String[] ids = new String[]{"name", "Class", "Date", "Total"};

            try {
                for (int i = 0; i < j1.length(); i++) {
                    JSONObject translationObject = j1.getJSONObject(i);
                    jsonName = translationObject.getString(ids[0]);
                    jsonTotal = translationObject.getString(ids[1]);
                    jsonPaid = translationObject.getString(ids[2]);
                    jsonBalance = translationObject.getString(ids[3]);


                    nameList.add(jsonName);
                    totalList.add(jsonTotal);
                    paidList.add(jsonPaid);
                    balanceList.add(jsonBalance);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
