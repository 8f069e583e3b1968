/*
 * Follows a parent from the list of children into one child's home and on to the screens it links
 * to. parentHome and child from PortalTest log in and pick a child. press finds a button by its
 * label anywhere in the content view, clicks it and starts the screen that opens. The local tap
 * clicks a list position and returns the dialog it shows. One case adds rows to the server's
 * students table and removes them in a finally block, so later tests see the table as it was.
 */
package com.sellaza.school.navodaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** The parent's children and the student home, its assignments, gallery and circulars, and the drawer's chat. */
public class ParentHomeTest extends PortalTest {

    /**
     * Every button whose label equals the text is clicked, not just the first. If none matches,
     * next waits until its timeout and the test fails.
     */
    static <T extends Activity> T press(Activity activity, String text, Class<T> screen) {
        for (Button button : buttons(activity)) {
            if (button.getText().toString().equals(text)) {
                button.performClick();
            }
        }
        // The started intent is checked against the expected class before it is launched, so a
        // wrong target fails here rather than later.
        Intent opened = next(activity);
        assertOpens(screen, opened);
        return start(screen, opened);
    }

    /**
     * Overloads PortalTest.tap to take a raw position. The assertion turns the -1 that indexOf
     * gives for a missing row into a clear failure instead of a click on no row.
     */
    static Dialog tap(AdapterView<?> list, int position) {
        assertTrue(position >= 0);
        shadowOf(list).performItemClick(position);
        // The dialog the click opened is taken to be the latest one shown.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void parentSeesChildrenThenTheChildsHomeWithProfileAndPhoto() {
        DashBoard home = parentHome("navodaya", "9000000101");
        // stuname must list the names in this order, because child finds a child's position in it
        // by name.
        assertEquals(Arrays.asList("Aarav Patel", "Diya Patel"), home.stuname);
        assertEquals("Navodaya Vidyalaya", ((Toolbar) home.findViewById(R.id.toolbar_for_Me)).getTitle());

        NextPage page = child(home, "Diya Patel");
        assertEquals("102", page.id);
        // Opening a child stores the child's class under jsonClass.
        assertEquals("7", prefs().getString("jsonClass", null));
        // The name view shows the first and last name joined by a space and a dot.
        assertEquals("Diya .Patel", text(page, R.id.fNameTextView));
        assertEquals("Father Name   : Mahesh Patel", text(page, R.id.fatherNameTextView));
        assertEquals("Date Of Birth : 19-09-2013", text(page, R.id.dateOfBirthTextView));
        // The birthday icon stays hidden because this child's birth date is not today.
        assertEquals(View.GONE, page.findViewById(R.id.new_game_btn).getVisibility());
        // The profile picture counts as loaded only once its drawable is the one Picasso sets.
        waitUntil(() -> pictureLoaded(page.findViewById(R.id.profile_id)));

        // pull to refresh reloads this page, and its spinner stops
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipeMovieHits);
        // Turning the spinner on first lets the wait below prove that onRefresh turns it off. The
        // null check then shows that the refresh stays on this page and starts no other screen.
        swipe.setRefreshing(true);
        page.onRefresh();
        waitUntil(() -> !swipe.isRefreshing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void birthdayIconShowsOnTheBirthDateAndOpensTheGreeting() throws Exception {
        // Both extra students are copies of the first row, so their other fields stay valid. One
        // gets today's date in dd-MM-yyyy form and the other an empty birth date.
        List<Map<String, String>> students = PortalServer.table("students");
        Map<String, String> born = new LinkedHashMap<>(students.get(0));
        born.put("id", "9101");
        born.put("first_name", "Tara");
        born.put("dob", new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
        Map<String, String> undated = new LinkedHashMap<>(born);
        undated.put("id", "9103");
        undated.put("first_name", "Ira");
        undated.put("dob", "");
        // Changes to the table are made while holding the list's lock.
        synchronized (students) {
            students.add(born);
            students.add(undated);
        }
        // The finally block removes both added rows even when an assertion fails, so the table is
        // left as other tests expect.
        try {
            NextPage page = parent("navodaya", "9000000101", "Tara Patel");
            // The page fills in after its load, so the test waits for the icon to appear before
            // clicking it.
            waitUntil(() -> page.findViewById(R.id.new_game_btn).getVisibility() == View.VISIBLE);
            page.findViewById(R.id.new_game_btn).performClick();
            BirthDay greeting = start(BirthDay.class, next(page));
            assertEquals("Happy Birthday Tara", text(greeting, R.id.textbday));

            // no date of birth: the profile shows, with no birthday icon
            NextPage noDate = parent("navodaya", "9000000101", "Ira Patel");
            assertEquals("Ira .Patel", text(noDate, R.id.fNameTextView));
            // An empty birth date still shows the profile, with the birthday icon hidden.
            assertEquals(View.GONE, noDate.findViewById(R.id.new_game_btn).getVisibility());
        } finally {
            synchronized (students) {
                students.remove(born);
                students.remove(undated);
            }
        }
    }

    @Test
    public void assignmentsGalleryAndCircularsOpenFromTheStudentHome() {
        NextPage page = parent("navodaya", "9000000101", "Aarav Patel");

        AssignmentMenu assignments = press(page, "Assignments", AssignmentMenu.class);
        ListView assignmentList = assignments.findViewById(R.id.grid_view_image_text);
        waitUntil(() -> assignmentList.getAdapter() != null);
        // The list must leave out a Hindi assignment and offer a Science one, whose row indexOf
        // then finds.
        assertFalse(assignments.subjectList.contains("Hindi"));
        Dialog assignment = tap(assignmentList, assignments.subjectList.indexOf("Science"));
        assertEquals("Draw and label a plant cell.", text(assignment.findViewById(R.id.assign4)));
        // Back leaves the list when the phone's role is no longer the parent's
        prefs().edit().putString("idd", "4").commit();
        assignments.onBackPressed();
        assertTrue(assignments.isFinishing());
        prefs().edit().putString("idd", "1").commit();

        PerticularClassImages gallery = press(page, "Gallery", PerticularClassImages.class);
        AdapterView<?> images = gallery.findViewById(R.id.grid_view_image_text);
        waitUntil(() -> images.getAdapter() != null);
        // The gallery must include one album and leave out another; indexOf then gives the row of
        // the wanted album for tap.
        assertTrue(gallery.userProfessionArrayList.contains("Science Fair"));
        assertFalse(gallery.userProfessionArrayList.contains("Sports Day"));
        Dialog full = tap(images, gallery.userProfessionArrayList.indexOf("Science Fair"));
        // The full-size image in the dialog loads through Picasso, so the wait checks the type of
        // its drawable.
        waitUntil(() -> pictureLoaded(full.findViewById(R.id.imagee)));

        ViewCircularsMenu circulars = press(page, "Circulars", ViewCircularsMenu.class);
        ListView circularList = circulars.findViewById(R.id.grid_view_image_text);
        waitUntil(() -> circularList.getAdapter() != null);
        Dialog circular = tap(circularList, circulars.subjectList.indexOf("Annual Day"));
        assertEquals("Annual Day is on 20 December; parents are invited.", text(circular.findViewById(R.id.message)));
    }

    @Test
    public void drawerHasTheToggleAndItsChatOpensTheClassTeachers() {
        NextPage page = parent("navodaya", "9000000101", "Aarav Patel");
        Toolbar toolbar = page.findViewById(R.id.toolbar_for_Me);
        // A navigation icon on the toolbar shows that the drawer toggle is attached.
        assertNotNull(toolbar.getNavigationIcon());
        ((DrawerLayout) page.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        // The drawer is opened before the click, as a user would do it. The chat entry then passes
        // on the current child's id.
        page.findViewById(R.id.chatWithTeachers).performClick();
        Intent chatMenu = next(page);
        assertOpens(ViewChatMenu.class, chatMenu);
        assertEquals("101", chatMenu.getStringExtra("id"));

        ViewChatMenu teachers = start(ViewChatMenu.class, chatMenu);
        ListView list = teachers.findViewById(R.id.theListView);
        waitUntil(() -> list.getAdapter() != null);
        assertTrue(teachers.teacherNames.contains("Sunita") && teachers.teacherNames.contains("Anil"));
        // Tapping a teacher opens the chat with that teacher's id and the child's id as extras.
        shadowOf(list).performItemClick(teachers.teacherNames.indexOf("Anil"));
        Intent chat = next(teachers);
        assertOpens(SendChatStu.class, chat);
        assertEquals("12", chat.getStringExtra("TEACHERID"));
        assertEquals("101", chat.getStringExtra("STUDENTID"));
    }
}
