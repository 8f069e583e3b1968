/*
 * Shows one teacher's profile. It reads the school name, school code, teacher id and a base URL
 * from extras. An AsyncTask then POSTs to that URL with teach_id appended as a query parameter,
 * reads the whole body, and parses the "teachView" array into string fields on the activity.
 * onPostExecute copies those fields into labelled text views and loads the photo URL with Picasso.
 * If the load did not complete, it instead shows a non-cancelable alert whose only button opens
 * the home screen. AsyncTask orders the two steps, so the fields are written on the background
 * thread before the UI thread reads them.
 */
package com.sellaza.school.navodaya;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeachTab extends AppCompatActivity {

    String schoolCodeString;
    String schoolNameString;
    String teacherIdString;
    String viewTeach;
    TextView fNameTextView;
    TextView fatherTextView;
    TextView motherTextView;
    TextView dobTextView;
    TextView addrTextView;
    TextView mobileTextView;
    TextView postTextView;
    TextView subTextView;
    Toolbar toolbar;
    /**
     * Holds the raw response text, rebuilt line by line.
     */
    String jsonString;
    String jsonFatherName;
    String jsonMotherName;
    String jsonAddress;
    String jsonSex;
    String jsonpost;
    String jsonsub;
    String jsonMobileNumber;
    String jsonDob;
    ImageView profile_id;
    String jsonStudentFirtName;
    String jsonStudentLastName;
    String jsonStudentImage;
    String jsonemail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teach_tab);
        final Bundle b = getIntent().getExtras();
        // Without extras nothing is set up and no request runs.
        if(b != null) {
            // toString throws if any of the four extras is missing.
            schoolCodeString = b.getCharSequence("SCHOOLCODE").toString();
            schoolNameString = b.getCharSequence("SCHOOLNAME").toString();
            teacherIdString = b.getCharSequence("TEACHERID").toString();
            viewTeach = b.getCharSequence("TEACHVI").toString();
            toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle(schoolNameString);
            fNameTextView = (TextView) findViewById(R.id.fNameTextView);
            fatherTextView = (TextView) findViewById(R.id.fatherNameTextView);
            motherTextView = (TextView) findViewById(R.id.motherNameTextView);
            dobTextView = (TextView) findViewById(R.id.dateOfBirthTextView);
            addrTextView = (TextView) findViewById(R.id.pAddressTextView);
            mobileTextView = (TextView) findViewById(R.id.mobileTextView);
            postTextView = (TextView) findViewById(R.id.postText);
            subTextView = (TextView) findViewById(R.id.subText);
            profile_id = (ImageView) findViewById(R.id.profile_id);
            // The views are bound before execute because onPostExecute writes to them.
            new GettingAllTheInfoRegister().execute();
        }
    }

    /**
     * Inner task that writes the activity's fields in doInBackground and shows them in
     * onPostExecute.
     */
    class GettingAllTheInfoRegister extends AsyncTask<Void, Void, Void> {
        /** Set once the answer is read and parsed; a failed load shows the alert. */
        boolean loaded;

        @Override

        protected Void doInBackground(Void... params) {

            try {

                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());

                // The id is appended as a query string. For example, a base of ".../t.php" and id
                // "12" give ".../t.php?teach_id=12".
                HttpPost httpPost = new HttpPost(viewTeach + "?teach_id=" + teacherIdString);

                httpPost.setHeader("Content-type", "application/json");


                InputStream inputStream = null;

                HttpResponse response = null;

                try {

                    response = httpClient.execute(httpPost);

                    HttpEntity entity = response.getEntity();

                    inputStream = entity.getContent();

                    // The lines are rejoined with "\n", so the text ends with a newline even if
                    // the body did not.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);

                    StringBuilder sb = new StringBuilder();

                    String line = null;

                    while ((line = reader.readLine()) != null) {

                        sb.append(line + "\n");

                    }

                    jsonString = sb.toString();

                    // The top-level object must contain a "teachView" array. Otherwise a
                    // JSONException is caught and loaded stays false.
                    final JSONObject jObject = new JSONObject(jsonString);

                    final JSONArray jArray = jObject.getJSONArray("teachView");

                    outputTranslations(jArray);
                    // loaded is set only after parsing. outputTranslations catches its own
                    // JSONException, so a missing key inside an entry still leaves loaded true,
                    // with some fields null.
                    loaded = true;

                } catch (ClientProtocolException e) {

                    e.printStackTrace();

                } catch (IOException e) {

                    e.printStackTrace();

                } catch (JSONException e) {

                    e.printStackTrace();
                } finally {
                    // The client's connections are released whatever the outcome.
                    httpClient.getConnectionManager().shutdown();
                }
            } catch (Exception e) {
                // This outer catch covers failures outside the inner try, such as building the
                // client or the request.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                // Throwing here sends a failed load down the same alert path as any error while
                // filling the views.
                if (!loaded) throw new Exception("nothing loaded");
                // String concatenation renders a null field as the text "null".
                fNameTextView.setText(jsonStudentFirtName+" ."+jsonStudentLastName);
                fatherTextView.setText("Father Name    : "+jsonFatherName);
                motherTextView.setText("Mother Name    : "+jsonMotherName);
                dobTextView.setText("DateOfBirth    : " + jsonDob);
                addrTextView.setText("Address        : " + jsonAddress);
                mobileTextView.setText("Mobile Number  : "+jsonMobileNumber);
                postTextView.setText("Post           : "+jsonpost);
                subTextView.setText("Subject        : "+jsonsub);
                // Picasso fetches the image asynchronously. The same drawable is shown while
                // loading and on error.
                Picasso.with(TeachTab.this)
                        .load(jsonStudentImage)
                        .placeholder(R.drawable.material_nav)
                        .error(R.drawable.material_nav)
                        .into(profile_id);

            } catch (Exception e) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TeachTab.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Opens the home screen in a new task. This activity itself is not
                                // finished.
                                Intent i = new Intent(Intent.ACTION_MAIN);
                                i.addCategory(Intent.CATEGORY_HOME);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

                e.printStackTrace();
            }

        }

        /**
         * The loop overwrites the same fields for every entry, so the last entry wins. An empty
         * array leaves all fields null.
         */
        protected void outputTranslations(JSONArray jsonArray) {

            // The keys are read by position, so the indexes below depend on this order.
            final String[] use = {"t_fname", "t_lname", "t_fathername","t_mothername","t_dob","t_tadd","t_padd","t_mobile","t_email","post","sub","final_file"};
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject translationObject = jsonArray.getJSONObject(i);
                    jsonStudentFirtName = translationObject.getString(use[0]);
                    jsonStudentLastName = translationObject.getString(use[1]);
                    jsonFatherName=translationObject.getString(use[2]);
                    jsonMotherName=translationObject.getString(use[3]);
                    jsonDob     = translationObject.getString(use[4]);
                    jsonAddress=translationObject.getString(use[6]);
                    jsonSex     = translationObject.getString(use[6]);
                    jsonMobileNumber=translationObject.getString(use[7]);
                    jsonemail   = translationObject.getString(use[8]);
                    jsonpost=translationObject.getString(use[9]);
                    jsonsub     = translationObject.getString(use[10]);
                    jsonStudentImage= translationObject.getString(use[11]);

                }
            } catch (JSONException e) {
                // A missing key stops the loop at that point, and any values already assigned are
                // kept.
                e.printStackTrace();
            }
        }

    }
}
