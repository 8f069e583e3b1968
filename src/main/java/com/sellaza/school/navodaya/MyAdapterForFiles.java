/*
 * Shows each file as a row with two lines: a numbered class name from classArray and the file name
 * from values, each with a bold label before a plain value. classArray must have an entry at every
 * position in values, since both are read with the same index.
 */
package com.sellaza.school.navodaya;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class MyAdapterForFiles extends ArrayAdapter<String> {
    ArrayList<String> classArray;
    ArrayList<String> idArray;
    String schoolNameString;
    /**
     * Set on every getView call, so it holds the item of whichever row was drawn last and is
     * shared by all rows.
     */
    String tvShow;

    public MyAdapterForFiles(Context context, ArrayList<String> values, ArrayList<String> classArray, String schoolNameString, ArrayList<String> idArray ) {
        super(context, R.layout.custom_file_delete, values);
        this.classArray=classArray;
        this.schoolNameString= schoolNameString;
        this.idArray = idArray;
    }

    /**
     * Inflates a new view on each call and ignores convertView.
     */
    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater theInflater = LayoutInflater.from(getContext());
        View theView = theInflater.inflate(R.layout.custom_file_delete, parent, false);
        tvShow = getItem(position);
        TextView classT = (TextView) theView.findViewById(R.id.subjecttext);
        TextView fileT = (TextView) theView.findViewById(R.id.messagetext);
        ImageView view = (ImageView) theView.findViewById(R.id.viewimg);

        // The bold range ends at boldText.length(), which grows with the row number: position 0
        // gives "1.Class:" of 8 characters and position 9 gives "10.Class:" of 9, so the span
        // covers just the label.
        String boldText = (position + 1) + ".Class:";
        String normalText = classArray.get(position);
        SpannableString classText = new SpannableString(boldText + normalText);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the bold from spreading to text inserted at either end of
        // the label.
        classText.setSpan(new StyleSpan(Typeface.BOLD), 0, boldText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        classT.setText(classText);

        String boldText1 = "File Name:";
        String normalText1 = tvShow ;
        SpannableString fileText = new SpannableString(boldText1 + normalText1);
        // Bold covers the first 10 characters, the "File Name:" label, and the file name itself
        // stays regular.
        fileText.setSpan(new StyleSpan(Typeface.BOLD), 0, boldText1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        fileT.setText(fileText);

        return theView;
    }

}
