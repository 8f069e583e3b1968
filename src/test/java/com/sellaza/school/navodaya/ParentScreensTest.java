/*
 * Opens each of a parent's remaining screens for one child and checks what they show. Where a
 * screen loads a web page or writes data, it also checks what the server returns. Logins go
 * through PortalTest.parent. Lists are read with rows and tapped with tap, both keyed on the ids
 * of the texts in each row, and DAY and CHAT name the views of an attendance row and a chat row.
 * Web pages are checked by the URL they load and then fetched directly, and the chat case sends a
 * message and reads it back from the server.
 */
package com.sellaza.school.navodaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** For a parent: attendance (school and college), the about page, notes, the daily timetable, the exam timetable (school), exam marks (college) and the chat screen. */
public class ParentScreensTest extends PortalTest {

    @Test
    public void schoolAttendanceListsTheChildsDays() throws Exception {
        parent("navodaya", "9000000101", "Aarav Patel");
        // contains is used rather than comparing the whole list, so the check still holds if more
        // days are recorded.
        List<String> days = rows(start(ViewStudentAttendance.class, id("101")), R.id.grid_view_image_text, DAY);
        assertTrue(days.toString(), days.contains("02-12-2026|Morning|Absent|"));
        assertTrue(days.toString(), days.contains("01-12-2026|Morning|Present|"));
    }

    @Test
    public void collegeAttendanceByMonthThenOneSubject() throws Exception {
        parent("navodaya_college", "9100000201", "Priya Reddy");
        ViewStudentAttendanceCollege months = start(ViewStudentAttendanceCollege.class, id("201"));
        // The month is picked in the session spinner, and the button then loads the subject list
        // for that month.
        pick(months, R.id.spinnersession, "December");
        click(months, R.id.button_cha);
        // Tapping a subject gives the intent for that subject's day-by-day screen, which is then
        // started.
        Intent subject = tap(months, R.id.grid_view_image_text, "Physics");
        assertOpens(ViewStudentIndiviAttenCol.class, subject);

        List<String> days = rows(start(ViewStudentIndiviAttenCol.class, subject), R.id.grid_view_image_text, DAY);
        assertEquals("[01-12-2026|Morning|Present|, 02-12-2026|Morning|Absent|]", days.toString());
    }

    @Test
    public void aboutUsShowsTheSchoolsPage() throws Exception {
        parent("navodaya", "9000000101", "Aarav Patel");
        // The about screen is a web view whose URL carries the school code. Fetching that URL
        // shows the school's name, address and phone.
        String url = webUrl(start(AboutUs.class, id("101")));
        assertEquals("http://www.school-portal.example/apptest/about.php?school_code=navodaya", url);
        String page = fetch(url);
        assertTrue(page, page.contains("Navodaya Vidyalaya") && page.contains("12 Lake Road, Bhopal")
                && page.contains("0755-2400100"));
    }

    @Test
    public void notesOfTheClassOpenTheirFile() throws Exception {
        parent("navodaya", "9000000101", "Aarav Patel");
        NotesFromTeacherMenu notes = start(NotesFromTeacherMenu.class, new Intent());
        // A note of another class must not be listed. With no ids given, rows joins every text in
        // each row.
        assertFalse(rows(notes, R.id.grid_view_image_text).toString().contains("grammar.txt"));
        // Tapping a note gives a view intent on the file's URL, and the fetch checks that the file
        // can be downloaded.
        Intent open = tap(notes, R.id.grid_view_image_text, "fractions.pdf");
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://www.school-portal.example/uploads/n1-fractions.pdf", open.getDataString());
        assertFalse(fetch(open.getDataString()).isEmpty());
    }

    @Test
    public void dailyTimetableOfTheClass() throws Exception {
        parent("navodaya", "9000000101", "Aarav Patel");
        String url = webUrl(start(DailyStudentTimeTable.class, new Intent()));
        // The URL is the stored daily-timetable base with the child's class and section added as
        // query parameters.
        assertEquals(prefs().getString("jsonDailayUrl", null) + "?className=6&sectionName=A", url);
        String page = fetch(url);
        assertTrue(page, page.contains("Mathematics") && page.contains("09:45-10:30") && page.contains("Science"));
        // The page must show this class's periods and leave out a subject that is not on its
        // timetable.
        assertFalse(page, page.contains("Hindi"));
    }

