// Part of the stand-in for the hospital's HTTP server, which can't be had (see HospitalServer).
package stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Medical records, as seeded: lab sheets, B-ultrasound records and the visit records of the man and
 * the woman of a couple, filtered by card, type and dates (http.md F1, F2, V1).
 */
class Reports {

    static void register(HospitalServer srv) {
        final State st = srv.state;

        // startDate..endDate (yyyy-MM-dd, both days included; the last 30 days when not sent)
        srv.on("/api/MR/GetLisResult", new Handler() {
            @Override
            JsonObject handle(Req r) {
                st.card(r.p("patientCardNo"));
                return ok("", "LisInfo", rows(st.lisSheets, "PatientCardNo", r.p("patientCardNo"), "", "",
                        "检验时间", r.p("startDate"), r.p("endDate")));
            }
        });

        // bUltrasoundType "0" monitoring, "1" pregnancy, "2" first visit
        srv.on("/api/MR/GetBUltrasoundRecord", new Handler() {
            @Override
            JsonObject handle(Req r) {
                st.card(r.p("patientCardNo"));
                return ok("", "BUltrasoundRecords", rows(st.ultrasounds, "PatientCardNo", r.p("patientCardNo"),
                        "BUltrasoundType", r.p("bUltrasoundType"), "CheckTime", r.p("startDate"), r.p("endDate")));
            }
        });

        // xb "1": the man of the card's couple (listFZ, listNfcz), "0": the woman (listFZ, listNvcz)
        srv.on("/api/MR/QueryPatientMRResult", new Handler() {
            @Override
            JsonObject handle(Req r) {
                State.Patient p = st.card(r.p("cardcode"));
                boolean men = "1".equals(r.p("xb"));
                State.Patient spouse = st.spouse(p);
                State.Patient who = ("2".equals(p.GenderCode) == men) ? p : spouse;
                String card = who == null ? "-" : who.HISCardCode;
                JsonObject o = ok("", "listFZ", rows(st.visits, "cardcode", card, "kind", "fz", "rq", r.p("startTime"), r.p("endTime")));
                o.add(men ? "listNfcz" : "listNvcz", tree(rows(st.visits, "cardcode", card, "kind", "cz", "rq", r.p("startTime"), r.p("endTime"))));
                return o;
            }
        });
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
