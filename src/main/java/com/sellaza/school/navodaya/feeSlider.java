/*
 * Lists the other-fee heads a school has and opens the report for one head and year, or the
 * day-wise fee report. onCreate reads the school code and name from the default shared
 * preferences, puts the name in the toolbar, wires the buttons and starts getData. getData
 * requests the heads for that school code and, once the reply is parsed, fills the spinner.
 * Choosing a spinner item copies its head into textViewName. The submit button reads that head and
 * the typed year and passes them on to nextHeadOther.
 */
package com.sellaza.school.navodaya;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
 * Fee reports menu: a button to the day-wise report (FeeRepAdmin), and an other-fee head with a
 * year that opens nextHeadOther.
 */
public class feeSlider extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    private Spinner spinner;
    SharedPreferences prefs;
    Button dayWise, submit;
    EditText year;
    TextView textViewName;
    Toolbar toolbar;
    /**
     * Filled only by getData's response and handed to the spinner's adapter as the same list, so a
     * spinner position i always names heads.get(i) in onItemSelected.
     */
    private ArrayList<String> heads;
    /**
     * The array of head objects from the last reply; it is read only inside that reply's callback.
     */
    private JSONArray result;
    String schoolCodeString, schoolNameString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_slider);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // When a preference is absent its key text becomes the value, so that text is what gets
        // sent as school_code and put in the extras.
        schoolCodeString = prefs.getString("SCHOOLCODE", "SCHOOLCODE");
        schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(schoolNameString);

        dayWise = (Button) findViewById(R.id.button_daywise);
        submit = (Button) findViewById(R.id.button_cha);
        year = (EditText) findViewById(R.id.year);
        textViewName = (TextView) findViewById(R.id.textViewName);
        heads = new ArrayList<>();
        spinner = (Spinner) findViewById(R.id.spinner);
        // The listener is set before getData runs, so when the adapter arrives the spinner's first
        // selection reaches onItemSelected and fills textViewName.
        spinner.setOnItemSelectedListener(this);
        getData();

        dayWise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(feeSlider.this, FeeRepAdmin.class));
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the year is checked. The head is whatever textViewName holds, which is
                // still empty if no head list has loaded.
                if (year.getText().toString().trim().isEmpty()) {
                    year.setError("Enter Year");
                    Toast.makeText(feeSlider.this, "Please Enter All Fields", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(feeSlider.this, nextHeadOther.class);
                    intent.putExtra("SCHOOLCODE", schoolCodeString);
                    intent.putExtra("SCHOOLNAME", schoolNameString);
                    // The year is trimmed, so " 2026 " is sent as "2026".
                    intent.putExtra("year", year.getText().toString().trim());
                    // The head travels as display text, not as a spinner position.
                    intent.putExtra("head", textViewName.getText().toString());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Sends a GET to ConfigOthHead.URL with the school code appended unencoded, for example
     * "?school_code=navodaya". The reply arrives later in the listener, which fills heads and sets
     * the adapter. On an error reply nothing happens and the spinner stays empty.
     */
    private void getData() {
        try {
            StringRequest stringRequest = new StringRequest(ConfigOthHead.URL + "?school_code=" + schoolCodeString,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject j = new JSONObject(response);
                                // The reply must be an object holding an array under
                                // ConfigOthHead.JSON_ARRAY, with a TAG_NAME string in each
                                // element. If any element lacks that string, the JSONException
                                // skips setAdapter, so no heads are shown even though the earlier
                                // ones were already added to heads.
                                result = j.getJSONArray(ConfigOthHead.JSON_ARRAY);
                                for (int i = 0; i < result.length(); i++) {
                                    heads.add(result.getJSONObject(i).getString(ConfigOthHead.TAG_NAME));
                                }
                                spinner.setAdapter(new ArrayAdapter<String>(feeSlider.this, android.R.layout.simple_spinner_dropdown_item, heads));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
            // A new queue is built for this one request. The finished listener stops it once the
            // request completes, whether it succeeded or failed.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
            requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes heads directly, because heads is the adapter's backing list.
        textViewName.setText(heads.get(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // When the selection is lost the head is cleared, and submit then sends an empty head.
        textViewName.setText("");
    }
}