    @Test
    public void schoolExamTimetableMenuShowsEachTypesOwnDateThenItsPapers() throws Exception {
        parent("navodaya", "9000000101", "Aarav Patel");
        ExamTimeTableMenu menu = start(ExamTimeTableMenu.class, new Intent());
        List<String> types = rows(menu, R.id.grid_view_image_text, R.id.examType, R.id.from);
        // The two exam types are checked with different dates, so each row must show its own date.
        assertTrue(types.toString(), types.contains("1.   Half Yearly|Date:   14-09-2026|"));
        assertTrue(types.toString(), types.contains("2.   Annual|Date:   02-03-2027|"));

        // Tapping a type row opens its papers, each listed with date, subject and morning start
        // and end times.
        ViewExamTimeTable papers = start(ViewExamTimeTable.class, tap(menu, R.id.grid_view_image_text, "Annual"));
        assertEquals("[02-03-2027|Mathematics|10:00 AM|01:00 PM|, 04-03-2027|Science|10:00 AM|01:00 PM|]",
                rows(papers, R.id.list, R.id.examDate, R.id.morningSubject, R.id.morningStartTime, R.id.morningEndTime).toString());
    }

    @Test
    public void collegeMarksOfOneExam() throws Exception {
        parent("navodaya_college", "9100000201", "Priya Reddy");
        ExamMarksMenuCollege exams = start(ExamMarksMenuCollege.class, id("201"));
        Intent exam = tap(exams, R.id.grid_view_image_text, "Mid Semester");
        ViewExamMarksIndividualColleg shown = start(ViewExamMarksIndividualColleg.class, exam);
        List<String> marks = rows(shown, R.id.list, R.id.subjectName, R.id.marks, R.id.typee);
        assertTrue(marks.toString(), marks.contains("Physics|41|Theory|") && marks.contains("Physics Lab|22|Practical|")
                && marks.contains("Chemistry|35|Theory|"));
        // The total is worked out again from each row's second field, the marks, by splitting on
        // the bar that texts adds. With only the three rows listed, that is 41 plus 22 plus 35,
        // which is 98.
        int sum = 0;
        for (String row : marks) {
            sum += Integer.parseInt(row.split("\\|")[1]);
        }
        ListView list = shown.findViewById(R.id.list);
        // Only the last row is expected to show the total, so its view is built directly.
        View last = list.getAdapter().getView(marks.size() - 1, null, list);
        assertEquals(String.valueOf(sum), text(last.findViewById(R.id.totalValue)));
    }

    @Test
    public void chatWithATeacherReadsAndSends() throws Exception {
        parent("navodaya", "9000000101", "Aarav Patel");
        ViewChatMenu teachers = start(ViewChatMenu.class, id("101"));
        SendChatStu chat = start(SendChatStu.class, tap(teachers, R.id.theListView, "Sunita"));
        assertTrue(rows(chat, R.id.list, CHAT).contains("Aarav did well in the maths test.|08-12-2026 10:15|"));

        // Sending with an empty field must set an error on the field.
        click(chat, R.id.send);
        assertEquals("Type Message", String.valueOf(error(chat, R.id.messageText)));

        // The nanoTime suffix makes the message unique on each run, so the wait and the server
        // check find exactly this message.
        String message = "Will he need extra classes? " + System.nanoTime();
        type(chat, R.id.messageText, message);
        click(chat, R.id.send);
        ListView list = chat.findViewById(R.id.list);
        // The send finishes asynchronously; the adapter's last item becomes the message once it is
        // done.
        waitUntil(() -> message.equals(list.getAdapter().getItem(list.getAdapter().getCount() - 1)));
        View mine = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals(message, text(mine.findViewById(R.id.mess)));
        // The message view is aligned to the right, as a message sent from this side is shown.
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) mine.findViewById(R.id.mess).getLayoutParams())
                .getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);

        // The server's chat view for this teacher and student is fetched to check that the message
        // was stored last and marked as sent from the app.
        JSONArray seen = new JSONObject(fetch(prefs().getString("TEACHERCHATVIEW", null) + "?teach_id=11&stu_id=101"))
                .getJSONArray("chatView");
        JSONObject last = seen.getJSONObject(seen.length() - 1);
        assertEquals(message, last.getString("message"));
        assertEquals("Yes", last.getString("app"));
    }
}
