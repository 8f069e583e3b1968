/*
 * Renders each event as a row with title, description and date, and lets the user edit or delete
 * that event from the row. The three lists run parallel to values, so the row at a position reads
 * eventDescrList, dateList and idList at that same index. The pencil icon opens EditEventApp with
 * the school details and the row's id. The delete icon asks for confirmation, then uploadDetails
 * POSTs the id and, on success, opens ViewEvent with the same school details and both endpoints.
 * The field idd is shared by every row and holds whichever id was last drawn or clicked.
 */
package com.sellaza.school.navodaya;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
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

public class MyAdapterForEvent extends ArrayAdapter<String> {
    /**
     * Must hold at least as many entries as values, since getView indexes it by the row position;
     * the same holds for dateList and idList.
     */
    ArrayList<String> eventDescrList;
    ArrayList<String> dateList;
    ArrayList<String> idList;
    /**
     * Overwritten on every row draw and every click, so its value depends on call order; both
     * click handlers reload it from idList before they use it.
     */
    String idd;
    String deleteUrl;
    String schoolCodeString;
    String schoolNameString;
    /**
     * Not used for any request here; it is only handed on as an extra to EditEventApp and
     * ViewEvent.
     */
    String updateEventApp ;
    /**
     * The URL that uploadDetails posts the delete to, also handed on to ViewEvent after a
     * successful delete.
     */
    String deleteEventApp ;

    public MyAdapterForEvent(Context context, ArrayList<String> values, ArrayList<String> eventDescrList, ArrayList<String> dateList, ArrayList<String> idList, String schoolCodeString, String schoolNameString, String updateEventApp, String deleteEventApp) {
        super(context, R.layout.custom_event, values);
        this.eventDescrList = eventDescrList;
        this.dateList = dateList;
        this.idList = idList;
        this.schoolCodeString = schoolCodeString;
        this.schoolNameString = schoolNameString;
        this.updateEventApp = updateEventApp;
        this.deleteEventApp = deleteEventApp;
    }

    /**
     * A new view is inflated on every call and convertView is ignored, so no listener or color
     * from an earlier row can carry over; the cost is one inflation per row shown.
     */
    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater theInflater = LayoutInflater.from(getContext());
        View theView = theInflater.inflate(R.layout.custom_event, parent, false);
        String tvShow = getItem(position);
        TextView titleText = (TextView) theView.findViewById(R.id.titleevent);
        TextView DescriptionText = (TextView)theView.findViewById(R.id.description);
        TextView dateText = (TextView) theView.findViewById(R.id.date);
        ImageView  pencilImage = (ImageView) theView.findViewById(R.id.pencil);
        ImageView  deleteImage = (ImageView) theView.findViewById(R.id.delete);


        //checking for network
        ConnectivityManager cManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The check only warns: rendering goes on either way, and because it runs inside getView
        // it can show one toast per row drawn while offline.
        NetworkInfo nInto = cManager.getActiveNetworkInfo();
        if (nInto == null || !nInto.isConnected()) {
            Toast.makeText(getContext(), "Internet is Not active", Toast.LENGTH_LONG).show();
        }

         // Set here for the log below; both click handlers assign it again from idList at click
         // time.
         idd = idList.get(position);
        Log.d("iooooiiiiiiiii", idd);


