/*
 * Shows the other-fee payments of one class section for a year as a striped list, each row giving
 * a name, fee head, date, paid and total. onCreate reads the school code, name, year, class and
 * section from the intent extras, encodes them into the request URL and starts
 * GettingAllRequiredUrls. That task posts to the URL in the background, parses the "ClassTransFee"
 * array and appends each row's five fields to the activity's parallel lists. onPostExecute shows
 * them through MyAdapterForOther or, if loading failed, a blocking alert. A swipe refresh restarts
 * the activity for a clean reload.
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

public class nextOtherFee extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    String urls, jsonString, jsonName, jsonTotal, jsonPaid, jsonHead, jsonDate;
    /**
     * nameList, headList, dateList, paidList and totalList are parallel: index i of each belongs
     * to row i of the answer. outputTranslations fills them and MyAdapterForOther reads them at
     * one shared index.
     */
    ArrayList<String> nameList = new ArrayList<String>();
    ArrayList<String> totalList = new ArrayList<String>();
    ArrayList<String> paidList = new ArrayList<String>();
    ArrayList<String> headList = new ArrayList<String>();
    ArrayList<String> dateList = new ArrayList<String>();

    WebView web;
    String schoolCodeString, schoolNameString, classString, sectionString, yearString;
    Toolbar toolbar;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next_other_fee);


        Bundle b = getIntent().getExtras();

        // Without extras the refresh listener, toolbar and request are all skipped, and the layout
        // stays as inflated.
        if (b != null) {
            mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
            mSwipeRefreshLayout.setOnRefreshListener(this);

            schoolCodeString = b.getString("SCHOOLCODE");
            schoolNameString = b.getString("SCHOOLNAME");
            // Bundle keys are case-sensitive. This screen reads "YEAR" and "CLASS" in capitals but
            // "section" in lower case, so the sending intent must use exactly these keys.
            yearString = b.getString("YEAR");
            classString = b.getString("CLASS");
            sectionString = b.getString("section");


            toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle(schoolNameString);

            // Every value is form-encoded before it is joined in. For example, section "A & B" is
            // sent as section=A+%26+B, so its ampersand cannot start a new parameter.
            urls = "http://www.school.example/apptest/gettingOtherFee.php?school_code=" + encodeParam(schoolCodeString) + "&class=" + encodeParam(classString) + "&year=" + encodeParam(yearString) + "&section=" + encodeParam(sectionString);
            Log.d("urls", urls);
            new nextOtherFee.GettingAllRequiredUrls().execute();
        }


    }


    /**
     * Encodes one query value as UTF-8. A null value becomes the text "null" through
     * String.valueOf. If the encoding is refused, the value is returned as it is.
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
        // Relaunching with the same intent builds a new instance whose lists start empty, so a
        // refresh never appends duplicate rows to the previous ones.
        Intent intent = getIntent();
        finish();
        startActivity(intent);

    }

    /**
     * Draws one row for each entry in nameList. The four other lists are indexed by the same
     * position, so a list shorter than nameList makes getView throw IndexOutOfBoundsException.
     */
    public class MyAdapterForOther extends ArrayAdapter<String> {

        ArrayList<String> headList, dateList, totalList, paidList;

        public MyAdapterForOther(Context context, ArrayList<String> nameList, ArrayList<String> headList, ArrayList<String> dateList, ArrayList<String> paidList, ArrayList<String> totalList) {
            // nameList is handed to ArrayAdapter as its items and sets the row count. The other
            // lists are only held by reference. The parameters come in the order name, head, date,
            // paid, total, and the call in onPostExecute passes them in that order; swapping two
            // there would put values under the wrong labels.
            super(context, R.layout.custom_other_rep, nameList);
            this.headList = headList;
            this.dateList = dateList;
            this.paidList = paidList;
            this.totalList = totalList;


        }


        @Override
        @NonNull
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a fresh row for every position and never reuses convertView.
            View theView = LayoutInflater.from(getContext()).inflate(R.layout.custom_other_rep, parent, false);
            String tvShow = getItem(position);

            TextView namet = (TextView) theView.findViewById(R.id.name);
            TextView headt = (TextView) theView.findViewById(R.id.head);
            TextView datet = (TextView) theView.findViewById(R.id.date);
            TextView paid = (TextView) theView.findViewById(R.id.paid);
            TextView total = (TextView) theView.findViewById(R.id.total);


            // Rows alternate colour: odd positions are #f3fbfb and even ones #dedede, while the
            // texts are filled identically in both branches. The label is position + 1, so the
            // third row, at position 2, starts with "3.   ".
            if (position % 2 == 1) {
                theView.setBackgroundColor(Color.parseColor("#f3fbfb"));
                namet.setText(position + 1 + ".   " + tvShow);
                headt.setText(headList.get(position));
                datet.setText(dateList.get(position));
                paid.setText(paidList.get(position));
                total.setText(totalList.get(position));
            } else {
                theView.setBackgroundColor(Color.parseColor("#dedede"));


                namet.setText(position + 1 + ".   " + tvShow);
                headt.setText(headList.get(position));
                datet.setText(dateList.get(position));
                paid.setText(paidList.get(position));
                total.setText(totalList.get(position));
            }


            return theView;

        }

    }


    /**
     * Shares its results with the UI thread only through the activity's lists and fields.
     * AsyncTask guarantees that onPostExecute runs after doInBackground has finished writing them.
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
                // The parameters are carried by the URL query, and the POST itself has no body.
                HttpPost httpPost = new HttpPost(urls);
                httpPost.setHeader("Content-type", "application/json");

                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();

                    InputStream inputStream = entity.getContent();

                    // Joins the answer's lines back together with newline separators before
                    // parsing the whole text as one JSON object.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder builder = new StringBuilder();

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line + "\n");
                    }
                    jsonString = builder.toString();
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // The rows are expected under "ClassTransFee". A missing key is logged and
                    // leaves loaded false, so the alert is shown.
                    JSONArray jArray = jsonObject.getJSONArray("ClassTransFee");
                    outputTranslations(jArray);
                    // Reached only when outputTranslations returns normally. Because it handles
                    // its own JSONException, a bad row does not prevent loaded from being set.
                    loaded = true;


                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Releases the client's connections whether the request succeeded or one of
                    // the catches above ran.
                    httpClient.getConnectionManager().shutdown();
                }

            } catch (Exception e) {
                // Picks up failures the inner catches do not cover, for example HttpPost rejecting
                // the URL or a response without an entity. loaded remains false.
                e.printStackTrace();
            }

            // All failures above are logged and leave loaded false, so onPostExecute shows the
            // alert for an error and the empty list for an empty result.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                // Sends a failed load to the catch below, so that path shows the same alert.
                if (!loaded) throw new Exception("nothing loaded");
                // Clears the pull-to-refresh spinner if it is active.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                ListAdapter theAdapter = new nextOtherFee.MyAdapterForOther(nextOtherFee.this, nameList, headList, dateList, paidList, totalList);
                ListView theListView = (ListView) findViewById(R.id.theListView);
                theListView.setAdapter(theAdapter);

                // The loading view is hidden only after the list is set, so on failure it remains
                // beneath the alert.
                findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);

                // Row taps are ignored.
                theListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    }
                });
            } catch (Exception e) {
                // Shown when nothing was loaded or building the list throws, such as a missing view.
                AlertDialog.Builder builder = new AlertDialog.Builder(nextOtherFee.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ", new DialogInterface.OnClickListener() {
                            // Sends the user to the home screen in a new task while this activity
                            // stays unfinished. The dialog is not cancelable, so only this button
                            // closes it.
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
         * Reads the rows in order and copies "name", "FeeHead", "Date", "Paid" and "Total" into
         * the five parallel lists. Each row's five getString calls finish before any add, so a row
         * missing a key adds nothing and the lists stay equal in length. The first such row ends
         * the loop through the catch, and the rows before it are kept.
         */
        protected void outputTranslations(JSONArray j1) {

            String[] ids = new String[]{"name", "FeeHead", "Date", "Paid", "Total"};

            try {
                for (int i = 0; i < j1.length(); i++) {
                    JSONObject translationObject = j1.getJSONObject(i);
                    jsonName = translationObject.getString(ids[0]);
                    jsonHead = translationObject.getString(ids[1]);
                    jsonDate = translationObject.getString(ids[2]);
                    jsonPaid = translationObject.getString(ids[3]);
                    jsonTotal = translationObject.getString(ids[4]);


                    nameList.add(jsonName);
                    headList.add(jsonHead);
                    dateList.add(jsonDate);
                    paidList.add(jsonPaid);
                    totalList.add(jsonTotal);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
