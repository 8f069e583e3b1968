/*
 * Robolectric tests of the admin's read-only screens: the student list and its tabs, attendance
 * reports for a school and a college, fee reports, the timetable and the calendar. Each form is
 * first pressed with a required field empty and must refuse. Filled in, it must start the expected
 * report, which the test then starts with that same intent. The helpers here compare report rows
 * as "|"-joined field texts.
 */
package com.sellaza.school.navodaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

/** The admin's students, attendance report (school and college), fee reports (by day and head, by class), timetable and calendar. */
public class AdminReportsTest extends PortalTest {

    /**
     * Row fields of an attendance report: month or name, days present, days absent.
     */
    static final int[] ATT = {R.id.month, R.id.present, R.id.Absent};
    /**
     * Row fields read from fee report rows.
     */
    static final int[] FEE = {R.id.name, R.id.date, R.id.msg, R.id.status};

    /** Presses the button with an empty required field: the field shows an error and nothing opens. */
    static void refused(Activity screen, int button, int field) {
        click(screen, button);
        assertNotNull(error(screen, field));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * Presses the button and returns the intent it started, after checking that it targets the
     * given screen.
     */
    static Intent pressed(Activity screen, int button, Class<?> opens) {
        click(screen, button);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertOpens(opens, next);
        return next;
    }

    @Test
    public void studentsListThenTheTabsShowInfoFeesAndAttendance() throws Exception {
        admin("navodaya");
        Intent tab = tap(start(TotalStudents.class, new Intent()), R.id.theListView, "Aarav Patel");
        assertOpens(StudentTab.class, tab);
        assertEquals("101", tab.getStringExtra("STUDENTID"));
        Activity[] tabs = tabs(start(StudentTab.class, tab), "Student Info", "Fee Report", "Attendance Report");
        waitUntil(() -> text(tabs[0], R.id.fNameTextView).contains("Aarav"));
        assertEquals("6 / A", text(tabs[0], R.id.classTextView));
        int[] fees = {R.id.totamt, R.id.paidamt, R.id.balamt, R.id.totamtt, R.id.paidamtt, R.id.balamtt, R.id.amt};
        // The tab fills its fields after loading, so the test waits until none of the seven is
        // empty.
        waitUntil(() -> Arrays.stream(fees).noneMatch(id -> text(tabs[1], id).isEmpty()));
        // Tuition 24000 due, 12000 paid; transport 6000, 3000; other heads 1300 due, 900 paid.
        assertEquals("24000|12000|12000|6000|3000|3000|400|", texts(tabs[1].findViewById(android.R.id.content), fees));
        List<String> months = rows(tabs[2], R.id.theListView, ATT);
        // Rows read month|present|absent|; the first month holds one present day and no absent
        // ones.
        assertEquals("November|1|0|", months.get(0));
        assertTrue(months.toString(), months.get(1).startsWith("December|"));
    }

    /**
     * Robolectric's TabHost keeps the tabs but starts no content: checks their labels and starts each tab's intent as
     * the real TabHost would.
     */
    @SuppressWarnings("unchecked")
    static Activity[] tabs(Activity screen, String... labels) throws Exception {
        ShadowTabHost host = shadowOf((TabHost) screen.findViewById(android.R.id.tabhost));
        // The shadow keeps its tab specs in a private field, which the test reads by reflection.
        List<TabHost.TabSpec> specs = ReflectionHelpers.getField(host, "tabSpecs");
        assertEquals(labels.length, specs.size());
        Activity[] tabs = new Activity[labels.length];
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(labels[i], shadowOf(specs.get(i)).getIndicatorLabel());
            // Each tag must look up its own spec, so no two tabs share a tag.
            assertSame(specs.get(i), host.getSpecByTag(specs.get(i).getTag()));
            Intent content = shadowOf(specs.get(i)).getContentAsIntent();
            // The tab's activity class is loaded by the name in the content intent's component.
            tabs[i] = start((Class<Activity>) Class.forName(content.getComponent().getClassName()), content);
        }
        return tabs;
    }

