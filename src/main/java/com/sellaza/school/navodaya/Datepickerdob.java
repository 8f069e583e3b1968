/*
 * Shows a date dialog opened on today's date and passes the picked day to the hosting activity as
 * a zero-padded dd-MM-yyyy string.
 */
package com.sellaza.school.navodaya;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker dialog; hands the chosen date, as dd-MM-yyyy, to the activity's onDateChangeListenerr.
 */
public class Datepickerdob extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /** Implemented by the activity that shows this picker. */
    public interface OnDateChangeListenerInterface {
        void onDateChangeListenerr(String date);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // DatePicker months start at 0, hence month + 1: day 5 with month index 0 gives "05-01-"
        // followed by the four-digit year. Locale.US keeps the digits ASCII.
        String date = String.format(Locale.US, "%02d-%02d-%04d", day, month + 1, year);
        ((OnDateChangeListenerInterface) getActivity()).onDateChangeListenerr(date);
    }
}
