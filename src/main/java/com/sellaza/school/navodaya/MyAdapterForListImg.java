/*
 * Lists students. Each row shows the name held by the ArrayAdapter, plus the class, section and id
 * read at the same index from three parallel lists.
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

public class MyAdapterForListImg extends ArrayAdapter<String> {

    ArrayList<String> classs;
    ArrayList<String> section;
    ArrayList<String> stuid;


    /**
     * values gives the student names and the row count. classs, section and stuid must be aligned
     * with it and at least as long.
     */
    public MyAdapterForListImg(Context context, ArrayList<String> values,
                               ArrayList<String> classs,
                               ArrayList<String> section,
                               ArrayList<String> stuid){

        super(context, R.layout.custom_img, values);
        this.classs = classs;
        this.section = section;
        this.stuid = stuid;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater theInflater = LayoutInflater.from(getContext());
        // Every call inflates a new row, so each row's text views start empty.
        View theView = theInflater.inflate(R.layout.custom_img, parent, false);

        String theSubject = getItem(position);

        ConnectivityManager cManager = (ConnectivityManager)
                getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInto = cManager.getActiveNetworkInfo();
        // Only a toast is shown. The row is still built from the lists already in memory.
        if(nInto == null || !nInto.isConnected())
        {
            Toast.makeText(getContext(), "Internet is Not active", Toast.LENGTH_LONG).show();
        }


        TextView StudentName = (TextView) theView.findViewById(R.id.stuname);
        TextView StuClass = (TextView) theView.findViewById(R.id.classs);
        TextView StuSection = (TextView) theView.findViewById(R.id.section);
        TextView StuId = (TextView) theView.findViewById(R.id.stuid);

        StudentName.setText(theSubject);
        // Each get uses the row position, so a shorter list throws IndexOutOfBoundsException for
        // the rows past its end.
        StuClass.setText(classs.get(position));
        StuSection.setText(section.get(position));
        StuId.setText(stuid.get(position));

        return theView;
    }

}
