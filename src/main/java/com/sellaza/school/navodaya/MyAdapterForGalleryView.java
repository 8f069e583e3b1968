/*
 * Shows uploaded images with a delete button and a preview button on each row. Tapping delete
 * stores that row's file name and id in adapter fields and asks for confirmation. On Yes,
 * uploadDetails posts the id to the delete_img_app endpoint with Volley. A successful reply starts
 * ViewUploadedImages with the school name, school code, upload JSON and endpoint as extras. The
 * preview icon opens a dialog that loads the same URL again. The pending delete id lives in the
 * shared idString field, so a request always sends whatever value was written there last.
 */
package com.sellaza.school.navodaya;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public class MyAdapterForGalleryView extends ArrayAdapter<String> {

    ArrayList<String> session;
    ArrayList<String> userProfessionArrayList;
    String schoolNameString;
    String schoolCodeString;
    /**
     * Set to the row's file name when its delete button is tapped.
     */
    String deletefilename;
    ArrayList<String> userFileName;
    /**
     * Server-side ids, one per row, aligned with values by position. The chosen entry is sent as
     * the id parameter.
     */
    ArrayList<String> idArray;
    String urlimage;
    /**
     * Id of the row to delete. getView writes it, the delete click handler writes it again, and
     * getParams reads it when Volley builds the request body.
     */
    String idString;
    /**
     * Not read by the adapter itself. It is passed through as the TEACHERUPLOAD extra after a
     * successful delete.
     */
    String jsonTeachUpload;
    /**
     * URL that receives the delete POST. It is also forwarded as an extra when ViewUploadedImages
     * is started.
     */
    String delete_img_app;


    /**
     * Every list is indexed by the same position as values (the image URLs). userFileName and
     * idArray need an entry for every image, or the delete handler throws
     * IndexOutOfBoundsException.
     */
    public MyAdapterForGalleryView(Context context, ArrayList<String> values,
                                   ArrayList<String> userProfessionArrayList,
                                   ArrayList<String> userFileName,
                                   String schoolNameString, String schoolCodeString,
                                   ArrayList<String> idArray,
                                   String jsonTeachUpload,String delete_img_app){
        super(context, R.layout.custom_gallery_view, values);
        this.userProfessionArrayList = userProfessionArrayList;
        this.userFileName = userFileName;
        this.schoolNameString = schoolNameString;
        this.schoolCodeString = schoolCodeString;
        this.idArray = idArray;
        this.jsonTeachUpload =  jsonTeachUpload;
        this.delete_img_app = delete_img_app;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater theInflater = LayoutInflater.from(getContext());
        View theView = theInflater.inflate(R.layout.custom_gallery_view, parent, false);

        String theSubject = getItem(position);
        ImageView theImage = (ImageView)theView.findViewById(R.id.imageDisplay);
        ImageView delete = (ImageView) theView.findViewById(R.id.but);
        ImageView viewimg = (ImageView) theView.findViewById(R.id.viewimg);

        ConnectivityManager cManager = (ConnectivityManager)
                getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInto = cManager.getActiveNetworkInfo();
        if(nInto == null || !nInto.isConnected())
        {
            Toast.makeText(getContext(), "Internet is Not active", Toast.LENGTH_LONG).show();
        }

        // Thumbnail load. The material_nav drawable is shown while loading and again if the load
        // fails.
        Picasso.with(getContext()).load(theSubject)
                .placeholder(R.drawable.material_nav)
                .error(R.drawable.material_nav)
                .into(theImage);


        // This runs on every bind, so while scrolling it holds the id of the row drawn most
        // recently. The click handler below overwrites it with the tapped row's id before any
        // request is built.
        idString = idArray.get(position);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // position is final, so each listener keeps the row it was created for. Both
                // values are read from the shared lists at tap time.
                deletefilename = userFileName.get(position);
                idString = idArray.get(position);
                Log.d("delllete",idString);

                AlertDialog.Builder builder =  new AlertDialog.Builder(getContext());
                builder.setTitle("Delete");
                builder.setMessage("Are You Sure Do you want to Delete ?");
                builder.setIcon(R.drawable.logonew);

                // Only the Yes button leads to the network call. No just closes the dialog.
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        uploadDetails();
                    }
                });
                builder.setNegativeButton("No",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });


        // Opens a preview dialog for this row's image, built from the dialog_sample layout.
        viewimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LayoutInflater dialogLayout = LayoutInflater.from(getContext());
                View confirmDialog = dialogLayout.inflate(R.layout.dialog_sample, null);

                ImageView imagesample = (ImageView)confirmDialog.findViewById(R.id.imagee);
                ImageView image = (ImageView)confirmDialog.findViewById(R.id.assiging);
                android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(getContext());
                alert.setView(confirmDialog);
                final android.app.AlertDialog alertDialog = alert.create();
                // Makes the dialog window background transparent, so only the inflated layout's
                // own content is drawn.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();

                // Tapping the view with id assiging dismisses the preview.
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        alertDialog.dismiss();
                    }
                });


                alert.setNegativeButton(" Cancel ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
                });

                // Loads the same URL as the row thumbnail into the dialog's imagesample view.
                // Picasso fills it in after the dialog is already showing.
                Picasso.with(getContext()).load(getItem(position))
                        .placeholder(R.drawable.material_nav)
                        .error(R.drawable.material_nav)
                        .into(imagesample);
            }
        });


        return theView;
    }

    /**
     * Posts the pending idString to delete_img_app. The ProgressDialog is modal and cannot be
     * cancelled (both flags are false), so it stays until one of the listeners dismisses it. On
     * success the response body is not inspected, and any reply starts ViewUploadedImages. On
     * failure the Volley message is toasted, shown as the text "null" when the error has none.
     */
    private void uploadDetails() {

        // This URL is only logged. The POST below goes to delete_img_app.
        urlimage= "http://www.campus.example/apptest/app_delete_img_app.php?school_code="+schoolCodeString;
        Log.d("schoolCodeString", urlimage);


        final ProgressDialog loading = ProgressDialog.show(getContext(), "Deleting...","Please wait...",false,false);
        final StringRequest stringRequest = new StringRequest(Request.Method.POST,
                delete_img_app ,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        Intent intent = new Intent(getContext(), ViewUploadedImages.class);
                        intent.putExtra("SCHOOLNAME",schoolNameString);
                        intent.putExtra("SCHOOLCODE",schoolCodeString);
                        intent.putExtra("TEACHERUPLOAD",jsonTeachUpload);
                        intent.putExtra("delete_img_app",delete_img_app);
                        getContext().startActivity(intent);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loading.dismiss();
                        Toast.makeText(getContext(), String.valueOf(volleyError.getMessage()),Toast.LENGTH_LONG).show();

                    }
                }) {
            // Volley calls this when it builds the request body, so idString is read at that
            // moment, not when the request object is created.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String, String> params = new Hashtable<String, String>();
                //Adding parameters
                params.put("id", idString);

                //returning parameters
                return params;
            }
        };

        //Creating a Request queue
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());

        //Adding request to the queue
        requestQueue.add(stringRequest);
        // A new queue is created for each delete. Stopping it once its single request finishes
        // ends that queue's dispatcher threads.
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());

    }

    /**
     * Empties the file-name list and asks the attached list view to redraw. The image URLs held by
     * the adapter are left in place.
     */
    public void refreshEvents(String jsonSchools) {
        userFileName.clear();
        notifyDataSetChanged();
    }

}
