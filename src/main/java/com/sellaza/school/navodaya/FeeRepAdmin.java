package com.sellaza.school.navodaya;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets an admin pick a fee head and a date, then opens dayWiseHead with both values and the school
 * code and name.
 */
public class FeeRepAdmin extends AppCompatActivity implements AdapterView.OnItemSelectedListener, Datepickerdob.OnDateChangeListenerInterface{
private Spinner spinner;

    SharedPreferences prefs;
Button submit;
    //Initializing an ArrayList
    private ArrayList<String> heads;

    TextView startDate,textViewName;

 String schoolCodeString,schoolNameString;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_rep_admin);

        prefs= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Reads "SCHOOLCODE", a key distinct from the "school_code" key the exam screens use.
        schoolCodeString=prefs.getString("SCHOOLCODE","SCHOOLCODE");
        schoolNameString=prefs.getString("SCHOOLNAME","SCHOOLNAME");

submit=(Button)findViewById(R.id.button_cha);
        //Initializing Spinner
        spinner = (Spinner) findViewById(R.id.spinner);

        //Initializing the ArrayList
        heads = new ArrayList<>();

        //Setting the Spinner listener
        spinner.setOnItemSelectedListener(this);

        //Initializing TextViews
        textViewName = (TextView) findViewById(R.id.textViewName);


        startDate = (TextView) findViewById(R.id.startdates);

        //This method will fetch data from the URL
        getData();

        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker reports the chosen date through onDateChangeListenerr, which this
                // activity implements.
                Datepickerdob newFragment = new Datepickerdob();
                newFragment.show(getSupportFragmentManager(), "datePicker");

            }
        });


submit.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {

        Intent intent=new Intent(FeeRepAdmin.this,dayWiseHead.class);
        intent.putExtra("SCHOOLCODE",schoolCodeString);
        intent.putExtra("SCHOOLNAME",schoolNameString);
        // Sends whatever text the date view holds, even if no date was ever picked.
        intent.putExtra("DATE",startDate.getText().toString());
        intent.putExtra("HEAD",textViewName.getText().toString());
        startActivity(intent);
    }
});
    }

    @Override
    public void onDateChangeListenerr(String date) {
        startDate.setText(date);
    }
    //JSON Array
    private JSONArray result;


    private void getData() {
        //Creating a string request
        try {

            // The school code is added to the query without escaping.
            StringRequest stringRequest = new StringRequest("http://www.school-portal.example/apptest/feeHead.php?school_code="+schoolCodeString,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                //Initializing our JSONObject from string response
                                JSONObject j = new JSONObject(response);
                                //Now we need to get the array from the json
                                // we also need to store it in the result array that is globally declared
                                result = j.getJSONArray("classSection");
                                //calling the method getHeads to get the fee heads from the JSON Array
                                getHeads(result);
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
            //Creating a request queue
            RequestQueue requestQueue = Volley.newRequestQueue(this);

            //Adding request to the queue
            requestQueue.add(stringRequest);
            requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    //This method will parse json data
    private void getHeads(JSONArray j) throws JSONException {
        // Spinner rows are added in the same order as the result array, so a spinner position is
        // also an index into result.
        for (int i = 0; i < j.length(); i++) {
            JSONObject json = j.getJSONObject(i);
            heads.add(json.getString("fee_h"));
        }

        //Setting adapter to show the items in the spinner
        spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, heads));
    }

    //This method will return the fee head selected from the spinner
    private String getName(int position) throws JSONException {
        //Getting object of given index
        JSONObject json = result.getJSONObject(position);

        return json.getString("fee_h");

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        //Setting the values to textviews for a selected item
        try {
            textViewName.setText(this.getName(position));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        //Clearing the selected fee head
        textViewName.setText("");

    }
}
