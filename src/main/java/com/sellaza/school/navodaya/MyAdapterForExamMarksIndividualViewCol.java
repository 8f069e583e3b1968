/*
 * Shows one row per subject with its marks, total marks and a subject type, read from three lists
 * parallel to values. The last row, found by comparing arrayListMarks.size() with position + 1,
 * also makes a totals block visible and fills it from arrayListExamTotalMarks at that position.
 * Rows alternate between two background colors, and a network check warns by toast without
 * stopping the drawing.
 */
package com.sellaza.school.navodaya;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MyAdapterForExamMarksIndividualViewCol extends ArrayAdapter<String> {
    /**
     * The same list is passed to the superclass; getView reads items through getItem rather than
     * through this field.
     */
    ArrayList<String> values;
    /**
     * Parallel to values, as are arrayListExamTotalMarks and arrayListSubType; each must have an
     * entry at every position shown.
     */
    ArrayList<String> arrayListMarks;
    ArrayList<String> arrayListExamTotalMarks;
    ArrayList<String> arrayListSubType;

    public MyAdapterForExamMarksIndividualViewCol(Context context, ArrayList<String> values, ArrayList<String> arrayListMarks, ArrayList<String> arrayListExamTotalMarks, ArrayList<String> arrayListSubType) {
        super(context, R.layout.custom_individual_exam_marks_col, values);
        this.values = values;
        this.arrayListMarks = arrayListMarks;
        this.arrayListExamTotalMarks = arrayListExamTotalMarks;
        this.arrayListSubType = arrayListSubType;
    }

    /**
     * Each call inflates a new row instead of reusing convertView, so the totals block made
     * visible for the last row never turns up on a reused view for another row.
     */
    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater theInflater = LayoutInflater.from(getContext());
        View theView = theInflater.inflate(R.layout.custom_individual_exam_marks_col, parent, false);
        String tvShow = getItem(position);
        TextView theTextView = (TextView) theView.findViewById(R.id.subjectName);
        TextView marksTextView = (TextView) theView.findViewById(R.id.marks);
        TextView totalMarksTextView = (TextView) theView.findViewById(R.id.total);
        TextView subTypeTextView = (TextView) theView.findViewById(R.id.typee);
        //checking for network
        ConnectivityManager cManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInto = cManager.getActiveNetworkInfo();
        if (nInto == null || !nInto.isConnected()) {
            Toast.makeText(getContext(), "Internet is Not active", Toast.LENGTH_LONG).show();
        }
        if (position % 2 == 1) {
            // Set the background color for alternate row/column
            theView.setBackgroundColor(Color.parseColor("#f3fbfb"));

            // With five marks only position 4 passes this test, so the totals block appears on the
            // last row when arrayListMarks and values have the same length.
            if (arrayListMarks.size() == position + 1) {
                LinearLayout linearLayout = (LinearLayout) theView.findViewById(R.id.totalLinearLayout);
                linearLayout.setVisibility(View.VISIBLE);
                TextView totalValues = (TextView) theView.findViewById(R.id.totalValue);

                // The totals block shows the same value as this row's own total field, both taken
                // from arrayListExamTotalMarks at this position.
                totalValues.setText(arrayListExamTotalMarks.get(position));
                marksTextView.setText(arrayListMarks.get(position));
                subTypeTextView.setText(arrayListSubType.get(position));
                totalMarksTextView.setText(arrayListExamTotalMarks.get(position));
                theTextView.setText(tvShow);
            } else {
                marksTextView.setText(arrayListMarks.get(position));
                totalMarksTextView.setText(arrayListExamTotalMarks.get(position));
                subTypeTextView.setText(arrayListSubType.get(position));
                theTextView.setText(tvShow);
            }
        } else {
            // Set the background color for alternate row/column
            theView.setBackgroundColor(Color.parseColor("#f4eda9"));
            // Same last-row test as the odd branch; the two branches differ only in background
            // color and in the order the texts are set.
            if (arrayListMarks.size() == position + 1) {
                LinearLayout linearLayout = (LinearLayout) theView.findViewById(R.id.totalLinearLayout);
                linearLayout.setVisibility(View.VISIBLE);
                TextView totalValues = (TextView) theView.findViewById(R.id.totalValue);

                totalValues.setText(arrayListExamTotalMarks.get(position));
                marksTextView.setText(arrayListMarks.get(position));
                totalMarksTextView.setText(arrayListExamTotalMarks.get(position));
                theTextView.setText(tvShow);
                subTypeTextView.setText(arrayListSubType.get(position));
            } else {
                marksTextView.setText(arrayListMarks.get(position));
                totalMarksTextView.setText(arrayListExamTotalMarks.get(position));
                subTypeTextView.setText(arrayListSubType.get(position));
                theTextView.setText(tvShow);
            }

        }
        return theView;
    }
}