        // Odd positions (1, 3, ...) and even positions (0, 2, ...) get different backgrounds;
        // apart from the color both branches set the same texts and wire the same two listeners,
        // so a change to one branch must be copied to the other.
        if (position % 2 == 1) {
            // Set the background color for alternate row/column
            theView.setBackgroundColor(Color.parseColor("#f3fbfb"));
            titleText.setText(tvShow);
            DescriptionText.setText(eventDescrList.get(position));
            dateText.setText(dateList.get(position));
            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // act on the row that was clicked, not the last one drawn
                    idd = idList.get(position);
                    // Only the Yes button leads to a network call; No just closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("Delete");
                    builder.setMessage("Are You Sure Do you want to Delete ?");
                    builder.setIcon(R.drawable.logonew);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // The confirmation closes first, so the progress dialog from
                            // uploadDetails is the only one showing during the request.
                            dialog.dismiss();

                            // deleteUrl is only logged; the request itself goes to deleteEventApp.
                            deleteUrl = "http://www.school-portal.example/apptest/app_delete_event.php?school_code=" + schoolCodeString;
                            Log.d("urlimage", deleteUrl);
                            // Passes the row position rather than idd, so the id sent is looked up
                            // from idList again when the request body is built.
                            uploadDetails(position);

                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            //if user select "No", just cancel this dialog and continue with app
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();

                }
            });

            pencilImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The extras carry only the school details, the row's id and updateEventApp;
                    // EditEventApp is given no delete endpoint.
                    idd = idList.get(position);
                    Intent intent = new Intent(getContext(), EditEventApp.class);
                    intent.putExtra("SCHOOLCODE", schoolCodeString);
                    intent.putExtra("SCHOOLNAME", schoolNameString);
                    intent.putExtra("id", idd);
                    intent.putExtra("updateEventApp", updateEventApp);
                    getContext().startActivity(intent);
                }
            });


        }

        else {
            // Set the background color for alternate row/column
            theView.setBackgroundColor(Color.parseColor("#dedede"));
            titleText.setText(tvShow);
            DescriptionText.setText(eventDescrList.get(position));
            dateText.setText(dateList.get(position));

            // Same confirm-then-delete flow as the odd-row branch, with its own copy of the dialog
            // setup.
            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // act on the row that was clicked, not the last one drawn
                    idd = idList.get(position);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("Delete");
                    builder.setMessage("Are You Sure Do you want to Delete ?");
                    builder.setIcon(R.drawable.logonew);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();

                            deleteUrl = "http://www.school-portal.example/apptest/app_delete_event.php?school_code=" + schoolCodeString;
                            Log.d("urlimage", deleteUrl);
                            uploadDetails(position);
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            //if user select "No", just cancel this dialog and continue with app
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });

            pencilImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Mirrors the odd-row pencil handler; any new extra has to be added in both
                    // places.
                    idd = idList.get(position);
                    Intent intent = new Intent(getContext(), EditEventApp.class);
                    intent.putExtra("SCHOOLCODE", schoolCodeString);
                    intent.putExtra("SCHOOLNAME", schoolNameString);
                    intent.putExtra("id", idd);
                    intent.putExtra("updateEventApp", updateEventApp);
                    getContext().startActivity(intent);
                }
            });

        }
        return theView;
    }

    /**
     * POSTs the row's id as "id" to deleteEventApp behind a progress dialog that cannot be
     * cancelled; each call builds a new request queue, stopped once its request finishes.
     */
    private void uploadDetails(final int position) {


        //progress dialog
        final ProgressDialog loading = ProgressDialog.show(getContext(),"Deleting...","Please wait...",false,false);

        //php code to delete
        StringRequest stringRequest = new StringRequest(Request.Method.POST, deleteEventApp,
                new Response.Listener<String>() {
                    // Any response reaching this listener counts as success: the body is not read,
                    // the progress dialog closes and ViewEvent opens with the school code, school
                    // name and both endpoints.
                    @Override
                    public void onResponse(String response) {
                        //Dismissing the progress dialog
                        loading.dismiss();
                        Intent intent = new Intent(getContext(), ViewEvent.class);
                        intent.putExtra("SCHOOLCODE", schoolCodeString);
                        intent.putExtra("SCHOOLNAME", schoolNameString);
                        intent.putExtra("updateEventApp",updateEventApp );
                        intent.putExtra("deleteEventApp",deleteEventApp );
                        getContext().startActivity(intent);
                    }
                },
                new Response.ErrorListener() {
                    // The current screen stays in place; String.valueOf turns a null error message
                    // into the text "null" instead of passing null to the toast.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //Dismissing the progress dialog
                        loading.dismiss();
                        Toast.makeText(getContext(), String.valueOf(volleyError.getMessage()), Toast.LENGTH_LONG).show();
                    }
                }) {

            //Overriding getParams
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Hashtable rejects null values, so a null id would throw here instead of sending
                // an empty id.
                Map<String, String> params = new Hashtable<String, String>();
                // idList is read with the captured position when Volley builds the request body,
                // so it must still line up with the rows at that moment.
                params.put("id",idList.get(position));
                return params;
            }
        };

        //Creating a Request Queue
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());

        //Adding request to the queue
        requestQueue.add(stringRequest);
        // Volley reports a request as finished after success and after error alike, so this
        // per-delete queue is stopped in both cases.
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());

    }


}
