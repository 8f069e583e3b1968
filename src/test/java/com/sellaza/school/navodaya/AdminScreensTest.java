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

/** J21 teachers, J20's student info and fee tabs, J29's SMS to one number seen in J25's report, J23/J27 fee reports. */
public class AdminScreensTest extends PortalTest {

    @Test
    public void teacherListOpensATeachersProfile() {
        admin("navodaya");
        TotalTeacher teachers = start(TotalTeacher.class, new Intent());
        List<String> rows = rows(teachers, R.id.theListView, R.id.name, R.id.post);
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Sunita|TGT|", "Anil|PGT|")));
        assertFalse(rows.toString(), rows.toString().contains("Meera"));

        Intent tab = tap(teachers, R.id.theListView, "Anil", R.id.name);
        assertOpens(TeachTab.class, tab);
        TeachTab profile = start(TeachTab.class, tab);
        waitUntil(() -> text(profile, R.id.fNameTextView).equals("Anil .Kumar"));
        assertEquals("Post           : PGT", text(profile, R.id.postText));
        assertEquals("Subject        : Science", text(profile, R.id.subText));
        assertEquals("Mobile Number  : 9000000012", text(profile, R.id.mobileTextView));
    }

    @Test
    public void studentTabsShowInfoAndFees() {
        admin("navodaya");
        // The extras StudentTab gives its tabs.
        Intent tab = new Intent().putExtra("SCHOOLNAME", "Navodaya Vidyalaya").putExtra("SCHOOLCODE", "navodaya")
                .putExtra("STUDENTID", "101");
        ViewIndiStudent info = start(ViewIndiStudent.class, new Intent(tab).putExtra("STUVIEW", prefs().getString("STUVIEW", "")));
        waitUntil(() -> text(info, R.id.fNameTextView).equals("Aarav .Patel"));
        assertEquals("6 / A", text(info, R.id.classTextView));
        assertEquals("Father Name   :  Mahesh Patel", text(info, R.id.fatherNameTextView));
        assertEquals("DateOfBirth  :  05-06-2014", text(info, R.id.dateOfBirthTextView));

        FeeReport fees = start(FeeReport.class, new Intent(tab).putExtra("FEE", prefs().getString("FEE", "")));
        int[] shown = {R.id.totamt, R.id.paidamt, R.id.balamt, R.id.totamtt, R.id.paidamtt, R.id.balamtt, R.id.amt};
        waitUntil(() -> Arrays.stream(shown).noneMatch(id -> text(fees, id).isEmpty()));
        // Tuition 24000 due, 12000 paid; transport 6000, 3000; other heads 1300 due, 900 paid.
        assertEquals("24000|12000|12000|6000|3000|3000|400|", texts(fees.findViewById(android.R.id.content), shown));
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
        pickDate(form, R.id.startdates, today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth());
        pickDate(form, R.id.Enddates, today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth());
        String day = String.format("%02d-%02d-%d", today.getDayOfMonth(), today.getMonthValue(), today.getYear());
        assertEquals(day + " " + day, text(form, R.id.startdates) + " " + text(form, R.id.Enddates));
        click(form, R.id.button_submit);
        Intent report = shadowOf(form).getNextStartedActivity();
        assertOpens(IndividualSmsReport.class, report);

        List<String> rows = rows(start(IndividualSmsReport.class, report), R.id.theListView, R.id.name, R.id.date, R.id.msg,
                R.id.status);
        assertTrue(rows.toString(), rows.stream().allMatch(row -> row.contains("|" + day + "|")));
        assertTrue(rows.toString(), rows.stream().anyMatch(row -> row.endsWith("Suresh Nair|" + day + "|" + message + "|Delivered|")));
    }

    @Test
    public void classWiseTransportAndOtherFeesAndTheOtherHeadReport() {
        // The extras classRepSlider and feeSlider pass.
        Intent classRep = new Intent().putExtra("SCHOOLCODE", "navodaya").putExtra("SCHOOLNAME", "Navodaya Vidyalaya")
                .putExtra("YEAR", "2026").putExtra("section", "A");
        List<String> transport = rows(start(nextTransFee.class, new Intent(classRep).putExtra("class", "6")),
                R.id.theListView, R.id.name, R.id.date, R.id.msg, R.id.status);
        assertTrue(transport.toString(), transport.containsAll(Arrays.asList("1.   Aarav Patel|6000|3000|3000|",
                "2.   Rohan Singh|0|0|0|")));

        List<String> other = rows(start(nextOtherFee.class, new Intent(classRep).putExtra("CLASS", "6")),
                R.id.theListView, R.id.name, R.id.head, R.id.date, R.id.paid, R.id.total);
        assertTrue(other.toString(), other.containsAll(Arrays.asList("1.   Aarav Patel|Library|10-04-2026|500|500|",
                "2.   Aarav Patel|Exam|15-09-2026|400|800|", "3.   Rohan Singh|Exam|15-09-2026|800|800|")));

        Intent head = new Intent().putExtra("SCHOOLCODE", "navodaya").putExtra("SCHOOLNAME", "Navodaya Vidyalaya")
                .putExtra("year", "2026").putExtra("head", "Library");
        List<String> library = rows(start(nextHeadOther.class, head), R.id.theListView, R.id.name, R.id.date, R.id.msg,
                R.id.status);
        assertEquals("[1.   Aarav Patel|6 A|10-04-2026|500|, 2.   Diya Patel|7 A|12-04-2026|500|]", library.toString());
    }
}
