/*
 * Shows one student's marks for one exam as a list of subject rows fetched from a server, plus a
 * marks graph page opened in a dialog. onCreate reads the school, student and exam from the
 * launching intent, sets up the toolbar and the graph link, then starts GettingAllRequiredUrls.
 * That task posts to the exam URL on a worker thread, parses the "StudentExamMarks" array into six
 * parallel lists owned by the activity, and on the UI thread either binds those lists through
 * MyAdapterForExamMarksIndividualView or shows an alert that exits the app. myWebClient shows and
 * hides the dialog's progress bar while the graph page loads.
 */
package com.sellaza.school.navodaya;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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

public class ViewExamMarksIndividual extends AppCompatActivity {
    String schoolName,jsonExamMarks, urls2, mobile, schoolNameString, address, schoolCode, schoolCodeString, selectedExam, ExamUrl, urls, studentId, className, sectionName, examMarksUrl, assignmentUrl, studentProfilePageUrl, circularByAdminUrl, notesByTeacherUrl, feeAmountUrl, loginUrl, parentLoginUrl;
    String examGradeUrl, examTimeTableUrl, studentClassString, studentSectionString, jsonExamType, jsonExamGrade, jsonExamSubject, jsonString, jsonExamTotal, jsonMaxMarks, jsonMinMarks;
    /**
     * Six parallel lists, one entry per subject, where index i in every list describes the same
     * row; outputTranslations appends to all six together and the adapter reads them by the same
     * position, so they must stay the same length.
     */
    ArrayList<String> arrayListexamSubject = new ArrayList<String>();
    ArrayList<String> arrayListMarks = new ArrayList<String>();
    ArrayList<String> arrayListGrade = new ArrayList<String>();
    ArrayList<String> arrayListExamTotalMarks = new ArrayList<String>();
    ArrayList<String> arrayMax = new ArrayList<String>();
    ArrayList<String> arrayMin = new ArrayList<String>();
    ProgressBar progressBar;
    ListView theListView;

    SharedPreferences prefs;
    WebView web;
    Toolbar toolbar;
    TextView text;


    /**
     * Builds one list row per subject, filling it from the parallel lists at the row's position
     * and showing the total bar only on the last row.
     */
    public class MyAdapterForExamMarksIndividualView extends ArrayAdapter<String> {

        ArrayList<String> values;
        ArrayList<String> arrayListMarks, arrayListGrade, arrayListExamTotalMarks, arraymin, arraymax;

        /**
         * values (the subject names) is handed to the superclass, so the row count is the number
         * of subjects; the other lists are read by the same index and must have at least that many
         * entries.
         */
        public MyAdapterForExamMarksIndividualView(Context context, ArrayList<String> values, ArrayList<String> arrayListMarks, ArrayList<String> arrayListGrade, ArrayList<String> arrayListExamTotalMarks,
                                                   ArrayList<String> arraymin, ArrayList<String> arraymax) {

            super(context, R.layout.custom_individual_exam_marks, values);

            this.values = values;
            this.arrayListMarks = arrayListMarks;
            this.arrayListGrade = arrayListGrade;

            this.arrayListExamTotalMarks = arrayListExamTotalMarks;
            this.arraymin = arraymin;
            this.arraymax = arraymax;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater theInflater = LayoutInflater.from(getContext());
            // A new row is inflated on every call instead of reusing convertView, so the total bar
            // made visible on the last row never carries over to another row.
            View theView = theInflater.inflate(R.layout.custom_individual_exam_marks, parent, false);

            String tvShow = getItem(position);
            TextView theTextView = (TextView) theView.findViewById(R.id.subjectName);
            TextView marksTextView = (TextView) theView.findViewById(R.id.marks);
            TextView gradeTextView = (TextView) theView.findViewById(R.id.grade);
            TextView totalMarksTextView = (TextView) theView.findViewById(R.id.total);
            TextView max = (TextView) theView.findViewById(R.id.max);

            // The connectivity check only shows a toast; it runs once per drawn row and does not
            // stop the row from being filled from data already loaded.
            ConnectivityManager cManager = (ConnectivityManager) getContext().getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo nInto = cManager.getActiveNetworkInfo();
            if (nInto == null || !nInto.isConnected()) {
                Toast.makeText(getContext(), "Internet is Not active", Toast.LENGTH_LONG).show();
            }

            // changes background colours
            if (position % 2 == 1) {
                // Odd positions get the light colour and even positions the grey one, so with five
                // subjects rows 0, 2 and 4 are grey and rows 1 and 3 are light.
                theView.setBackgroundColor(Color.parseColor("#f3fbfb"));
                // The last row is the one where the list size equals position + 1, for example
                // position 4 with five subjects; only there the total bar is shown and filled with
                // that row's total.
                if (arrayListMarks.size() == position + 1) {
                    LinearLayout ll = (LinearLayout) theView.findViewById(R.id.totalLinearLayout);
                    ll.setVisibility(View.VISIBLE);
                    TextView totalValueTextView = (TextView) theView.findViewById(R.id.totalValue);
                    totalValueTextView.setText(arrayListExamTotalMarks.get(position));

                    marksTextView.setText(arrayListMarks.get(position));
                    gradeTextView.setText(arrayListGrade.get(position));
                    totalMarksTextView.setText(arrayListExamTotalMarks.get(position));
                    max.setText(arraymax.get(position));
                    theTextView.setText(tvShow);
                } else {
                    marksTextView.setText(arrayListMarks.get(position));
                    gradeTextView.setText(arrayListGrade.get(position));
                    totalMarksTextView.setText(arrayListExamTotalMarks.get(position));
                    max.setText(arraymax.get(position));
                    theTextView.setText(tvShow);
                }
            } else {
                theView.setBackgroundColor(Color.parseColor("#dedede"));
                // Same last-row test as the odd branch, so the total bar appears whichever colour
                // the last row gets.
                if (arrayListMarks.size() == position + 1) {
                    LinearLayout ll = (LinearLayout) theView.findViewById(R.id.totalLinearLayout);
                    ll.setVisibility(View.VISIBLE);
                    TextView totalValueTextView = (TextView) theView.findViewById(R.id.totalValue);
                    totalValueTextView.setText(arrayListExamTotalMarks.get(position));

                    marksTextView.setText(arrayListMarks.get(position));
                    gradeTextView.setText(arrayListGrade.get(position));
                    totalMarksTextView.setText(arrayListExamTotalMarks.get(position));
                    theTextView.setText(tvShow);
                    max.setText(arraymax.get(position));
                } else {
                    marksTextView.setText(arrayListMarks.get(position));
                    gradeTextView.setText(arrayListGrade.get(position));
                    totalMarksTextView.setText(arrayListExamTotalMarks.get(position));
                    max.setText(arraymax.get(position));

                    theTextView.setText(tvShow);
                }
            }
            return theView;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_exam_marks_individual);
        // Every step below, including the marks fetch, runs only when the intent carries extras;
        // without them the layout is shown empty.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            schoolCodeString = b.getString("school_code");
            schoolNameString = b.getString("school_name");


