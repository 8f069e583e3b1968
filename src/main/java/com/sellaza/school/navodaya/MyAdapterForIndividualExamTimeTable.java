/*
 * Renders one exam timetable row for each entry in the date list, which also backs the
 * ArrayAdapter count. A date is printed only on the first row of each run of equal consecutive
 * dates, so entries are expected grouped by date. Start and end times arrive as 24-hour HH:mm
 * strings and are converted to 12-hour text. The subject and converted times go into the morning
 * fields of the row layout. Every list is read at the same position and must be at least as long
 * as the date list.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyAdapterForIndividualExamTimeTable extends ArrayAdapter<String> {

    private ArrayList<String> arrayListExamType;
    private ArrayList<String> arrayListclassName;
    private ArrayList<String> arrayListExamDate;
    private ArrayList<String> arrayListSubject;
    private ArrayList<String> arrayListExamStartTime;
    private ArrayList<String> arrayListExamEndTime;
    private ArrayList<String> arrayListExamTotalMarks;


    /**
     * arrayListExamDate is the list handed to super, so its size decides how many rows appear.
     */
    public MyAdapterForIndividualExamTimeTable(Context context, ArrayList<String> arrayListclassName,
                                               ArrayList<String> arrayListExamType,
                                               ArrayList<String> arrayListExamDate,
                                               ArrayList<String> arrayListSubject,
                                               ArrayList<String> arrayListExamStartTime,
                                               ArrayList<String> arrayListExamEndTime,
                                               ArrayList<String> arrayListExamTotalMarks ) {

        super(context, R.layout.custom_individual_exam, arrayListExamDate);

        this.arrayListExamType = arrayListExamType;
        this.arrayListclassName = arrayListclassName;
        this.arrayListExamType = arrayListExamType;
        this.arrayListExamDate = arrayListExamDate;
        this.arrayListSubject = arrayListSubject;
        this.arrayListExamStartTime = arrayListExamStartTime;
        this.arrayListExamEndTime = arrayListExamEndTime;
        this.arrayListExamTotalMarks = arrayListExamTotalMarks;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater  theInflater = LayoutInflater.from(getContext());
        // A new row is inflated each time, which also resets the date view's visibility for every
        // row.
        View theView = theInflater.inflate(R.layout.custom_individual_exam, parent, false);


        TextView examDate = (TextView) theView.findViewById(R.id.examDate);
        TextView morningSubject = (TextView) theView.findViewById(R.id.morningSubject);
        TextView afternoonSubject = (TextView) theView.findViewById(R.id.afternoonSubject);
        TextView morningStartTime = (TextView)theView.findViewById(R.id.morningStartTime);
        TextView afternoonStartTime = (TextView) theView.findViewById(R.id.afternoonStartTime);
        TextView morningEndTime = (TextView) theView.findViewById(R.id.morningEndTime);
        TextView afternoonEndTime = (TextView) theView.findViewById(R.id.afternoonEndTime);

        // Raw values kept as a fallback. If parsing below fails, the unconverted string is
        // displayed.
        String newStartTime = arrayListExamStartTime.get(position);
        String newEndTime = arrayListExamEndTime.get(position);

        ConnectivityManager cManager = (ConnectivityManager)
                getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInto = cManager.getActiveNetworkInfo();
        if(nInto == null || !nInto.isConnected())
        {
            Toast.makeText(getContext(), "Internet is Not active", Toast.LENGTH_LONG).show();
        }


        // Show the date only on the first row of each date group
        if (position != 0) {

            // Compares with the previous entry. For example, dates [d1, d1, d2] give rows showing
            // d1, blank, d2. INVISIBLE keeps the view's space, so the subject and time columns
            // line up with rows that do show a date.
            if (!arrayListExamDate.get(position).equals(arrayListExamDate.get(position - 1))) {
                examDate.setText(arrayListExamDate.get(position));
            } else {
                examDate.setVisibility(View.INVISIBLE);
            }
        }   else {
            // Row 0 has no previous entry to compare with, so it always shows its date.
            examDate.setText(arrayListExamDate.get(position));
        }




        try {
            String _24HourTime = arrayListExamStartTime.get(position);
            // Example: "14:30" parses and formats as "02:30 PM", with the AM/PM text taken from
            // the default locale. A string that does not match HH:mm throws ParseException, and
            // newStartTime keeps its raw value.
            SimpleDateFormat _24HorsSDF = new SimpleDateFormat("HH:mm");
            SimpleDateFormat _12HorsSDF = new SimpleDateFormat("hh:mm a");
            Date _24HourDt = _24HorsSDF.parse(_24HourTime);
            newStartTime = _12HorsSDF.format(_24HourDt);
           } catch (ParseException e) {
            e.printStackTrace();
        }


        // Same conversion for the end time. For example, "09:00" becomes "09:00 AM".
        try {
            String _24HourTime = arrayListExamEndTime.get(position);
            SimpleDateFormat _24HorsSDF = new SimpleDateFormat("HH:mm");
            SimpleDateFormat _12HorsSDF = new SimpleDateFormat("hh:mm a");
            Date _24HourDt = _24HorsSDF.parse(_24HourTime);
            newEndTime = _12HorsSDF.format(_24HourDt);
        } catch (ParseException e) {
            e.printStackTrace();
        }






                // Only the morning fields are filled. The afternoon views keep whatever the layout
                // defines.
                morningSubject.setText(arrayListSubject.get(position));
        morningStartTime.setText(newStartTime);
        morningEndTime.setText(newEndTime);



        //Return the view
        return theView;
    }


}