    /**
     * Opens the consolidated report for the form's intent and taps the student: the dialog lists the student's days in
     * the chosen range (the day outside it not among them), and the row counts them. Gives the report's rows.
     */
    static String consolidated(Intent report, String name, String outside, String... seedDays) {
        consolidateAttCol cons = start(consolidateAttCol.class, report);
        List<String> rows = rows(cons, R.id.theListView, ATT);
        int row = 0;
        // Scans to the student's row. If the name is missing, rows.get runs past the end and the
        // test fails there.
        while (!rows.get(row).startsWith(name + "|")) {
            row++;
        }
        shadowOf((ListView) cons.findViewById(R.id.theListView)).performItemClick(row);
        // The dialog opens after the tap, and its days load after that, hence the two waits.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView dialog = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        waitUntil(() -> dialog.getAdapter().getCount() > 0);
        List<String> days = new ArrayList<>();
        int present = 0;
        for (int i = 0; i < dialog.getAdapter().getCount(); i++) {
            days.add(texts(dialog.getAdapter().getView(i, null, dialog), DAY));
            // Counts a day as present when its row ends in "|Present|".
            present += days.get(i).endsWith("|Present|") ? 1 : 0;
        }
        assertTrue(days.toString(), days.containsAll(Arrays.asList(seedDays)) && !days.toString().contains(outside));
        // With one present and one absent day, the row must read "name|1|1|".
        assertEquals(name + "|" + present + "|" + (days.size() - present) + "|", rows.get(row));
        return rows.toString();
    }

    @Test
    public void schoolAttendanceReportFromAStartDate() throws Exception {
        admin("navodaya");
        AttendanceOverallRep form = start(AttendanceOverallRep.class, new Intent());
        pick(form, R.id.spinner, "6  Section: A");
        refused(form, R.id.button_cha, R.id.startdates);
        // Month 11 is December, so the start date becomes "02-12-2026".
        pickDate(form, R.id.startdates, 2026, 11, 2);
        Intent report = pressed(form, R.id.button_cha, consolidateAttCol.class);
        // The school form sends an empty semester, hence "6|A||02-12-2026".
        assertEquals("6|A||02-12-2026", report.getStringExtra("class") + "|" + report.getStringExtra("section") + "|"
                + report.getStringExtra("sem") + "|" + report.getStringExtra("start_date"));
        String rows = consolidated(report, "Rohan Singh", "01-12-2026", "02-12-2026|Morning|Present|", "03-12-2026|Morning|Absent|");
        assertTrue(rows, rows.contains("Aarav Patel|") && !rows.contains("Isha Singh"));
    }

    @Test
    public void collegeAttendanceReportOfOneSemesterBetweenTwoDates() throws Exception {
        admin("navodaya_college");
        AttendanceOverallRepCollege form = start(AttendanceOverallRepCollege.class, new Intent());
        pick(form, R.id.spinner, "BSc  Section: A Sem:1");
        // Months 10 and 11 give 12 November to 1 December, so 02-12-2026 is the day just past the
        // end.
        pickDate(form, R.id.startdates, 2026, 10, 12);
        pickDate(form, R.id.Enddates, 2026, 11, 1);
        Intent report = pressed(form, R.id.button_cha, consolidateAttCol.class);
        String rows = consolidated(report, "Priya Reddy", "02-12-2026", "12-11-2026|Morning|Present|", "01-12-2026|Morning|Present|");
        assertTrue(rows, rows.contains("Anjali Nair|") && !rows.contains("Neha Joshi") && !rows.contains("Arjun Reddy"));
    }

