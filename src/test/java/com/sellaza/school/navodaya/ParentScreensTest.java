package com.sellaza.school.navodaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J6, J8, J12, J13, J14 (school), J15 (college) and J17's chat screen, for a parent. */
public class ParentScreensTest extends PortalTest {

    /** What DashBoard stores for a parent, plus the child's class and section that NextPage stores. */
    static void parent(String school, String cls, String section) throws Exception {
        schoolPrefs(school, PARENT);
        prefs().edit().putString("jsonClass", cls).putString("jsonSection", section).commit();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent id(String id) {
        return new Intent().putExtra("id", id);
    }

    /** Waits for the list to fill, then gives each row's texts (of the views with those ids, else all) joined by "|". */
    static List<String> rows(Activity activity, int listId, int... ids) {
        ListView list = activity.findViewById(listId);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder text = new StringBuilder(ids.length == 0 ? texts(row) : "");
            for (int id : ids) {
                text.append(((TextView) row.findViewById(id)).getText().toString().trim()).append('|');
            }
            rows.add(text.toString());
        }
        return rows;
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** Taps the first row holding the text and gives the intent the tap starts. */
    static Intent tap(Activity activity, int listId, String text) {
        List<String> rows = rows(activity, listId);
        int row = 0;
        while (!rows.get(row).contains(text)) {
            row++;
        }
        shadowOf((ListView) activity.findViewById(listId)).performItemClick(row);
        return shadowOf(activity).getNextStartedActivity();
    }

    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    static String loaded(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview01)).getLastLoadedUrl();
    }

    static final int[] DAY = {R.id.dateOfAtt, R.id.session, R.id.status};

    @Test
    public void schoolAttendanceListsTheChildsDays() throws Exception {
        parent("navodaya", "6", "A");
        List<String> days = rows(start(ViewStudentAttendance.class, id("101")), R.id.grid_view_image_text, DAY);
        assertTrue(days.toString(), days.contains("02-12-2026|Morning|Absent|"));
        assertTrue(days.toString(), days.contains("01-12-2026|Morning|Present|"));
    }

    @Test
    public void collegeAttendanceByMonthThenOneSubject() throws Exception {
        parent("navodaya_college", "BSc", "A");
        ViewStudentAttendanceCollege months = start(ViewStudentAttendanceCollege.class, id("201"));
        Spinner month = months.findViewById(R.id.spinnersession);
        for (int i = 0; i < month.getCount(); i++) {
            if (month.getItemAtPosition(i).equals("December")) {
                month.setSelection(i);
            }
        }
        months.findViewById(R.id.button_cha).performClick();
        Intent subject = tap(months, R.id.grid_view_image_text, "Physics");
        assertEquals(ViewStudentIndiviAttenCol.class.getName(), subject.getComponent().getClassName());

        List<String> days = rows(start(ViewStudentIndiviAttenCol.class, subject), R.id.grid_view_image_text, DAY);
        assertEquals("[01-12-2026|Morning|Present|, 02-12-2026|Morning|Absent|]", days.toString());
    }

    @Test
    public void aboutUsShowsTheSchoolsPage() throws Exception {
        parent("navodaya", "6", "A");
        String url = loaded(start(AboutUs.class, id("101")));
        assertEquals("http://www.school-portal.example/apptest/about.php?school_code=navodaya", url);
        String page = fetch(url);
        assertTrue(page, page.contains("Navodaya Vidyalaya") && page.contains("12 Lake Road, Bhopal")
                && page.contains("0755-2400100"));
    }

    @Test
    public void notesOfTheClassOpenTheirFile() throws Exception {
        parent("navodaya", "6", "A");
        NotesFromTeacherMenu notes = start(NotesFromTeacherMenu.class, new Intent());
        assertFalse(rows(notes, R.id.grid_view_image_text).toString().contains("grammar.txt"));
        Intent open = tap(notes, R.id.grid_view_image_text, "fractions.pdf");
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://www.school-portal.example/uploads/n1-fractions.pdf", open.getDataString());
        assertFalse(fetch(open.getDataString()).isEmpty());
    }

    @Test
    public void dailyTimetableOfTheClass() throws Exception {
        parent("navodaya", "6", "A");
        String url = loaded(start(DailyStudentTimeTable.class, new Intent()));
        assertEquals(prefs().getString("jsonDailayUrl", null) + "?className=6&sectionName=A", url);
        String page = fetch(url);
        assertTrue(page, page.contains("Mathematics") && page.contains("09:45-10:30") && page.contains("Science"));
        assertFalse(page, page.contains("Hindi"));
    }

    @Test
    public void schoolExamTimetableMenuShowsEachTypesOwnDateThenItsPapers() throws Exception {
        parent("navodaya", "6", "A");
        ExamTimeTableMenu menu = start(ExamTimeTableMenu.class, new Intent());
        List<String> types = rows(menu, R.id.grid_view_image_text, R.id.examType, R.id.from);
        assertTrue(types.toString(), types.contains("1.   Half Yearly|Date:   14-09-2026|"));
        assertTrue(types.toString(), types.contains("2.   Annual|Date:   02-03-2027|"));

        ViewExamTimeTable papers = start(ViewExamTimeTable.class, tap(menu, R.id.grid_view_image_text, "Annual"));
        assertEquals("[02-03-2027|Mathematics|10:00 AM|01:00 PM|, 04-03-2027|Science|10:00 AM|01:00 PM|]",
                rows(papers, R.id.list, R.id.examDate, R.id.morningSubject, R.id.morningStartTime, R.id.morningEndTime).toString());
    }

    @Test
    public void collegeMarksOfOneExam() throws Exception {
        parent("navodaya_college", "BSc", "A");
        ExamMarksMenuCollege exams = start(ExamMarksMenuCollege.class, id("201"));
        Intent exam = tap(exams, R.id.grid_view_image_text, "Mid Semester");
        ViewExamMarksIndividualColleg shown = start(ViewExamMarksIndividualColleg.class, exam);
        List<String> marks = rows(shown, R.id.list, R.id.subjectName, R.id.marks, R.id.typee);
        assertTrue(marks.toString(), marks.contains("Physics|41|Theory|") && marks.contains("Physics Lab|22|Practical|")
                && marks.contains("Chemistry|35|Theory|"));
        int sum = 0;
        for (String row : marks) {
            sum += Integer.parseInt(row.split("\\|")[1]);
        }
        ListView list = shown.findViewById(R.id.list);
        View last = list.getAdapter().getView(marks.size() - 1, null, list);
        assertEquals(String.valueOf(sum), ((TextView) last.findViewById(R.id.totalValue)).getText().toString());
    }

    static final int[] CHAT = {R.id.mess, R.id.date};

    @Test
    public void chatWithATeacherReadsAndSends() throws Exception {
        parent("navodaya", "6", "A");
        ViewChatMenu teachers = start(ViewChatMenu.class, id("101"));
        SendChatStu chat = start(SendChatStu.class, tap(teachers, R.id.theListView, "Sunita"));
        assertTrue(rows(chat, R.id.list, CHAT).contains("Aarav did well in the maths test.|08-12-2026 10:15|"));

        EditText box = chat.findViewById(R.id.messageText);
        Button send = chat.findViewById(R.id.send);
        send.performClick();
        assertEquals("Type Message", String.valueOf(box.getError()));

        String message = "Will he need extra classes? " + System.nanoTime();
        box.setText(message);
        send.performClick();
        ListView list = chat.findViewById(R.id.list);
        waitUntil(() -> message.equals(list.getAdapter().getItem(list.getAdapter().getCount() - 1)));
        View mine = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals(message, ((TextView) mine.findViewById(R.id.mess)).getText().toString());
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) mine.findViewById(R.id.mess).getLayoutParams())
                .getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);

        JSONArray seen = new JSONObject(fetch(prefs().getString("TEACHERCHATVIEW", null) + "?teach_id=11&stu_id=101"))
                .getJSONArray("chatView");
        JSONObject last = seen.getJSONObject(seen.length() - 1);
        assertEquals(message, last.getString("message"));
        assertEquals("Yes", last.getString("app"));
    }
}
