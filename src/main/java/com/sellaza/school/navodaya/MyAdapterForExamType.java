/*
 * Renders exam entries as numbered bold rows, each with a date taken from the parallel fromdate
 * list at the same index, on alternating backgrounds. fromdate needs an entry for every item in
 * values, or getView fails with an index error for the missing positions.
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

public class MyAdapterForExamType extends ArrayAdapter<String> {
    ArrayList<String> fromdate;
    public MyAdapterForExamType(Context context, ArrayList<String> values, ArrayList<String> fromdate) {
        super(context, R.layout.custom_exam_time_table, values);
        this.fromdate = fromdate;
    }

    /**
     * Inflates a new view per call; the connectivity check only raises a toast and never stops the
     * row from being filled.
     */
    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater theInflater = LayoutInflater.from(getContext());
        View theView = theInflater.inflate(R.layout.custom_exam_time_table, parent, false);
        String tvShow = getItem(position);
        TextView theTextView = (TextView) theView.findViewById(R.id.examType);
        TextView thefromdate = (TextView) theView.findViewById(R.id.from);
        // Replaced in both branches below by the numbered form.
        theTextView.setText(tvShow);

        //checking for network
        ConnectivityManager cManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInto = cManager.getActiveNetworkInfo();
        if (nInto == null || !nInto.isConnected()) {
            Toast.makeText(getContext(), "Internet is Not active", Toast.LENGTH_LONG).show();
        }

        // Odd and even rows differ only by background color.
        if (position % 2 == 1) {
            // Set the background color for alternate row/column
            theView.setBackgroundColor(Color.parseColor("#f3fbfb"));
            // position + 1 is computed before joining, so position 0 reads "1.   " followed by the
            // item.
            theTextView.setText(position+1+".   "+ tvShow);
            thefromdate.setText("          Date:   "+ fromdate.get(position));
            // Passing null as the typeface applies bold to the default typeface rather than a
            // chosen font.
            theTextView.setTypeface(null, Typeface.BOLD);
        } else {
            // Set the background color for alternate row/column
            theView.setBackgroundColor(Color.parseColor("#dedede"));
            theTextView.setText(position+1+".   "+ tvShow);
            thefromdate.setText("          Date:   "+ fromdate.get(position));
            theTextView.setTypeface(null, Typeface.BOLD);
        }
        return theView;
    }
}
