/*
 * Robolectric tests of admin screens: the teacher list and a teacher's profile, an SMS to one
 * number, and the profile and SMS report when their URLs cannot be reached. The profile and report
 * are started straight from intents that carry the school and the URL to read. The SMS test sends
 * a message, then fills the report form with today as both dates and reads the report it opens.
 */
package com.sellaza.school.navodaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The admin's teacher list and profile, the profile and SMS report when the portal is out of reach, and an SMS to one number seen in that day's SMS report. */
public class AdminScreensTest extends PortalTest {

    @Test
    public void teacherListOpensATeachersProfile() {
        admin("navodaya");
        TotalTeacher teachers = start(TotalTeacher.class, new Intent());
        List<String> rows = rows(teachers, R.id.theListView, R.id.name, R.id.post);
        // Rows read name|post|, and a teacher of another school must not appear.
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Sunita|TGT|", "Anil|PGT|")));
        assertFalse(rows.toString(), rows.toString().contains("Meera"));

        // Taps the row whose name column reads "Anil".
        Intent tab = tap(teachers, R.id.theListView, "Anil", R.id.name);
        assertOpens(TeachTab.class, tab);
        TeachTab profile = start(TeachTab.class, tab);
        // The profile fills after loading, so the test waits for the name before reading the other
        // fields.
        waitUntil(() -> text(profile, R.id.fNameTextView).equals("Anil .Kumar"));
        assertEquals("Post           : PGT", text(profile, R.id.postText));
        assertEquals("Subject        : Science", text(profile, R.id.subText));
        assertEquals("Mobile Number  : 9000000012", text(profile, R.id.mobileTextView));
    }

    @Test
    public void profileAndReportOutOfReachShowTheAlert() {
        // a portal name that doesn't resolve here: the network is out of reach
        String offline = "http://offline.example/navodaya/";
        alerted(start(TeachTab.class, new Intent().putExtra("SCHOOLCODE", "navodaya").putExtra("SCHOOLNAME", "Navodaya Vidyalaya")
                .putExtra("TEACHERID", "12").putExtra("TEACHVI", offline + "teachView.php")));
        alerted(start(IndividualSmsReport.class, new Intent().putExtra("SCHOOLCODE", "navodaya").putExtra("SCHOOLNAME", "Navodaya Vidyalaya")
                .putExtra("startDate", "01-12-2026").putExtra("endDate", "13-12-2026").putExtra("SMS", offline + "smsReport.php")));
    }

    @Test
    public void smsToOneNumberShowsInTheReportOfItsDay() {
        admin("navodaya");
        String message = "Bus leaves at 3 " + System.nanoTime();
        smsSendAll send = start(smsSendAll.class, new Intent());
        type(send, R.id.phoneNumberSms, "9000000200");
        type(send, R.id.messSms, message);
        click(send, R.id.SubmitSms);
        yes();
        uploaded();

        smsReport form = start(smsReport.class, new Intent());
        LocalDate today = LocalDate.now();
        // LocalDate months run from 1 and the picker's from 0, hence the minus one.
        pickDate(form, R.id.startdates, today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth());
        pickDate(form, R.id.Enddates, today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth());
        // Builds the date the form should show, for example 5 March 2026 as "05-03-2026".
        String day = String.format("%02d-%02d-%d", today.getDayOfMonth(), today.getMonthValue(), today.getYear());
        assertEquals(day + " " + day, text(form, R.id.startdates) + " " + text(form, R.id.Enddates));
        click(form, R.id.button_submit);
        Intent report = shadowOf(form).getNextStartedActivity();
        assertOpens(IndividualSmsReport.class, report);

        List<String> rows = rows(start(IndividualSmsReport.class, report), R.id.theListView, R.id.name, R.id.date, R.id.msg,
                R.id.status);
        // Every row must fall on today, showing the range limits the report.
        assertTrue(rows.toString(), rows.stream().allMatch(row -> row.contains("|" + day + "|")));
        // The message sent to that number must be listed with today's date and the status
        // Delivered.
        assertTrue(rows.toString(), rows.stream().anyMatch(row -> row.endsWith("Suresh Nair|" + day + "|" + message + "|Delivered|")));
    }
}
