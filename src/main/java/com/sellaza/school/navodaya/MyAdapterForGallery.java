/*
 * Binds a list of image URL strings to gallery rows. Each row inflates the gallery layout and
 * loads its URL into a GIF-capable image view through Picasso. It shows the caption found at the
 * same index in a second list.
 */
package com.sellaza.school.navodaya;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class MyAdapterForGallery extends ArrayAdapter<String> {

    ArrayList<String> session;
    ArrayList<String> userProfessionArrayList;


    /**
     * values supplies the image URLs held by the ArrayAdapter and decides the row count.
     * userProfessionArrayList supplies the captions, read by position, so it must be at least as
     * long as values.
     */
    public MyAdapterForGallery(Context context, ArrayList<String> values,
                                  ArrayList<String> userProfessionArrayList){
        super(context, R.layout.custom_gallery, values);
        this.userProfessionArrayList = userProfessionArrayList;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater theInflater = LayoutInflater.from(getContext());
        // A fresh row is inflated on every call and convertView is not reused, so nothing carries
        // over from an earlier row.
        View theView = theInflater.inflate(R.layout.custom_gallery, parent, false);

        String theSubject = getItem(position);
        GifImageView theImage = (GifImageView)theView.findViewById(R.id.imageDisplay);
        TextView subjectTextView = (TextView) theView.findViewById(R.id.nameOfStudent);

        ConnectivityManager cManager = (ConnectivityManager)
                getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInto = cManager.getActiveNetworkInfo();
        // The connectivity check only shows a toast. The Picasso load below still runs, and the
        // waiting drawable is shown if that load fails.
        if(nInto == null || !nInto.isConnected())
        {
            Toast.makeText(getContext(), "Internet is Not active", Toast.LENGTH_LONG).show();
        }

        Picasso.with(getContext()).load(theSubject)
                .placeholder(R.drawable.waiting)
                .error(R.drawable.waiting)
                .into(theImage);
        // Throws IndexOutOfBoundsException when the caption list has no entry at this position.
        subjectTextView.setText(userProfessionArrayList.get(position));
        return theView;
    }


}