            studentClassString = b.getString("class");
            studentSectionString = b.getString("section");
            studentId = b.getString("id");
            selectedExam = b.getString("SELECTEDEXAMMARKS");
            ExamUrl = b.getString("url");


            text = (TextView) findViewById(R.id.graph);
            toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);


            theListView = (ListView) findViewById(R.id.list);
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            getSupportActionBar().setTitle(schoolNameString);


            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the graph page address from the student id, exam and school code;
                    // only spaces and plus signs are escaped, so an exam named "Unit Test 1"
                    // becomes "Unit%20Test%201".
                    urls2 = "http://www.school-portal.example/apptest/exam_marks_graph_app.php?id=" + studentId + "&exam_type=" + selectedExam + "&school_code=" + schoolCodeString;
                    urls2 = urls2.replace(" ", "%20");
                    urls2 = urls2.replace("+", "%2B");
                    final LayoutInflater inflater = LayoutInflater.from(ViewExamMarksIndividual.this);
                    final View confirmDialog = inflater.inflate(R.layout.custom_dialog_graph, null);
                    final AlertDialog.Builder alert = new AlertDialog.Builder(ViewExamMarksIndividual.this);
                    final ImageView image = (ImageView) confirmDialog.findViewById(R.id.assiging);

                    alert.setView(confirmDialog);
                    final android.app.AlertDialog alertDialog = alert.create();
                    // A transparent window background leaves only the inflated dialog layout
                    // visible around the WebView.
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog.show();
                    web = (WebView) confirmDialog.findViewById(R.id.webview01);
                    // The extra is stored on the activity's own intent, which is the intent
                    // relaunched by the "Try Again" button below.
                    getIntent().putExtra("loadUrlTimeoutValue", 60000);
                    web.loadUrl(urls2);
                    web.setWebViewClient(new myWebClient());
                    web.getSettings().setJavaScriptEnabled(true);
                    progressBar = (ProgressBar) confirmDialog.findViewById(R.id.progressBar1);

