/*
 * Robolectric tests of launch, login and logout. SplashMain waits three seconds, then opens the
 * login screen or, when preferences mark a user as logged in, the home screen for the stored "idd"
 * role. login fills MainActivity's fields, picks a role button and presses login. A successful
 * login stores the role's preferences. Logout asks first, then clears the logged-in flag so that
 * the next launch shows the login screen.
 */
package com.sellaza.school.navodaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Launch, login and logout. */
public class LoginTest extends PortalTest {

    /**
     * role is the id of the role button to press before logging in.
     */
    static MainActivity login(String school, String mobile, String password, int role) {
        MainActivity login = start(MainActivity.class, new Intent());
        type(login, R.id.schoolCode, school);
        type(login, R.id.mobileNumber, mobile);
        type(login, R.id.password, password);
        login.findViewById(role).performClick();
        login.findViewById(R.id.loginButton).performClick();
        return login;
    }

    @Test
    public void launchShowsLoginAfterThreeSecondsThenTheStoredRolesHome() {
        // Built, set up and destroyed at once: a splash gone before its delay.
        SplashMain left = Robolectric.buildActivity(SplashMain.class).setup().destroy().get();
        long start = System.currentTimeMillis();
        SplashMain splash = start(SplashMain.class, new Intent());
        assertOpens(MainActivity.class, next(splash));
        // The login screen opens only after at least 3000 ms.
        assertTrue(System.currentTimeMillis() - start >= 3000);

        prefs().edit().putBoolean("UserLoggedIn", true).putString("school_code", "navodaya").putString("id", "11").commit();
        // The stored "idd" picks the home screen: "1" opens DashBoard, "3" DashBoardAdmin, "4"
        // FirstPageAcceptUrlTeacher.
        String[] idds = {"1", "3", "4"};
        Class<?>[] homes = {DashBoard.class, DashBoardAdmin.class, FirstPageAcceptUrlTeacher.class};
        for (int i = 0; i < idds.length; i++) {
            prefs().edit().putString("idd", idds[i]).commit();
            // onContinue is called directly, so each role is checked without waiting out the delay
            // again.
            splash.onContinue();
            Intent home = shadowOf(splash).getNextStartedActivity();
            assertOpens(homes[i], home);
            assertEquals("navodaya", home.getStringExtra("school_code"));
        }
        // a splash gone before its three seconds (rotated, or left with Back) opens nothing
        assertNull(shadowOf(left).getNextStartedActivity());
    }

    @Test
    public void eachRoleLogsInStoresItsPrefsAndOpensItsHome() {
        Intent parentHome = next(login("navodaya", "9000000101", "parent123", R.id.roleParent));
        assertOpens(DashBoard.class, parentHome);
        assertEquals("9000000101", parentHome.getStringExtra("mobile"));
        assertTrue(prefs().getBoolean("UserLoggedIn", false));
        assertEquals("1", prefs().getString("idd", null));
        assertEquals("Mahesh Patel", prefs().getString("g_fname", null));
        // The password is stored in preferences as typed.
        assertEquals("parent123", prefs().getString("password", null));

        Intent teacherHome = next(login("navodaya_college", "9100000021", "teach123", R.id.roleTeacher));
        assertOpens(FirstPageAcceptUrlTeacher.class, teacherHome);
        assertEquals("21", teacherHome.getStringExtra("id"));
        assertEquals("navodaya_college", teacherHome.getStringExtra("school_code"));
        assertEquals("4", prefs().getString("idd", null));
        assertEquals("9100000021", prefs().getString("t_mobile", null));

        // An admin login opens FirstPageAcceptUrlAdmin, whereas the launch with "idd" "3" opens
        // DashBoardAdmin.
        assertOpens(FirstPageAcceptUrlAdmin.class, next(login("navodaya", "9000000001", "admin123", R.id.roleAdmin)));
        assertEquals("3", prefs().getString("idd", null));
        assertEquals("navodaya", prefs().getString("school_code", null));
    }

    @Test
    public void emptyFieldUnknownSchoolAndWrongPasswordAreRefused() {
        // The mobile number is empty, so the field shows an error.
        MainActivity empty = login("navodaya", "", "parent123", R.id.roleParent);
        assertNotNull(error(empty, R.id.mobileNumber));
        MainActivity unknown = login("nowhere", "9000000101", "parent123", R.id.roleParent);
        waitUntil(() -> "Invalid School Code".equals(ShadowToast.getTextOfLatestToast()));
        MainActivity wrong = login("navodaya", "9000000011", "wrong", R.id.roleTeacher);
        waitUntil(() -> "Invalid Mobile Number or Password".equals(ShadowToast.getTextOfLatestToast()));
        for (Activity refused : new Activity[] {empty, unknown, wrong}) {
            assertNull(shadowOf(refused).getNextStartedActivity());
        }
        // None of the three refused logins marks the user as logged in.
        assertFalse(prefs().getBoolean("UserLoggedIn", false));
    }

    @Test
    public void logoutAsksThenReturnsToLoginAndTheNextLaunchShowsIt() {
        // Stored as a logged-in teacher, so the teacher's home screen can open.
        prefs().edit().putBoolean("UserLoggedIn", true).putString("idd", "4").commit();
        DashBoardTeacher home = start(DashBoardTeacher.class, new Intent());
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar_for_Me)).getMenu();
        // The menu fills after the screen starts, so the test waits for the logout item.
        waitUntil(() -> menu.findItem(R.id.action_logout) != null);
        assertEquals("LOGOUT", menu.findItem(R.id.action_logout).getTitle().toString());
        menu.performIdentifierAction(R.id.action_logout, 0);
        yes();
        assertOpens(MainActivity.class, next(home));
        assertFalse(prefs().getBoolean("UserLoggedIn", true));
        // With the flag cleared, onContinue on a fresh splash must open the login screen.
        SplashMain nextLaunch = Robolectric.buildActivity(SplashMain.class).get();
        nextLaunch.onContinue();
        assertOpens(MainActivity.class, shadowOf(nextLaunch).getNextStartedActivity());
    }
}
