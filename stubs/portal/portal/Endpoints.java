// Stand-in for the school's PHP web portal (not part of the app): test and demo support only.
package portal;

import static portal.Data.json;
import static portal.Data.one;
import static portal.Data.row;
import static portal.Data.where;
import static portal.PortalServer.table;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in for the school's PHP web portal (not part of the app): one small handler per endpoint. */
final class Endpoints {
    private Endpoints() {
    }

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final String OK = "success";

    /** The keys of a school's URL set (json_code.php); each names its own endpoint. */
    static final String[] URL_KEYS = {"loginurl", "loginPageUrl", "studentProfileUrl", "adminLoginUrl", "adminRegUrl",
            "students", "stuView", "stuAttRepo", "teacherAdmin", "teachView", "teacherLoginUrl", "feeReport", "attConsUrl",
            "attDetailUrl", "dailytimetable", "smsReport", "circularApp", "teacherUploadImg", "sendIndividualSmsApp",
            "circulars", "bulksms", "addEvent", "updateEventApp", "deleteEventApp", "delete_img_app",
            "delete_circulars_app", "TeacherAssignUrl", "teacherUploadFile", "teacherAttendance",
            "teacherAttenddanceGive", "teacherAttGive", "teacherExamAdd", "teacherViewExamUrl", "chatTeacher", "chatSend",
            "chatParentSend", "chatView", "chatParent", "delete_assign_app", "studentattendaceurl", "assigmentPageUrl",
            "notesbyteacher", "gallery", "examtimetable", "exammarks", "app_exam"};

