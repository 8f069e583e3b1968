/*
 * Lets the admin pick a class and section and type a year, then opens one of two fee reports with
 * those values as extras. Assignment.getClasses fills the spinner, and onItemSelected copies the
 * chosen row's class and section into two TextViews. Both buttons read those TextViews rather than
 * the spinner, and both open a report only after yearGiven accepts the year.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Class-wise fee report: a class and section from Config.DATA_URL and a year, then the transport
 * fee report (nextTransFee) or the other-fee report (nextOtherFee) of that class.
 */
public class classRepSlider extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    private Spinner spinner;
    SharedPreferences prefs;
    Button transFee, otherFee;
    EditText year;
    TextView textViewName, textViewsection;
    Toolbar toolbar;
    /**
     * The class rows returned by getClasses; spinner positions index straight into this array.
     */
    private JSONArray result;
    String schoolCodeString, schoolNameString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_rep_slider);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        schoolCodeString = prefs.getString("SCHOOLCODE", "SCHOOLCODE");
        schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(schoolNameString);

        transFee = (Button) findViewById(R.id.button_trans);
        otherFee = (Button) findViewById(R.id.button_other);
        year = (EditText) findViewById(R.id.year);
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewsection = (TextView) findViewById(R.id.textViewNamesection);
        spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(this);
        // The school code is appended without encoding; result is kept so onItemSelected can map a
        // spinner position back to its class and section.
        result = Assignment.getClasses(this, Config.DATA_URL + "?school_code=" + schoolCodeString, Config.JSON_ARRAY,
                Config.TAG_CLASS, Config.TAG_SECTION, spinner);

        transFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (yearGiven()) {
                    Intent intent = new Intent(classRepSlider.this, nextTransFee.class);
                    intent.putExtra("SCHOOLCODE", schoolCodeString);
                    intent.putExtra("SCHOOLNAME", schoolNameString);
                    // Trimmed here, so a year typed as " 2019 " arrives as "2019".
                    intent.putExtra("YEAR", year.getText().toString().trim());
                    // Class and section come from the TextViews, so with nothing selected both are
                    // sent as empty strings.
                    intent.putExtra("class", textViewName.getText().toString());
                    intent.putExtra("section", textViewsection.getText().toString());
                    startActivity(intent);
                }
            }
        });
        otherFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (yearGiven()) {
                    Intent intent = new Intent(classRepSlider.this, nextOtherFee.class);
                    intent.putExtra("SCHOOLCODE", schoolCodeString);
                    intent.putExtra("SCHOOLNAME", schoolNameString);
                    intent.putExtra("YEAR", year.getText().toString().trim());
                    intent.putExtra("CLASS", textViewName.getText().toString());
                    intent.putExtra("section", textViewsection.getText().toString());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Only emptiness after trimming is checked; any non-blank text, digits or not, is accepted as
     * a year.
     */
    private boolean yearGiven() {
        if (year.getText().toString().trim().isEmpty()) {
            year.setError("Enter Year");
            Toast.makeText(classRepSlider.this, "Please Enter All Fields", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Position n reads row n of result, so this relies on the spinner listing rows in
            // array order; a missing key throws, is logged, and leaves any text not yet set
            // unchanged.
            textViewName.setText(result.getJSONObject(position).getString(Config.TAG_CLASS));
            textViewsection.setText(result.getJSONObject(position).getString(Config.TAG_SECTION));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Cleared, so the buttons then send empty strings rather than an earlier pick.
        textViewName.setText("");
        textViewsection.setText("");
    }
}
