/*
 * Exercises the teacher's screens under Robolectric, logged in before each test as teacher 11 of
 * school code navodaya. It checks both what the screens show and what the portal stores, by
 * fetching the same URLs the app reads from preferences. Each test fills a form and first submits
 * it incomplete to see a field error. It then submits, waits for the upload and opens the list
 * screen to find the new row. Texts made unique with System.nanoTime keep a row from matching data
 * left by another test or an earlier send.
 */
package com.sellaza.school.navodaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import java.io.ByteArrayInputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** Profile and chat, assignments, notes, attendance, exam marks: teacher 11 (Sunita Sharma, classes 6 A and 6 B). */
public class TeacherScreensTest extends PortalTest {

    @Before
    public void teacher() {
        teacher("navodaya", "11");
    }

    @Test
    public void profileThenClassThenStudentThenChat() throws Exception {
        TeacherProfile profile = start(TeacherProfile.class, new Intent());
        // The profile loads asynchronously, so the test waits for the name before reading the
        // other fields.
        waitUntil(() -> text(profile, R.id.fNameTextView).equals("Sunita .Sharma"));
        assertEquals("Subject        : Mathematics", text(profile, R.id.subText));
        assertEquals("[6  Section: A|, 6  Section: B|]", rows(profile, R.id.theListView).toString());

        Intent students = tap(profile, R.id.theListView, "6  Section: A");
        assertOpens(ChatNext.class, students);
        assertEquals("6|A|11", students.getStringExtra("class") + "|" + students.getStringExtra("section") + "|"
                + students.getStringExtra("TEACHERID"));
        ChatNext chatNext = start(ChatNext.class, students);
        assertEquals("[Aarav|, Rohan|]", rows(chatNext, R.id.theListView, R.id.stuid).toString());
        // Adds a copy of a student whose class name contains a space, to check that such a class
        // still lists exactly that student. The finally removes the copy so the shared students
        // table is unchanged for the other tests.
        List<Map<String, String>> pupils = PortalServer.table("students");
        Map<String, String> spaced = new LinkedHashMap<>(pupils.get(0));
        spaced.put("id", "9102");
        spaced.put("first_name", "Kabir");
        spaced.put("class", "Class 10");
        pupils.add(spaced);
        try {
            ChatNext classWithASpace = start(ChatNext.class, new Intent(students).putExtra("class", "Class 10"));
            assertEquals("[Kabir|]", rows(classWithASpace, R.id.theListView, R.id.stuid).toString());
        } finally {
            pupils.remove(spaced);
        }

        SendChat chat = start(SendChat.class, tap(chatNext, R.id.theListView, "Aarav"));
        assertTrue(rows(chat, R.id.list, CHAT).contains("Aarav did well in the maths test.|08-12-2026 10:15|"));
        click(chat, R.id.send);
        assertEquals("Type Message", String.valueOf(error(chat, R.id.messageText)));
        String message = "Please revise fractions. " + System.nanoTime();
        type(chat, R.id.messageText, message);
        click(chat, R.id.send);
        ListView list = chat.findViewById(R.id.list);
        // The send completes in the background, so the test waits until the adapter's last item is
        // the message. The sender's own message is laid out against the right edge.
        waitUntil(() -> message.equals(list.getAdapter().getItem(list.getAdapter().getCount() - 1)));
        View mine = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) mine.findViewById(R.id.mess).getLayoutParams())
                .getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
        // Reads the same conversation from the portal, for teacher 11 and student 101. The last
        // stored record must hold this message with its app field set to No.
        JSONArray seen = new JSONObject(fetch(prefs().getString("TEACHERCHATVIEW", null) + "?teach_id=11&stu_id=101"))
                .getJSONArray("chatView");
        assertEquals(message + "|No", seen.getJSONObject(seen.length() - 1).getString("message") + "|"
                + seen.getJSONObject(seen.length() - 1).getString("app"));
    }

    @Test
    public void assignmentIsPostedListedAndDeleted() throws Exception {
        Assignment form = start(Assignment.class, new Intent());
        pick(form, R.id.spinnerclass, "6  Section: B");
        String subject = "Art " + System.nanoTime();
        type(form, R.id.sub, subject);
        type(form, R.id.ass, "Draw a tree.");
        click(form, R.id.button_submit);
        // Submitting without a date must flag the date field before the dated submit goes through.
        assertNotNull(error(form, R.id.dates));
        pickDate(form, R.id.dates, 2026, 11, 24);
        click(form, R.id.button_submit);
        uploaded();

        ViewAssignentsToDelete list = open(form, R.id.button_view, ViewAssignentsToDelete.class);
        int row = find(list, subject);
        assertTrue(rows(list, R.id.grid_view_image_text).get(row).contains("Section : B"));
        // The delete icon, a redraw of the first row and a yes on the confirm dialog delete the
        // assignment. The list reopened from the next intent must lack the subject but still hold
        // the Science assignment, so only the one row went.
        tapIcon(list, row, R.id.but);
        redrawFirstRow(list);
        yes();
        ViewAssignentsToDelete after = loaded(ViewAssignentsToDelete.class, next(list));
        assertEquals(-1, find(after, subject));
        assertTrue(find(after, "Science") >= 0);
    }

    @Test
    public void noteIsUploadedListedAndOpensTheServedFile() throws Exception {
        UploadFile form = start(UploadFile.class, new Intent());
        pick(form, R.id.spinnerclass, "6  Section: B");
        click(form, R.id.button_upload);
        assertNotNull(error(form, R.id.fileName));
        click(form, R.id.button_choose);
        // The choose button starts a GET_CONTENT request for a result. The test registers content
        // for a made-up content URI with the resolver and returns that URI as the result. The form
        // then shows the URI's last segment as the file name.
        Intent choose = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, choose.getAction());
        String name = "notes-" + System.nanoTime() + ".txt";
        Uri file = Uri.parse("content://com.example.files/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(file, new ByteArrayInputStream("Fractions: 1/2 + 1/4 = 3/4".getBytes("UTF-8")));
        shadowOf(form).receiveResult(choose, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(name, text(form, R.id.fileName));
        click(form, R.id.button_upload);
        uploaded();

        uploadFileDelete list = open(form, R.id.button_view, uploadFileDelete.class);
        int row = find(list, name);
        assertTrue(rows(list, R.id.grid_view_image_text).get(row).contains("Class:6"));
        // Tapping the row launches ACTION_VIEW on the file's served URL, and fetching that URL
        // must return the text registered above.
        shadowOf((ListView) list.findViewById(R.id.grid_view_image_text)).performItemClick(row);
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("Fractions: 1/2 + 1/4 = 3/4", fetch(view.getDataString()));
    }

    @Test
    public void attendanceMarksOneAbsentAndTheParentSeesIt() throws Exception {
        Atttendance form = start(Atttendance.class, new Intent());
        pick(form, R.id.spinnerclass, "6  Section: B");
        pick(form, R.id.spinnersession, "Afternoon");
        // Month 0 here is January, which is why the parent lookup below asks for month=January.
        pickDate(form, R.id.dates, 2030, 0, 15);
        click(form, R.id.button_submitatt);
        Intent opened = next(form);
        assertOpens(GiveAttendance.class, opened);

        GiveAttendance sheet = start(GiveAttendance.class, opened);
        List<String> names = rows(sheet, R.id.theListView);
        assertEquals("[Isha Singh|, Kabir Nair|]", names.toString());
        ListView list = sheet.findViewById(R.id.theListView);
        // A checked row means absent. The first student starts unchecked and is tapped once. After
        // saving, the reopened sheet must show only the first row checked, once its two rows have
        // loaded.
        assertFalse(list.isItemChecked(0));
        shadowOf(list).performItemClick(0);
        click(sheet, R.id.button_save);
        uploaded();

        GiveAttendance again = start(GiveAttendance.class, opened);
        ListView saved = again.findViewById(R.id.theListView);
        waitUntil(() -> saved.getAdapter() != null && saved.getAdapter().getCount() == 2);
        assertTrue(saved.isItemChecked(0) && !saved.isItemChecked(1));
        // The parent's attendance URL is derived from the teacher's by swapping that path part.
        // Student 104 is expected to be the tapped first row and must read Absent for that day's
        // afternoon session, while 105 must read Present.
        String parentUrl = prefs().getString("TEACHERATTEND", null).replace("teacherAttendance", "studentattendaceurl");
        for (String[] kid : new String[][] {{"104", "Absent"}, {"105", "Present"}}) {
            JSONArray days = new JSONObject(fetch(parentUrl + "?studentid=" + kid[0] + "&month=January")).getJSONArray("studentAttendance");
            assertTrue(days.toString(), days.toString().contains("{\"date\":\"15-01-2030\",\"session\":\"Afternoon\",\"status\":\"" + kid[1] + "\""));
        }
    }

    @Test
    public void examMarkIsEnteredThenListedForTheClassAndExam() throws Exception {
        ExamMarks tabs = start(ExamMarks.class, new Intent());
        AddExam add = tab(tabs, 0, AddExam.class);
        // the first class's students come first: picking another class before they do races the two lists
        waitUntil(() -> ((Spinner) add.findViewById(R.id.spinnerstudent)).getAdapter() != null);
        pick(add, R.id.spinnerclass, "6  Section: B");
        pick(add, R.id.spinnerstudent, "Kabir Nair");
        String exam = "Unit Test " + System.nanoTime();
        type(add, R.id.examType, exam);
        type(add, R.id.sub, "Mathematics");
        type(add, R.id.tot, "50");
        click(add, R.id.button_submit);
        // A missing mark must flag the marks field before the filled form is accepted.
        assertNotNull(error(add, R.id.marks));
        type(add, R.id.marks, "42");
        click(add, R.id.button_submit);
        uploaded();

        ViewExam view = tab(tabs, 1, ViewExam.class);
        pick(view, R.id.spinnerclass, "6  Section: B");
        click(view, R.id.button_view);
        // The view tab also rejects a search without an exam type. The filled search then lists
        // the single mark row with its total.
        assertNotNull(error(view, R.id.examType));
        type(view, R.id.examType, exam);
        click(view, R.id.button_view);
        assertEquals("[1.   Kabir Nair   Mathematics : 42|       Total Marks:50|]", rows(view, R.id.theListView).toString());
    }
}