    static Object answer(String name, String sc, Map<String, String> p) throws Exception {
        String s = sc == null || sc.isEmpty() ? schoolOf(p) : sc;
        alias(p, "class", "classs", "className");
        alias(p, "section", "sectionName");
        for (String k : new String[] {"date", "start_date", "s_date", "e_date"}) {
            if (p.get(k) != null && day(p.get(k)) != null) {
                p.put(k, day(p.get(k)).format(DAY));
            }
        }
        String stu = first(p, "studentid", "studentId", "stu_id", "id");
        switch (name) {
            // fixed URLs (/apptest/..., /json_app/...): the school from the school_code param
            case "json_code": return jsonCode(p.get("schoolCode") != null ? p.get("schoolCode") : p.get("school_code"));
            case "gettingClass": return json("Section", rows("classes", s), "class_title", "section");
            case "gettingSection": return json("classSection", distinct(rows("classes", s), "class_title"), "class_title");
            case "teacherClass_app": return json("classSection", where(table("teacherClasses"), "teach_id", need(p, "teach_id")), "class", "section");
            case "feeHead": return json("classSection", heads(s, true), "fee_h", "head");
            case "otherFeeHeadGet": return json("feeHead", heads(s, false), "head", "fee_h");
            case "semi": return json("SemisterArray", rows("semesters", s), "class_title", "section", "sem");
            case "paidAmountAllApp": return Fees.all(s, stu);
            case "takingBalanceOverall": return Fees.balance(s, stu, "Tuition");
            case "takingBalanceOverallTrans": return Fees.balance(s, stu, "Transport");
            case "gettingOtherHeadReport": return Fees.headReport(s, p.get("year"), need(p, "head"));
            case "gettingOtherFee": return Fees.otherFee(s, need(p, "class"), p.get("section"), p.get("year"));
            case "gettingTransFeeRep": return Fees.transFee(s, need(p, "class"), p.get("section"), p.get("year"));
            case "dayWiseHead": return Fees.dayWise(s, need(p, "date"), need(p, "head"));
            case "app_eventadd_app": return json("eventsView", rows("events", s), "id", "event", "description", "date");
            case "app_assign_view": return json("StudentAssignment", rows("assignments", s), "class", "section", "subject", "ass", "date", "id");
            case "app_notes_view_teach": return json("StudentNotes", rows("notes", s), "id", "file", "fileName", "class", "section");
            case "app_gallery_view": return json("Gallery", rows("gallery", s), "id", "userPic", "userProfession", "fileName", "userName", "class", "section");
            case "app_json_attendance_col": return Attendance.bySubject(s, stu, p.get("month"));
            case "exam_marks_graph_app": return Pages.marksGraph(s, stu, p.get("exam_type"));
            case "calendar": return Pages.calendar(s);
            case "about": return Pages.about(s);
            case "classwisesms": return sms(s, where(rows("students", s), "class", need(p, "class"), "section", p.get("section")), p.get("msg"));
            case "app_delete_event": case "deleteEventApp": return delete("events", s, "id", p.get("id"));
            case "app_delete_img_app": case "delete_img_app": return deleteImage(s, p.get("id"));
            // per-school URLs (<scode>/<endpoint>.php)
            case "loginurl": case "adminLoginUrl": case "adminRegUrl": return login(s, p);
            case "loginPageUrl": return parentLogin(s, p);
            case "studentProfileUrl": return json("studentProfile", student(s, stu), "first_name", "last_name", "father_name",
                    "mother_name", "dob", "sex", "paddress", "mobile", "class", "section", "final_file", "taddress", "id");
            case "students": return json("totStu", rows("students", s), "id", "first_name", "last_name", "class", "section");
            case "stuView": return json("totStu", student(s, stu), "first_name", "last_name", "class", "section", "final_file",
                    "father_name", "mother_name", "dob", "mobile", "paddress", "taddress", "sex", "id");
            case "stuAttRepo": return Attendance.byMonth(s, stu);
            case "teacherAdmin": return json("totTeach", rows("teachers", s), "id", "t_fname", "post", "t_lname");
            case "teachView": case "teacherLoginUrl": return json("teachView", where(rows("teachers", s), "id", need(p, "teach_id")),
                    "t_fname", "t_lname", "t_fathername", "t_mothername", "t_dob", "t_tadd", "t_padd", "t_mobile", "t_email", "post", "sub",
                    "final_file", "id");
            case "feeReport": return Fees.report(s, stu);
            case "attConsUrl": return Attendance.consolidated(s, need(p, "class"), p.get("section"), p.get("sem"), p.get("start_date"), p.get("end_date"));
            case "attDetailUrl": return Attendance.detail(s, need(stu), p.get("start_date"), p.get("end_date"), null, null);
            case "dailytimetable": return Pages.timetable(s, p.get("class"), p.get("section"));
            case "smsReport": return smsReport(s, p.get("s_date"), p.get("e_date"));
            case "circularApp": return add("circulars", s, "n_id", "n_sub", need(p, "subject"), "n_mes", p.get("mes"), "n_date", date(p));
            case "circulars": return json("StudentAssignment", rows("circulars", s), "n_date", "n_sub", "n_mes", "n_id");
            case "teacherUploadImg": return uploadImage(s, p);
            case "sendIndividualSmsApp": return sms(s, List.of(row("mobile", need(p, "mob_num"))), p.get("msg"));
            case "bulksms": return sms(s, rows("students", s), p.get("msg"));
            case "addEvent": return add("events", s, "id", "event", need(p, "event"), "description", p.get("description"), "date", date(p));
            case "updateEventApp": return update(s, p);
            case "delete_circulars_app": return delete("circulars", s, "n_id", p.get("id"));
            case "TeacherAssignUrl": return add("assignments", s, "id", "class", need(p, "class"), "section", p.get("section"),
                    "subject", p.get("subject"), "ass", p.get("ass"), "date", date(p));
            case "delete_assign_app": return deleteAssignment(s, p);
            case "teacherUploadFile": return uploadFile(s, p);
            case "teacherAttendance": return Attendance.open(s, need(p, "class"), p.get("section"), p.get("session"), need(p, "date"));
            case "teacherAttenddanceGive": return Attendance.sheet(s, need(p, "class"), p.get("section"), p.get("session"), need(p, "date"));
            case "teacherAttGive": return Attendance.save(s, need(p, "class"), p.get("section"), p.get("session"), need(p, "date"), p.get("absent"));
            case "teacherExamAdd": return Exams.add(s, p);
            case "teacherViewExamUrl": return Exams.teacherView(s, need(p, "class"), p.get("section"), p.get("type"));
            case "chatTeacher": return json("chat", where(rows("students", s), "class", need(p, "class"), "section", p.get("section")),
                    "id", "first_name", "last_name");
            case "chatSend": case "chatParentSend": return add("chat", s, null, "teach_id", need(p, "teach_id"), "stu_id", need(p, "stu_id"),
                    "message", need(p, "message"), "app", name.equals("chatSend") ? "No" : "Yes",
                    "time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss")));
            case "chatView": return json("chatView", where(rows("chat", s), "teach_id", need(p, "teach_id"), "stu_id", need(p, "stu_id")),
                    "message", "app", "time");
            case "chatParent": return chatParent(s, need(p, "class"), p.get("section"));
            case "studentattendaceurl": return Attendance.detail(s, need(stu), null, null, p.get("month"), p.get("subject"));
            case "assigmentPageUrl": return json("StudentAssignment", where(rows("assignments", s), "class", need(p, "class"),
                    "section", p.get("section")), "class", "section", "subject", "ass", "date", "id");
            case "notesbyteacher": return json("StudentNotes", where(rows("notes", s), "class", need(p, "class"),
                    "section", p.get("section")), "id", "file", "fileName", "class", "section");
            case "gallery": return json("Gallery", copy(where(rows("gallery", s), "class", need(p, "class"), "section", p.get("section")),
                    "userID", "id"), "userName", "userProfession", "userPic", "fileName", "section", "userID", "id");
            case "examtimetable": return json("studentExamTimeTable", where(rows("examTimetable", s), "class", need(p, "class"),
                    "type", p.get("examType")), "id", "class", "type", "date", "subject", "st", "et", "exam_id", "tot_marks", "subject_type");
            case "exammarks": case "app_exam": return Exams.marks(s, stu, p.get("examType"));
            default: return new JSONArray();
        }
    }

    // ---- small shared helpers

    /** The rows of a table that belong to the school. */
    static List<Map<String, String>> rows(String table, String school) {
        return where(table(table), "school", need(school));
    }

    /** A value that must be given: a missing one matches nothing (Data.where treats null and "" as "any"). */
    static String need(String v) {
        return v == null || v.isEmpty() ? "\u0000none" : v;
    }

    static String need(Map<String, String> p, String key) {
        return need(p.get(key));
    }

    /** Gives the key the value of the first alias sent, unless the key itself was sent. */
    static void alias(Map<String, String> p, String key, String... aliases) {
        String v = first(p, aliases);
        if (p.get(key) == null && v != null) {
            p.put(key, v);
        }
    }

    static String first(Map<String, String> p, String... keys) {
        for (String k : keys) {
            if (p.get(k) != null && !p.get(k).isEmpty()) {
                return p.get(k);
            }
        }
        return null;
    }

    static List<Map<String, String>> student(String school, String id) {
        return where(rows("students", school), "id", need(id));
    }

    static String fullName(Map<String, String> st) {
        return st == null ? "" : st.get("first_name") + " " + st.get("last_name");
    }

    static String today() {
        return LocalDate.now().format(DAY);
    }

    static String date(Map<String, String> p) {
        return p.get("date") == null || p.get("date").isEmpty() ? today() : p.get("date");
    }

    /** dd-MM-yyyy as a date, null when it isn't one. */
    static LocalDate day(String s) {
        try {
            return LocalDate.parse(s.trim(), DateTimeFormatter.ofPattern("d-M-yyyy"));
        } catch (Exception e) {
            return null;
        }
    }

    static String month(LocalDate d) {
        return d.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
    }

    static List<Map<String, String>> distinct(List<Map<String, String>> rows, String key) {
        Map<String, Map<String, String>> seen = new LinkedHashMap<>();
        for (Map<String, String> r : rows) {
            seen.putIfAbsent(r.get(key), r);
        }
        return new ArrayList<>(seen.values());
    }

    static int num(String s) {
        try {
            return (int) Math.round(Double.parseDouble(s.trim()));
        } catch (Exception e) {
            return 0;
        }
    }

    static String pct(int part, int whole) {
        return whole == 0 ? "0" : String.valueOf(Math.round(part * 1000.0 / whole) / 10.0).replaceAll("\\.0$", "");
    }

    /** Adds a row to the school's table; idKey (if any) gets the next free number. */
    static Object add(String table, String school, String idKey, String... kv) {
        Map<String, String> r = row("school", school);
        if (idKey != null) {
            r.put(idKey, nextId(table, idKey));
        }
        r.putAll(row(kv));
        table(table).add(r);
        return OK;
    }

    static String nextId(String table, String key) {
        int max = 0;
        for (Map<String, String> r : table(table)) {
            max = Math.max(max, num(r.getOrDefault(key, "0")));
        }
        return String.valueOf(max + 1);
    }

    static Object delete(String table, String school, String key, String value) {
        return table(table).removeAll(where(rows(table, school), key, need(value))) ? OK : "not found";
    }

    /** The school of a request without one: that of the student or teacher it names. */
    static String schoolOf(Map<String, String> p) {
        for (String k : new String[] {"studentid", "studentId", "stu_id", "id"}) {
            Map<String, String> s = one(table("students"), "id", need(p, k));
            if (s != null) {
                return s.get("school");
            }
        }
        Map<String, String> t = one(table("teachers"), "id", need(p, "teach_id"));
        return t != null ? t.get("school") : need(null);
    }

    // ---- logins and the URL set

    static Object jsonCode(String code) throws Exception {
        Map<String, String> s = one(table("schools"), "scode", need(code));
        if (s == null) {
            return new JSONArray();
        }
        JSONObject o = new JSONObject();
        o.put("scode", s.get("scode"));
        o.put("sname", s.get("sname"));
        o.put("id", s.get("id"));
        for (String k : URL_KEYS) {
            o.put(k, PortalServer.HOST + s.get("scode") + "/" + (k.startsWith("admin") ? "loginurl" : k) + ".php");
        }
        return new JSONObject().put("school", new JSONArray().put(o));
    }

    /** loginurl: mobile, password, type admin or teacher (either when none is given). */
    static Object login(String school, Map<String, String> p) {
        String type = p.getOrDefault("type", "");
        String password = need(p, "password");
        if (!type.equalsIgnoreCase("teacher")) {
            Map<String, String> u = one(rows("admins", school), "mobile", need(p, "mobile"), "password", password);
            if (u != null && u.get("password").equals(password)) {
                return json("login", List.of(u), "id", "name", "mobile");
            }
        }
        if (!type.equalsIgnoreCase("admin")) {
            Map<String, String> u = one(rows("teachers", school), "t_mobile", need(p, "mobile"), "password", password);
            if (u != null && u.get("password").equals(password)) {
                return json("login", List.of(row("id", u.get("id"), "name", u.get("t_fname") + " " + u.get("t_lname"),
                        "mobile", u.get("t_mobile"))), "id", "name", "mobile");
            }
        }
        return new JSONArray();
    }

    /** loginPageUrl: the parent's children in this school. */
    static Object parentLogin(String school, Map<String, String> p) {
        String password = need(p, "password");
        Map<String, String> u = one(rows("parents", school), "mobile", need(p, "mobile"), "password", password);
        if (u == null || !u.get("password").equals(password)) {
            return new JSONArray();
        }
        List<Map<String, String>> kids = new ArrayList<>();
        for (Map<String, String> k : where(rows("students", school), "mobile", u.get("mobile"))) {
            kids.add(with(k, "g_fname", u.get("g_fname")));
        }
        return json("parent", kids, "id", "first_name", "last_name", "class", "section", "g_fname", "mobile");
    }

    // ---- lists and forms

    static List<Map<String, String>> heads(String school, boolean all) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> h : rows("feeHeads", school)) {
            if (all || !h.get("head").matches("(?i)tuition|transport")) {
                out.add(with(h, "fee_h", h.get("head")));
            }
        }
        return out;
    }

    static Object chatParent(String school, String cls, String section) {
        List<Map<String, String>> out = new ArrayList<>();
        Set<String> ids = new LinkedHashSet<>();
        for (Map<String, String> tc : where(table("teacherClasses"), "school", need(school), "class", cls, "section", section)) {
            ids.add(tc.get("teach_id"));
        }
        for (String id : ids) {
            Map<String, String> t = one(rows("teachers", school), "id", id);
            if (t != null) {
                out.add(with(t, "teach_id", id));
            }
        }
        return json("StudentChat", out, "t_fname", "teach_id", "final_file", "t_lname", "sub");
    }

    /** Logs one SMS per distinct number (no SMS leaves this machine). */
    static Object sms(String school, List<Map<String, String>> to, String msg) {
        Set<String> numbers = new LinkedHashSet<>();
        for (Map<String, String> r : to) {
            numbers.add(r.get("mobile"));
        }
        for (String n : numbers) {
            Map<String, String> parent = one(rows("parents", school), "mobile", need(n));
            add("sms", school, null, "mobile", n, "name", parent == null ? n : parent.get("g_fname"), "msg", msg,
                    "status", "Delivered", "date", today());
        }
        return OK;
    }

    static Object smsReport(String school, String from, String to) {
        LocalDate a = day(String.valueOf(from));
        LocalDate b = day(String.valueOf(to));
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows("sms", school)) {
            LocalDate d = day(r.get("date"));
            if (d != null && (a == null || !d.isBefore(a)) && (b == null || !d.isAfter(b))) {
                out.add(r);
            }
        }
        return json("SMSReportAdmin", out, "msg", "status", "name", "date", "mobile");
    }

    static Object update(String school, Map<String, String> p) {
        Map<String, String> e = one(rows("events", school), "id", need(p, "id"));
        if (e == null) {
            return "not found";
        }
        for (String k : new String[] {"event", "description", "date"}) {
            if (p.get(k) != null) {
                e.put(k, p.get(k));
            }
        }
        return OK;
    }

    static Object deleteAssignment(String school, Map<String, String> p) {
        List<Map<String, String>> gone = where(rows("assignments", school), "class", need(p, "class"),
                "subject", need(p, "subject"), "date", need(p, "date"));
        return table("assignments").removeAll(gone) ? OK : "not found";
    }

    static Object uploadImage(String school, Map<String, String> p) {
        String id = nextId("gallery", "id");
        String name = p.get("name") == null || p.get("name").isEmpty() ? "image.png" : p.get("name");
        String url = store("g" + id, name, p.get("image"));
        add("gallery", school, null, "id", id, "class", p.get("class"), "section", p.get("section"),
                "userName", (p.getOrDefault("class", "") + " " + p.getOrDefault("section", "")).trim(),
                "userProfession", p.get("title"), "fileName", name, "userPic", url);
        return OK;
    }

    static Object deleteImage(String school, String id) {
        Map<String, String> g = one(rows("gallery", school), "id", need(id));
        if (g == null) {
            return "not found";
        }
        table("files").removeAll(where(table("files"), "path", g.get("userPic").substring(PortalServer.HOST.length())));
        table("gallery").remove(g);
        return OK;
    }

    static Object uploadFile(String school, Map<String, String> p) {
        String id = nextId("notes", "id");
        String name = p.get("fileName") == null || p.get("fileName").isEmpty() ? "file" : p.get("fileName");
        add("notes", school, null, "id", id, "class", p.get("class"), "section", p.get("section"), "fileName", name,
                "file", store("n" + id, name, p.get("file")));
        return OK;
    }

    /** Keeps an uploaded Base64 file; returns the URL that serves it. */
    static String store(String prefix, String name, String base64) {
        byte[] data = base64 == null ? new byte[0] : Base64.getMimeDecoder().decode(base64.replaceAll("^data:[^,]*,", ""));
        String path = "uploads/" + prefix + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        table("files").add(row("path", path, "data", Base64.getEncoder().encodeToString(data)));
        return PortalServer.HOST + path;
    }

    /** A copy of the row with more key, value pairs. */
    static Map<String, String> with(Map<String, String> r, String... kv) {
        Map<String, String> c = new LinkedHashMap<>(r);
        c.putAll(row(kv));
        return c;
    }

    /** Copies of the rows with one more key holding the value of another. */
    static List<Map<String, String>> copy(List<Map<String, String>> rows, String key, String from) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows) {
            out.add(with(r, key, r.get(from)));
        }
        return out;
    }

    /** Groups rows by a key, keeping first-seen order. */
    static Map<String, List<Map<String, String>>> group(List<Map<String, String>> rows, String key) {
        Map<String, List<Map<String, String>>> g = new LinkedHashMap<>();
        for (Map<String, String> r : rows) {
            g.computeIfAbsent(r.getOrDefault(key, ""), k -> new ArrayList<>()).add(r);
        }
        return g;
    }
}
