// Part of the stand-in for the hospital's HTTP server, which can't be had (see HospitalServer).
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Medical records, as seeded: lab sheets, B-ultrasound records and the visit records of the man and
 * the woman of a couple, filtered by card, type and dates; check-up report pages.
 */
class Reports {

    static void register(HospitalServer srv) {
        final State st = srv.state;

        // startDate..endDate (yyyy-MM-dd, both days included; the last 30 days when not sent)
        srv.on("/api/MR/GetLisResult", new Handler() {
            @Override
            JsonObject handle(Req r) {
                st.card(r.param("patientCardNo"));
                return ok("", "LisInfo", rows(st.lisSheets, "PatientCardNo", r.param("patientCardNo"), "", "",
                        "检验时间", r.param("startDate"), r.param("endDate")));
            }
        });

        // bUltrasoundType "0" monitoring, "1" pregnancy, "2" first visit
        srv.on("/api/MR/GetBUltrasoundRecord", new Handler() {
            @Override
            JsonObject handle(Req r) {
                st.card(r.param("patientCardNo"));
                return ok("", "BUltrasoundRecords", rows(st.ultrasounds, "PatientCardNo", r.param("patientCardNo"),
                        "BUltrasoundType", r.param("bUltrasoundType"), "CheckTime", r.param("startDate"), r.param("endDate")));
            }
        });

        // xb "1": the man of the card's couple (listFZ, listNfcz), "0": the woman (listFZ, listNvcz)
        srv.on("/api/MR/QueryPatientMRResult", new Handler() {
            @Override
            JsonObject handle(Req r) {
                State.Patient p = st.card(r.param("cardcode"));
                boolean men = "1".equals(r.param("xb"));
                State.Patient spouse = st.spouse(p);
                State.Patient who = ("2".equals(p.GenderCode) == men) ? p : spouse;
                String card = who == null ? "-" : who.HISCardCode;
                JsonObject o = ok("", "listFZ", rows(st.visits, "cardcode", card, "kind", "fz", "rq", r.param("startTime"), r.param("endTime")));
                o.add(men ? "listNfcz" : "listNvcz", tree(rows(st.visits, "cardcode", card, "kind", "cz", "rq", r.param("startTime"), r.param("endTime"))));
                return o;
            }
        });
    }

    /** The page of the check-up report /report/{ReportCode}.html (LookupReport), or null for other paths. */
    static String checkupPage(State st, String path) {
        Matcher m = Pattern.compile("(?i)/report/(.+)\\.html").matcher(path);
        if (!m.matches()) {
            return null;
        }
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>查体报告</title></head><body>");
        synchronized (st) {
            JsonObject report = null;
            for (JsonObject r : st.checkups) {
                if (r.get("ReportCode").getAsString().equals(m.group(1))) {
                    report = r;
                }
            }
            if (report == null) {
                b.append("<h3>查体报告</h3><p>未查询到编码为").append(html(m.group(1))).append("的查体报告，请核对后重新输入。</p>");
            } else {
                b.append("<h3>查体报告 ").append(html(m.group(1))).append("</h3><p>姓名：")
                        .append(report.get("PatientName").getAsString()).append("　体检日期：")
                        .append(State.dayOf(report.get("CheckTime").getAsString())).append("</p><table>");
                for (JsonElement e : report.getAsJsonArray("Items")) {
                    JsonObject item = e.getAsJsonObject();
                    b.append("<tr><td>").append(item.get("Name").getAsString()).append("</td><td>")
                            .append(item.get("Result").getAsString()).append("</td></tr>");
                }
                b.append("</table><p>结论：").append(report.get("Conclusion").getAsString()).append("</p>");
            }
        }
        return b.append("</body></html>").toString();
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // the rows of the card (and of the kind, when sent) dated from..to, newest first
    private static List<JsonObject> rows(List<JsonObject> all, String cardKey, String card, String kindKey, String kind,
                                         final String dateKey, String from, String to) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        String first = from.isEmpty() && dateKey.equals("检验时间") ? State.day(-30) : State.dayOf(from);
        String last = to.isEmpty() ? "9999" : State.dayOf(to);
        for (JsonObject row : all) {
            String day = State.dayOf(row.get(dateKey).getAsString());
            if (row.get(cardKey).getAsString().equals(card) && (kind.isEmpty() || kind.equals(row.get(kindKey).getAsString()))
                    && day.compareTo(first) >= 0 && day.compareTo(last) <= 0) {
                JsonObject copy = row.deepCopy();
                copy.remove(cardKey);
                list.add(copy);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.get(dateKey).getAsString().compareTo(a.get(dateKey).getAsString());
            }
        });
        return list;
    }
}
