// Stand-in for the school's PHP web portal (not part of the app): test and demo support only.
package portal;

import static portal.Data.one;
import static portal.Data.where;
import static portal.Endpoints.day;
import static portal.Endpoints.need;
import static portal.Endpoints.num;
import static portal.Endpoints.rows;
import static portal.PortalServer.table;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Stand-in for the school's PHP web portal (not part of the app): the plain HTML pages, computed from the data. */
final class Pages {
    private Pages() {
    }

    static String esc(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String page(String title, String body) {
        return "<html><head><meta charset=\"UTF-8\"><title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>\n"
                + body + "</body></html>\n";
    }

    static String schoolName(String s) {
        Map<String, String> school = one(table("schools"), "scode", need(s));
        return school == null ? "" : school.get("sname");
    }

    static String grid(List<Map<String, String>> rows, String... keys) {
        StringBuilder b = new StringBuilder("<table border=\"1\">\n<tr>");
        for (int i = 1; i < keys.length; i += 2) {
            b.append("<th>").append(esc(keys[i])).append("</th>");
        }
        b.append("</tr>\n");
        for (Map<String, String> r : rows) {
            b.append("<tr>");
            for (int i = 0; i < keys.length; i += 2) {
                b.append("<td>").append(esc(r.getOrDefault(keys[i], ""))).append("</td>");
            }
            b.append("</tr>\n");
        }
        return b.append("</table>\n").toString();
    }

    /** exam_marks_graph_app.php: one bar per subject, its length the percentage of full marks. */
    static String marksGraph(String s, String stu, String type) {
        StringBuilder b = new StringBuilder("<h3>" + esc(Endpoints.fullName(Fees.student(s, stu))) + " - " + esc(type) + "</h3>\n");
        for (Map<String, String> m : where(rows("marks", s), "stu_id", need(stu), "type", need(type))) {
            int pct = num(m.get("max")) == 0 ? 0 : num(m.get("marks")) * 100 / num(m.get("max"));
            b.append("<p>").append(esc(m.get("subject"))).append(": ").append(esc(m.get("marks"))).append(" / ")
                    .append(esc(m.get("max"))).append("<br><span style=\"display:inline-block;height:16px;background:#3f51b5;width:")
                    .append(pct * 2).append("px\"></span> ").append(pct).append("%</p>\n");
        }
        return page(schoolName(s) + " - Exam Marks", b.toString());
    }

    /** calendar.php: the school's events by date. */
    static String calendar(String s) {
        List<Map<String, String>> events = new ArrayList<>(rows("events", s));
        events.removeIf(e -> day(e.get("date")) == null);
        events.sort(Comparator.comparing(e -> day(e.get("date"))));
        return page(schoolName(s) + " - Calendar", grid(events, "date", "Date", "event", "Event", "description", "Description"));
    }

    /** about.php: name, address and phone. */
    static String about(String s) {
        Map<String, String> school = one(table("schools"), "scode", need(s));
        return school == null ? page("", "") : page(school.get("sname"), "<p>Address: " + esc(school.get("address"))
                + "</p>\n<p>Phone: " + esc(school.get("phone")) + "</p>\n");
    }

    /** dailytimetable: the periods of one class (every class without one), by day. */
    static String timetable(String s, String cls, String section) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, List<Map<String, String>>> e : Endpoints.group(where(rows("timetable", s), "class", cls,
                "section", section), "class").entrySet()) {
            for (Map.Entry<String, List<Map<String, String>>> sec : Endpoints.group(e.getValue(), "section").entrySet()) {
                b.append("<h3>Class ").append(esc(e.getKey())).append(" ").append(esc(sec.getKey())).append("</h3>\n")
                        .append(grid(sec.getValue(), "day", "Day", "period", "Period", "time", "Time", "subject", "Subject",
                                "teacher", "Teacher"));
            }
        }
        return page(schoolName(s) + " - Time Table", b.toString());
    }
}
