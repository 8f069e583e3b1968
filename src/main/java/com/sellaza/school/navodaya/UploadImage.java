/*
 * Uploads one picked image with a title and the selected class and section to the URL stored under
 * TEACHERUPLOAD. onCreate loads the stored values, passes the spinner and a school-code URL to
 * Assignment.getClasses, and wires three buttons. onActivityResult keeps the picked image's raw
 * bytes and name and previews it, and onItemSelected copies class and section into two TextViews.
 * uploadImage reads those TextViews, the title and the bytes when Volley builds the body. Unlike
 * the file upload, the bytes are kept raw and Base64-encoded only at send time.
 */
package com.sellaza.school.navodaya;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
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
import android.widget.EditText;
import android.widget.ImageView;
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
 * Uploads one image to a class's gallery, for the admin and the teacher alike: a class and section
 * from the spinner, a title, and an image picked from the device, sent Base64 to TEACHERUPLOAD.
 * View opens the uploaded images.
 */
public class UploadImage extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Request code matched in onActivityResult to recognise this activity's own image pick.
     */
    private static final int PICK_IMAGE_REQUEST = 1;
    /**
     * These two TextViews hold the chosen class and section; getParams reads their text instead of
     * separate fields, so what they show is exactly what is sent.
     */
    private TextView textViewName;
    private TextView textViewsection;
    private JSONArray result;
    private Spinner spinner;
    EditText title;
    ImageView imageView;
    Button buttonChoose, buttonUpload, buttonView;
    Toolbar toolbar;
    SharedPreferences prefs;
    /**
     * delete_img_app is read here only to be passed on to ViewUploadedImages.
     */
    String schoolCodeString, schoolNameString, jsonTeacherUpload, delete_img_app;
    // The picked file, sent as it is, and its name.
    byte[] imageBytes;
    String imageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_image);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A missing preference falls back to its own key name as text.
        schoolCodeString = prefs.getString("SCHOOLCODE", "SCHOOLCODE");
        schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
        jsonTeacherUpload = prefs.getString("TEACHERUPLOAD", "TEACHERUPLOAD");
        delete_img_app = prefs.getString("delete_img_app", "delete_img_app");
        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(schoolNameString);

        spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(this);
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewsection = (TextView) findViewById(R.id.textViewNamesection);
        title = (EditText) findViewById(R.id.title);
        imageView = (ImageView) findViewById(R.id.imageView);
        buttonChoose = (Button) findViewById(R.id.buttonChoose);
        buttonUpload = (Button) findViewById(R.id.buttonUpload);
        buttonView = (Button) findViewById(R.id.buttonView);
        // Keyed by school code rather than teacher id; onItemSelected reads the returned array by
        // spinner position.
        result = Assignment.getClasses(this, Config.DATA_URL + "?school_code=" + schoolCodeString, Config.JSON_ARRAY,
                Config.TAG_CLASS, Config.TAG_SECTION, spinner);

        buttonChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // Limits the picker to image MIME types; the chosen bytes are still sent exactly
                // as read, with no re-encoding.
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE_REQUEST);
            }
        });
        buttonUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order, image first and then a title that is not blank after
                // trimming (e.g. "   " fails); only then is the request built.
                if (imageBytes == null) {
                    Toast.makeText(UploadImage.this, "Please Choose an Image", Toast.LENGTH_SHORT).show();
                } else if (title.getText().toString().trim().isEmpty()) {
                    title.setError("Enter Title");
                } else {
                    uploadImage();
                }
            }
        });
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four stored values travel as extras under the same keys they have in
                // preferences.
                Intent intent = new Intent(UploadImage.this, ViewUploadedImages.class);
                intent.putExtra("SCHOOLNAME", schoolNameString);
                intent.putExtra("SCHOOLCODE", schoolCodeString);
                intent.putExtra("TEACHERUPLOAD", jsonTeacherUpload);
                intent.putExtra("delete_img_app", delete_img_app);
                startActivity(intent);
            }
        });
    }

    /** Keeps the picked image's bytes and name, and shows it as a preview. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks or results without a URI change nothing.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri filePath = data.getData();
            try {
                InputStream in = getContentResolver().openInputStream(filePath);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Reads the stream in 8 KB chunks until read returns -1, keeping the full file in
                // memory.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                imageBytes = out.toByteArray();
                imageName = getFileName(filePath);
                // decodeByteArray returns null for bytes it cannot decode, which leaves the
                // preview empty while imageBytes still holds the data.
                imageView.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** The name the picker gives the file, else the last segment of its address. */
    private String getFileName(Uri uri) {
        // Only DISPLAY_NAME is queried, so column 0 is that name; the return inside try still runs
        // the finally, so the cursor is closed on every path.
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when the cursor is null or has no row.
        return uri.getLastPathSegment();
    }

    private void uploadImage() {
        // The dialog is not cancelable, so each listener has to dismiss it.
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, jsonTeacherUpload,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        loading.dismiss();
                        Toast.makeText(UploadImage.this, "Successfully Uploaded", Toast.LENGTH_LONG).show();
                        // Success clears the title, the preview and imageBytes, so another upload
                        // needs a new pick; imageName stays as it was until the next pick replaces
                        // it.
                        title.setText("");
                        imageView.setImageDrawable(null);
                        imageBytes = null;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loading.dismiss();
                        Toast.makeText(UploadImage.this, String.valueOf(volleyError.getMessage()), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                // Base64.DEFAULT breaks lines every 76 characters and grows the data by about a
                // third, e.g. a 300 KB image becomes about 400 KB of text.
                params.put("image", Base64.encodeToString(imageBytes, Base64.DEFAULT));
                params.put("name", imageName);
                params.put("class", textViewName.getText().toString());
                params.put("section", textViewsection.getText().toString());
                params.put("title", title.getText().toString().trim());
                return params;
            }
        };
        // One queue per upload, stopped by the finished listener after its single request.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Writes into the TextViews that getParams reads; a JSONException keeps their previous
            // text.
            textViewName.setText(result.getJSONObject(position).getString(Config.TAG_CLASS));
            textViewsection.setText(result.getJSONObject(position).getString(Config.TAG_SECTION));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Clearing both means the next upload sends empty class and section.
        textViewName.setText("");
        textViewsection.setText("");
    }
}
