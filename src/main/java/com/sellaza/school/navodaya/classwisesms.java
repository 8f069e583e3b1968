/*
 * Reuses bulkSms's confirm-and-send flow with its own layout and adds a class and section spinner.
 * The picked row's values land in two TextViews, and smsParams adds them to the request together
 * with the school code.
 */
package com.sellaza.school.navodaya;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * smsAll's second tab: one message to the parents of the class and section picked in the spinner,
 * POSTed to classwisesms.php with the school code.
 */
public class classwisesms extends bulkSms implements AdapterView.OnItemSelectedListener {
    private TextView textViewName;
    private TextView textViewsection;
    private JSONArray result;
    private Spinner spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate has read the preference URL, so it replaces that URL;
        // uploadDetails reads smsUrl only when Yes is pressed, so this one is used.
        smsUrl = "http://www.school-portal.example/apptest/classwisesms.php";
        spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(this);
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewsection = (TextView) findViewById(R.id.textViewNamesection);
        // Spinner positions index into result, and onItemSelected relies on that to read the
        // matching row.
        result = Assignment.getClasses(this, Config.DATA_URL + "?school_code=" + schoolCodeString, Config.JSON_ARRAY,
                Config.TAG_CLASS, Config.TAG_SECTION, spinner);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_classwisesms;
    }

    @Override
    protected Map<String, String> smsParams() {
        // Starts from the parent's map, which already holds the trimmed "msg", then adds three
        // keys; with no class picked, class and section go as empty strings.
        Map<String, String> params = super.smsParams();
        params.put("school_code", schoolCodeString);
        params.put("class", textViewName.getText().toString());
        params.put("section", textViewsection.getText().toString());
        return params;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            textViewName.setText(result.getJSONObject(position).getString(Config.TAG_CLASS));
            textViewsection.setText(result.getJSONObject(position).getString(Config.TAG_SECTION));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        textViewName.setText("");
        textViewsection.setText("");
    }
}
