/*
 * Drives the parent's fee, exam-marks and college exam-timetable screens against the portal's data
 * and checks what they render. Each case logs in as a parent and opens a child's home through
 * PortalTest.parent. It then starts the screen with the child's id or with an empty intent. Lists
 * are read through PortalTest.rows, which joins the trimmed texts of the chosen views with a bar
 * after each, so every expected string ends in a bar. Dialogs opened by taps or buttons are
 * fetched with ShadowDialog.getLatestDialog.
 */
package com.sellaza.school.navodaya;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Fees, exam marks (school) and exam timetable (college), as NextPage opens them for a parent. */
public class ParentFeesExamsTest extends PortalTest {

    @Test
    public void feeDetailsOfACollegeChild() {
        parent("navodaya_college", "9100000201", "Priya Reddy");
        ViewStudentFeeDetails fees = start(ViewStudentFeeDetails.class, id("201"));
        // The seven fields in display order are the tuition total, paid and balance, the transport
        // total, paid and balance, and then the remaining balance.
        int[] shown = {R.id.total, R.id.paid, R.id.bal, R.id.totaltrans, R.id.paidtrans, R.id.baltrans, R.id.baloth};
        // The values arrive asynchronously, so the test waits for the last field to fill. Each
        // balance is total minus paid: 45000 minus 30000 gives 15000, 8000 minus 4000 gives 4000,
        // and 1000 minus 1000 gives 0.
        waitUntil(() -> !text(fees, R.id.baloth).isEmpty());
        // Tuition 45000 due, 30000 paid; transport 8000, 4000; library 1000 due and paid.
        assertEquals("45000|30000|15000|8000|4000|4000|0|", texts(fees.findViewById(android.R.id.content), shown));
    }

    @Test
    public void examMarksByExamThenEachSubjectAndTheGraph() {
        parent("navodaya", "9000000101", "Diya Patel");
        ExamMarksMenu exams = start(ExamMarksMenu.class, id("102"));
        // The menu has a single exam row, and its total of 160 is the sum of the two subject marks
        // shown next, 77 plus 83.
        assertEquals("[1.   Half Yearly|Total Marks:160|]",
                rows(exams, R.id.grid_view_image_text, R.id.dateOfAssign, R.id.subjectName).toString());

        // tap finds the row whose exam-name view holds the text and returns the intent that row
        // starts; that intent is then launched directly.
        ViewExamMarksIndividual marks = start(ViewExamMarksIndividual.class,
                tap(exams, R.id.grid_view_image_text, "Half Yearly", R.id.dateOfAssign));
        assertEquals("[Mathematics|77|100|B1|, Hindi|83|100|A2|]",
                rows(marks, R.id.list, R.id.subjectName, R.id.marks, R.id.max, R.id.grade).toString());
        ListView list = marks.findViewById(R.id.list);
        // The adapter builds the last row's view directly, because only that row is expected to
        // show the total block.
        View last = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, last.findViewById(R.id.totalLinearLayout).getVisibility());
        assertEquals("160", text(last.findViewById(R.id.totalValue)));

        marks.findViewById(R.id.graph).performClick();
        // The graph button opens a dialog with a web view. Its URL carries the child's id, the
        // exam name with its space encoded as %20, and the school code.
        WebView graph = ShadowDialog.getLatestDialog().findViewById(R.id.webview01);
        assertEquals("http://www.school-portal.example/apptest/exam_marks_graph_app.php?id=102&exam_type=Half%20Yearly"
                + "&school_code=navodaya", shadowOf(graph).getLastLoadedUrl());
    }

    @Test
    public void unknownStudentHasAnEmptyExamList() {
        parent("navodaya", "9000000101", "Diya Patel");
        // An id with no records still gets an adapter, just with no rows, and the empty
        // placeholder becomes visible.
        ExamMarksMenu exams = start(ExamMarksMenu.class, id("999"));
        ListView list = exams.findViewById(R.id.grid_view_image_text);
        // rows can't be used here because it waits for at least one row, so the wait is only for a
        // non-null adapter.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, exams.findViewById(R.id.emptyElement).getVisibility());
    }

    @Test
    public void collegeExamTimetableByExamWithEachPapersTimes() {
        parent("navodaya_college", "9100000201", "Priya Reddy");
        // The college timetable menu is started with no extras at all.
        ExamTimeTableMenuCollege exams = start(ExamTimeTableMenuCollege.class, new Intent());
        assertEquals("[1.   Mid Semester|, 2.   End Semester|]", rows(exams, R.id.grid_view_image_text, R.id.examType).toString());

        Intent midSemester = tap(exams, R.id.grid_view_image_text, "Mid Semester", R.id.examType);
        // The intent the tap yields passes on the college's school code, matching the parent login
        // above.
        assertEquals("navodaya_college", midSemester.getStringExtra("school_code"));
        ViewExamTimeTableCollege papers = start(ViewExamTimeTableCollege.class, midSemester);
        assertEquals(Arrays.asList("05-10-2026|Physics|Theory|", "06-10-2026|Physics Lab|Practical|", "07-10-2026|Chemistry|Theory|"),
                rows(papers, R.id.list, R.id.examDate, R.id.morningSubject, R.id.subtpe));
        // Clicking the second paper, the practical, opens a dialog with that paper's start and end
        // times.
        shadowOf((ListView) papers.findViewById(R.id.list)).performItemClick(1);
        Dialog times = ShadowDialog.getLatestDialog();
        assertEquals("14:00 17:00", text(times.findViewById(R.id.st)) + " " + text(times.findViewById(R.id.et)));
    }
}
