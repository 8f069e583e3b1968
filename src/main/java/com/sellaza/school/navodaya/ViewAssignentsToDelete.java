/*
 * Lists a school's assignments in rows built by MyAdapterForAssignDelete, fetching them from a
 * server address built from the stored school code. onCreate reads the default shared preferences,
 * builds that address and starts GettingAllTheInfoRegister. Its background step posts to the
 * address and parses the reply into six parallel lists. Its UI-thread step hands those lists, the
 * school values and a stored delete_assign_app value to the adapter, or else shows an alert that
 * sends the user home. A pull-to-refresh restarts the whole activity instead of reloading in
 * place, and the back key goes to Assignment.
 */
package com.sellaza.school.navodaya;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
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

public class ViewAssignentsToDelete extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{
    SharedPreferences prefs;
    /**
     * The json* fields are scratch values holding only the last element parsed; urls is the fetch
     * address set in onCreate.
     */
    String jsonClass,jsonSection,jsonSubject,jsonDate,tvShowPicked,urls,jsonAss,jsonId,studentClassString,studentSectionString;
    /**
     * Six parallel lists, one entry per assignment at the same index in each; the text under key
     * ass goes to messageArray. They are only appended to, and a refresh gets empty ones by
     * recreating the activity.
     */
    ArrayList<String> classArray =  new ArrayList<>();
    ArrayList<String> sectionArray =  new ArrayList<>();
    ArrayList<String> subjectArray =  new ArrayList<>();
    ArrayList<String> dateArray =  new ArrayList<>();
    ArrayList<String> idArray =  new ArrayList<>();
    ArrayList<String> messageArray =  new ArrayList<>();
    String jsonString;
    Toolbar toolbar;
    String schoolCodeString,schoolNameString,delete_assign_app;
    ListView grid_view_image_text;
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_assignents_to_delete);
        // This activity is the refresh listener, so a pull calls onRefresh below.
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        //  Retrieving the values from the shared preferences
        schoolCodeString = prefs.getString("SCHOOLCODE", "SCHOOLCODE");
        schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
        // Read here and handed unchanged to the adapter; like the other lookups, a missing entry
        // yields the key name itself.
        delete_assign_app=prefs.getString("delete_assign_app", "delete_assign_app");
        Log.d("delete",delete_assign_app);
        grid_view_image_text = (ListView) findViewById(R.id.grid_view_image_text);
        toolbar=(Toolbar)findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(schoolNameString);
         // The stored school code is appended as stored, as a query parameter of the fetch
         // address.
         urls="http://www.sample-academy.example/apptest/app_assign_view.php?school_code="+schoolCodeString;
        // The fetch runs off the UI thread; the list appears when onPostExecute binds the adapter.
        new GettingAllTheInfoRegister().execute();

    }

    class GettingAllTheInfoRegister extends AsyncTask<Void,Void, Void> {
        /** Set once the answer is read and parsed; a failed load shows the alert. */
        boolean loaded;

        @Override
        protected Void doInBackground(Void... arg0) {
            // fetch the assignment list from the server

            try
            {

                // A new client is created for each run and shut down in the finally block whatever
                // the outcome.
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                HttpPost httpPost = new HttpPost(urls);
                httpPost.setHeader("Content-type", "application/json");

                InputStream inputStream = null;
                HttpResponse response = null;

                try
                {

                    response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    inputStream = entity.getContent();

                    // The reply is read as UTF-8, line by line with an 8-character buffer, and
                    // rejoined with newlines.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }

                    jsonString = sb.toString();
                    // The response must be a JSON object holding a "StudentAssignment" array;
                    // failures are logged and leave loaded false, which shows the alert.
                    JSONObject jsonObj = new JSONObject(jsonString);
                    // Getting JSON Array node
                    JSONArray jArray = jsonObj.getJSONArray("StudentAssignment");
                    // outputTranslations swallows its own parse errors, so loaded is set even if
                    // the array was only partly read.
                    outputTranslations(jArray);
                    loaded = true;
                }

                catch (  ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    httpClient.getConnectionManager().shutdown();
                }

            }

            catch(Exception e)
            {
                // Catches any other exception, such as a runtime one from the client; loaded then
                // stays false and the alert follows.
                e.printStackTrace();
            }

            return null;

        }


        protected void onPostExecute(Void result) {

            try
            {
                // A failed load is turned into an exception so it takes the same catch path as any
                // UI error and shows the alert.
                if (!loaded) throw new Exception("nothing loaded");
                // Stops the pull-to-refresh spinner if it is showing; this is reached only after a
                // successful load.
                if(mSwipeRefreshLayout.isRefreshing())
                    mSwipeRefreshLayout.setRefreshing(false);

                // The lists are passed in the adapter's argument order, which differs from the
                // parse order: dates come before ids, and messages come last.
                ArrayAdapter<String> theAdapter = new MyAdapterForAssignDelete(
                        ViewAssignentsToDelete.this,classArray,sectionArray,subjectArray,dateArray,schoolNameString,schoolCodeString,idArray, messageArray,delete_assign_app);

                grid_view_image_text = (ListView) findViewById(R.id.grid_view_image_text);
                findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);
                grid_view_image_text.setAdapter(theAdapter);
                // With zero assignments, the emptyElement view is shown in place of the list.
                grid_view_image_text.setEmptyView(findViewById(R.id.emptyElement));
                theAdapter.notifyDataSetChanged();

                grid_view_image_text.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                    }
                });
            }

            catch(Exception e)
            {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(ViewAssignentsToDelete.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ",
                                new DialogInterface.OnClickListener() {
                                    // EXIT opens the home screen in a new cleared task; since the
                                    // dialog is not cancelable, this is its only way out.
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(Intent.ACTION_MAIN);
                                        intent.addCategory(Intent.CATEGORY_HOME);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }
                                });
                AlertDialog dialog = builder1.create();
                dialog.show();
                e.printStackTrace();

            }
        }


        protected void outputTranslations(JSONArray jsonArray) {

            // Keys read for each element, in this order; each feeds one list, with ass feeding
            // messageArray.
            String text[] = { "class", "section", "subject", "ass","date","id"};

            try {

                // A missing key or non-object entry stops the loop at that element. The lists stay
                // equal in length because each add happens only after all six reads succeed. For
                // example, five elements where the fourth lacks date leave three entries per list.
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject translationObject = jsonArray.getJSONObject(j);

                    jsonClass = translationObject.getString(text[0]);

                    jsonSection = translationObject.getString(text[1]);
                    jsonSubject = translationObject.getString(text[2]);
                    jsonAss=translationObject.getString(text[3]);
                    jsonDate=translationObject.getString(text[4]);
                    jsonId=translationObject.getString(text[5]);

                    classArray.add(jsonClass);
                    sectionArray.add(jsonSection);
                    subjectArray.add(jsonSubject);
                    messageArray.add(jsonAss);
                    dateArray.add(jsonDate);
                    idArray.add(jsonId);
                }
            }

            catch (JSONException e) {
                e.printStackTrace();

            }
            catch(Exception e)
            {
                Toast.makeText(ViewAssignentsToDelete.this,e.getMessage(),Toast.LENGTH_LONG).show();
            }

        }}


    @Override


    public void onBackPressed () {

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // super.onBackPressed is not called, so back does not finish this activity directly;
        // CLEAR_TOP removes it when an Assignment instance is already below it in the task.
        Intent i = new Intent(ViewAssignentsToDelete.this, Assignment.class);
        // back to the assignment screen below, not a new one on top
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(i);


}

    @Override
    public void onRefresh() {
        // Refresh recreates the activity from the same intent: finish discards this instance and
        // its filled lists, and the new instance reloads from scratch in its onCreate.
        Intent intent = getIntent();
        finish();
        startActivity(intent);

    }
}
