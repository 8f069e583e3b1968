package com.sellaza.school.navodaya;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** Base of the app's tests: the portal stand-in runs once for the whole run, on this machine; the tests' shared helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTest {

    /** The ids of an attendance day's row, and of a chat message's. */
    static final int[] DAY = {R.id.dateOfAtt, R.id.session, R.id.status};
    static final int[] CHAT = {R.id.mess, R.id.date};

    @BeforeClass
    public static void startPortal() throws Exception {
        // Every test class calls this, but the portal starts only on the first call of the run.
        PortalServer.startOnce();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The admin's first screen as login leaves it (pref school_code): it stores the URL prefs; gives the home it opens. */
    static Intent admin(String school) {
        // commit() writes at once, so the screen started next already reads the school code.
        prefs().edit().putString("school_code", school).commit();
        Intent home = next(start(FirstPageAcceptUrlAdmin.class, new Intent()));
        assertOpens(DashBoardAdmin.class, home);
        return home;
    }

    /** The teacher's first screen with login's pref and extras: it stores the URL prefs and TEACHERID; gives the home it opens. */
    static Intent teacher(String school, String id) {
        prefs().edit().putString("school_code", school).commit();
        Intent home = next(start(FirstPageAcceptUrlTeacher.class, new Intent().putExtra("school_code", school).putExtra("id", id)));
        assertOpens(DashBoardTeacher.class, home);
        return home;
    }

    /** The parent's home with the prefs login stores, once it has stored the parent's URL prefs and listed the children. */
    static DashBoard parentHome(String school, String mobile) {
        prefs().edit().putString("school_code", school).putString("mobile", mobile).putString("password", "parent123").commit();
        DashBoard home = start(DashBoard.class, new Intent());
        // The adapter is set only once the children have loaded.
        waitUntil(() -> ((AbsListView) home.findViewById(R.id.theListView)).getAdapter() != null);
        return home;
    }

    /** Taps the child on the parent's home and opens the student home (it stores the child's class), once it shows the child. */
    static NextPage child(DashBoard home, String name) {
        // A name not on the home gives -1 here.
        shadowOf((AbsListView) home.findViewById(R.id.theListView)).performItemClick(home.stuname.indexOf(name));
        NextPage page = start(NextPage.class, next(home));
        // The student home is ready only once its name field is filled.
        waitUntil(() -> !text(page, R.id.fNameTextView).isEmpty());
        return page;
    }

    static NextPage parent(String school, String mobile, String child) {
        return child(parentHome(school, mobile), child);
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its onCreate
        // loads have begun.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent id(String id) {
        return new Intent().putExtra("id", id);
    }

    /** Waits for the next screen the activity starts. */
    static Intent next(Activity activity) {
        Intent[] next = new Intent[1];
        // Robolectric removes each intent as it hands it out, so each call gives the next screen
        // started. The array lets the lambda keep it.
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static void assertOpens(Class<?> screen, Intent intent) {
        // This compares class names, and needs an intent with an explicit component.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Presses the button and starts the screen it opens, once that screen has loaded its list. */
    static <T extends Activity> T open(Activity from, int button, Class<T> screen) {
        click(from, button);
        return loaded(screen, next(from));
    }

    static <T extends Activity> T loaded(Class<T> screen, Intent intent) {
        assertOpens(screen, intent);
        T shown = start(screen, intent);
        // The progress view goes GONE once the screen's load has finished.
        waitUntil(() -> shown.findViewById(R.id.loading_progress_xml).getVisibility() == View.GONE);
        return shown;
    }

    /**
     * Starts the content of the tab of a TabActivity (smsAll, ExamMarks). Robolectric's TabHost keeps the tabs without
     * their indicator views, which smsAll's tab colouring needs, so that listener is dropped here.
     */
    static <T extends Activity> T tab(TabActivity tabs, int tab, Class<T> screen) {
        TabHost host = tabs.findViewById(android.R.id.tabhost);
        host.setOnTabChangedListener(null);
        host.setCurrentTab(tab);
        // each tab has a tag of its own, by which the host finds it again
        host.setCurrentTabByTag(host.getCurrentTabTag());
        // This checks that the host really moved to the tab, before its intent is read.
        assertEquals(tab, host.getCurrentTab());
        Intent intent = Shadow.<ShadowTabHost.ShadowTabSpec>extract(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
        assertOpens(screen, intent);
        return start(screen, intent);
    }

    static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    static void click(Activity screen, int button) {
        screen.findViewById(button).performClick();
        // Idling runs what the click posted to the main thread.
        shadowOf(getMainLooper()).idle();
    }

    static CharSequence error(Activity screen, int field) {
        return ((TextView) screen.findViewById(field)).getError();
    }

    /** Presses Yes on the confirmation just shown. */
    static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    static void uploaded() {
        waitUntil(() -> "Successfully Uploaded".equals(ShadowToast.getTextOfLatestToast()));
        // Resetting means the next uploaded() waits for a new toast rather than this one.
        ShadowToast.reset();
    }

    /** Clicks the date field, sets the day (month from 0) in the picker dialog that opens and presses its OK button. */
    static void pickDate(AppCompatActivity screen, int field, int year, int month, int day) {
        click(screen, field);
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("datePicker");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        // The month counts from 0, so December is 11.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Waits for the spinner to offer the item, then picks it. */
    static void pick(Activity screen, int spinnerId, String item) {
        Spinner spinner = screen.findViewById(spinnerId);
        // -1 means not offered yet. When the item appears twice, the loop keeps the last match.
        int[] at = {-1};
        waitUntil(() -> {
            for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
                at[0] = item.equals(spinner.getAdapter().getItem(i).toString()) ? i : at[0];
            }
            return at[0] >= 0;
        });
        // as a tap does: the screen's listener hears it once, after the layout pass (Robolectric's setSelection(int) tells it twice)
        spinner.setSelection(at[0], false);
        // This waits for the layout pass, after which the screen's listener has heard the
        // selection.
        waitUntil(() -> spinner.getSelectedItemPosition() == at[0] && !spinner.isLayoutRequested());
        shadowOf(getMainLooper()).idle();
    }

    /** Waits for the list to fill, then gives each row's texts (of the views with those ids, else all). */
    static List<String> rows(Activity screen, int listId, int... ids) {
        AbsListView list = screen.findViewById(listId);
        // An empty list never passes this wait, so it times out after 20 s.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position.
            rows.add(texts(list.getAdapter().getView(i, null, list), ids));
        }
        return rows;
    }

    /** The trimmed texts of the views with those ids, else every text in the view, each followed by "|". */
    static String texts(View view, int... ids) {
        // With ids, each view's text is trimmed, for example "02-12-2026|Morning|Absent|". Without
        // ids, every TextView in the tree adds its untrimmed text, parent first.
        StringBuilder all = new StringBuilder(ids.length == 0 && view instanceof TextView ? text(view) + "|" : "");
        for (int id : ids) {
            all.append(text(view.findViewById(id)).trim()).append('|');
        }
        for (int i = 0; ids.length == 0 && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** Taps the first row whose texts (of those ids, else all) hold the text; gives the screen the tap opens. */
    static Intent tap(Activity screen, int listId, String text, int... ids) {
        List<String> rows = rows(screen, listId, ids);
        int row = 0;
        // This is a substring match, so "Physics" also matches "Physics Lab" and the first row
        // wins. With no match, get() throws and the test fails.
        while (!rows.get(row).contains(text)) {
            row++;
        }
        shadowOf((AbsListView) screen.findViewById(listId)).performItemClick(row);
        // Unlike next(), this does not wait, and gives null when the tap starts no screen.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The position of the first row showing the text, -1 when none does. */
    static int find(Activity screen, String text) {
        List<String> rows = rows(screen, R.id.grid_view_image_text);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** The list draws its first row again, as scrolling does. */
    static void redrawFirstRow(Activity screen) {
        AbsListView list = screen.findViewById(R.id.grid_view_image_text);
        // Building the view with no convertView makes the adapter fill row 0 as new.
        list.getAdapter().getView(0, null, list);
    }

    /** Waits for the screen to show an alert of its own (a failed load's). */
    static void alerted(Activity screen) {
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> {
            Context context = dialog.getContext();
            // A dialog's context may wrap the activity, so the wrappers are peeled until the
            // screen or a bare context is reached.
            while (context instanceof ContextWrapper && context != screen) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            return dialog instanceof AlertDialog && dialog.isShowing() && context == screen;
        }));
    }

    /** Presses an icon (pencil, delete) of the row. */
    static void tapIcon(Activity screen, int row, int icon) {
        AbsListView list = screen.findViewById(R.id.grid_view_image_text);
        list.getAdapter().getView(row, null, list).findViewById(icon).performClick();
        shadowOf(getMainLooper()).idle();
    }

    static List<Button> buttons(Activity activity) {
        List<Button> buttons = new ArrayList<>();
        // This walks the whole view tree breadth first; children are appended to the same list
        // while it is being read.
        List<View> views = new ArrayList<>(Arrays.asList(activity.findViewById(android.R.id.content)));
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof Button) {
                buttons.add((Button) view);
            }
            for (int c = 0; view instanceof ViewGroup && c < ((ViewGroup) view).getChildCount(); c++) {
                views.add(((ViewGroup) view).getChildAt(c));
            }
        }
        return buttons;
    }

    static boolean pictureLoaded(ImageView view) {
        // A view counts only once Picasso's drawable is set, matched by its simple class name.
        return view.getDrawable() != null && view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    /** The URL the screen's web view shows. */
    static String webUrl(Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.webview01)).getLastLoadedUrl();
    }

    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The "\A" delimiter makes the whole body one token; an empty body makes next() throw.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** Runs the main looper until the condition holds: AsyncTask, Volley and Picasso answer on their own threads. */
    static void waitUntil(BooleanSupplier condition) {
        // There is a 20 s limit, and the condition is checked before the first wait.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // Advancing the clock by 50 ms runs the main thread's posted and delayed tasks; the
            // sleep gives the worker threads time to answer.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure.
                throw new AssertionError(e);
            }
        }
    }
}
