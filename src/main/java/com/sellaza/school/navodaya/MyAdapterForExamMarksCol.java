/*
 * Builds numbered bold exam rows from values, each with a "Total Marks:" line taken from the
 * parallel totalMarks list, on the custom_exammarks_coll layout. Even rows use a different
 * background from MyAdapterForExamMarks; the rest of the row logic is the same. totalMarks needs
 * an entry for every position in values.
 */
package com.sellaza.school.navodaya;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MyAdapterForExamMarksCol extends ArrayAdapter<String>{
    ArrayList<String> totalMarks;

    public MyAdapterForExamMarksCol(Context context, ArrayList<String> values, ArrayList<String> totalMarks) {
        super(context, R.layout.custom_exammarks_coll, values);
        this.totalMarks = totalMarks;
    }

    /**
     * A new row is inflated per call instead of reusing convertView; the connectivity check warns
     * by toast and never stops the row from being filled.
     */
    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater theInflater = LayoutInflater.from(getContext());
        View theView = theInflater.inflate(R.layout.custom_exammarks_coll, parent, false);
        String tvShow = getItem(position);
        TextView theTextView = (TextView) theView.findViewById(R.id.dateOfAssign);
        TextView subjectName = (TextView) theView.findViewById(R.id.subjectName);
        // Both texts are set again in each branch below, so these first values never stay on
        // screen.
        subjectName.setText(totalMarks.get(position));
        theTextView.setText(tvShow);

        //checking for network
        ConnectivityManager cManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInto = cManager.getActiveNetworkInfo();
        if (nInto == null || !nInto.isConnected()) {
            Toast.makeText(getContext(), "Internet is Not active", Toast.LENGTH_LONG).show();
        }

        // Odd and even positions differ only in background color.
        if (position % 2 == 1) {
            // Set the background color for alternate row/column
            theView.setBackgroundColor(Color.parseColor("#f3fbfb"));
            // Numbering is one-based: position 0 becomes "1.   " because 1 is added to position
            // before the string join.
            theTextView.setText(position + 1 + ".   " + tvShow);
            // The marks text is shown as given, with no parsing, behind a label padded with
            // leading spaces.
            subjectName.setText("       Total Marks:"+totalMarks.get(position));
            theTextView.setTypeface(null, Typeface.BOLD);
        } else {
            // Set the background color for alternate row/column
            theView.setBackgroundColor(Color.parseColor("#f4eda9"));
            theTextView.setText(position + 1 + ".   " + tvShow);
            subjectName.setText("       Total Marks:" +totalMarks.get(position));
            theTextView.setTypeface(null, Typeface.BOLD);
        }
        return theView;
    }
}
