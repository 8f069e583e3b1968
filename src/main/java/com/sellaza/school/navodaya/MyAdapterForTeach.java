/*
 * Lists teachers with an id, name and post on each row. The id comes from the ArrayAdapter's own
 * values, and the name and post come from parallel lists read at the same position.
 */
package com.sellaza.school.navodaya;

import android.content.Context;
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

public class MyAdapterForTeach extends ArrayAdapter<String> {

    ArrayList<String> tname;
    ArrayList<String> posst;


    /**
     * values sets the row count. tname and posst must hold an entry for every id, or getView
     * throws IndexOutOfBoundsException.
     */
    public MyAdapterForTeach(Context context, ArrayList<String> values,
                                  ArrayList<String> tname, ArrayList<String> posst){

        super(context, R.layout.custom_teach, values);
        this.tname = tname;
        this.posst = posst;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater theInflater = LayoutInflater.from(getContext());
        View theView = theInflater.inflate(R.layout.custom_teach, parent, false);

        String theSubject = getItem(position);

        ConnectivityManager cManager = (ConnectivityManager)
                getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInto = cManager.getActiveNetworkInfo();
        // The toast does not stop the row from being built from the in-memory lists.
        if(nInto == null || !nInto.isConnected())
        {
            Toast.makeText(getContext(), "Internet is Not active", Toast.LENGTH_LONG).show();
        }

        TextView id = (TextView) theView.findViewById(R.id.teachid);
        TextView name = (TextView) theView.findViewById(R.id.name);
        TextView post = (TextView) theView.findViewById(R.id.post);

        // theSubject holds the id string for this row and fills the teachid view.
        id.setText(theSubject);
        name.setText(tname.get(position));
        post.setText(posst.get(position));


        return theView;
    }

}
