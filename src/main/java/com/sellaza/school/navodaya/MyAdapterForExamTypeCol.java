/*
 * Renders exam entries as numbered bold rows on the custom_exam_time_table_col layout, alternating
 * two background colors. Only the item text from values is shown, numbered from its zero-based
 * position plus one.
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

public class MyAdapterForExamTypeCol extends ArrayAdapter<String> {
    ArrayList<String> fromdate;
    public MyAdapterForExamTypeCol(Context context, ArrayList<String> values, ArrayList<String> fromdate) {
        super(context, R.layout.custom_exam_time_table_col, values);
        this.fromdate = fromdate;
    }
    /**
     * Each call inflates a new row and ignores convertView; going offline only produces a toast.
     */
    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater theInflater = LayoutInflater.from(getContext());
        View theView = theInflater.inflate(R.layout.custom_exam_time_table_col, parent, false);
        String tvShow = getItem(position);
        TextView theTextView = (TextView) theView.findViewById(R.id.examType);

        //checking for network
        ConnectivityManager cManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInto = cManager.getActiveNetworkInfo();
        if (nInto == null || !nInto.isConnected()) {
            Toast.makeText(getContext(), "Internet is Not active", Toast.LENGTH_LONG).show();
        }
        // Overwritten in both branches below by the numbered text.
        theTextView.setText(tvShow);
        // Only the background color depends on whether the position is odd or even.
        if (position % 2 == 1) {
            // Set the background color for alternate row/column
            theView.setBackgroundColor(Color.parseColor("#f3fbfb"));
            // Position 3 becomes "4.   " followed by the item, since 1 is added to position before
            // the string join.
            theTextView.setText(position+1+".   "+ tvShow);
            // A null typeface with Typeface.BOLD makes the default typeface bold.
            theTextView.setTypeface(null, Typeface.BOLD);
        } else {
            // Set the background color for alternate row/column
            theView.setBackgroundColor(Color.parseColor("#f4eda9"));
            theTextView.setText(position+1+".   "+ tvShow);
            theTextView.setTypeface(null, Typeface.BOLD);
        }



        return theView;
    }
}
