/*
 * Robolectric tests of what the admin posts, each run as the admin of a school through PortalTest
 * helpers. A test creates an item with a System.nanoTime suffix so it can be told apart from rows
 * left by earlier runs. It first checks that a missing required field is refused, then submits,
 * finds the row in the matching list screen, and deletes it by the row's icon plus a confirmation.
 * Finally it checks that the reloaded list no longer has the row. The SMS test sends a class-wise
 * and a bulk message and reads which parents today's SMS report shows for each.
 */
package com.sellaza.school.navodaya;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Circulars, gallery images, class-wise and bulk SMS, events: the admin adds, sees, changes, removes. */
public class AdminPostsTest extends PortalTest {

    @Test
    public void circularIsSentListedAndDeleted() throws Exception {
        admin("navodaya");
        SendCirculars send = start(SendCirculars.class, new Intent());
        // The nanoTime suffix keeps this subject unique, so find cannot match a circular from
        // another run.
        String subject = "Picnic " + System.nanoTime();
        type(send, R.id.sub, subject);
        type(send, R.id.mess, "Bring lunch.");
        click(send, R.id.button_submit);
        // The first submit has no date, so the date field must carry an error.
        assertNotNull(error(send, R.id.date));
        // The month is zero-based as in DatePicker: 11 is December, which is why the listed row
        // shows "24-12-2026".
        pickDate(send, R.id.date, 2026, 11, 24);
        click(send, R.id.button_submit);
        uploaded();

        ViewCircularsToDelete list = open(send, R.id.button_viewcirc, ViewCircularsToDelete.class);
        int row = find(list, subject);
        assertTrue(rows(list, R.id.grid_view_image_text).get(row).contains("24-12-2026"));
        tapIcon(list, row, R.id.delete);
        yes();
        // The list starts another list after the delete. Loading that intent gives the fresh rows,
        // where find must return -1.
        ViewCircularsToDelete after = loaded(ViewCircularsToDelete.class, next(list));
        assertEquals(-1, find(after, subject));
    }

    /**
     * The image bytes served by the registered content URI, which the test expects back byte for
     * byte from the server.
     */
    static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", Base64.DEFAULT);

    @Test
    public void imageIsUploadedListedServedBackAndDeleted() throws Exception {
        admin("navodaya");
        UploadImage upload = start(UploadImage.class, new Intent());
        pick(upload, R.id.spinner, "6  Section: B");
        click(upload, R.id.buttonChoose);
        // The choose button must start a GET_CONTENT request for images. The test answers it with
        // a content URI whose stream it registers in the shadow resolver.
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri photo = Uri.parse("content://media/external/images/photo.png");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(PNG));
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertNotNull(((ImageView) upload.findViewById(R.id.imageView)).getDrawable());
        click(upload, R.id.buttonUpload);
        // The first upload has no title, so the title field must show an error.
        assertNotNull(error(upload, R.id.title));
        String title = "Picnic " + System.nanoTime();
        type(upload, R.id.title, title);
        click(upload, R.id.buttonUpload);
        uploaded();

