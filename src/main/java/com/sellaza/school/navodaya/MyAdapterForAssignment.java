/*
 * Renders assignment rows whose adapter items are dates, each paired by position with an entry in
 * the subject list. Each bind inflates a fresh row and shows a toast when no connected network is
 * reported. It shades rows by position parity and puts a one-based number before the subject. The
 * subject list needs an entry for every date.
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

public class MyAdapterForAssignment extends ArrayAdapter<String> {
    ArrayList<String> subjectList;
    ArrayList<String> session;

    /**
     * Here the dates themselves back the adapter, so getItem returns the date that is shown and
     * the count follows the date list.
     */
    public MyAdapterForAssignment(Context context, ArrayList<String> dateList, ArrayList<String> subjectList) {
        super(context, R.layout.custom_assignment, dateList);
        this.subjectList = subjectList;

    }
    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater theInflater = LayoutInflater.from(getContext());
        View theView = theInflater.inflate(R.layout.custom_assignment, parent, false);

        String tvShow = getItem(position);
        TextView theTextView = (TextView) theView.findViewById(R.id.dateOfAssign);
        TextView subjectTextView = (TextView) theView.findViewById(R.id.subjectName);
        ConnectivityManager cManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInto = cManager.getActiveNetworkInfo();
        // Checked on every bind, so each row drawn while offline can add another toast.
        if (nInto == null || !nInto.isConnected()) {
            Toast.makeText(getContext(), "Internet is Not active", Toast.LENGTH_LONG).show();
        }
        // Parity only picks the background colour; the text and bold subject are the same in both
        // branches.
        if (position % 2 == 1) {

            theView.setBackgroundColor(Color.parseColor("#f3fbfb"));

            theTextView.setText("      Date:   " + tvShow);
            // At position 2 the row shows "3.   " followed by subjectList.get(2).
            subjectTextView.setText(position+1+".   "+subjectList.get(position));
            subjectTextView.setTypeface(null, Typeface.BOLD);

        } else {

            theView.setBackgroundColor(Color.parseColor("#dedede"));
            theTextView.setText("      Date:   " + tvShow);
            subjectTextView.setText(position+1+".   "+subjectList.get(position));
            subjectTextView.setTypeface(null, Typeface.BOLD);

        }
        return theView;
    }
}
