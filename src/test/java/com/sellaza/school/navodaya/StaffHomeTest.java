package com.sellaza.school.navodaya;

import static com.sellaza.school.navodaya.LoginTest.assertOpens;
import static com.sellaza.school.navodaya.LoginTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J19 and J32: the admin's and teacher's first screens load the school's URLs and open the dashboards. */
public class StaffHomeTest extends PortalTest {

    static List<Button> buttons(Activity activity) {
        List<Button> buttons = new ArrayList<>();
        List<View> views = new ArrayList<>(Arrays.asList(activity.findViewById(android.R.id.content)));
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof Button) {
                buttons.add((Button) view);
            }
            for (int c = 0; view instanceof ViewGroup && c < ((ViewGroup) view).getChildCount(); c++) {
                views.add(((ViewGroup) view).getChildAt(c));
            }
        }
        return buttons;
    }

    /** Presses every button of the screen and names the screens they open. */
    static List<String> buttonsOpen(Activity activity) {
        List<String> opened = new ArrayList<>();
        for (Button button : buttons(activity)) {
            button.performClick();
            opened.add(shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName().substring(1));
        }
        return opened;
    }

    static DashBoardAdmin adminHome(String school) {
        prefs().edit().putBoolean("UserLoggedIn", true).putString("idd", "3").putString("school_code", school).commit();
        FirstPageAcceptUrlAdmin first = Robolectric.buildActivity(FirstPageAcceptUrlAdmin.class).setup().get();
        Intent home = next(first);
        assertOpens(DashBoardAdmin.class, home);
        return Robolectric.buildActivity(DashBoardAdmin.class, home).setup().get();
    }

    @Test
    public void adminUrlsLoadAndTheDashboardButtonsOpenTheirScreens() {
        DashBoardAdmin home = adminHome("navodaya");
        assertEquals("navodaya", prefs().getString("SCHOOLCODE", null));
        assertTrue(prefs().getString("STUDENTURL", "").startsWith("http://"));
        assertEquals(Arrays.asList("TotalStudents", "TotalTeacher", "AttendanceOverallRep", "feeSlider", "timetableView",
                "smsReport", "SendCirculars", "classRepSlider", "UploadImage", "smsAll", "addEvent", "calendarWeb"),
                buttonsOpen(home));

        assertEquals("AttendanceOverallRepCollege", buttonsOpen(adminHome("navodaya_college")).get(2));
    }

    @Test
    public void teacherUrlsLoadAndTheDashboardButtonsOpenTheirScreens() throws Exception {
        prefs().edit().putBoolean("UserLoggedIn", true).putString("idd", "4").putString("school_code", "navodaya").commit();
        Intent fromLogin = new Intent().putExtra("school_code", "navodaya").putExtra("id", "11");
        FirstPageAcceptUrlTeacher first = Robolectric.buildActivity(FirstPageAcceptUrlTeacher.class, fromLogin).setup().get();
        Intent homeIntent = next(first);
        assertOpens(DashBoardTeacher.class, homeIntent);
        assertEquals("11", prefs().getString("TEACHERID", null));
        JSONObject school;
        try (InputStream in = new URL("http://www.schoolapp.example/apptest/json_code.php?schoolCode='navodaya'").openStream()) {
            school = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("school").getJSONObject(0);
        }
        String[] prefOf = {"TEACHERPROFILE", "teacherLoginUrl", "TEACHERASSIGN", "TeacherAssignUrl",
                "SMSSEND", "sendIndividualSmsApp", "bulksms", "bulksms"};
        for (int i = 0; i < prefOf.length; i += 2) {
            assertEquals(school.getString(prefOf[i + 1]), prefs().getString(prefOf[i], null));
        }

        DashBoardTeacher home = Robolectric.buildActivity(DashBoardTeacher.class, homeIntent).setup().get();
        assertEquals("Navodaya Vidyalaya", ((Toolbar) home.findViewById(R.id.toolbar_for_Me)).getTitle());
        assertEquals(Arrays.asList("TeacherProfile", "UploadImage", "Assignment", "UploadFile", "Atttendance", "smsAll",
                "ExamMarks"), buttonsOpen(home));
    }
}
