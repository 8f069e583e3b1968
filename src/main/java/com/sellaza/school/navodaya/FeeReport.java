/*
 * Shows one student's fee summary. onCreate reads the school code, school name, student ID and a
 * fee-report URL from the launching intent, sets the toolbar title, binds the amount views and
 * starts three background tasks. GettingAllRequiredUrls posts to the fee-report URL and parses its
 * JSON into the outer string fields for total, paid and other amounts. GettingBalance and
 * GettingBalanceTrans each post to a fixed balance script and show the raw response body in a
 * balance view. Each task fills its views in onPostExecute on the UI thread, and if it got nothing
 * it shows a non-cancelable alert whose only button opens the home screen.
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
import android.util.Log;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeeReport extends AppCompatActivity{

    Toolbar toolbar;
    /**
     * Copied from intent extras in onCreate. The task URLs are built from these values when each
     * task object is constructed, so they must be set before the tasks are created.
     */
    String schoolCodeString,schoolNameString, studentIdString;



    /**
     * Written by the parse helpers on the background thread of GettingAllRequiredUrls and read in
     * its onPostExecute. Each stays null if its key was never read.
     */
    String jsonfeeTot,jsonTransFeetot,jsonpaidaa,jsonTransPaida, amount, jsonFeeRep;

  /**
   * balancefee and balanceTransfee get their text from the two balance tasks; the other views get
   * theirs from GettingAllRequiredUrls.
   */
  TextView totalfee,paidfee,balancefee,balanceTransfee,totalTransfee,paidTransfee,othAmount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_report);


        Bundle b = getIntent().getExtras();
        // With no extras, nothing is bound and no task starts, so only the bare layout is shown.
        if (b != null){
            schoolCodeString = b.getCharSequence("SCHOOLCODE").toString();
            schoolNameString = b.getCharSequence("SCHOOLNAME").toString();
            studentIdString = b.getCharSequence("STUDENTID").toString();
            jsonFeeRep = b.getCharSequence("FEE").toString();

            toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle(schoolNameString);
            totalfee = (TextView)findViewById(R.id.totamt);
            paidfee = (TextView)findViewById(R.id.paidamt);
            balancefee = (TextView)findViewById(R.id.balamt);
            totalTransfee = (TextView)findViewById(R.id.totamtt);
            paidTransfee = (TextView)findViewById(R.id.paidamtt);
            balanceTransfee = (TextView)findViewById(R.id.balamtt);
            othAmount = (TextView)findViewById(R.id.amt);

            // The three tasks each write to their own views, so the order in which they finish
            // does not change which text ends up in which view.
            new GettingAllRequiredUrls().execute();
            new FeeReport.GettingBalance().execute();
            new FeeReport.GettingBalanceTrans().execute();
        }

    }




    /**
     * Fetches the transport-fee balance as plain text. The whole response body, untrimmed, becomes
     * the text of balanceTransfee.
     */
    class GettingBalanceTrans extends AsyncTask<Void, Void, Void> {
        private static final String TAG = "Her";


        String htmlResponse1;
        /**
         * Built when the task object is constructed, so it uses the school code and student ID
         * values that onCreate read before calling execute().
         */
        String url = "http://www.feeportal.example/apptest/takingBalanceOverallTrans.php?school_code=" +schoolCodeString+"&studentid=" +studentIdString;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {


            try {

                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpHost targetHost = new HttpHost("host.com");
                HttpGet targetGet = new HttpGet("/this/that.html");
                HttpPost httppost = new HttpPost(url);

                Log.d(TAG,"Hello!");
                try {
                    // The body is read before the second request runs, so htmlResponse1 is already
                    // set. An IOException from the later call is caught below and leaves the
                    // balance text in place.
                    HttpResponse response = httpclient.execute(httppost);

                    HttpEntity entity = response.getEntity();
                    htmlResponse1 = EntityUtils.toString(entity);
                    // Sends a second GET to a fixed host; its response is only logged and plays no
                    // part in what is displayed.
                    response = httpclient.execute(targetHost, targetGet);


                    Log.d(TAG,"hi"+response);
                }

                catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success and failure alike, releasing the client's connections before
                    // the task returns.
                    httpclient.getConnectionManager().shutdown();
                }
            }catch (Exception net){
                net.printStackTrace();
            }


            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                super.onPostExecute(aVoid);
                // A null body means the first request or its read failed. Throwing here sends that
                // case to the same alert as any other exception in this block.
                if (htmlResponse1 == null) throw new Exception("nothing loaded");
                balanceTransfee.setText(htmlResponse1);


            } catch (Exception e) {
                // setCancelable(false) stops the back key and outside taps from closing the
                // dialog. The only way out is EXIT, which starts the home screen as a new task
                // without finishing this activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(FeeReport.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

                e.printStackTrace();
            }
        }
    }









    /**
     * Follows the same flow as GettingBalanceTrans, but against the overall balance script, and
     * writes the raw body into balancefee.
     */
    class GettingBalance extends AsyncTask<Void, Void, Void> {
        private static final String TAG = "Her";


        String htmlResponse1;
        String url = "http://www.feeportal.example/apptest/takingBalanceOverall.php?school_code=" +schoolCodeString+"&studentid=" +studentIdString;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {


            try {

                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpHost targetHost = new HttpHost("host.com");
                HttpGet targetGet = new HttpGet("/this/that.html");
                HttpPost httppost = new HttpPost(url);

                Log.d(TAG,"Hello!");
                try {
                    HttpResponse response = httpclient.execute(httppost);

                    HttpEntity entity = response.getEntity();
                    htmlResponse1 = EntityUtils.toString(entity);
                    response = httpclient.execute(targetHost, targetGet);


                    Log.d(TAG,"hi"+response);
                }

                catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    httpclient.getConnectionManager().shutdown();
                }
            }catch (Exception net){
                net.printStackTrace();
            }


            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                super.onPostExecute(aVoid);
                // An empty but successful response is not null, so it passes this check and simply
                // blanks balancefee instead of raising the alert.
                if (htmlResponse1 == null) throw new Exception("nothing loaded");
                balancefee.setText(htmlResponse1);


            } catch (Exception e) {
                AlertDialog.Builder builder = new AlertDialog.Builder(FeeReport.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

                e.printStackTrace();
            }
        }
    }




    /**
     * Loads the full fee report. It posts to the URL passed as the FEE extra with the student ID
     * appended, parses the reply as one JSON object, and copies fields from four arrays into the
     * outer string fields.
     */
    class GettingAllRequiredUrls extends AsyncTask<Void, Void, Void> {
        /** Set once the answer is read and parsed; a failed load shows the alert. */
        boolean loaded;

        @Override
        protected Void doInBackground(Void... voids) {


            try {
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                // The FEE extra must be a URL with no query string of its own, because the student
                // ID is appended after a literal '?'.
                HttpPost httpPost = new HttpPost(jsonFeeRep+"?studentid="+studentIdString);


                httpPost.setHeader("Content-type", "application/json");

                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null){
                        sb.append(line + "\n");
                    }

                    String json = sb.toString();
                    // If the body is not a JSON object or lacks the "Total" array, a JSONException
                    // skips the rest of this block. loaded then stays false and onPostExecute
                    // shows the alert.
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray jArray1 = jsonObject.getJSONArray("Total");
                    outputTranslationstota( jArray1);

                    // Each array is read from a fresh parse of the same text, so all four lookups
                    // see identical content. All four keys must exist for loaded to become true.
                    String json1 = sb.toString();
                    JSONObject jsonObject1  = new JSONObject(json1);
                    JSONArray jArray2= jsonObject1.getJSONArray("paidFee");
                    outputTranslationsPaid( jArray2);

                    String json2 = sb.toString();
                    JSONObject jObject = new JSONObject(json2);
                    JSONArray jArray = jObject.getJSONArray("paidFeeTrans");


                    outputTranslationsTrans( jArray);

                    String jsonAmount = sb.toString();
                    JSONObject jObject1 = new JSONObject(jsonAmount);
                    JSONArray jArray4 = jObject1.getJSONArray("Balance");

                    outputTranslationsBal( jArray4);
                    // Reached only after all four arrays were found. Missing keys inside array
                    // elements do not block this, because each helper catches its own
                    // JSONException.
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
                // Example: if the reply has no "paidFeeTrans" key, getJSONArray throws, loaded
                // stays false, and the views keep their layout text while the alert opens.
                if (!loaded) throw new Exception("nothing loaded");
                // Re-binds the same view ids that onCreate bound. balancefee and balanceTransfee
                // get no text here, because the balance tasks fill them.
                totalfee = (TextView)findViewById(R.id.totamt);
                paidfee = (TextView)findViewById(R.id.paidamt);
                balancefee = (TextView)findViewById(R.id.balamt);
                totalTransfee = (TextView)findViewById(R.id.totamtt);
                paidTransfee = (TextView)findViewById(R.id.paidamtt);
                balanceTransfee = (TextView)findViewById(R.id.balamtt);

                totalfee.setText(jsonfeeTot);
                totalTransfee.setText(jsonTransFeetot);
                paidfee.setText(jsonpaidaa);
                paidTransfee.setText(jsonTransPaida);
                // othAmount is not re-bound above and relies on the reference set in onCreate.
                othAmount.setText(amount);

            } catch (Exception e){
                AlertDialog.Builder builder = new AlertDialog.Builder(FeeReport.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

                e.printStackTrace();
            }

        }
        /**
         * Takes "fee" and "t_fee" from each element, so with several elements the last one wins,
         * and with an empty array both fields stay null. Example: [{"fee":"5000","t_fee":"800"}]
         * gives jsonfeeTot "5000" and jsonTransFeetot "800".
         */
        protected void outputTranslationstota( JSONArray translationsArray) {
            // Getting json of the key you want.


            String[] use = { "fee", "t_fee"};


            try {
                for (int i = 0; i < translationsArray.length(); i++) {
                    JSONObject translationObject = translationsArray.getJSONObject(i);





                    // getString throws if a key is missing, which ends the loop early. Fields set
                    // from earlier elements keep their values.
                    jsonfeeTot = translationObject.getString(use[0]);
                    jsonTransFeetot = translationObject.getString(use[1]);
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        /**
         * Reads "p_amt" from each element of the "paidFee" array into jsonpaidaa. Only the last
         * element's value survives.
         */
        protected void outputTranslationsPaid(JSONArray translationsArray) {
            // Getting json of the key you want.


            String[] use = {"p_amt"};


            try {
                for (int i = 0; i < translationsArray.length(); i++) {
                    JSONObject translationObject = translationsArray.getJSONObject(i);





                    jsonpaidaa = translationObject.getString(use[0]);

                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        /**
         * Reads the same "p_amt" key, but from the transport array, filling jsonTransPaida. The
         * last element wins, and an empty array leaves the field null.
         */
        protected void outputTranslationsTrans( JSONArray translationsArray) {
            // Getting json of the key you want.


            String[] use = {"p_amt"};


            try {
                for (int i = 0; i < translationsArray.length(); i++) {
                    JSONObject translationObject = translationsArray.getJSONObject(i);



                    jsonTransPaida = translationObject.getString(use[0]);

                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        /**
         * Reads "amount" from the "Balance" array into amount. onPostExecute shows it in othAmount
         * rather than in either balance view.
         */
        protected void outputTranslationsBal( JSONArray translationsArray) {
            // Getting json of the key you want.


            String[] use = {"amount"};


            try {
                for (int i = 0; i < translationsArray.length(); i++) {
                    JSONObject translationObject = translationsArray.getJSONObject(i);




                    // getString coerces a numeric JSON value to its string form, so 1500 and
                    // "1500" display the same.
                    amount  = translationObject.getString(use[0]);

                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
    }

}
