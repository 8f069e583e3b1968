/*
 * Fills a compact exam row for each entry of the date list: date, subject and sub-type, each read
 * at the same position from its own list. Every row shows its own date, with no grouping of
 * repeated dates. The row count comes from the date list handed to the ArrayAdapter. The subject
 * and sub-type lists must each be at least that long.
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

public class MyAdapterForIndividualExamTimeTableCol extends ArrayAdapter<String> {

    private ArrayList<String> arrayListExamType;
    private ArrayList<String> arrayListclassName;
    private ArrayList<String> arrayListExamDate;
    private ArrayList<String> arrayListSubject;
    private ArrayList<String> arrayListExamStartTime;
    private ArrayList<String> arrayListExamEndTime;
    private ArrayList<String> arrayListExamTotalMarks;
    private ArrayList<String> arrayListExamSubType;


    /**
     * arrayListExamSubType is the one list beyond the timetable set. It supplies the text for the
     * subtpe view.
     */
    public MyAdapterForIndividualExamTimeTableCol(Context context, ArrayList<String> arrayListclassName,
                                               ArrayList<String> arrayListExamType,
                                               ArrayList<String> arrayListExamDate,
                                               ArrayList<String> arrayListSubject,
                                               ArrayList<String> arrayListExamStartTime,
                                               ArrayList<String> arrayListExamEndTime,
                                               ArrayList<String> arrayListExamTotalMarks,
                                                  ArrayList<String> arrayListExamSubType ) {

        super(context, R.layout.custom_individual_exam_col, arrayListExamDate);

        this.arrayListExamType = arrayListExamType;
        this.arrayListclassName = arrayListclassName;
        this.arrayListExamType = arrayListExamType;
        this.arrayListExamDate = arrayListExamDate;
        this.arrayListSubject = arrayListSubject;
        this.arrayListExamStartTime = arrayListExamStartTime;
        this.arrayListExamEndTime = arrayListExamEndTime;
        this.arrayListExamTotalMarks = arrayListExamTotalMarks;
        this.arrayListExamSubType = arrayListExamSubType;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater  theInflater = LayoutInflater.from(getContext());
        // A fresh row is inflated on every call, and convertView is not reused.
        View theView = theInflater.inflate(R.layout.custom_individual_exam_col, parent, false);


        TextView examDate = (TextView) theView.findViewById(R.id.examDate);
        TextView morningSubject = (TextView) theView.findViewById(R.id.morningSubject);
        TextView subtype = (TextView) theView.findViewById(R.id.subtpe);


        // Consecutive rows with the same date each repeat it.
        examDate.setText(arrayListExamDate.get(position));
        morningSubject.setText(arrayListSubject.get(position));
        // Throws IndexOutOfBoundsException when the sub-type list is shorter than the date list.
        subtype.setText(arrayListExamSubType.get(position));


        ConnectivityManager cManager = (ConnectivityManager)
                getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInto = cManager.getActiveNetworkInfo();
        // The toast only informs the user. The row is returned fully filled either way, because
        // nothing here loads from the network.
        if(nInto == null || !nInto.isConnected())
        {
            Toast.makeText(getContext(), "Internet is Not active", Toast.LENGTH_LONG).show();
        }



        //Return the view
        return theView;
    }


}
