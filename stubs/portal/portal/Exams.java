// Stand-in for the school's PHP web portal (not part of the app): test and demo support only.
package portal;

import static portal.Data.json;
import static portal.Data.one;
import static portal.Data.row;
import static portal.Data.where;
import static portal.Endpoints.fullName;
import static portal.Endpoints.need;
import static portal.Endpoints.num;
import static portal.Endpoints.rows;
import static portal.PortalServer.table;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in for the school's PHP web portal (not part of the app): exam marks. */
final class Exams {
    private Exams() {
    }

    static String grade(String marks, String max) {
        double p = num(max) == 0 ? 0 : num(marks) * 100.0 / num(max);
        return p >= 91 ? "A1" : p >= 81 ? "A2" : p >= 71 ? "B1" : p >= 61 ? "B2" : p >= 51 ? "C1" : p >= 41 ? "C2" : p >= 33 ? "D" : "E";
    }

    /** exammarks, app_exam: one row a subject; tot = the student's total over that exam's subjects. */
    static Object marks(String s, String stu, String type) {
        List<Map<String, String>> mine = where(rows("marks", s), "stu_id", need(stu), "type", type);
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : mine) {
            int tot = 0;
            for (Map<String, String> o : where(mine, "type", m.get("type"))) {
                tot += num(o.get("marks"));
            }
            out.add(Endpoints.with(m, "grade", grade(m.get("marks"), m.get("max")), "tot", "" + tot));
        }
        return json("StudentExamMarks", out, "type", "subject", "marks", "grade", "tot", "min", "max", "subject_type");
    }

    /** teacherExamAdd: adds or replaces one mark; pass marks and subject type come from the exam timetable. */
    static Object add(String s, Map<String, String> p) {
        Map<String, String> st = one(rows("students", s), "id", need(p, "stu_id"));
        if (st == null) {
            return "unknown student";
        }
        String cls = p.getOrDefault("class", st.get("class")), sec = p.getOrDefault("section", st.get("section"));
        String max = p.getOrDefault("tot", "100");
        Map<String, String> exam = one(rows("examTimetable", s), "class", need(cls), "type", need(p, "type"), "subject", need(p, "subject"));
        table("marks").removeAll(where(rows("marks", s), "stu_id", st.get("id"), "type", need(p, "type"), "subject", need(p, "subject")));
        table("marks").add(row("school", s, "stu_id", st.get("id"), "class", cls, "section", sec, "type", p.get("type"),
                "subject", p.get("subject"), "marks", p.get("marks"), "max", max,
                "min", exam != null && num(exam.get("tot_marks")) == num(max) ? exam.get("min") : "" + Math.round(num(max) * 0.33),
                "subject_type", exam != null ? exam.get("subject_type") : "Theory"));
        return Endpoints.OK;
    }

    /** teacherViewExamUrl: the class's marks of one exam; tot = the subject's full marks. */
    static Object teacherView(String s, String cls, String section, String type) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : where(rows("marks", s), "class", cls, "section", section, "type", type)) {
            Map<String, String> st = one(rows("students", s), "id", m.get("stu_id"));
            out.add(row("name", fullName(st), "subject", m.get("subject"), "marks", m.get("marks"), "tot", m.get("max"),
                    "stu_id", m.get("stu_id")));
        }
        return json("StudentExamMarks", out, "name", "subject", "marks", "tot", "stu_id");
    }
}
