/*
 * Lets a teacher pick any file, holds its whole contents Base64-encoded in memory, and posts it
 * with the chosen class and section to the URL stored under TEACHERFILEUPLOAD. onCreate reads the
 * stored school and teacher values and wires the three buttons. The picker result lands in
 * onActivityResult, which fills fileString and fileNameString, while the spinner callbacks keep
 * classs and section current. uploadDetails then sends all four values in one request. fileString
 * doubles as the "file chosen" flag: the upload button refuses to send while it is null, and a
 * successful upload sets it back to null.
 */
package com.sellaza.school.navodaya;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Uploads a note (any file the user picks) for one of the teacher's classes to TEACHERFILEUPLOAD,
 * Base64-encoded; View opens the school's notes in uploadFileDelete.
 */
public class UploadFile extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Request code that ties the picker started from the choose button to the check in
     * onActivityResult; a result with any other code is ignored there.
     */
    private static final int PICK_FILE_REQUEST = 1;
    /**
     * Class list returned by Assignment.getClasses; onItemSelected indexes it by spinner position,
     * so its order must match the spinner's rows.
     */
    private JSONArray result;
    private Spinner spinner;
    /**
     * Both start empty, so an upload sent before any spinner selection posts empty class and
     * section values.
     */
    String classs = "", section = "";
    String schoolCodeString, schoolNameString, teacherIdString, jsonTeacherFileUp;
    String fileString, fileNameString;
    SharedPreferences prefs;
    Toolbar toolbar;
    TextView fileName;
    Button choose;
    Button upload;
    Button viewall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_file);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Each default is the key name itself, so a missing preference yields that literal text
        // rather than null; a missing TEACHERFILEUPLOAD becomes a request URL of that text.
        schoolCodeString = prefs.getString("SCHOOLCODE", "SCHOOLCODE");
        schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
        teacherIdString = prefs.getString("TEACHERID", "TEACHERID");
        jsonTeacherFileUp = prefs.getString("TEACHERFILEUPLOAD", "TEACHERFILEUPLOAD");
        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(schoolNameString);
        spinner = (Spinner) findViewById(R.id.spinnerclass);
        spinner.setOnItemSelectedListener(this);
        fileName = (TextView) findViewById(R.id.fileName);
        choose = (Button) findViewById(R.id.button_choose);
        upload = (Button) findViewById(R.id.button_upload);
        viewall = (Button) findViewById(R.id.button_view);
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, PICK_FILE_REQUEST);
            }
        });
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // null means no file has been read yet, or the last one has already been uploaded.
                if (fileString == null) {
                    fileName.setError("Choose File");
                    Toast.makeText(UploadFile.this, "Please Choose a File", Toast.LENGTH_SHORT).show();
                } else {
                    uploadDetails();
                }
            }
        });
        viewall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UploadFile.this, uploadFileDelete.class);
                startActivity(intent);
            }
        });
        // The URL carries the teacher's id; the returned array is kept for onItemSelected to read
        // by position.
        result = Assignment.getClasses(this, ConfigTeachClass.DATA_URL + "?teach_id=" + teacherIdString, ConfigTeachClass.JSON_ARRAY,
                ConfigTeachClass.TAG_CLASS, ConfigTeachClass.TAG_SECTION, spinner);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results that carry no URI fall through, leaving any earlier file in
        // place.
        if (requestCode == PICK_FILE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                InputStream inputStream = getContentResolver().openInputStream(uri);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Copies the stream in 8 KB chunks until read returns -1, so the whole file sits
                // in memory; its Base64 text is about a third larger, e.g. a 3 MB file becomes
                // roughly 4 MB of text.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = inputStream.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                inputStream.close();
                // Base64.DEFAULT wraps its output with a line break every 76 characters, so the
                // posted text contains newlines.
                fileString = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
                fileNameString = getFileName(uri);
                fileName.setText(fileNameString);
                fileName.setError(null);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(UploadFile.this, "Could not read the file", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** The picked file's display name, else the last segment of its URI. */
    private String getFileName(Uri uri) {
        String name = null;
        // The projection holds only DISPLAY_NAME, so column 0 is that name; the cursor is closed
        // whether or not a row was found.
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        return name != null ? name : uri.getLastPathSegment();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Position indexes result directly; a JSONException leaves the previous class and
            // section in place.
            classs = result.getJSONObject(position).getString(ConfigTeachClass.TAG_CLASS);
            section = result.getJSONObject(position).getString(ConfigTeachClass.TAG_SECTION);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // With no selection both values are cleared, so the next upload sends them empty.
        classs = "";
        section = "";
    }

    private void uploadDetails() {
        // The last argument false makes the dialog non-cancelable, so the user cannot close it and
        // both listeners below must dismiss it.
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, jsonTeacherFileUp,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        loading.dismiss();
                        Toast.makeText(UploadFile.this, "Successfully Uploaded", Toast.LENGTH_LONG).show();
                        // Clearing fileString re-arms the "Choose File" check, so the same file
                        // cannot be sent twice without picking it again.
                        fileString = null;
                        fileName.setText("");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loading.dismiss();
                        // String.valueOf turns a null message into the text "null" instead of
                        // throwing.
                        Toast.makeText(UploadFile.this, String.valueOf(volleyError.getMessage()), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("file", fileString);
                params.put("fileName", fileNameString);
                params.put("class", classs);
                params.put("section", section);
                return params;
            }
        };
        // A fresh queue is made for each upload; the finished listener stops it once this single
        // request completes, so its threads do not linger.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
    }
}
