/*
 * Lists a school's events. onCreate takes the school code, the school name and the update and
 * delete endpoint strings from the launching intent's extras, builds the events URL from the
 * school code and starts a background fetch. The task POSTs to that URL, reads the "eventsView"
 * array and fills four parallel lists of ids, names, descriptions and dates. On the UI thread it
 * then hides the progress view and binds MyAdapterForEvent to the list with those lists and the
 * endpoint strings. A failed load shows a dialog that exits the app.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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

public class ViewEvent extends AppCompatActivity {
   ListView grid_view_image_text;
    Toolbar toolbar;
    TextView messageButton,title;
    ImageView image;
    String urls;
    String jsonString;
    String circularString;
    String jsonCircId;
    String jsonDate;
    String jsonDescrip;
    String jsonEvent;
    String jsonId;

    JSONObject jObject;
    JSONArray jArray;
    String schoolCodeString;
    String schoolNameString;
    String studentClassString;
    String studentSectionString,updateEventApp,deleteEventApp;
    /**
     * These lists are parallel: position i in each holds a field of the same event, as filled by
     * outputTranslations.
     */
    ArrayList<String> dateList = new ArrayList<String>( );

    ArrayList<String> idList = new ArrayList<String>( );
    ArrayList<String> eventList = new ArrayList<String>( );
    ArrayList<String> eventDescrList = new ArrayList<String>( );
    String[] favariteTVShows = {"2017-02-03", "2017-02-04", "2017-02-05", "2017-02-06", "2017-02-07", "2017-02-08",
            "2017-02-09", "2017-02-13"};
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.activity_view_event );


        grid_view_image_text= (ListView) findViewById(R.id.grid_view_image_text);

        toolbar = (android.support.v7.widget.Toolbar) findViewById ( R.id.toolbar_for_Me );
        setSupportActionBar ( toolbar );
        toolbar.setTitleTextColor ( Color.WHITE );

        Bundle b=getIntent().getExtras();
        // Without extras nothing is fetched, so the progress view stays visible and the list stays
        // empty.
        if(b!=null){
            schoolCodeString=b.getString ( "SCHOOLCODE");
            schoolNameString=b.getString ( "SCHOOLNAME");
            updateEventApp=b.getString ( "updateEventApp" );
            deleteEventApp=b.getString ( "deleteEventApp" );

            getSupportActionBar ( ).setTitle ( schoolNameString );

            // The school code goes straight into the query string; the request carries no body, so
            // this is the only way the code is sent.
            url = "http://www.sample-campus.example/apptest/app_eventadd_app.php?school_code="+schoolCodeString;
        Log.d ( "urls", url );

         new GettingAllTheInfoRegister ( ).execute ( );
        }

    }





    /**
     * Fetches the events once per activity start. doInBackground fills the activity's lists, and
     * onPostExecute, which AsyncTask runs on the UI thread after it, reads them.
     */
    class GettingAllTheInfoRegister extends AsyncTask<Void, Void, Void> {
        /** Set once the answer is read and parsed; a failed load shows the alert. */
        boolean loaded;
        /**
         * These fields shadow the activity's fields of the same names, so outputTranslations
         * writes the task's copies and leaves the activity's fields untouched.
         */
        String jsonDate;
        String jsonEvent;
        String jsonDescrip;
        String jsonId;


        @Override
        protected Void doInBackground(Void... params) {
            try {

                DefaultHttpClient httpClient = new DefaultHttpClient ( new BasicHttpParams ( ) );
                HttpPost httpPost = new HttpPost ( url);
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
                    // The 8-character buffer only sets how input is chunked; readLine still yields
                    // whole lines, and the appended newline puts each line break back before
                    // parsing.
                    reader = new BufferedReader ( new InputStreamReader ( inputStream, "UTF-8" ), 8 );
                    sb = new StringBuilder ( );

                    while ((line = reader.readLine ( )) != null) {
                        sb.append ( line + "\n" );

                    }

                    jsonString = sb.toString ( );
                    jObject = new JSONObject ( jsonString );

                    // The response must be an object with an "eventsView" array; if that array is
                    // missing, loaded stays false and the alert is shown.
                    jArray = jObject.getJSONArray ( "eventsView" );
                    // Parse errors inside outputTranslations are caught there, so loaded still
                    // becomes true, keeping the items read before the first bad one.
                    outputTranslations ( jArray );
                    loaded = true;

                } catch (ClientProtocolException e) {
                    e.printStackTrace ( );
                } catch (IOException e) {
                    e.printStackTrace ( );
                } catch (JSONException e) {
                    e.printStackTrace ( );

                } finally {
                    // This runs on success and on every caught failure, releasing the client's
                    // connections before the task returns.
                    httpClient.getConnectionManager().shutdown();
                }


            } catch (Exception e) {

                // Catches any other exception from building or running the request. loaded is left
                // false, so onPostExecute shows the alert.
                e.printStackTrace ( );
            }


            return null;
        }


        @Override
        protected void onPostExecute(Void result) {

            try {
                if (!loaded) throw new Exception("nothing loaded");
            // An empty fetch still reaches here; the dialog below shows if nothing was loaded or
            // building the adapter or finding a view throws.
            findViewById ( R.id.loading_progress_xml).setVisibility(View.GONE);
                // The adapter takes names, descriptions, dates and then ids, which differs from
                // the order they are read. These are followed by the school code, the school name
                // and the update and delete endpoints from the extras.
                final ListAdapter theAdapter = new MyAdapterForEvent ( ViewEvent.this,eventList,eventDescrList,dateList,idList,schoolCodeString,schoolNameString,updateEventApp,deleteEventApp );
                // The list is looked up again here rather than taken from the field set in
                // onCreate; both calls find the same view id in this layout.
                ListView grid_view_image_text = (ListView) ViewEvent.this.findViewById(R.id.grid_view_image_text);
                grid_view_image_text.setAdapter(theAdapter);
                grid_view_image_text.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        String.valueOf(parent.getItemAtPosition(position));


                    }


                });


            } catch (Exception e) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ViewEvent.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ",new DialogInterface.OnClickListener() {

                                    // Opens the home screen in a cleared new task, finishes this
                                    // activity and then ends the process, so the app does not stay
                                    // running after the failed load.
                                    public void onClick(DialogInterface dialog,int id){
                                        Intent a = new Intent(Intent.ACTION_MAIN);
                                        a.addCategory(Intent.CATEGORY_HOME);
                                        a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(a);
                                        finish();
                                        System.exit(0);

                                    }






                                }
                        );
                AlertDialog  alertDialog = builder.create();
                alertDialog.show();
                e.printStackTrace ( );
            }

        }




        /**
         * Copies each item's id, name, description and date into the parallel lists. All four
         * reads happen before any add, so a failing item never leaves the lists uneven. For
         * example, with two items where the first lacks "description", the loop stops at index 0
         * and every list stays empty. loaded still becomes true, so an empty list shows with no
         * alert.
         */
        protected void outputTranslations(JSONArray translations) {
            // JSON keys for id, event name, description and date of each event
            String[] from = { "id", "event", "description","date" };
            try {
                for (int i = 0; i < translations.length ( ); i++) {
                    JSONObject translation = translations.getJSONObject(i);
                    jsonId = translation.getString ( from[0] );
                    jsonEvent = translation.getString ( from[1] );
                    jsonDescrip = translation.getString ( from[2] );
                    jsonDate = translation.getString ( from[3] );

                    idList.add ( jsonId );
                    eventList.add ( jsonEvent );
                    eventDescrList.add ( jsonDescrip );

                    dateList.add ( jsonDate );


                }

            } catch (JSONException e) {
                e.printStackTrace ( );
            }

        }
    }
}
