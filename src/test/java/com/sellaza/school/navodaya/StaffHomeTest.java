/*
 * Drives the admin and teacher first screens and dashboards under Robolectric through the base
 * test's helpers. Each dashboard is started from an intent built for a school code and the stored
 * preferences are checked. buttonsOpen then clicks every button, collects the screens launched and
 * compares them with an ordered list. A school code the portal does not know must raise an alert
 * and launch nothing.
 */
package com.sellaza.school.navodaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** The admin's and teacher's first screens load the school's URLs and open the dashboards. */
public class StaffHomeTest extends PortalTest {

    /** Presses every button of the screen and names the screens they open. */
    static List<String> buttonsOpen(Activity activity) {
        List<String> opened = new ArrayList<>();
        // Clicks run in the order buttons returns them. Each click's launch is taken off the
        // started-activity queue before the next click, so the list lines up with the buttons. A
        // button that launches nothing makes getNextStartedActivity return null, and the chain
        // throws. substring(1) drops the leading dot that getShortClassName gives a class of the
        // app's own package, so ".smsAll" becomes "smsAll".
        for (Button button : buttons(activity)) {
            button.performClick();
            opened.add(shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName().substring(1));
        }
        return opened;
    }

    @Test
    public void adminUrlsLoadAndTheDashboardButtonsOpenTheirScreens() {
        DashBoardAdmin home = start(DashBoardAdmin.class, admin("navodaya"));
        assertEquals("navodaya", prefs().getString("SCHOOLCODE", null));
        assertTrue(prefs().getString("STUDENTURL", "").startsWith("http://"));
        assertEquals(Arrays.asList("TotalStudents", "TotalTeacher", "AttendanceOverallRep", "feeSlider", "timetableView",
                "smsReport", "SendCirculars", "classRepSlider", "UploadImage", "smsAll", "addEvent", "calendarWeb"),
                buttonsOpen(home));

        // A college code changes only what the third button (index 2) opens, to the college
        // variant of the attendance report.
        assertEquals("AttendanceOverallRepCollege", buttonsOpen(start(DashBoardAdmin.class, admin("navodaya_college"))).get(2));
    }

    @Test
    public void unknownSchoolShowsTheAlertNotTheDashboard() {
        // The admin page takes its code from this preference, since its intent is empty. The
        // teacher page takes its code from its extras. This covers both ways an unknown code
        // reaches a screen.
        prefs().edit().putString("school_code", "nowhere").commit();
        FirstPageAcceptUrlAdmin admin = start(FirstPageAcceptUrlAdmin.class, new Intent());
        FirstPageAcceptUrlTeacher teacher = start(FirstPageAcceptUrlTeacher.class,
                new Intent().putExtra("school_code", "nowhere").putExtra("id", "11"));
        alerted(admin);
        alerted(teacher);
        assertNull(shadowOf(admin).getNextStartedActivity());
        assertNull(shadowOf(teacher).getNextStartedActivity());
    }

    @Test
    public void teacherUrlsLoadAndTheDashboardButtonsOpenTheirScreens() throws Exception {
        Intent homeIntent = teacher("navodaya", "11");
        assertEquals("11", prefs().getString("TEACHERID", null));
        JSONObject school = new JSONObject(fetch("http://www.schoolapp.example/apptest/json_code.php?schoolCode='navodaya'"))
                .getJSONArray("school").getJSONObject(0);
        // The array holds pairs of a preference key followed by the school record field it must
        // copy, walked two at a time: at i = 0 the TEACHERPROFILE preference must equal the
        // record's teacherLoginUrl.
        String[] prefOf = {"TEACHERPROFILE", "teacherLoginUrl", "TEACHERASSIGN", "TeacherAssignUrl",
                "SMSSEND", "sendIndividualSmsApp", "bulksms", "bulksms"};
        for (int i = 0; i < prefOf.length; i += 2) {
            assertEquals(school.getString(prefOf[i + 1]), prefs().getString(prefOf[i], null));
        }

        DashBoardTeacher home = start(DashBoardTeacher.class, homeIntent);
        assertEquals("Navodaya Vidyalaya", ((Toolbar) home.findViewById(R.id.toolbar_for_Me)).getTitle());
        assertEquals(Arrays.asList("TeacherProfile", "UploadImage", "Assignment", "UploadFile", "Atttendance", "smsAll",
                "ExamMarks"), buttonsOpen(home));
    }
}
