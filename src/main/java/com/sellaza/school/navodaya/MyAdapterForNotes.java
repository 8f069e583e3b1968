/*
 * Shows a numbered list of note titles, alternating the row background between two colours by
 * position. Numbering starts at one, so position 0 is shown as "1.   " followed by its title.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MyAdapterForNotes extends ArrayAdapter<String> {

    ArrayList<String> session;
    ArrayList<String> imageRealNameList;


    /**
     * values supplies the note titles and decides how many rows appear.
     */
    public MyAdapterForNotes(Context context, ArrayList<String> values,
                                  ArrayList<String> imageRealNameList){

        super(context, R.layout.custom_notes, values);
        this.imageRealNameList = imageRealNameList;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater theInflater = LayoutInflater.from(getContext());
        // A new row is inflated per call, so each background colour is set fresh rather than
        // inherited.
        View theView = theInflater.inflate(R.layout.custom_notes, parent, false);

        String theSubject = getItem(position);

        TextView theTextView = (TextView)theView.findViewById(R.id.notesTextView);

        final ImageView view = (ImageView)theView.findViewById(R.id.imagedis);

        ConnectivityManager cManager = (ConnectivityManager)
                getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInto = cManager.getActiveNetworkInfo();
        if(nInto == null || !nInto.isConnected())
        {
            Toast.makeText(getContext(), "Internet is Not active", Toast.LENGTH_LONG).show();
        }

        // Alternate row background colours
        if (position % 2 == 1) {
            // Odd positions get #f3fbfb and even positions get #dedede. For example, position 3
            // shows "4.   " plus its title on #f3fbfb.
            theView.setBackgroundColor(Color.parseColor("#f3fbfb"));
            theTextView.setText((position+1)+".   "+""+theSubject);

        } else {
            // Positions 0, 2, 4… land here. The numbering text is built the same way as in the odd
            // branch.
            theView.setBackgroundColor(Color.parseColor("#dedede"));
            theTextView.setText((position+1)+".   "+""+theSubject);
        }
        return theView;
    }

}
