/*
 * Shows an SMS delivery report for a date range. onCreate reads the school name, start and end
 * dates and a base address ("SMS") from the launching intent, then builds a query URL with s_date
 * and e_date. A background task POSTs to it, parses the "SMSReportAdmin" array into four parallel
 * lists, and onPostExecute binds them to a ListView through the inner adapter. If nothing was
 * loaded it shows a non-cancelable alert whose button goes to the home screen. Pulling to refresh
 * restarts the activity with the same intent, which repeats the whole fetch.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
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

public class IndividualSmsReport extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    String schoolCodeString,schoolNameString;
    String startDate,endDate,jsonSmsReport,jsonMess,jsonStatus,jsonDate,jsonName,jsonString;
    /**
     * Parallel lists: index i of each holds one report entry. The background task fills them, and
     * the UI thread reads them only after onPostExecute.
     */
    ArrayList<String> nameList = new ArrayList<String>();
    ArrayList<String> dateList = new ArrayList<String>();
    ArrayList<String> msgList = new ArrayList<String>();
    ArrayList<String> statusList = new ArrayList<String>();
    SwipeRefreshLayout mSwipeRefreshLayout;
    Toolbar toolbar;
    String urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_sms_report);
        Bundle b = getIntent().getExtras();
        // Without extras nothing is set up or fetched, and the screen shows only its layout.
        if (b != null) {
            schoolCodeString = b.getString("SCHOOLCODE");
            schoolNameString = b.getString("SCHOOLNAME");
            startDate=b.getString("startDate");
            endDate=b.getString("endDate");
            jsonSmsReport=b.getString("SMS");
            mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
            mSwipeRefreshLayout.setOnRefreshListener(this);
            toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle(schoolNameString);

            // Base B, start S and end E give "B?s_date=S&e_date=E". Only spaces are then escaped
            // as %20; no other character is encoded.
            urls=jsonSmsReport+"?s_date="+startDate+"&e_date="+endDate;
            urls = urls.replace(" ", "%20");
            Log.d("urlls",urls);
            new GettingAllRequiredUrls().execute();
        }
    }

    @Override
    public void onRefresh() {
        // Finishing and restarting with the same intent builds a fresh instance with empty lists,
        // so entries are never appended twice.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }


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
                HttpPost httpPost = new HttpPost(urls);
                // No request body is sent; the dates travel in the query string.
                httpPost.setHeader("Content-type","application/json");
                InputStream inputStream = null;
                HttpResponse response = null;
                HttpEntity entity = null;
                try {
                    response = httpClient.execute(httpPost);
                    entity = response.getEntity();
                    inputStream = entity.getContent();
                    // Each line read gets "\n" appended, which JSONObject ignores as whitespace.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"),8);
                    StringBuilder sb = new StringBuilder();
                    String line=null;
                    while ((line = reader.readLine()) != null)
                    {
                        sb.append(line + "\n");
                    }
                    jsonString = sb.toString();
                    JSONObject jObj = new JSONObject(jsonString);
                    String jArrayName = "SMSReportAdmin";
                    // Expects a top-level object with an "SMSReportAdmin" array. Any network or
                    // parse failure leaves loaded false, and onPostExecute shows the alert.
                    JSONArray jArray = jObj.getJSONArray(jArrayName);
                    outputTranslations(jArray);
                    loaded = true;

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The connection manager is shut down after both success and failure.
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
                // Throwing routes into the catch below, so a failed load and any failure while
                // binding the list both end in the same alert.
                if (!loaded) throw new Exception("nothing loaded");
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                // nameList is the backing list that sets the row count; the other three are passed
                // in the order the adapter constructor expects (dates, messages, statuses).
                ListAdapter theAdapter = new MyAdapterForSmsReport(IndividualSmsReport.this,nameList,dateList,msgList,statusList);
                ListView theListView = (ListView) findViewById(R.id.theListView);
                theListView.setAdapter(theAdapter);
                findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);

                theListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {


                    }
                });
            } catch (Exception e) {
                // The EXIT button only brings up the home screen in a new, cleared task; this
                // activity is not finished.
                AlertDialog.Builder builder = new AlertDialog.Builder(IndividualSmsReport.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int id) {
                                        Intent intent = new Intent(
                                                Intent.ACTION_MAIN);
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
         * Each entry must hold "msg", "status", "name" and "date" string keys. All four are read
         * before anything is added, so a missing key stops the loop with the lists still of equal
         * length. The exception is caught here, so doInBackground still sets loaded and the
         * entries read so far are shown.
         */
        protected void outputTranslations(JSONArray jsonArray) {
            String[] ids = {"msg","status","name","date"};
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject translationObject = jsonArray.getJSONObject(i);
                    jsonMess = translationObject.getString(ids[0]);
                    jsonStatus = translationObject.getString(ids[1]);
                    jsonName = translationObject.getString(ids[2]);
                    jsonDate = translationObject.getString(ids[3]);
                    msgList.add(jsonMess);
                    statusList.add(jsonStatus);
                    nameList.add(jsonName);
                    dateList.add(jsonDate);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Row count comes from the values list passed to super; dates, messages and statuses are read
     * by position, so each must be at least as long.
     */
    public class MyAdapterForSmsReport extends ArrayAdapter<String> {

        ArrayList<String> msg;
        ArrayList<String> status;
        ArrayList<String> dateList;

        public MyAdapterForSmsReport(Context context, ArrayList<String> values,ArrayList<String>dateList, ArrayList<String>mesg,ArrayList<String>status) {

            super(context, R.layout.custom_sms,values);
            this.msg=mesg;
            this.status=status;
            this.dateList=dateList;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated for every position; convertView is not reused.
            View theView = LayoutInflater.from(getContext()).inflate(R.layout.custom_sms, parent, false);

            String tvShow = getItem(position);
            TextView namet = (TextView) theView.findViewById(R.id.name);
            TextView datet = (TextView) theView.findViewById(R.id.date);
            TextView messt = (TextView) theView.findViewById(R.id.msg);
            TextView statust =(TextView) theView.findViewById(R.id.status) ;
            // Odd positions get a light tint and even ones grey; both branches fill the same
            // fields. The row number is position + 1, so position 0 shows "1." before the name.
            if (position % 2 == 1) {
                theView.setBackgroundColor(Color.parseColor("#f3fbfb"));
                namet.setText((position + 1) + "." + tvShow);
                datet.setText(dateList.get(position));
                messt.setText(msg.get(position));
                statust.setText(status.get(position));

            } else {
                theView.setBackgroundColor(Color.parseColor("#dedede"));
                namet.setText((position + 1) + "." + tvShow);
                datet.setText(dateList.get(position));
                messt.setText(msg.get(position));
                statust.setText(status.get(position));
            }
            return theView;
        }

    }
}
