/*
 * Binds attendance rows for a ListView: the values list holds the dates, and the parallel session
 * and status lists are read at the same position. Rows alternate between two background colours.
 * Each time a row is drawn, getView also checks connectivity and shows a toast if there is no
 * connected active network.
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

public class MyAdapter extends ArrayAdapter<String> {
    /**
     * Indexed by the same position as the dates list, so both must be at least as long as it.
     */
    ArrayList<String> session,status;

    public MyAdapter(Context context,ArrayList<String> values, ArrayList<String>session,ArrayList<String> status) {

        super(context,R.layout.custom_attendace,values);
        this.status=status;
        this.session=session;

    }
    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View theView=LayoutInflater.from(getContext()).inflate(R.layout.custom_attendace,parent,false);
        String tvShow=getItem(position);
        LinearLayout theLinearLayout=(LinearLayout) theView.findViewById(R.id.custom_layout);
        TextView theAtendaceDate=(TextView) theView.findViewById(R.id.dateOfAtt);
        TextView theSession=(TextView)theView.findViewById(R.id.session);
        TextView theSatus=(TextView)theView.findViewById(R.id.status);

        // This check runs for every row drawn, so with no connection a toast is queued once per
        // visible or scrolled-in row.
        ConnectivityManager cManager = (ConnectivityManager) getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInto = cManager.getActiveNetworkInfo();
        if ((nInto == null) || !nInto.isConnected()) {
            Toast.makeText(getContext(),
                    "Internet is Not active", Toast.LENGTH_LONG).show();
        }

        // Odd positions get a light tint and even ones grey; both branches set the same date,
        // session and status text.
        if(position%2==1){
            theView.setBackgroundColor(Color.parseColor("#f3fbfb"));

            theAtendaceDate.setText(tvShow);
            theSession.setText(session.get(position));
            theSatus.setText(status.get(position));

        }
        else {
            theView.setBackgroundColor(Color.parseColor("#dedede"));

            theAtendaceDate.setText(tvShow);
            theSession.setText(session.get(position));
            theSatus.setText(status.get(position));

        }
        return theView;
    }
}
