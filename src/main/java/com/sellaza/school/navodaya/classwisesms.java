package com.sellaza.school.navodaya;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * smsAll's second tab: one message to the parents of the class and section picked in the spinner,
 * POSTed to classwisesms.php with the school code.
 */
public class classwisesms extends bulkSms implements AdapterView.OnItemSelectedListener {
    private TextView textViewName;
    private TextView textViewsection;
    private JSONArray result;
    private ArrayList<String> students;
    private Spinner spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        smsUrl = "http://www.school-portal.example/apptest/classwisesms.php";
        students = new ArrayList<String>();
        spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(this);
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewsection = (TextView) findViewById(R.id.textViewNamesection);
        getData();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_classwisesms;
    }

    @Override
    protected Map<String, String> smsParams() {
        Map<String, String> params = super.smsParams();
        params.put("school_code", schoolCodeString);
        params.put("class", textViewName.getText().toString());
        params.put("section", textViewsection.getText().toString());
        return params;
    }

    private void getData() {
        StringRequest stringRequest = new StringRequest(Config.DATA_URL + "?school_code=" + schoolCodeString,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            result = new JSONObject(response).getJSONArray(Config.JSON_ARRAY);
                            getStudents(result);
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
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    private void getStudents(JSONArray j) throws JSONException {
        for (int i = 0; i < j.length(); i++) {
            JSONObject json = j.getJSONObject(i);
            students.add(json.getString(Config.TAG_USERNAME) + "  Section: " + json.getString(Config.TAG_NAME));
        }
        spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, students));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            textViewName.setText(result.getJSONObject(position).getString(Config.TAG_USERNAME));
            textViewsection.setText(result.getJSONObject(position).getString(Config.TAG_NAME));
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