    @Test
    public void feeReportsDayWiseAndByOtherHeadAndYear() throws Exception {
        admin("navodaya");
        feeSlider slider = start(feeSlider.class, new Intent());
        FeeRepAdmin dayWise = start(FeeRepAdmin.class, pressed(slider, R.id.button_daywise, FeeRepAdmin.class));
        pick(dayWise, R.id.spinner, "Library");
        // Month 3 is April, matching the listed date "12-04-2026".
        pickDate(dayWise, R.id.startdates, 2026, 3, 12);
        Intent day = pressed(dayWise, R.id.button_cha, dayWiseHead.class);
        assertEquals("[1.   Diya Patel|7 A|500|12-04-2026|]", rows(start(dayWiseHead.class, day), R.id.theListView, FEE).toString());

        // Back on the slider, the head chosen here travels as the "head" extra.
        pick(slider, R.id.spinner, "Library");
        refused(slider, R.id.button_cha, R.id.year);
        type(slider, R.id.year, "2026");
        Intent head = pressed(slider, R.id.button_cha, nextHeadOther.class);
        assertEquals("[1.   Aarav Patel|6 A|10-04-2026|500|, 2.   Diya Patel|7 A|12-04-2026|500|]",
                rows(start(nextHeadOther.class, head), R.id.theListView, FEE).toString());
    }

    @Test
    public void classWiseTransportAndOtherFees() throws Exception {
        admin("navodaya");
        classRepSlider slider = start(classRepSlider.class, new Intent());
        pick(slider, R.id.spinner, "6  Section: A");
        refused(slider, R.id.button_trans, R.id.year);
        type(slider, R.id.year, "2026");
        List<String> trans = rows(start(nextTransFee.class, pressed(slider, R.id.button_trans, nextTransFee.class)), R.id.theListView, FEE);
        assertTrue(trans.toString(), trans.toString().contains("Aarav Patel|6000|3000|3000|"));
        assertTrue(trans.toString(), trans.toString().contains("Rohan Singh|0|0|0|"));
        Intent other = pressed(slider, R.id.button_other, nextOtherFee.class);
        // The class goes on as "6", taken from the spinner item "6  Section: A".
        assertEquals("6", other.getStringExtra("CLASS"));
        String others = rows(start(nextOtherFee.class, other), R.id.theListView, R.id.name, R.id.head, R.id.date, R.id.paid, R.id.total).toString();
        assertTrue(others, others.contains("Aarav Patel|Library|10-04-2026|500|500|") && others.contains("Rohan Singh|Exam|15-09-2026|800|800|"));
    }

    @Test
    public void timetableShowsEveryClass() throws Exception {
        admin("navodaya");
        String url = webUrl(start(timetableView.class, new Intent()));
        // The page loaded is exactly the URL saved under "DAILYTIMETABLEURL", the key
        // timetableView reads.
        assertEquals(prefs().getString("DAILYTIMETABLEURL", null), url);
        String page = fetch(url);
        assertTrue(page, page.contains("Class 6 A") && page.contains("Class 6 B") && page.contains("Class 7 A")
                && page.contains("Sunita Sharma") && !page.contains("Meera Iyer"));
    }

    @Test
    public void calendarShowsTheSchoolsEventsForAdminAndParent() throws Exception {
        admin("navodaya");
        String event = "Quiz " + System.nanoTime();
        // Adds the event straight through the addEvent URL, with spaces sent as '+'.
        fetch(prefs().getString("addEvent", null) + "?event=" + event.replace(' ', '+') + "&description=Hall&date=23-12-2026");
        String url = webUrl(start(calendarWeb.class, new Intent()));
        assertEquals("http://www.school-portal.example/apptest/calendar.php?school_code=navodaya", url);
        String page = fetch(url);
        assertTrue(page, page.contains(event) && page.contains("23-12-2026") && !page.contains("Tech Fest"));

        // A parent of the college school sees that school's event, which the first school's
        // calendar lacked.
        parent("navodaya_college", "9100000201", "Priya Reddy");
        url = webUrl(start(calendarWeb.class, id("201")));
        assertTrue(fetch(url).contains("Tech Fest"));
    }
}
