/*
 * Shows one row per month: the adapter items are month labels, and getView reads the present,
 * absent and percentage lists at the same position. Each bind inflates a new row and shows a toast
 * when no connected network is reported. It then sets the four texts, shading odd and even rows
 * differently. Any list read here must be at least as long as the month list, or get throws
 * IndexOutOfBoundsException.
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

public class MyAdapterForAttendance extends ArrayAdapter<String> {
    ArrayList<String> present;
    ArrayList<String> absent;
    ArrayList<String> perentage;
    ArrayList<String> classtaken;
    /**
     * The order is months, classes taken, present, absent, percentage; all are ArrayList<String>,
     * so swapping two compiles but puts values under the wrong headings.
     */
    public MyAdapterForAttendance(Context context, ArrayList<String> monthList, ArrayList<String> classtaken, ArrayList<String> present, ArrayList<String> absent, ArrayList<String> perentage) {
        // Only monthList backs the adapter, so it alone decides how many rows exist.
        super(context, R.layout.custom_attendance_indivi, monthList);
        this.classtaken = classtaken;
        this.present = present;
        this.absent = absent;
        this.perentage = perentage;

    }
    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater theInflater = LayoutInflater.from(getContext());
        View theView = theInflater.inflate(R.layout.custom_attendance_indivi, parent, false);

        String tvShow = getItem(position);

        ConnectivityManager cManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInto = cManager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network at all.
        if (nInto == null || !nInto.isConnected()) {
            Toast.makeText(getContext(), "Internet is Not active", Toast.LENGTH_LONG).show();
        }
        LinearLayout layout =(LinearLayout)  theView.findViewById(R.id.custom_layout);
        TextView theMonth = (TextView) theView.findViewById(R.id.month);
        TextView thePresent = (TextView) theView.findViewById(R.id.present);
        TextView theAbsent = (TextView) theView.findViewById(R.id.Absent);
        TextView thePercentage = (TextView) theView.findViewById(R.id.Percentage);
            // Both branches write the same texts; only the background colour depends on position
            // parity.
            if (position % 2 == 1) {

                theView.setBackgroundColor(Color.parseColor("#f3fbfb"));
            theMonth.setText(tvShow);
               // Values are shown exactly as supplied, so any formatting, such as a percent sign,
               // must already be in the strings.
               thePresent.setText(present.get(position));
                theAbsent.setText(absent.get(position));
                thePercentage.setText(perentage.get(position));

            } else {
                theView.setBackgroundColor(Color.parseColor("#dedede"));

                theMonth.setText(tvShow);
                thePresent.setText(present.get(position));
                theAbsent.setText(absent.get(position));
                thePercentage.setText(perentage.get(position));

        }

        return theView;
    }
}
