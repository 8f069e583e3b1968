/*
 * Lists exam entries as numbered bold rows, each showing the item from values and, below it, its
 * total marks from the parallel totalMarks list, on alternating background colors. totalMarks must
 * have at least as many entries as values, because getView indexes both lists by the same
 * position.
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

public class MyAdapterForExamMarks extends ArrayAdapter<String>{
    ArrayList<String> totalMarks;

    public MyAdapterForExamMarks(Context context, ArrayList<String> values, ArrayList<String> totalMarks) {
        super(context, R.layout.custom_exammarks, values);
        this.totalMarks = totalMarks;
    }

    /**
     * Inflates a fresh row on every call and ignores convertView; the network check only shows a
     * toast, and the row is drawn regardless.
     */
    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater theInflater = LayoutInflater.from(getContext());
        View theView = theInflater.inflate(R.layout.custom_exammarks, parent, false);
        String tvShow = getItem(position);
        TextView theTextView = (TextView) theView.findViewById(R.id.dateOfAssign);
        TextView subjectName = (TextView) theView.findViewById(R.id.subjectName);
        // These plain texts are replaced in both branches below, so what shows is the numbered and
        // labelled form.
        subjectName.setText(totalMarks.get(position));
        theTextView.setText(tvShow);

        //checking for network
        ConnectivityManager cManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInto = cManager.getActiveNetworkInfo();
        if (nInto == null || !nInto.isConnected()) {
            Toast.makeText(getContext(), "Internet is Not active", Toast.LENGTH_LONG).show();
        }

        // The two branches differ only in the background color they set.
        if (position % 2 == 1) {
            // Set the background color for alternate row/column
            theView.setBackgroundColor(Color.parseColor("#f3fbfb"));
            // The + operators run left to right, so position is added to 1 before the string is
            // joined: position 2 gives "3.   " followed by the item.
            theTextView.setText(position + 1 + ".   " + tvShow);
            subjectName.setText("       Total Marks:"+totalMarks.get(position));
            theTextView.setTypeface(null, Typeface.BOLD);
        } else {
            // Set the background color for alternate row/column
            theView.setBackgroundColor(Color.parseColor("#dedede"));
            theTextView.setText(position + 1 + ".   " + tvShow);
            subjectName.setText("       Total Marks:" +totalMarks.get(position));
            theTextView.setTypeface(null, Typeface.BOLD);
        }
        return theView;
    }
}
