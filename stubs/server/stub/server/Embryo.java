// Part of the stand-in for the hospital's HTTP server, which can't be had (see HospitalServer).
package stub.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Frozen-embryo storage: the couple's record, its charges, a charge from the balance that pays the
 * arrears and moves the expiry date on, and the application for a manual query.
 */
class Embryo {

    static void register(HospitalServer srv) {
        final State st = srv.state;

        srv.on("/api/FrozenEmbryoCharge/GetEmbryoInfo", new Handler() {
            @Override
            JsonObject handle(Req r) {
                State.EmbryoRecord e = record(st, r.param("patientCardNo"));
                if (e == null) {
                    return ok("抱歉，暂未查询到您的胚胎信息。");
                }
                JsonObject o = tree(e).getAsJsonObject();
                o.addProperty("InArrears", !e.SupplementaryPaymentInfo.isEmpty() || State.dayOf(e.ExpiryDate).compareTo(State.day(0)) < 0);
                return ok("", "EmbryoInfo", o);
            }
        });

        srv.on("/api/FrozenEmbryoCharge/GetChargeInfo", new Handler() {
            @Override
            JsonObject handle(Req r) {
                State.EmbryoRecord e = record(st, r.param("patientCardNo"));
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject c : st.embryoCharges) {
                    if (e != null && c.get("RecordId").getAsString().equals(e.RecordId)) {
                        list.add(0, c);
                    }
                }
                return ok("", "Details", list);
            }
        });

        // UnitPrice × MonthCount (the amount the app shows), from the balance of the paying card; the
        // months run on from the old expiry date, so they first cover the months in arrears
        srv.on("/api/FrozenEmbryoCharge/Charge", new Handler() {
            @Override
            JsonObject handle(Req r) {
                State.EmbryoRecord e = record(st, r.param("PatientCardNo"));
                require(e != null && (r.param("RecordId").isEmpty() || e.RecordId.equals(r.param("RecordId"))), "未查询到您的胚胎信息！");
                int months = Circles.number(r.param("MonthCount"), 0);
                require(months >= Math.max(e.MinChargeMonthCount, 1), "缴费月数不能少于" + e.MinChargeMonthCount + "个月！");
                double arrears = 0;
                for (JsonObject a : e.SupplementaryPaymentInfo) {
                    arrears += a.get("Fee").getAsDouble();
                }
                double fee = State.amount(e.UnitPrice) * months;
                State.Patient payer = st.card(r.param("PatientCardNo"));
                require(payer.Fee + 0.001 >= fee, "医卡通余额不足，请先充值后再缴费！");
                st.debit(payer, fee, "胚胎冷冻保存费");
                Calendar c = Calendar.getInstance();
                String base = e.ExpiryDate.isEmpty() ? State.day(0) : e.ExpiryDate;
                c.setTimeInMillis(State.time(base));
                c.add(Calendar.MONTH, months);
                e.ExpiryDate = new SimpleDateFormat(State.DATE).format(c.getTime());
                if (State.dayOf(e.ExpiryDate).compareTo(State.day(0)) >= 0) {
                    e.SupplementaryPaymentInfo.clear();
                }
                JsonObject row = new JsonObject();
                row.addProperty("RecordId", e.RecordId);
                row.addProperty("PatientCardNo", r.param("PatientCardNo"));
                row.addProperty("ChargeTime", State.now());
                row.addProperty("ChargeItem", "胚胎冷冻保存费");
                row.addProperty("MonthCount", months);
                row.addProperty("UnitPrice", e.UnitPrice);
                row.addProperty("ArrearsFee", State.money(arrears));
                row.addProperty("Fee", State.money(fee));
                row.addProperty("ExpiryDate", e.ExpiryDate);
                st.embryoCharges.add(row);
                return ok("缴费成功，保存期至" + State.dayOf(e.ExpiryDate));
            }
        });

        srv.on("/api/FrozenEmbryoCharge/SubmitQueryApplication", new Handler() {
            @Override
            JsonObject handle(Req r) {
                st.card(r.param("PatientCardNo"));
                for (JsonObject a : st.embryoApplications) {
                    require(!(a.get("PatientCardNo").getAsString().equals(r.param("PatientCardNo"))
                            && a.get("Category").getAsString().equals(r.param("Category"))), "您已提交过申请，请耐心等待！");
                }
                JsonObject a = new JsonObject();
                a.addProperty("PatientCardNo", r.param("PatientCardNo"));
                a.addProperty("Category", r.param("Category"));
                a.addProperty("ApplyTime", State.now());
                st.embryoApplications.add(a);
                return ok("申请已成功提交");
            }
        });
    }

    // the storage record of the couple holding the card, or null
    private static State.EmbryoRecord record(State st, String card) {
        for (State.EmbryoRecord e : st.embryos) {
            if (!card.isEmpty() && (card.equals(e.CardCodeFemale) || card.equals(e.CardCodeMale))) {
                return e;
            }
        }
        return null;
    }
}
