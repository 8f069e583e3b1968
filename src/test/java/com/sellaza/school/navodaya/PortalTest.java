package com.sellaza.school.navodaya;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** Base of the app's tests: the portal stand-in runs once for the whole run, on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTest {

    @BeforeClass
    public static void startPortal() throws Exception {
        PortalServer.startOnce();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static final String[] ADMIN = {"SCHOOLCODE", "scode", "SCHOOLNAME", "sname", "LOGINURL", "loginurl",
            "PARENTLOGINURL", "loginPageUrl", "STUDENTPROFILE", "studentProfileUrl", "FEEAMOUNTURL", "adminLoginUrl",
            "ASSIGNMENTURL", "adminRegUrl", "STUDENTURL", "students", "STUVIEW", "stuView", "STUATT", "stuAttRepo",
            "TEACH", "teacherAdmin", "TEACHVI", "teachView", "FEE", "feeReport", "CONS", "attConsUrl", "DETAIL", "attDetailUrl",
            "DAILYTIMETABLEURL", "dailytimetable", "SMS", "smsReport", "CIRCULAR", "circularApp", "TEACHERUPLOAD", "teacherUploadImg",
            "SMSSEND", "sendIndividualSmsApp", "circulars", "circulars", "bulksms", "bulksms", "addEvent", "addEvent",
            "updateEventApp", "updateEventApp", "deleteEventApp", "deleteEventApp", "delete_img_app", "delete_img_app",
            "delete_circulars_app", "delete_circulars_app"};
    static final String[] TEACHER = {"SCHOOLCODE", "scode", "SCHOOLNAME", "sname", "LOGINURL", "loginurl",
            "PARENTLOGINURL", "loginPageUrl", "STUDENTPROFILE", "studentProfileUrl", "TEACHERASSIGN", "TeacherAssignUrl",
            "TEACHERPROFILE", "teacherLoginUrl", "TEACHERUPLOAD", "teacherUploadImg", "TEACHERFILEUPLOAD", "teacherUploadFile",
            "TEACHERATTEND", "teacherAttendance", "TEACHERATTENDGIVE", "teacherAttenddanceGive", "TEACHERATTENDGIVEUP", "teacherAttGive",
            "TEACHEREXAM", "teacherExamAdd", "TEACHERVIEW", "teacherViewExamUrl", "TEACHERCHAT", "chatTeacher",
            "TEACHERCHATSEND", "chatSend", "TEACHERCHATVIEW", "chatView", "delete_img_app", "delete_img_app",
            "delete_assign_app", "delete_assign_app", "SMSSEND", "sendIndividualSmsApp", "bulksms", "bulksms"};
    static final String[] PARENT = {"SCHOOLCODE", "scode", "SCHOOLNAME", "sname", "jsonLoginPageUrl", "loginurl",
            "jsonParentLoginPage", "loginPageUrl", "jsonStudentProfile", "studentProfileUrl", "jsonAttendaceUrl", "studentattendaceurl",
            "jsonAssignmentUrl", "assigmentPageUrl", "jsonCircularUrl", "circulars", "jsonNotesUrl", "notesbyteacher",
            "jsonDailayUrl", "dailytimetable", "jsonGalleryUrl", "gallery", "jsonExamTimeUrl", "examtimetable",
            "exammarks", "exammarks", "app_exam", "app_exam", "PARENTCHATURL", "chatParent", "PARENTCHATSEND", "chatParentSend",
            "TEACHERCHATVIEW", "chatView"};

    /** Stores the URL prefs that the role's first screen (FirstPageAcceptUrlAdmin, FirstPageAcceptUrlTeacher, DashBoard) stores. */
    static void schoolPrefs(String schoolCode, String[] keys) throws Exception {
        try (InputStream in = new URL("http://www.schoolapp.example/apptest/json_code.php?schoolCode='" + schoolCode + "'").openStream()) {
            JSONObject school = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("school").getJSONObject(0);
            SharedPreferences.Editor editor = prefs().edit().putString("school_code", schoolCode);
            for (int i = 0; i < keys.length; i += 2) {
                editor.putString(keys[i], school.getString(keys[i + 1]));
            }
            editor.commit();
        }
    }

    /** Runs the main looper until the condition holds: AsyncTask, Volley and Picasso answer on their own threads. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
