/*
 * Logs a parent, teacher or admin in against the school's own server and stores the session in the
 * default SharedPreferences. login checks the three fields and the chosen role, then starts
 * LoggingIn. That task runs two POSTs off the UI thread: first the school record by code, then the
 * login URL that record names for the role. doInBackground turns each failure into a message, and
 * onPostExecute either shows that message or writes the prefs and opens the role's home.
 */
package com.sellaza.school.navodaya;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen: school code, mobile, password and role. The school's URL set comes from
 * json_code.php; the login goes to the school's parent or staff login URL, and on success the
 * prefs are stored and the role's home opens.
 */
public class MainActivity extends AppCompatActivity {
    EditText schoolCodeEditText, mobileEditText, passwordEditText;
    RadioGroup roleGroup;
    Toolbar toolbar;
    SharedPreferences prefs;
    public SpotsDialog progressDialog;
    /**
     * Filled by login before the task starts; the task reads them from its background thread.
     */
    String schoolCodeString, mobileString, passwordString, role;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        progressDialog = new SpotsDialog(MainActivity.this, R.style.Custom);
        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle("Login");
        schoolCodeEditText = (EditText) findViewById(R.id.schoolCode);
        mobileEditText = (EditText) findViewById(R.id.mobileNumber);
        passwordEditText = (EditText) findViewById(R.id.password);
        roleGroup = (RadioGroup) findViewById(R.id.roleGroup);
    }

    public void login(View view) {
        // Values are trimmed, so a field holding only spaces counts as empty.
        schoolCodeString = schoolCodeEditText.getText().toString().trim();
        mobileString = mobileEditText.getText().toString().trim();
        passwordString = passwordEditText.getText().toString().trim();
        // Only the first empty field gets an error, and nothing is sent until all three are
        // filled.
        if (schoolCodeString.isEmpty()) {
            schoolCodeEditText.setError("Enter School Code");
        } else if (mobileString.isEmpty()) {
            mobileEditText.setError("Enter Mobile Number");
        } else if (passwordString.isEmpty()) {
            passwordEditText.setError("Enter Password");
        } else {
            int checked = roleGroup.getCheckedRadioButtonId();
            // Any id other than the admin or teacher button, including -1 for nothing checked,
            // falls back to parent.
            role = checked == R.id.roleAdmin ? "admin" : checked == R.id.roleTeacher ? "teacher" : "parent";
            new LoggingIn().execute();
        }
    }

    /** Returns the message to show when the login fails, or null when it succeeded. */
    class LoggingIn extends AsyncTask<Void, Void, String> {
        /**
         * Set in doInBackground and read in onPostExecute; only the one for the chosen role gets a
         * value.
         */
        String loginId, guardianName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            JSONObject school;
            try {
                // No form is sent; the code, wrapped in single quotes, travels in the query. A
                // reply without a "school" array, or with an empty one, throws JSONException and
                // is reported as a bad code. Transport errors get the connection message instead.
                school = new JSONObject(post("http://www.schoolapp.example/apptest/json_code.php?schoolCode='"
                        + schoolCodeString + "'", null)).getJSONArray("school").getJSONObject(0);
            } catch (JSONException e) {
                return "Invalid School Code";
            } catch (Exception e) {
                e.printStackTrace();
                return "Please Check the Internet Connection";
            }
            try {
                List<NameValuePair> form = new ArrayList<NameValuePair>();
                form.add(new BasicNameValuePair("mobile", mobileString));
                form.add(new BasicNameValuePair("password", passwordString));
                // Parents post to loginPageUrl and need a non-empty "parent" array. Teachers and
                // admins add type set to the role and post to loginurl, which must return a
                // non-empty "login" array.
                if (role.equals("parent")) {
                    JSONObject child = new JSONObject(post(school.getString("loginPageUrl"), form))
                            .getJSONArray("parent").getJSONObject(0);
                    guardianName = child.getString("g_fname");
                } else {
                    form.add(new BasicNameValuePair("type", role));
                    JSONArray login = new JSONObject(post(school.getString("loginurl"), form)).getJSONArray("login");
                    loginId = login.getJSONObject(0).getString("id");
                }
            } catch (JSONException e) {
                // Any JSON error in this step, including an empty answer array, is shown as bad
                // credentials.
                return "Invalid Mobile Number or Password";
            } catch (Exception e) {
                e.printStackTrace();
                return "Please Check the Internet Connection";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String error) {
            // Dismissed first so the dialog closes on both outcomes.
            progressDialog.dismiss();
            if (error != null) {
                Toast.makeText(MainActivity.this, error, Toast.LENGTH_LONG).show();
                return;
            }
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("UserLoggedIn", true);
            // DashBoard reads school_code, mobile and password from these prefs in its onCreate,
            // so the parent keys must keep those names. Teachers' credentials go under t_mobile
            // and t_password instead, and each role writes its own idd value.
            editor.putString("school_code", schoolCodeString);
            Intent intent;
            if (role.equals("parent")) {
                editor.putString("idd", "1");
                editor.putString("mobile", mobileString);
                editor.putString("password", passwordString);
                editor.putString("g_fname", guardianName);
                intent = new Intent(MainActivity.this, DashBoard.class);
                intent.putExtra("mobile", mobileString);
                intent.putExtra("password", passwordString);
                intent.putExtra("school_code", schoolCodeString);
            } else if (role.equals("admin")) {
                editor.putString("idd", "3");
                editor.putString("mobile", mobileString);
                editor.putString("password", passwordString);
                intent = new Intent(MainActivity.this, FirstPageAcceptUrlAdmin.class);
            } else {
                editor.putString("idd", "4");
                editor.putString("t_mobile", mobileString);
                editor.putString("t_password", passwordString);
                editor.putString("id", loginId);
                intent = new Intent(MainActivity.this, FirstPageAcceptUrlTeacher.class);
                intent.putExtra("school_code", schoolCodeString);
                intent.putExtra("id", loginId);
            }
            // commit writes before the next activity starts, so its onCreate sees the new values.
            editor.commit();
            startActivity(intent);
            // Removing the login screen means back from the home screen does not return here.
            finish();
        }

        /** POSTs the form (or nothing) to the URL and returns the answer's text. */
        String post(String url, List<NameValuePair> form) throws Exception {
            DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
            try {
                HttpPost httpPost = new HttpPost(url);
                // A null form sends the POST with no body; otherwise the fields are
                // form-URL-encoded in UTF-8.
                if (form != null) {
                    httpPost.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
                }
                HttpResponse response = httpClient.execute(httpPost);
                InputStream inputStream = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                return sb.toString();
            } finally {
                // Runs after the return or the throw, freeing the connection either way.
                httpClient.getConnectionManager().shutdown();
            }
        }
    }
}
