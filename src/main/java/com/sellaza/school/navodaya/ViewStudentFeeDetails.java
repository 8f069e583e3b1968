/*
 * Shows a student's fee totals, paid amounts and balances as fetched from the server. onCreate
 * binds the text views, reads the student id from the intent extras and the school code and name
 * from default shared preferences, then starts GettingAllTheInfoRegister. That task posts the
 * request on a background thread and parses the Fee array into the json* fields. Its onPostExecute
 * copies those fields into the text views on the UI thread, or shows an alert whose button goes to
 * the home screen and ends the process.
 */
package com.sellaza.school.navodaya;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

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

public class ViewStudentFeeDetails extends AppCompatActivity {
    String mobile;
    SharedPreferences prefs;
    String studentId,jsonString,schoolCode,schoolCodeString;
    String schoolNameString;
    ImageView image;
    Toolbar toolbar;
    TextView total,total_ext,totTrans,paidTrans,balanceTrans,balance_ext,paid,paid_ext,balance,balanceOth;
    /**
     * Values parsed from the Fee answer. They are written on the background thread and read in
     * onPostExecute on the UI thread, and stay null until an entry supplies them.
     */
    String jsonTotFee,baloth,jsonPaidFee,jsonBalFee,jsonTotFeeTrans,jsonPaidFeeTrans,jsonBalFeeTrans,jsonothtotal,jsonothpaid,jsonothbal;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_student_fee_details);
        total=(TextView)findViewById(R.id.total);
        paid=(TextView)findViewById(R.id.paid);
        balance=(TextView)findViewById(R.id.bal);
        total_ext=(TextView)findViewById(R.id.othtotamt);
        paid_ext=(TextView)findViewById(R.id.othpaidamt);
        balance_ext=(TextView)findViewById(R.id.othbalamt);
        totTrans=(TextView)findViewById(R.id.totaltrans);
        paidTrans=(TextView)findViewById(R.id.paidtrans);
        balanceTrans=(TextView)findViewById(R.id.baltrans);
        balanceOth=(TextView)findViewById(R.id.baloth);
        Bundle b= getIntent().getExtras();
        // Without extras no request is made, and the bound views keep their layout text.
        if (b!=null)
        {
            studentId=b.getString("id");

            prefs= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // The fallback is the key name itself, so with nothing stored the literal text
            // "school_code" is sent as the school code.
            schoolCodeString=prefs.getString("school_code", "school_code");
            schoolNameString=prefs.getString("SCHOOLNAME", "SCHOOLNAME");
            toolbar=(Toolbar)findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            prefs= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            getSupportActionBar().setTitle(schoolNameString);
            // Starts after the views were bound above, since onPostExecute writes into them on the
            // UI thread.
            new GettingAllTheInfoRegister().execute();


        }

    }
    /**
     * Background task that loads the fee figures for one student. The loaded flag tells
     * onPostExecute whether the body was read and parsed.
     */
    class GettingAllTheInfoRegister extends AsyncTask<Void, Void,Void>
    {
        /** Set once the answer is read and parsed; a failed load shows the alert. */
        boolean loaded;
        @Override
        protected Void doInBackground(Void... params) {
            try {
                DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());

                // The student id and school code are appended to the query string as they are.
                HttpPost httppost = new HttpPost("http://www.school-portal.example/apptest/paidAmountAllApp.php?studentid="+ studentId+"&school_code="+schoolCodeString);
                httppost.setHeader("Content-type", "application/json");

                try {
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder builder = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line + "\n");
                    }
                    jsonString = builder.toString();
                    JSONObject reader_json = new JSONObject(jsonString);
                    // A body that is not JSON, or has no Fee array, throws JSONException here,
                    // which leaves loaded false so that the alert is shown.
                    JSONArray text_array = reader_json.getJSONArray("Fee");
                    outputTranslations(text_array);
                    // outputTranslations logs its own JSONException, so an entry missing a key
                    // still counts as loaded. Only the fields read before the missing key are
                    // updated from that entry.
                    loaded = true;
                } catch (ClientProtocolException cpe) {

                    cpe.printStackTrace();

                } catch (IOException ioe) {

                    ioe.printStackTrace();

                } catch (JSONException je) {

                    je.printStackTrace();

                } finally {
                    httpclient.getConnectionManager().shutdown();
                }
            }catch(Exception e){

                e.printStackTrace();

            }
            return null;
        }
        protected void onPostExecute(Void unused)
        {
            try {
                // Sends a failed load to the catch below, which shows the alert instead of the
                // figures.
                if (!loaded) throw new Exception("nothing loaded");
                // A field left null by a partial parse shows as empty text.
                total.setText(jsonTotFee);
                paid.setText(jsonPaidFee);
                balance.setText(jsonBalFee);
                totTrans.setText(jsonTotFeeTrans);
                paidTrans.setText(jsonPaidFeeTrans);
                balanceTrans.setText(jsonBalFeeTrans);
                balanceOth.setText(baloth);

            }
            catch(Exception e)
            {
                // Because the dialog cannot be cancelled, back does not close it and EXIT is the
                // only way out.
                AlertDialog.Builder builder = new AlertDialog.Builder(ViewStudentFeeDetails.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        // EXIT starts the home screen with new-task and clear
                                        // flags, finishes this activity and then ends the whole
                                        // process with System.exit(0).
                                        Intent intent = new Intent(Intent.ACTION_MAIN);
                                        intent.addCategory(Intent.CATEGORY_HOME);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent
                                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                        intent
                                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                        startActivity(intent);
                                        finish();
                                        System.exit(0);
                                    }


                                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

                e.printStackTrace();
            }

        }
        /**
         * Each Fee entry overwrites the same seven fields, so the figures of the last entry are
         * shown. For example, entries with Total_Fee 5000 and then 3000 leave jsonTotFee at 3000.
         * A key missing from an entry stops the loop at that key.
         */
        protected void outputTranslations(JSONArray translations) {

            String[] use = new String[7];
            use[0] = "Total_Fee";
            use[1] = "Paid_Amount";
            use[2] = "Balance_Amount";
            use[3] = "Total_Trans";
            use[4]="Paid_Trans";
            use[5]="Balance_Trans";
            use[6]="Balance_Oth";
            try {
                for (int i = 0; i < translations.length(); i++) {
                    JSONObject translationObject = translations.getJSONObject(i);
                    jsonTotFee = translationObject.getString(use[0]);
                    jsonPaidFee = translationObject.getString(use[1]);
                    jsonBalFee = translationObject.getString(use[2]);
                    jsonTotFeeTrans = translationObject.getString(use[3]);
                    jsonPaidFeeTrans = translationObject.getString(use[4]);
                    jsonBalFeeTrans = translationObject.getString(use[5]);
                    baloth = translationObject.getString(use[6]);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
