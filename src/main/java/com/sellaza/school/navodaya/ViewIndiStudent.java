/*
 * Loads one student's profile and fills a screen of labelled fields and a round photo. onCreate
 * takes the school name, student id and profile URL from the extras, binds the views and starts
 * GettingAllTheInfoRegister. The task posts to the URL with the student id, parses the "totStu"
 * array into string fields, and onPostExecute writes those fields into the views. If the load
 * fails, an alert offers only a button that opens the home screen.
 */
package com.sellaza.school.navodaya;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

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

public class ViewIndiStudent extends AppCompatActivity {

    Toolbar toolbar;


    String schoolCodeString, schoolNameString, studentIdString;

    String jsonViewStudentPageUrl;

    String jsonPermanentAddress, jsonStudentFirtName, jsonStudentLastName, jsonDob, jsonFatherName, jsonMotherName, jsonMobileNumber;

    String jsonClassName, jsonSectionName, jsonStudentImage, jsonString, jsonAddress;

    TextView fNameTextView, fatherTextView, motherTextView, dobTextView, addrTextView, mobileTextView,classTextView;
    CircleImageView profile_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_indi_student);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Each of the four extras must be present: a missing key returns null and toString
            // then throws.
            schoolCodeString = b.getCharSequence("SCHOOLCODE").toString();

            schoolNameString = b.getCharSequence("SCHOOLNAME").toString();

            studentIdString = b.getCharSequence("STUDENTID").toString();

            jsonViewStudentPageUrl = b.getCharSequence("STUVIEW").toString();

            toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            // No up arrow is shown in the toolbar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle(schoolNameString);


            fNameTextView = (TextView) findViewById(R.id.fNameTextView);
            fatherTextView = (TextView) findViewById(R.id.fatherNameTextView);
            motherTextView = (TextView) findViewById(R.id.motherNameTextView);
            dobTextView = (TextView) findViewById(R.id.dateOfBirthTextView);
            addrTextView = (TextView) findViewById(R.id.pAddressTextView);
            mobileTextView = (TextView) findViewById(R.id.mobileTextView);
            classTextView = (TextView) findViewById(R.id.classTextView);

            profile_id = (CircleImageView) findViewById(R.id.profile_id);


            // Views are bound before the task starts because onPostExecute writes to them.
            new GettingAllTheInfoRegister().execute();
        }
    }

    /**
     * Fetches the profile in the background; loaded tells onPostExecute whether to fill the views
     * or show the alert.
     */
    class GettingAllTheInfoRegister extends AsyncTask<Void, Void, Void> {
        /** Set once the answer is read and parsed; a failed load shows the alert. */
        boolean loaded;


        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                // The student id is appended to the query string as given, without encoding.
                HttpPost httpPost = new HttpPost(jsonViewStudentPageUrl +"?stu_id="+studentIdString);
                httpPost.setHeader("Content-type", "application/json");

                try {
                    HttpResponse response = httpClient.execute(httpPost);

                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    // The 8-character buffer only sets the read chunk size; lines are still read
                    // whole.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder builder = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line + "\n");
                    }
                    jsonString = builder.toString();
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // Only the "totStu" array is read; any failure here is printed and leaves
                    // loaded false, so onPostExecute shows the alert.
                    JSONArray jArray = jsonObject.getJSONArray("totStu");

                    outputTranslations(jArray);
                    loaded = true;

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {

                    e.printStackTrace();
                } finally {
                    // Releases the client's connections whether the request succeeded or failed.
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
                // Throwing here reuses the alert path below for a failed load.
                if (!loaded) throw new Exception("nothing loaded");

                // First and last name are joined with " ."; for first name "A" and last name "B"
                // the view shows "A .B". A field that was never set shows as "null" through string
                // concatenation.
                fNameTextView.setText(jsonStudentFirtName +" ."+ jsonStudentLastName);
                String strBoldPName = "Father Name   :  ";

                String strPName = jsonFatherName;
                // label part is bold, value part normal
                SpannableString str = new SpannableString(strBoldPName + strPName);
                // Bold covers indexes 0 to 16, the 17 characters of "Father Name   :  ", so only
                // the value after it stays normal weight.
                str.setSpan(new StyleSpan(Typeface.BOLD), 0, strBoldPName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                fatherTextView.setText(str);

                String strBoldPName1 = "Mother Name  :  ";

                String strPName1 = jsonMotherName;
                SpannableString str1 = new SpannableString(strBoldPName1 + strPName1);
                str1.setSpan(new StyleSpan(Typeface.BOLD), 0, strBoldPName1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                motherTextView.setText(str1);

                String strBoldPName2 = "DateOfBirth  :  ";

                String strPName2 = jsonDob;
                SpannableString str2 = new SpannableString(strBoldPName2 + strPName2);
                str2.setSpan(new StyleSpan(Typeface.BOLD), 0, strBoldPName2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                dobTextView.setText(str2);


                String strBoldPName3 = "Address    :  ";

                String strPName3 = jsonAddress;
                SpannableString str3 = new SpannableString(strBoldPName3 + strPName3);
                str3.setSpan(new StyleSpan(Typeface.BOLD), 0, strBoldPName3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                addrTextView.setText(str3);


                String strBoldPName4 = "Phone Number   :  ";

                String strPName4 = jsonMobileNumber;
                SpannableString str4 = new SpannableString(strBoldPName4 + strPName4);
                str4.setSpan(new StyleSpan(Typeface.BOLD), 0, strBoldPName4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mobileTextView.setText(str4);

                // Class and section are shown as, for example, "8 / B".
                classTextView.setText(jsonClassName+" / "+jsonSectionName);

                // The same drawable shows while the photo loads and if it fails to load.
                Picasso.with(ViewIndiStudent.this).load(jsonStudentImage)
                        .placeholder(R.drawable.material_nav)
                        .error(R.drawable.material_nav)
                        .into(profile_id);

            } catch (Exception e) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        ViewIndiStudent.this);
                alertDialogBuilder
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ", new DialogInterface.OnClickListener() {
                                    // Opens the home screen as a new task; this activity is left
                                    // as it is.
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(Intent.ACTION_MAIN);
                                        intent.addCategory(Intent.CATEGORY_HOME);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                }
                        );
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                e.printStackTrace();
            }
        }

        /**
         * Reads eleven keys from each element into the string fields, so with several elements the
         * last one's values are the ones shown. A missing key makes getString throw, which stops
         * the loop with earlier values kept, and the caller still sets loaded.
         */
        protected void outputTranslations(JSONArray jsonArrayTranslation) {

            // The order of keys fixes which index each field below reads.
            String[] use = {"first_name", "last_name", "class","section", "final_file","father_name", "mother_name","dob","mobile", "paddress","taddress"};
            JSONObject translationObject = null;
            try {
                for (int i = 0; i < jsonArrayTranslation.length(); i++) {
                    translationObject = jsonArrayTranslation.getJSONObject(i);

                    jsonStudentFirtName = translationObject.getString(use[0]);   // first name
                    jsonStudentLastName = translationObject.getString(use[1]);  // last name

                    jsonClassName = translationObject.getString(use[2]); // class
                    jsonSectionName = translationObject.getString(use[3]);    // section

                    jsonStudentImage = translationObject.getString(use[4]); // image

                    jsonFatherName = translationObject.getString(use[5]);// father_name
                    jsonMotherName = translationObject.getString(use[6]); // Mother name

                    jsonDob = translationObject.getString(use[7]); // dob
                    jsonMobileNumber = translationObject.getString(use[8]); // mobile

                    // The "paddress" value is stored in jsonPermanentAddress, which is never displayed;
                    // only the "taddress" value reaches the address line.
                    jsonPermanentAddress = translationObject.getString(use[9]);  // permanent address

                    jsonAddress = translationObject.getString(use[10]); // temporary address
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
