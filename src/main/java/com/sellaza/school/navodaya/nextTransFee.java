/*
 * Shows a class-and-section transport fee report: total, paid and balance for each name. onCreate
 * reads school code, name, year, class and section from the launching intent and builds a query
 * URL from them. GettingAllRequiredUrls then posts that URL on a background thread and parses the
 * "ClassTransFee" array into four parallel lists held by the activity. On the main thread it binds
 * those lists to MyAdapterForSmsReport, or shows an exit-only alert if loading failed. Pulling
 * down to refresh relaunches the activity with the same intent, so every refresh starts with empty
 * lists.
 */
package com.sellaza.school.navodaya;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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

public class nextTransFee extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    String schoolCodeString, schoolNameString, yearString, classString, sectionString;

    String jsonString, jsonName, jsonTotal, jsonPaid, jsonBalance;

    Toolbar toolbar;

    ProgressBar progressBar;

    WebView web;

    String urls;

    /**
     * These four lists stay index-aligned: row i of the report is entry i of each list, and the
     * adapter relies on that to fill one row.
     */
    ArrayList<String> nameList = new ArrayList<>();
    ArrayList<String> totalList = new ArrayList<>();
    ArrayList<String> paidList = new ArrayList<>();
    ArrayList<String> balanceList = new ArrayList<>();

    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next_trans_fee);
        Bundle b = getIntent().getExtras();
        // Without extras nothing is wired up: no refresh listener, no toolbar title and no
        // request. The screen stays as the layout first shows it.
        if (b != null) {
            mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
            mSwipeRefreshLayout.setOnRefreshListener(this);

            schoolCodeString = b.getString("SCHOOLCODE");
            schoolNameString = b.getString("SCHOOLNAME");
            yearString = b.getString("YEAR");
            classString = b.getString("class");
            sectionString = b.getString("section");

            toolbar = findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle(schoolNameString);

            // Uri.encode escapes each value, so a space or ampersand in a code or section stays
            // inside its own query parameter. The parameters travel in the query string, not in a
            // request body.
            urls = "http://www.fee-portal.example/apptest/gettingTransFeeRep.php?school_code=" + Uri.encode(schoolCodeString) + "&class=" + Uri.encode(classString) + "&year=" + Uri.encode(yearString) + "&section=" + Uri.encode(sectionString);
            Log.d("urls", urls);
            // The task reads the urls field, so urls must be assigned before execute.
            new GettingAllRequiredUrls().execute();

        }

    }

    @Override
    public void onRefresh() {
        // Restarting with the same intent makes onCreate read the same extras again and issue a
        // fresh request into a new, empty set of lists.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    class GettingAllRequiredUrls extends AsyncTask<Void,Void,Void> {
        /** Set once the answer is read and parsed; a failed load shows the alert. */
        boolean loaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // A new client is built for each load, and the finally block shuts down its
                // connection manager whether the read succeeds or throws.
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                HttpPost httpPost = new HttpPost(urls);
                httpPost.setHeader("Content-type","application/json");
                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    // The body is decoded as UTF-8 and rebuilt line by line with "\n" added back
                    // after each line. JSON parsing ignores those newlines.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"), 8);
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null){
                        stringBuilder.append(line + "\n");
                    }
                    jsonString = stringBuilder.toString();

                    JSONObject jsonObject = new JSONObject(jsonString);
                    // getJSONArray throws JSONException if the key is missing or is not an array,
                    // so loaded stays false and the alert appears.
                    JSONArray jsonArray = jsonObject.getJSONArray("ClassTransFee");
                    outputTranslations(jsonArray);
                    // outputTranslations catches its own JSONException. A row missing a key ends
                    // filling early, the rows before it are kept, and loaded still becomes true.
                    loaded = true;
                    return null;

                } catch (ClientProtocolException e){
                    e.printStackTrace();
                }catch (IOException e){
                    e.printStackTrace();
                }catch (JSONException e){
                    e.printStackTrace();
                } finally {
                    httpClient.getConnectionManager().shutdown();
                }

            }catch (Exception e){
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                // Throwing here sends an unloaded result into the same catch as any view failure
                // below, so every failure ends in the one alert.
                if (!loaded) throw new Exception("nothing loaded");
                // Clears the pull-to-refresh spinner only if it is showing.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                // The name list is the adapter's item data. The other three lists are read by the
                // same position, so they must be at least as long as the name list.
                ListAdapter theAdapter = new MyAdapterForSmsReport(nextTransFee.this, nameList,totalList,paidList,balanceList);
                final ListView theListView = (ListView) findViewById(R.id.theListView);
                theListView.setAdapter(theAdapter);
                // The progress view is hidden only on success; on failure it stays visible behind
                // the alert.
                findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);


                theListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Rows are not clickable
                    }
                });
            } catch (Exception e){
                // The dialog cannot be cancelled, so EXIT is the only way to dismiss it.
                AlertDialog.Builder builder = new AlertDialog.Builder(nextTransFee.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                // EXIT leaves by starting the home-screen launcher rather than
                                // finishing this activity.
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
         * For each array element, reads the four fields in order, then appends to all four lists.
         * All four reads happen before any append, so a failed read never leaves the lists at
         * different lengths. getString also turns numbers into text:
         * {"name":"A","Total":500,"Paid":200,"Balance":300} adds "A", "500", "200" and "300" at
         * the same index.
         */
        protected void outputTranslations(JSONArray jsonArray) {
            String[] ids = { "name", "Total","Paid","Balance"};
            int i;
            try {
                for (i = 0; i < jsonArray.length(); i++) {
                    JSONObject translationObject = jsonArray.getJSONObject(i);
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

    public class MyAdapterForSmsReport extends ArrayAdapter<String> {
        ArrayList<String> totalList, paidList, balanceList;
        /**
         * values becomes the ArrayAdapter's item list, which sets getCount. The three extra lists
         * are only looked up by position.
         */
        public MyAdapterForSmsReport(Context context, ArrayList<String> values, ArrayList<String> totalList, ArrayList<String> paidList, ArrayList<String> balanceList) {


            super(context, R.layout.custom_class_rep, values);
            this.totalList = totalList;
            this.paidList = paidList;
            this.balanceList = balanceList;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // A new row is inflated on every call; convertView is not reused.
            View theView = inflater.inflate(R.layout.custom_class_rep, parent, false);
            String tvShow = getItem(position);
            TextView namet = (TextView) theView.findViewById(R.id.name);
            // The views with ids date, msg and status show the total, paid and balance values.
            TextView datet = (TextView) theView.findViewById(R.id.date);
            TextView messt = (TextView) theView.findViewById(R.id.msg);
            TextView statust = (TextView) theView.findViewById(R.id.status);
            // Odd and even rows differ only in background colour. Both label the row with its
            // 1-based number, so position 2 shows "3.   " followed by the name.
            if (position % 2 == 1) {
                theView.setBackgroundColor(Color.parseColor("#f3fbfb"));
                namet.setText((position+1) + ".   " + tvShow);
                datet.setText(totalList.get(position));
                messt.setText(paidList.get(position));
                statust.setText(balanceList.get(position));
            } else {
                theView.setBackgroundColor(Color.parseColor("#dedede"));
                namet.setText((position+1) + ".   " + tvShow);
                datet.setText(totalList.get(position));
                messt.setText(paidList.get(position));
                statust.setText(balanceList.get(position));
            }
            return theView;
        }
    }

}
