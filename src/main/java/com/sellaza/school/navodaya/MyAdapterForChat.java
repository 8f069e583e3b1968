/*
 * Lists chat contacts. Each row shows the name from stuname and loads the image path from laname
 * into the profile view with Picasso. The def drawable is shown while loading and when loading
 * fails. The adapter items (statuses) only set the row count.
 */
package com.sellaza.school.navodaya;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MyAdapterForChat extends ArrayAdapter<String> {
    ArrayList<String> stuname;
    ArrayList<String> laname;

    /**
     * statuses decides the count, so stuname and laname need an entry for every status position.
     */
    public MyAdapterForChat(Context context, ArrayList<String> statuses, ArrayList<String> stuname, ArrayList<String> laname) {
        super(context, R.layout.custom_chat, statuses);
        this.stuname = stuname;
        this.laname = laname;

    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater theInflater = LayoutInflater.from(getContext());
        View theView = theInflater.inflate(R.layout.custom_chat, parent, false);

        String tvShow = getItem(position);
        TextView StudentId = (TextView) theView.findViewById(R.id.stuid);
        ImageView profile_id = (ImageView) theView.findViewById(R.id.profile_id);
        StudentId.setText(stuname.get(position));
        // Picasso loads the image off the main thread and sets it on the view when ready; until
        // then, and on failure, the def drawable is shown.
        Picasso.with(getContext()).load(laname.get(position)).placeholder(R.drawable.def).error(R.drawable.def).into(profile_id);


        return theView;
    }
}
