/*
 * Binds one row per circular id, showing the date and a numbered subject from the lists at the
 * same index, with a delete icon. Tapping the icon asks for confirmation. Yes stores that row's id
 * in the shared field idd and calls uploadDetails, which POSTs it to the address given at
 * construction. Any reply from the server reopens ViewCircularsToDelete, and a failure only shows
 * the error text.
 */
package com.sellaza.school.navodaya;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * List adapter for the circulars an admin may delete: each row shows the date and subject at the
 * same index as its id, and a delete icon that asks, then POSTs that id to delete_circulars_app.
 */
public class AdapterForCircularsDelte extends ArrayAdapter<String> {
    /**
     * Drives the row count; dateList and subjectList must hold at least as many entries, since
     * getView reads them at each position.
     */
    ArrayList<String> idArray;
    ArrayList<String> dateList;
    ArrayList<String> subjectList;
    String delete_circulars_app;
    /**
     * Id of the circular last confirmed for deletion; it is set just before each request and read
     * by that request's getParams.
     */
    String idd;

    /** The row count comes from idArray; the message list and the school's code and name are not shown. */
    public AdapterForCircularsDelte(Context context, ArrayList<String> idArray, ArrayList<String> dateList, ArrayList<String> subjectList, ArrayList<String> message, String schoolCodeString, String schoolNameString, String delete_circulars_app) {
        super(context, R.layout.custom_circulars_delete, idArray);
        this.idArray = idArray;
        this.dateList = dateList;
        this.subjectList = subjectList;
        this.delete_circulars_app = delete_circulars_app;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater theInflater = LayoutInflater.from(getContext());
        // A fresh row is inflated on every call; convertView is not reused.
        View theView = theInflater.inflate(R.layout.custom_circulars_delete, parent, false);
        TextView dateText = (TextView) theView.findViewById(R.id.dateOfCircular);
        TextView subjectText = (TextView) theView.findViewById(R.id.subjectName);
        ImageView deleteImage = (ImageView) theView.findViewById(R.id.delete);

        ConnectivityManager cManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInto = cManager.getActiveNetworkInfo();
        // This check runs each time a row is bound, so an offline device shows the toast once per
        // row drawn, and the row is still filled.
        if (nInto == null || !nInto.isConnected()) {
            Toast.makeText(getContext(), "Internet is Not active", Toast.LENGTH_LONG).show();
        }

        // Odd positions get the light background and even ones the grey.
        theView.setBackgroundColor(Color.parseColor(position % 2 == 1 ? "#f3fbfb" : "#dedede"));
        dateText.setText("      Date:   " + dateList.get(position));
        // Rows are numbered from one: position 0 with subject Science reads "1.   Science".
        subjectText.setText(position + 1 + ".   " + subjectList.get(position));
        subjectText.setTypeface(null, Typeface.BOLD);

        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Delete");
                builder.setMessage("Are You Sure Do you want to Delete ?");
                builder.setIcon(R.drawable.logonew);
                // position is final and captured by this listener, so each row's Yes deletes its
                // own id even though idd is shared by all rows.
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // the tapped row's id, read when the request builds its parameters
                        idd = idArray.get(position);
                        uploadDetails();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        return theView;
    }

    /** POSTs idd as "id" to delete_circulars_app; on any reply the list screen is opened again. */
    private void uploadDetails() {
        // The dialog is not cancelable, so the user waits until one of the two listeners dismisses
        // it.
        final ProgressDialog loading = ProgressDialog.show(getContext(), "Deleting...", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, delete_circulars_app,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        // Started from the adapter's context, so the list is shown anew after the
                        // delete; the reply body itself is not inspected.
                        getContext().startActivity(new Intent(getContext(), ViewCircularsToDelete.class));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loading.dismiss();
                        // String.valueOf turns a null error message into the text "null" rather
                        // than throwing.
                        Toast.makeText(getContext(), String.valueOf(volleyError.getMessage()), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("id", idd);
                return params;
            }
        };
        // Each request gets its own queue, which the finished listener stops once this one request
        // completes, so its threads do not linger.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
    }
}