                    // This client replaces the one set just above, so page events and load errors
                    // are handled by this subclass of myWebClient.
                    web.setWebViewClient(new myWebClient() {
                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                            try {
                                view.stopLoading();
                            } catch (Exception e) {
                            }
                            if (view.canGoBack()) {
                                view.goBack();
                            }
                            view.loadUrl("about:blank");
                            android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(ViewExamMarksIndividual.this).create();
                            alertDialog.setTitle("Error");
                            alertDialog.setMessage("Check your internet connection and try again.");
                            alertDialog.setButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE, "Try Again", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    startActivity(getIntent());
                                }
                            });
                            alertDialog.show();
                            super.onReceivedError(view, errorCode, description, failingUrl);
                        }
                    });
                    // The image inside the dialog layout acts as its close button.
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                }
            });
            // The marks fetch starts only after the toolbar, list and graph link are set up.
            new GettingAllRequiredUrls().execute();
        }
    }


    /**
     * Fetches and parses the marks off the UI thread in doInBackground; onPostExecute then runs on
     * the UI thread and is the only place the filled lists are bound to the list view.
     */
    class GettingAllRequiredUrls extends AsyncTask<Void, Void, Void> {
        /** Set once the answer is read and parsed; a failed load shows the alert. */
        boolean loaded;
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Parameters travel in the query string, for example studentId 12 and exam "Half
                // Yearly" give "?studentId=12&examType=Half%20Yearly" after escaping.
                urls = ExamUrl + "?studentId=" + studentId + "&examType=" + selectedExam;
                urls = urls.replace(" ", "%20");
                urls = urls.replace("+", "%2B");
                Log.d("OOOOOOOOOO", urls);
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                HttpPost httpPost = new HttpPost(urls);
                // The request carries a JSON content type header but no body; the server reads the
                // parameters from the URL.
                httpPost.setHeader("Content-type", "application/json");
                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    // Each line is appended with a newline; the added newlines are only whitespace
                    // to the JSON parser.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    jsonString = sb.toString();

                    // The reply must be an object holding a "StudentExamMarks" array; if either
                    // fails to parse, the JSONException is caught below, loaded stays false and
                    // onPostExecute shows the alert.
                    JSONObject jsonObj = new JSONObject(jsonString);

                    // Getting JSON
                    JSONArray jArray = jsonObj.getJSONArray("StudentExamMarks");
                    // outputTranslations catches its own JSONException, so a bad element ends the
                    // loop but loaded is still set and the rows read so far are shown.
                    outputTranslations(jArray);
                    loaded = true;

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The connection manager is shut down on success and on every caught failure
                    // alike.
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
                // Throwing here sends a failed load into the same catch as a binding error, so
                // both end in the exit alert.
                if (!loaded) throw new Exception("nothing loaded");
                ListAdapter theAdapter = new MyAdapterForExamMarksIndividualView(ViewExamMarksIndividual.this, arrayListexamSubject, arrayListMarks, arrayListGrade, arrayListExamTotalMarks, arrayMin, arrayMax);
                ListView theListView = (ListView) findViewById(R.id.list);
                // This hides the progress bar in the activity layout, not the one inside the graph
                // dialog held by the progressBar field.
                findViewById(R.id.progressBar1).setVisibility(View.GONE);
                theListView.setAdapter(theAdapter);
                // The listener is empty, so tapping a row does nothing.
                theListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    }
                });
            } catch (Exception e) {
                // The alert cannot be cancelled, so its EXIT button is the only way out of it.
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(ViewExamMarksIndividual.this).setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection").setCancelable(false)
                        .setPositiveButton(" EXIT ",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        // Sends the user to the home screen with task-clearing
                                        // flags, finishes this activity, then ends the whole
                                        // process with System.exit.
                                        Intent intent = new Intent(Intent.ACTION_MAIN);
                                        intent.addCategory(Intent.CATEGORY_HOME);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        ViewExamMarksIndividual.this.finish();
                                        System.exit(0);
                                    }
                                });
                android.support.v7.app.AlertDialog alertDialog = builder.create();
                alertDialog.show();
                e.printStackTrace();
            }
        }

        /**
         * Reads the six keys listed in use from each array element, in array order, and appends
         * one value per key to the matching list.
         */
        protected void outputTranslations(JSONArray jsonArray) {
            final String[] use;
            use = new String[]{"subject","marks", "grade", "tot", "min", "max"};

            try {
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject translationObject = jsonArray.getJSONObject(i);

                    // getString throws JSONException when a key is missing, which ends the loop at
                    // that element.
                    jsonExamSubject = translationObject.getString(use[0]);
                    jsonExamMarks = translationObject.getString(use[1]);
                    jsonExamGrade = translationObject.getString(use[2]);
                    jsonExamTotal = translationObject.getString(use[3]);
                    jsonMinMarks = translationObject.getString(use[4]);
                    jsonMaxMarks = translationObject.getString(use[5]);

                    // All six values are read before any list is appended to, so an element
                    // missing a key adds nothing and the lists stay equal in length.
                    arrayListexamSubject.add(jsonExamSubject);
                    arrayListMarks.add(jsonExamMarks);
                    arrayListGrade.add(jsonExamGrade);
                    arrayListExamTotalMarks.add(jsonExamTotal);
                    arrayMin.add(jsonMinMarks);
                    arrayMax.add(jsonMaxMarks);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows the dialog's progress bar while a page loads in the graph WebView and hides it when
     * the page finishes.
     */
    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            progressBar.setVisibility(View.VISIBLE);
            // Loading the link in the same view and returning true keeps navigation inside the
            // dialog instead of handing the link to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            // Hiding the bar here covers both the first page and any link followed inside the
            // WebView.
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

    }
}
