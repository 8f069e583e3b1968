/*
 * Builds each row of a circulars list from three lists read at the same position: the adapter's
 * own items (the message list), the date list and the subject list. Each getView call inflates a
 * new row and shows a toast when no connected network is reported. It also shades the row by
 * position parity and fills in the date and a numbered subject. The date and subject lists must be
 * at least as long as the message list, because the row count comes from the messages.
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

public class MyAdapterCirculars extends ArrayAdapter<String>{
    ArrayList<String> subjectList;
    ArrayList<String> dateList;
    ArrayList<String> session;

    /**
     * Only the message list backs the adapter, so getCount follows it; the date and subject lists
     * are kept by reference, so later changes to them show in rows drawn afterward.
     */
    public MyAdapterCirculars(Context context, ArrayList<String> message, ArrayList<String> dateList, ArrayList<String> subjectList) {
        super(context, R.layout.custom_circulars, message);
        this.subjectList = subjectList;
        this.dateList = dateList;


    }
    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater theInflater = LayoutInflater.from(getContext());
        View theView = theInflater.inflate(R.layout.custom_circulars, parent, false);

        // The date comes from dateList rather than getItem, so the message text itself is never
        // put on the row.
        String tvShow = dateList.get(position);
        TextView theTextView = (TextView) theView.findViewById(R.id.dateOfCircular);
        TextView subjectTextView = (TextView) theView.findViewById(R.id.subjectName);
        ConnectivityManager cManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInto = cManager.getActiveNetworkInfo();
        // A null NetworkInfo means no active network; the check runs for every row drawn, so
        // scrolling while offline can queue several toasts.
        if (nInto == null || !nInto.isConnected()) {
            Toast.makeText(getContext(), "Internet is Not active", Toast.LENGTH_LONG).show();
        }
        // Odd and even positions differ only in background colour; both branches set the same
        // texts and typeface.
        if (position % 2 == 1) {

            theView.setBackgroundColor(Color.parseColor("#f3fbfb"));

            theTextView.setText("      Date:   " + tvShow);
            // position+1 is added as numbers before the string is joined, so numbering is
            // one-based: position 0 shows "1.   " then the subject.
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
