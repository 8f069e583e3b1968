/*
 * Checks the push path from start to finish. An ordered broadcast with the receive action hands
 * the message to GcmIntentService. Handling that message posts a notification. The notification's
 * content intent, given to SplashMain through onNewIntent, then leads through NotificationLoading
 * to AssignmentMenu. The second case starts from a tap intent built by hand and follows SplashMain
 * to BirthDay.
 */
package com.sellaza.school.navodaya;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A push message becomes a notification whose tap opens the matching screen. */
public class NotificationTest extends PortalTest {

    @Test
    public void assignmentPushIsNotifiedAndItsTapOpensTheAssignments() {
        // The screens that the tap reaches read the login flag, user id and school code from the
        // default preferences, so these are committed before the push arrives.
        prefs().edit().putBoolean("UserLoggedIn", true).putString("idd", "1").putString("school_code", "navodaya").commit();
        Application app = RuntimeEnvironment.getApplication();
        // The category limits the broadcast to this app's package, and the Notice extra carries
        // the raw message text.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("Notice", "Assignment Notification 6 A Aarav 101");
        app.sendOrderedBroadcast(push, null);
        // Idling the main looper delivers the queued broadcast, so the receiver has already
        // started the service when the next line looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService gives the intent the receiver passed to startService; the next
        // check shows that the Notice text passes through unchanged.
        Intent work = shadowOf(app).getNextStartedService();
        assertOpens(GcmIntentService.class, work);
        assertEquals("Assignment Notification 6 A Aarav 101", work.getStringExtra("Notice"));

        // The service is built and created, but onHandleIntent runs directly on the test thread,
        // so the notification exists as soon as the call returns.
        Robolectric.buildService(GcmIntentService.class, work).create().get().onHandleIntent(work); // works 25 s
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the first posted notification is read. Its text is a shorter form of the message
        // that keeps the student's first name.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Assignment Notification To Aarav", shadowOf(notification).getContentText().toString());

        // getSavedIntent gives the intent held by the notification's PendingIntent, which is what
        // a tap would deliver.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // The activity is only constructed, not set up, and then receives the tap through
        // onNewIntent as if it were already running.
        SplashMain splash = Robolectric.buildActivity(SplashMain.class).get();
        splash.onNewIntent(tap);
        Intent loading = next(splash);
        assertOpens(NotificationLoading.class, loading);
        NotificationLoading loader = start(NotificationLoading.class, loading);
        Intent assignments = next(loader);
        assertOpens(AssignmentMenu.class, assignments);
        // All three extras come from the one Notice message: the trailing number becomes the id
        // and the class digit becomes the class.
        assertEquals("101", assignments.getStringExtra("id"));
        assertEquals("6", assignments.getStringExtra("class"));
        assertEquals("Navodaya Vidyalaya", assignments.getStringExtra("school_name"));
    }

    @Test
    public void birthdayTapOpensTheGreeting() {
        // This case needs only the user id; it sets no login flag and no school code.
        prefs().edit().putString("idd", "1").commit();
        // the tap's intent as GcmIntentService builds it for "Happy Birthday Aarav"
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), SplashMain.class)
                .putExtra("Happy Birthday", "Happy Birthday").putExtra("Name", " Aarav");
        SplashMain splash = Robolectric.buildActivity(SplashMain.class).get();
        splash.onNewIntent(tap);
        BirthDay greeting = start(BirthDay.class, next(splash));
        // The expected text has two spaces because the Name extra already begins with one and the
        // greeting adds another.
        assertEquals("Happy Birthday  Aarav", text(greeting, R.id.textbday));
    }
}
