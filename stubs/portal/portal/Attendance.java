// Stand-in for the school's PHP web portal (not part of the app): test and demo support only.
package portal;

import static portal.Data.json;
import static portal.Data.one;
import static portal.Data.row;
import static portal.Data.where;
import static portal.Endpoints.day;
import static portal.Endpoints.fullName;
import static portal.Endpoints.month;
import static portal.Endpoints.need;
import static portal.Endpoints.pct;
import static portal.Endpoints.rows;
import static portal.PortalServer.table;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Stand-in for the school's PHP web portal (not part of the app): attendance records, sheets and reports. */
final class Attendance {
    private Attendance() {
    }

    /** Label of a record's subject: a college subject, or "General" for a whole-day record. */
    static String subject(Map<String, String> r) {
        String s = r.getOrDefault("subject", "");
        return s.isEmpty() ? "General" : s;
    }

    /** A student's records from a day on, to a day, of a month and of a subject (each optional), oldest first. */
    static List<Map<String, String>> records(String s, String stu, String from, String to, String month, String subject) {
        LocalDate start = from == null ? null : day(from);
        LocalDate end = to == null ? null : day(to);
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : where(rows("attendance", s), "stu_id", need(stu))) {
            LocalDate d = day(r.get("date"));
            if (d != null && (start == null || !d.isBefore(start)) && (end == null || !d.isAfter(end))
                    && (month == null || month.isEmpty() || month.equalsIgnoreCase(month(d)))
                    && (subject == null || subject.isEmpty() || subject.equalsIgnoreCase(subject(r)))) {
                out.add(r);
            }
        }
        out.sort(Comparator.comparing((Map<String, String> r) -> day(r.get("date"))).thenComparing(r -> r.get("session")));
        return out;
    }

    /** One counting row: total, present, absent, percent present. */
    static Map<String, String> count(List<Map<String, String>> recs, String... kv) {
        int present = 0;
        for (Map<String, String> r : recs) {
            present += "Present".equalsIgnoreCase(r.get("status")) ? 1 : 0;
        }
        Map<String, String> row = row(kv);
        row.putAll(row("total", "" + recs.size(), "present", "" + present, "absent", "" + (recs.size() - present),
                "percent", pct(present, recs.size())));
        return row;
    }

    /** studentattendaceurl, attDetailUrl */
    static Object detail(String s, String stu, String from, String to, String month, String subject) {
        return json("studentAttendance", records(s, stu, from, to, month, subject), "date", "session", "status", "subject");
    }

    /** stuAttRepo: per month, oldest first. */
    static Object byMonth(String s, String stu) {
        Map<LocalDate, List<Map<String, String>>> months = new TreeMap<>();
        for (Map<String, String> r : records(s, stu, null, null, null, null)) {
            months.computeIfAbsent(day(r.get("date")).withDayOfMonth(1), k -> new ArrayList<>()).add(r);
        }
        List<Map<String, String>> out = new ArrayList<>();
        months.forEach((m, recs) -> out.add(count(recs, "month", month(m))));
        return json("Attendance", out, "month", "total", "present", "absent", "percent");
    }

    /** app_json_attendance_col.php: per subject in a month. */
    static Object bySubject(String s, String stu, String month) {
        Map<String, List<Map<String, String>>> subjects = new LinkedHashMap<>();
        for (Map<String, String> r : records(s, stu, null, null, month, null)) {
            subjects.computeIfAbsent(subject(r), k -> new ArrayList<>()).add(r);
        }
        List<Map<String, String>> out = new ArrayList<>();
        subjects.forEach((sub, recs) -> {
            Map<String, String> c = count(recs);
            out.add(row("Subject", sub, "Total days", c.get("total"), "Present", c.get("present"), "Absent", c.get("absent"),
                    "Percent", c.get("percent")));
        });
        return json("Attendance", out, "Subject", "Total days", "Present", "Absent", "Percent");
    }

    static List<Map<String, String>> classStudents(String s, String cls, String section) {
        return where(rows("students", s), "class", cls, "section", section);
    }

    /** attConsUrl: per student of the class (and semester, if given) from a day on (to a day, if given). */
    static Object consolidated(String s, String cls, String section, String sem, String from, String to) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> st : where(classStudents(s, cls, section), "sem", sem)) {
            out.add(count(records(s, st.get("id"), from, to, null, null), "id", st.get("id"), "name", fullName(st)));
        }
        return json("Attendance", out, "id", "name", "total", "present", "absent", "percent");
    }

    static Map<String, String> record(String s, String stu, String date, String session) {
        return one(where(rows("attendance", s), "stu_id", stu, "date", date), "session", need(session), "subject", "");
    }

    static String session(String session) {
        return session == null || session.isEmpty() ? "Morning" : session;
    }

    /** teacherAttendance: opens the day's sheet, everyone present unless already marked. */
    static Object open(String s, String cls, String section, String session, String date) {
        for (Map<String, String> st : classStudents(s, cls, section)) {
            if (record(s, st.get("id"), date, session(session)) == null) {
                table("attendance").add(row("school", s, "stu_id", st.get("id"), "date", date, "session", session(session),
                        "status", "Present", "subject", ""));
            }
        }
        return Endpoints.OK;
    }

    /** teacherAttenddanceGive: the sheet of the class for that day and session. */
    static Object sheet(String s, String cls, String section, String session, String date) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> st : classStudents(s, cls, section)) {
            Map<String, String> r = record(s, st.get("id"), date, session(session));
            out.add(row("id", st.get("id"), "name", fullName(st), "status", r == null ? "Present" : r.get("status")));
        }
        return json("attendance", out, "id", "name", "status");
    }

    /** teacherAttGive: saves the sheet; the ids in absent (comma-separated) are absent, the rest present. */
    static Object save(String s, String cls, String section, String session, String date, String absent) {
        List<String> ids = Arrays.asList(String.valueOf(absent).replaceAll("[\\[\\]\\s\"]", "").split(","));
        open(s, cls, section, session, date);
        for (Map<String, String> st : classStudents(s, cls, section)) {
            record(s, st.get("id"), date, session(session)).put("status", ids.contains(st.get("id")) ? "Absent" : "Present");
        }
        return Endpoints.OK;
    }
}
