/*
 * Lists assignments that can be deleted, one row per class name in the adapter's items, with
 * section, subject, date, id and message lists read at the same position. Each row has a view icon
 * that opens a dialog with the subject, message and date. Its delete icon asks for confirmation,
 * then posts the row's class, subject and date to the delete_assign_app URL through Volley. On a
 * response the delete-list screen is started again with the school name, code and URL so it can
 * reload. On error a toast shows the message. Every parallel list must cover each position of the
 * items list.
 */
package com.sellaza.school.navodaya;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.util.Log;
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

public class MyAdapterForAssignDelete extends ArrayAdapter<String> {

    ArrayList<String> sectionArray;
    ArrayList<String> subjectArray;
    ArrayList<String> dateArray;
    ArrayList<String> idArray;
    ArrayList<String> messageArray;
    /**
     * The first group is per-row scratch; delete_assign_app, schoolNameString and schoolCodeString
     * are set once by the constructor and used by the request and the restart intent.
     */
    String schoolCodeString,schoolNameString, tvShow, subjectString, dateString, idString ,delete_assign_app;

    /**
     * values backs the adapter and sets the row count; the URL and the school name and code are
     * only passed on, to the request and to the screen started after a delete.
     */
    public MyAdapterForAssignDelete(Context context, ArrayList<String> values, ArrayList<String> sectionArray, ArrayList<String> subjectArray, ArrayList<String> dateArray , String schoolNameString , String schoolCodeString ,  ArrayList<String> idArray,ArrayList<String> messageArray, String delete_assign_app) {
        super(context, R.layout.custom_assignment_delete, values);
        this.sectionArray = sectionArray;
        this.subjectArray = subjectArray;
        this.dateArray = dateArray;
        this.schoolNameString = schoolNameString;
        this.schoolCodeString = schoolCodeString;
        this.idArray = idArray;
        this.messageArray = messageArray;
        this.delete_assign_app = delete_assign_app;

    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater theInflater = LayoutInflater.from(getContext());
        final View theView = theInflater.inflate(R.layout.custom_assignment_delete, parent, false);


        // These are shared fields, not locals: binding any row overwrites them, which is why the
        // delete listener reloads them for its own position before logging them.
        tvShow = getItem(position);
        TextView classT = (TextView) theView.findViewById(R.id.classstext);
        TextView sectionT = (TextView) theView.findViewById(R.id.sectiontext);
        TextView subjectName = (TextView) theView.findViewById(R.id.subjectName);
        ImageView delete = (ImageView) theView.findViewById(R.id.but);
        ImageView viewimg = (ImageView) theView.findViewById(R.id.viewimg);

        classT.setText("Class : " + tvShow);
        sectionT.setText("Section : " + sectionArray.get(position));
        subjectName.setText("Subject : " + subjectArray.get(position));
        // The listener captures position, so it reads the lists when clicked, for the row it was
        // attached to.
        viewimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View confirmDialog = LayoutInflater.from(getContext()).inflate(R.layout.custom_dialog_assign, null);

                final TextView subjectTextView = (TextView) confirmDialog.findViewById(R.id.sub3);
                final TextView assignmentTextView = (TextView) confirmDialog.findViewById(R.id.assign4);
                final TextView dateTextView = (TextView) confirmDialog.findViewById(R.id.date5);
                ImageView image = (ImageView) confirmDialog.findViewById(R.id.assiging);
                subjectTextView.setText(subjectArray.get(position) );
                assignmentTextView.setText(messageArray.get(position) );
                dateTextView.setText(dateArray.get(position) );

                AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                alert.setView(confirmDialog);

                final AlertDialog alertDialog = alert.create();
                // The dialog window's own background is made transparent so only the inflated
                // layout's drawing shows around the content.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();


                // The image inside the dialog layout closes it; attaching the listener after show
                // still works because the view was already inflated and set on the dialog.
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

                alert.setNegativeButton(" Cancel ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
                });
            }
        });
        subjectString = subjectArray.get(position);
        dateString = dateArray.get(position);
        idString = idArray.get(position);
        delete.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          // Reloads the fields for the clicked row for the logs;
                                          // the request reads the row's lists by position.
                                          tvShow = getItem(position);
                                          idString = idArray.get(position);
                                          subjectString = subjectArray.get(position);
                                          dateString = dateArray.get(position);
                                          Log.d("Date", dateString); // To show the logs
                                          Log.d("subject", subjectString);
                                          Log.d("class", tvShow);
                                          Log.d("idString", idString);

                                          // This confirmation uses the support-library builder,
                                          // while the view dialog uses the framework one; both,
                                          // and the progress dialog, need a context that can host
                                          // a dialog.
                                          android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
                                          builder.setTitle("Delete");
                                          builder.setMessage("Are You Sure Do you want to Delete ?");
                                          builder.setIcon(R.drawable.logonew);
                                          // The confirmation is dismissed before the request
                                          // starts, so the progress dialog from uploadDetails is
                                          // the only one left on screen.
                                          builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                              @Override
                                              public void onClick(DialogInterface dialog, int which) {
                                               dialog.dismiss();
                                                  // The request sends this row's fields, whatever
                                                  // row is bound in between.
                                                  uploadDetails(position);

                                              }
                                          });
                                          builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                              @Override
                                              public void onClick(DialogInterface dialog, int which) {
                                                  dialog.dismiss();
                                              }
                                          });
                                          android.support.v7.app.AlertDialog alert = builder.create();
                                          alert.show();

                                      }
                                  }
        );
        return theView;
    }
    /**
     * Sends one delete request for the row at position and blocks the screen until Volley answers;
     * the progress dialog is dismissed in both the success and the error listener.
     */
    private void uploadDetails(final int position) {
        // The final false makes the progress dialog non-cancelable, so the user cannot close it
        // while the delete is in flight.
        final ProgressDialog loading = ProgressDialog.show(getContext(), "Deleting...", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, delete_assign_app,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        loading.dismiss();

                        // Nothing removes the item from this adapter locally; the refreshed list
                        // comes from the new screen, which gets the same three extras it needs to
                        // fetch again.
                        Intent intent =  new Intent(getContext() , ViewAssignentsToDelete.class);
                        intent.putExtra("SCHOOLNAME",schoolNameString);
                        intent.putExtra("SCHOOLCODE",schoolCodeString);
                        intent.putExtra("delete_assign_app",delete_assign_app);
                        getContext().startActivity(intent);

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On error the dialog is dismissed and the message shown; the list is not
                        // refreshed.
                        loading.dismiss();
                        Toast.makeText(getContext(), String.valueOf(volleyError.getMessage()), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Hashtable rejects null keys and values, so a null entry in the items, subject or
                // date list makes put throw instead of sending an empty field.
                Map<String, String> params = new Hashtable<String, String>();

                // The class value is the adapter's own item at this position; the id list is not
                // part of the body.
                params.put("classs", getItem(position));
                params.put("subject", subjectArray.get(position));
                params.put("date", dateArray.get(position));


                return params;
            }
        };
        // A new request queue is made for each delete, and stopped once its request finishes.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
    }
}
