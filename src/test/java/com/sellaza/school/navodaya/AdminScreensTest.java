package com.sellaza.school.navodaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J21 teachers, J20's student info and fee tabs, J29's SMS to one number seen in J25's report, J23/J27 fee reports. */
public class AdminScreensTest extends PortalTest {

    /**
     * What the role's first screen stores from json_code.php (FirstPageAcceptUrlAdmin for the admin; MainActivity and
     * DashBoard for a parent): the school's code and name, and per pref key the URL of the school's URL set under its key.
     */
    static void school(String code, String name, String... prefAndUrlKey) {
        SharedPreferences.Editor prefs = prefs().edit().putString("SCHOOLCODE", code).putString("school_code", code)
                .putString("SCHOOLNAME", name);
        for (int i = 0; i < prefAndUrlKey.length; i += 2) {
            prefs.putString(prefAndUrlKey[i], "http://www.school-portal.example/" + code + "/" + prefAndUrlKey[i + 1] + ".php");
        }
        prefs.commit();
    }

    static void admin() {
        school("navodaya", "Navodaya Vidyalaya", "TEACH", "teacherAdmin", "TEACHVI", "teachView", "STUVIEW", "stuView",
                "FEE", "feeReport", "SMS", "smsReport", "SMSSEND", "sendIndividualSmsApp");
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits for the list to fill, then gives each row's texts of the views with those ids, each followed by "|". */
    static List<String> rows(Activity screen, int listId, int... ids) {
        ListView list = screen.findViewById(listId);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder text = new StringBuilder();
            for (int id : ids) {
                text.append(((TextView) row.findViewById(id)).getText().toString().trim()).append('|');
            }
            rows.add(text.toString());
        }
        return rows;
    }

    /** Taps the first row whose texts (of those ids) hold the text; gives the screen the tap opens. */
    static Intent tap(Activity screen, int listId, String text, int... ids) {
        List<String> rows = rows(screen, listId, ids);
        int row = 0;
        while (!rows.get(row).contains(text)) {
            row++;
        }
        shadowOf((ListView) screen.findViewById(listId)).performItemClick(row);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Clicks the date field, sets the day in the picker dialog that opens and presses its OK button. */
    static void pickDate(AppCompatActivity screen, int field, LocalDate day) {
        screen.findViewById(field).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("datePicker");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void teacherListOpensATeachersProfile() {
        admin();
        TotalTeacher teachers = start(TotalTeacher.class, new Intent());
        List<String> rows = rows(teachers, R.id.theListView, R.id.name, R.id.post);
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Sunita|TGT|", "Anil|PGT|")));
        assertFalse(rows.toString(), rows.toString().contains("Meera"));

        Intent tab = tap(teachers, R.id.theListView, "Anil", R.id.name);
        assertEquals(TeachTab.class.getName(), tab.getComponent().getClassName());
        TeachTab profile = start(TeachTab.class, tab);
        waitUntil(() -> text(profile, R.id.fNameTextView).equals("Anil .Kumar"));
        assertEquals("Post           : PGT", text(profile, R.id.postText));
        assertEquals("Subject        : Science", text(profile, R.id.subText));
        assertEquals("Mobile Number  : 9000000012", text(profile, R.id.mobileTextView));
    }

    @Test
    public void studentTabsShowInfoAndFees() {
        admin();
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
        StringBuilder all = new StringBuilder();
        for (int id : shown) {
            all.append(text(fees, id).trim()).append('|');
        }
        // Tuition 24000 due, 12000 paid; transport 6000, 3000; other heads 1300 due, 900 paid.
        assertEquals("24000|12000|12000|6000|3000|3000|400|", all.toString());
    }

    @Test
    public void smsToOneNumberShowsInTheReportOfItsDay() {
        admin();
        String message = "Bus leaves at 3 " + System.nanoTime();
        smsSendAll send = start(smsSendAll.class, new Intent());
        ((EditText) send.findViewById(R.id.phoneNumberSms)).setText("9000000200");
        ((EditText) send.findViewById(R.id.messSms)).setText(message);
        send.findViewById(R.id.SubmitSms).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Successfully Uploaded".equals(ShadowToast.getTextOfLatestToast()));

        smsReport form = start(smsReport.class, new Intent());
        LocalDate today = LocalDate.now();
        pickDate(form, R.id.startdates, today);
        pickDate(form, R.id.Enddates, today);
        String day = String.format("%02d-%02d-%d", today.getDayOfMonth(), today.getMonthValue(), today.getYear());
        assertEquals(day + " " + day, text(form, R.id.startdates) + " " + text(form, R.id.Enddates));
        form.findViewById(R.id.button_submit).performClick();
        Intent report = shadowOf(form).getNextStartedActivity();
        assertEquals(IndividualSmsReport.class.getName(), report.getComponent().getClassName());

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