        ViewUploadedImages gallery = open(upload, R.id.buttonView, ViewUploadedImages.class);
        // The gallery keeps parallel lists of titles, file names and image URLs, so one index from
        // the title list reads all three.
        int row = gallery.userProfessionArrayList.indexOf(title);
        // The stored name is the last segment of the picked URI, "photo.png".
        assertEquals("photo.png", gallery.fileNameList.get(row));
        // Downloads the served image and compares it with the bytes that were uploaded.
        try (InputStream in = new URL(gallery.imageArrayList.get(row)).openStream()) {
            assertArrayEquals(PNG, in.readAllBytes());
        }
        AbsListView grid = gallery.findViewById(R.id.grid_view_image_text);
        // Builds the row's view so that its image starts loading, then waits until the picture is
        // shown.
        ImageView shown = grid.getAdapter().getView(row, null, grid).findViewById(R.id.imageDisplay);
        waitUntil(() -> pictureLoaded(shown));
        tapIcon(gallery, row, R.id.but);
        yes();
        ViewUploadedImages after = loaded(ViewUploadedImages.class, next(gallery));
        assertEquals(-1, after.userProfessionArrayList.indexOf(title));
    }

    @Test
    public void eventIsAddedListedEditedAndDeleted() throws Exception {
        admin("navodaya");
        addEvent add = start(addEvent.class, new Intent());
        String name = "Picnic " + System.nanoTime();
        type(add, R.id.event, name);
        type(add, R.id.description, "Zoo visit.");
        click(add, R.id.button_submit);
        assertNotNull(error(add, R.id.date));
        pickDate(add, R.id.date, 2026, 11, 24);
        click(add, R.id.button_submit);
        uploaded();

        ViewEvent events = open(add, R.id.button_view, ViewEvent.class);
        int row = find(events, name);
        // rows joins each row's field texts with "|", so the description and the date are checked
        // together.
        assertTrue(rows(events, R.id.grid_view_image_text).get(row).contains("Zoo visit.|24-12-2026|"));
        tapIcon(events, row, R.id.pencil);
        EditEventApp edit = start(EditEventApp.class, next(events));
        type(edit, R.id.event, name + " moved");
        type(edit, R.id.description, "Museum visit.");
        // Month 0 is January, so the edited row must show "08-01-2027".
        pickDate(edit, R.id.date, 2027, 0, 8);
        click(edit, R.id.button_submit);
        // After submitting, the edit screen finishes itself, and the list is then reloaded with
        // its original intent.
        waitUntil(edit::isFinishing);

        ViewEvent edited = loaded(ViewEvent.class, events.getIntent());
        row = find(edited, name + " moved");
        assertTrue(rows(edited, R.id.grid_view_image_text).get(row).contains("Museum visit.|08-01-2027|"));
        tapIcon(edited, row, R.id.delete);
        redrawFirstRow(edited);
        yes();
        ViewEvent after = loaded(ViewEvent.class, next(edited));
        assertEquals(-1, find(after, name));
    }

    /** Types the message in the tab and sends it, once refused while empty. */
    static void send(Activity tab, String message) {
        click(tab, R.id.SubmitSms);
        assertNotNull(error(tab, R.id.messSms));
        type(tab, R.id.messSms, message);
        click(tab, R.id.SubmitSms);
        // The send goes through only after the confirmation dialog is accepted.
        yes();
        uploaded();
    }

    @Test
    public void classwiseAndBulkSmsReachEachParentOnceAndShowInTheReport() throws Exception {
        admin("navodaya");
        smsAll sms = start(smsAll.class, new Intent());
        // Tab 1 is the class-wise form and tab 2 the bulk form.
        Activity classwise = tab(sms, 1, classwisesms.class);
        pick(classwise, R.id.spinner, "6  Section: B");
        String toClass = "Class 6B trip " + System.nanoTime();
        send(classwise, toClass);
        String toAll = "Holiday " + System.nanoTime();
        send(tab(sms, 2, bulkSms.class), toAll);

        // The report is asked for today only, in dd-MM-yyyy form, matching the dates the report
        // expects.
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        Intent fromSmsReport = new Intent().putExtra("startDate", today).putExtra("endDate", today)
                .putExtra("SCHOOLCODE", "navodaya").putExtra("SCHOOLNAME", "Navodaya Vidyalaya")
                .putExtra("SMS", prefs().getString("SMS", null));
        List<String> report = rows(start(IndividualSmsReport.class, fromSmsReport), R.id.theListView, R.id.name, R.id.msg);
        // The class message reaches only the two parents in 6B, and the bulk message reaches all
        // three. Comparing whole lists also rejects a parent listed twice.
        assertEquals(Arrays.asList("Harpal Singh", "Suresh Nair"), to(report, toClass));
        assertEquals(Arrays.asList("Mahesh Patel", "Harpal Singh", "Suresh Nair"), to(report, toAll));
    }

    /** The parents the report shows the message sent to (rows "N.name|msg|"). */
    static List<String> to(List<String> report, String message) {
        List<String> names = new ArrayList<>();
        for (String row : report) {
            // Matching "|" + message + "|" at the end requires the whole message, so one message
            // that ends with another is not counted.
            if (row.endsWith("|" + message + "|")) {
                // Takes the text between the first '.' and the first '|': "3.A B|Hi|" gives "A B".
                names.add(row.substring(row.indexOf('.') + 1, row.indexOf('|')));
            }
        }
        return names;
    }
}
