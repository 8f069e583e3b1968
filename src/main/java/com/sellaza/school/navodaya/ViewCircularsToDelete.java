/*
 * Shows a school's circulars in a list so they can be deleted. onCreate reads the school code, the
 * school name and two endpoint strings from default shared preferences, then starts a background
 * task. That task POSTs to the circulars endpoint, parses the "StudentAssignment" array and fills
 * four parallel lists of ids, dates, subjects and messages held by the activity. When the task
 * finishes on the UI thread, it hides the progress view and passes those lists, the school details
 * and the delete endpoint to AdapterForCircularsDelte. A failed load instead shows a blocking
 * dialog whose only button leaves the app.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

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

public class ViewCircularsToDelete extends AppCompatActivity {
    ListView grid_view_image_text;
    Toolbar toolbar;
    ImageView image;
    String urls;
    String jsonString;
    String jsonDate;
    String jsonSubject;
    String jsonMessage;
    String jsonId;
    JSONObject jObject;
    JSONArray jArray;
    SharedPreferences prefs;
    String schoolCodeString, schoolNameString;
    String studentClassString,circulars,delete_circulars_app;
    String studentSectionString;
    /**
     * These four lists are parallel, as filled by outputTranslations: index i in each refers to
     * the same circular, which is why the adapter receives them together.
     */
    ArrayList<String> dateList = new ArrayList<String>( );
    ArrayList<String> subjectList = new ArrayList<String>( );
    ArrayList<String> idArray = new ArrayList<String>( );
    ArrayList<String> message = new ArrayList<String>( );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.activity_view_circulars_to_delete );

        grid_view_image_text = (ListView) findViewById ( R.id.grid_view_image_text );

        toolbar = (android.support.v7.widget.Toolbar) findViewById ( R.id.toolbar_for_Me );
        setSupportActionBar ( toolbar );
        toolbar.setTitleTextColor ( Color.WHITE );

        // Each lookup falls back to its own key text when the preference is missing, so a missing
        // endpoint leaves that literal word as the request target rather than failing here.
        prefs = PreferenceManager.getDefaultSharedPreferences ( getApplicationContext ( ) );
        schoolCodeString = prefs.getString ( "SCHOOLCODE", "SCHOOLCODE" );
        schoolNameString = prefs.getString ( "SCHOOLNAME", "SCHOOLNAME" );
        circulars = prefs.getString ( "circulars", "circulars" );
        delete_circulars_app = prefs.getString ( "delete_circulars_app", "delete_circulars_app" );
        getSupportActionBar ( ).setTitle ( schoolNameString );
        // The title is set before the fetch starts, so it shows while the list is still loading.
        new GettingAllTheInfoRegister ( ).execute ( );
    }


    /**
     * Loads the circular list once per activity start. doInBackground writes the activity's lists,
     * and onPostExecute, which AsyncTask runs on the UI thread after it, reads them.
     */
    class GettingAllTheInfoRegister extends AsyncTask<Void, Void, Void> {
        /** Set once the answer is read and parsed; a failed load shows the alert. */
        boolean loaded;


        @Override
        protected Void doInBackground(Void... params) {
            try {

                DefaultHttpClient httpClient = new DefaultHttpClient ( new BasicHttpParams ( ) );
                HttpPost httpPost = new HttpPost ( circulars );
                // No request body is attached, so the URL and this header are all that this code
                // sends.
                httpPost.setHeader ( "Content-type", "application/json" );
                InputStream inputStream = null;
                HttpResponse response = null;
                HttpEntity entity;
                BufferedReader reader = null;
                StringBuilder sb = null;
                String line = null;
                try {

                    response = httpClient.execute ( httpPost );
                    entity = response.getEntity ( );

                    inputStream = entity.getContent ( );
                    // The 8-character buffer only affects how input is chunked; readLine still
                    // returns whole lines, and each gets a newline added back before JSON parsing.
                    reader = new BufferedReader ( new InputStreamReader ( inputStream, "UTF-8" ), 8 );
                    sb = new StringBuilder ( );

                    while ((line = reader.readLine ( )) != null) {
                        sb.append ( line + "\n" );

                    }

                    jsonString = sb.toString ( );
                    jObject = new JSONObject ( jsonString );

                    // The response must be an object with a "StudentAssignment" array; a missing
                    // key throws JSONException, which is caught below and leaves loaded false.
                    jArray = jObject.getJSONArray ( "StudentAssignment" );
                    // outputTranslations catches its own JSON errors, so a bad item still lets
                    // loaded become true, keeping whatever items came before it.
                    outputTranslations ( jArray );
                    loaded = true;

                } catch (ClientProtocolException e) {
                    e.printStackTrace ( );
                } catch (IOException e) {
                    e.printStackTrace ( );
                } catch (JSONException e) {
                    e.printStackTrace ( );

                } finally {
                    // This runs whether or not the read and parse succeeded, releasing the
                    // client's connections before the task returns.
                    httpClient.getConnectionManager().shutdown();
                }


            } catch (Exception e) {

                // Catches any other exception, such as a runtime error while building or running
                // the request. loaded stays false, so onPostExecute shows the alert.
                e.printStackTrace ( );
            }


            return null;
        }


        @Override
        protected void onPostExecute(Void result) {

            try {
                if (!loaded) throw new Exception("nothing loaded");
                // Only an exception thrown in this block leads to the dialog below; a failed
                // download in doInBackground throws it above.
                findViewById ( R.id.loading_progress_xml ).setVisibility ( View.GONE );
                // The adapter takes ids, dates, subjects and then messages, followed by the school
                // code, the school name and the delete endpoint read in onCreate.
                final ListAdapter theAdapter = new AdapterForCircularsDelte ( ViewCircularsToDelete.this, idArray, dateList, subjectList, message,schoolCodeString,schoolNameString,delete_circulars_app );
                ListView grid_view_image_text = (ListView) findViewById ( R.id.grid_view_image_text );
                grid_view_image_text.setAdapter ( theAdapter );
                grid_view_image_text.setOnItemClickListener ( new AdapterView.OnItemClickListener ( ) {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    }


                } );


            } catch (Exception e) {
                AlertDialog.Builder builder = new AlertDialog.Builder ( ViewCircularsToDelete.this )
                        .setTitle ( "Alert!!" )
                        .setMessage ( "Please check  the  Internet connection" )
                        .setCancelable ( false )
                        .setPositiveButton ( " EXIT ", new DialogInterface.OnClickListener ( ) {

                                    // Opens the home screen in a cleared new task, closes this
                                    // activity and then ends the whole process, so nothing of the
                                    // app keeps running.
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent a = new Intent ( Intent.ACTION_MAIN );
                                        a.addCategory ( Intent.CATEGORY_HOME );
                                        a.setFlags ( Intent.FLAG_ACTIVITY_NEW_TASK );
                                        a.addFlags ( Intent.FLAG_ACTIVITY_CLEAR_TASK );
                                        a.addFlags ( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                                        startActivity ( a );
                                        finish ( );
                                        System.exit ( 0 );

                                    }


                                }
                        );
                AlertDialog alertDialog = builder.create ( );
                alertDialog.show ( );
                e.printStackTrace ( );
            }

        }


        /**
         * Copies each array item's four strings into the parallel lists. All four reads happen
         * before any add, so a JSONException on an item still leaves the lists equal in length.
         * For example, with three items where the third lacks "n_mes", the loop stops at index 2
         * and each list holds two entries.
         */
        protected void outputTranslations(JSONArray translations) {
            // JSON keys for date, subject, message and id of each circular
            String[] from = {"n_date", "n_sub", "n_mes", "n_id"};
            try {
                for (int i = 0; i < translations.length ( ); i++) {
                    JSONObject translation = translations.getJSONObject ( i );
                    jsonDate = translation.getString ( from[0] );
                    jsonSubject = translation.getString ( from[1] );
                    jsonMessage = translation.getString ( from[2] );
                    jsonId = translation.getString ( from[3] );


                    dateList.add ( jsonDate );
                    subjectList.add ( jsonSubject );
                    message.add ( jsonMessage );
                    idArray.add ( jsonId );


                }

            } catch (JSONException e) {
                e.printStackTrace ( );
            }

        }
    }
}
