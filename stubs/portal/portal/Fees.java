// Stand-in for the school's PHP web portal (not part of the app): test and demo support only.
package portal;

import static portal.Data.json;
import static portal.Data.row;
import static portal.Data.where;
import static portal.Endpoints.day;
import static portal.Endpoints.fullName;
import static portal.Endpoints.need;
import static portal.Endpoints.num;
import static portal.Endpoints.rows;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in for the school's PHP web portal (not part of the app): fee answers, from dues and payments by head. */
final class Fees {
    private Fees() {
    }

    static boolean isOther(String head) {
        return !head.matches("(?i)tuition|transport");
    }

    /** Sum of a student's dues (feeDues) or payments (payments) of a head ("other" = every other head), in a year if given. */
    static int sum(String table, String school, String stu, String head, String year) {
        int total = 0;
        for (Map<String, String> r : where(rows(table, school), "stu_id", need(stu))) {
            boolean headOk = head.equals("other") ? isOther(r.get("head")) : r.get("head").equalsIgnoreCase(head);
            if (headOk && (year == null || year.isEmpty() || year.equals(yearOf(r)))) {
                total += num(r.get("amount"));
            }
        }
        return total;
    }

    static String yearOf(Map<String, String> r) {
        if (r.containsKey("year")) {
            return r.get("year");
        }
        LocalDate d = day(r.get("date"));
        return d == null ? "" : String.valueOf(d.getYear());
    }

    static Map<String, String> student(String school, String stu) {
        List<Map<String, String>> l = Endpoints.student(school, stu);
        return l.isEmpty() ? null : l.get(0);
    }

    /** paidAmountAllApp.php */
    static Object all(String s, String stu) {
        List<Map<String, String>> out = new ArrayList<>();
        if (student(s, stu) != null) {
            int tf = sum("feeDues", s, stu, "Tuition", null), tp = sum("payments", s, stu, "Tuition", null);
            int rf = sum("feeDues", s, stu, "Transport", null), rp = sum("payments", s, stu, "Transport", null);
            int of = sum("feeDues", s, stu, "other", null), op = sum("payments", s, stu, "other", null);
            out.add(row("Total_Fee", "" + tf, "Paid_Amount", "" + tp, "Balance_Amount", "" + (tf - tp), "Total_Trans", "" + rf,
                    "Paid_Trans", "" + rp, "Balance_Trans", "" + (rf - rp), "Balance_Oth", "" + (of - op)));
        }
        return json("Fee", out, "Total_Fee", "Paid_Amount", "Balance_Amount", "Total_Trans", "Paid_Trans", "Balance_Trans",
                "Balance_Oth");
    }

    /** takingBalanceOverall(Trans).php: plain text. */
    static Object balance(String s, String stu, String head) {
        return student(s, stu) == null ? "" : String.valueOf(sum("feeDues", s, stu, head, null) - sum("payments", s, stu, head, null));
    }

    /** feeReport (FEE) */
    static Object report(String s, String stu) throws Exception {
        JSONObject o = new JSONObject();
        boolean known = student(s, stu) != null;
        o.put("Total", one(known, "fee", "" + sum("feeDues", s, stu, "Tuition", null), "t_fee", "" + sum("feeDues", s, stu, "Transport", null)));
        o.put("paidFee", one(known, "p_amt", "" + sum("payments", s, stu, "Tuition", null)));
        o.put("paidFeeTrans", one(known, "p_amt", "" + sum("payments", s, stu, "Transport", null)));
        o.put("Balance", one(known, "amount", "" + (sum("feeDues", s, stu, "other", null) - sum("payments", s, stu, "other", null))));
        return o;
    }

    private static JSONArray one(boolean known, String... kv) throws Exception {
        JSONArray a = new JSONArray();
        if (known) {
            JSONObject o = new JSONObject();
            for (int i = 0; i < kv.length; i += 2) {
                o.put(kv[i], kv[i + 1]);
            }
            a.put(o);
        }
        return a;
    }

    static String classOf(Map<String, String> st) {
        return st == null ? "" : st.get("class") + " " + st.get("section");
    }

    /** gettingOtherHeadReport.php: payments of the head in the year. */
    static Object headReport(String s, String year, String head) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : where(rows("payments", s), "head", head)) {
            if (year == null || year.isEmpty() || year.equals(yearOf(r))) {
                Map<String, String> st = student(s, r.get("stu_id"));
                out.add(row("name", fullName(st), "Class", classOf(st), "Date", r.get("date"), "Total", r.get("amount")));
            }
        }
        return json("ClassReportFee", out, "name", "Class", "Date", "Total");
    }

    /** gettingOtherFee.php: other-fee payments of the class in the year, with that head's due. */
    static Object otherFee(String s, String cls, String section, String year) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> st : where(rows("students", s), "class", cls, "section", section)) {
            for (Map<String, String> r : where(rows("payments", s), "stu_id", st.get("id"))) {
                if (isOther(r.get("head")) && (year == null || year.isEmpty() || year.equals(yearOf(r)))) {
                    out.add(row("name", fullName(st), "FeeHead", r.get("head"), "Date", r.get("date"), "Paid", r.get("amount"),
                            "Total", "" + sum("feeDues", s, st.get("id"), r.get("head"), yearOf(r))));
                }
            }
        }
        return json("ClassTransFee", out, "name", "FeeHead", "Date", "Paid", "Total");
    }

    /** gettingTransFeeRep.php: transport fee per student of the class in the year. */
    static Object transFee(String s, String cls, String section, String year) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> st : where(rows("students", s), "class", cls, "section", section)) {
            int due = sum("feeDues", s, st.get("id"), "Transport", year), paid = sum("payments", s, st.get("id"), "Transport", year);
            out.add(row("name", fullName(st), "Total", "" + due, "Paid", "" + paid, "Balance", "" + (due - paid)));
        }
        return json("ClassTransFee", out, "name", "Total", "Paid", "Balance");
    }

    /** dayWiseHead.php: payments of the head on that day. */
    static Object dayWise(String s, String date, String head) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : where(rows("payments", s), "date", date, "head", head)) {
            Map<String, String> st = student(s, r.get("stu_id"));
            out.add(row("name", fullName(st), "class", classOf(st), "amount", r.get("amount")));
        }
        return json("DayWiseFee", out, "name", "class", "amount");
    }
}
