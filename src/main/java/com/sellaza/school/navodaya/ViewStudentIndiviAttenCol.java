package com.sellaza.school.navodaya;

import android.os.Bundle;

/**
 * College attendance of one student in one subject and month, opened from the month list of
 * ViewStudentAttendanceCollege; the days are listed as ViewStudentAttendance lists them.
 */
public class ViewStudentIndiviAttenCol extends ViewStudentAttendance {

    @Override
    String attendanceUrl(Bundle b) {
        // Runs inside onCreate after studentId is read and before the title is set, so this name
        // becomes the title.
        schoolNameString = b.getString("school_name");
        return b.getString("url") + "?studentid=" + studentId + "&month=" + b.getString("month")
                + "&subject=" + b.getString("session");
    }
}
