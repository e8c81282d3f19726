// Part of the stand-in for the hospital's HTTP server, which can't be had (see HospitalServer).
package stub.server;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Money: recharge payment serial numbers (Alipay, WeChat), the billing service's confirmation that
 * credits the balance, consumption and recharge records, prescriptions and their payment from the
 * balance.
 * Whether money arrived is the billing service's to say, and it answers unpaid; it confirms with
 * POST /api/payment/notify (PaymentSerialNumber, optionally Fee), which tests call: only then is the
 * recharge credited to the balance and listed in the recharge records. A second notify credits nothing.
 */
class Payments {

    static void register(HospitalServer srv) {
        final State st = srv.state;

        srv.on("/api/payment/alipay/generatepaymentserialnumber", new Handler() {
            @Override
            JsonObject handle(Req r) {
                return ok("", "PaymentSerialNumber", payment(st, r, "支付宝").PaymentSerialNumber);
            }
        });

        srv.on("/api/payment/weixin/generatepaymentserialnumber", new Handler() {
            @Override
            JsonObject handle(Req r) throws Exception {
                State.Payment pay = payment(st, r, "微信");
                JsonObject w = new JsonObject();
                // appid and partnerid are fixed values here, and prepayid is made from the serial
                // number, while WeChat Pay issues a prepayid for each order from its own order
                // service and checks a sign computed from the sorted parameters with the merchant
                // key; the sign below is an MD5 of this JSON text, so these parameters will not
                // open an actual WeChat payment.
                w.addProperty("appid", "YOUR_WECHAT_APP_ID");
                w.addProperty("partnerid", "1900000109");
                w.addProperty("prepayid", "wx" + pay.PaymentSerialNumber);
                w.addProperty("noncestr", md5(pay.PaymentSerialNumber + System.nanoTime()).substring(0, 16));
                w.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                w.addProperty("package", "Sign=WXPay");
                w.addProperty("sign", md5(w.toString()).toUpperCase());
                JsonObject o = ok("", "WeixinParams", w);
                o.addProperty("PaymentSerialNumber", pay.PaymentSerialNumber);
                return o;
            }
        });

        srv.on("/api/payment/notify", new Handler() {
            @Override
            JsonObject handle(Req r) {
                State.Payment pay = State.find(st.payments, "PaymentSerialNumber", r.param("PaymentSerialNumber"));
                require(pay != null, "未找到该支付流水号！");
                require(r.param("Fee").isEmpty() || Math.abs(State.amount(r.param("Fee")) - pay.Fee) < 0.01, "支付金额不符！");
                if ("1".equals(pay.Status)) {
                    return ok("已到账");
                }
                pay.Status = "1";
                State.Patient p = State.find(st.patients, "PatientID", pay.PatientID);
                p.Fee = Math.round((p.Fee + pay.Fee) * 100) / 100.0;
                State.Recharge c = new State.Recharge();
                c.AccountID = pay.AccountId;
                c.PatientID = p.PatientID;
                c.PatientName = p.PatientName;
                c.RechargeTime = State.now();
                c.Fee = pay.Fee;
                c.Channel = pay.Channel;
                c.PaymentSerialNumber = pay.PaymentSerialNumber;
                st.recharges.add(c);
                st.push(p.HISCardCode, "充值成功", "您的医卡通已通过" + pay.Channel + "充值" + State.money(pay.Fee) + "元。");
                return ok("到账成功");
            }
        });

        // PatientID (HIS) from StartTime to before EndTime
        srv.on("/api/UserManage/GetConsumptionDetail", new Handler() {
            @Override
            JsonObject handle(Req r) {
                List<State.Consumption> list = new ArrayList<State.Consumption>();
                for (State.Consumption c : st.consumptions) {
                    if (c.PatientID.equals(r.param("PatientID")) && within(c.ConsumeTime, r)) {
                        list.add(0, c);
                    }
                }
                return ok("", "Consumption_GetDetail", list);
            }
        });

        srv.on("/api/UserManage/GetFeeAdcanceDepositDetail", new Handler() {
            @Override
            JsonObject handle(Req r) {
                List<State.Recharge> list = new ArrayList<State.Recharge>();
                for (State.Recharge c : st.recharges) {
                    if (c.AccountID.equals(r.param("AccountID")) && within(c.RechargeTime, r)) {
                        list.add(0, c);
                    }
                }
                return ok("", "feeAdcanceDepositDetailList", list);
            }
        });

        srv.on("/api/Recipe/GetDrugRecipes", new Handler() {
            @Override
            JsonObject handle(Req r) {
                st.card(r.param("PatientCardNo"));
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (State.Recipe e : st.recipes) {
                    if (e.PatientCardNo.equals(r.param("PatientCardNo"))) {
                        JsonObject o = tree(e).getAsJsonObject();
                        o.remove("DrugRecipeDetails");
                        list.add(0, o);
                    }
                }
                return ok("", "DrugRecipes", list);
            }
        });

        srv.on("/api/Recipe/GetDrugRecipeDetails", new Handler() {
            @Override
            JsonObject handle(Req r) {
                return ok("", "DrugRecipeDetails", recipe(st, r.param("recipeCode")).DrugRecipeDetails);
            }
        });

        srv.on("/api/Recipe/DrugRecipeFeePay", new Handler() {
            @Override
            JsonObject handle(Req r) {
                State.Recipe e = recipe(st, r.param("RecipeCode"));
                require(!"3".equals(e.RecipeStatusCode), "该处方已缴费！");
                double fee = State.amount(e.RecipeFee);
                require(fee > 0, "该处方无需缴费！");
                st.debit(st.card(e.PatientCardNo), fee, "处方" + e.RecipeCode);
                e.RecipeStatusCode = "3";
                e.RecipeStatusName = "已缴费";
                st.push(e.PatientCardNo, "处方缴费", "处方" + e.RecipeCode + "已缴费" + e.RecipeFee + "元，请到药房取药。");
                return ok("缴费成功");
            }
        });
    }

    // a new unpaid payment for the recharge in the JSON body
    private static State.Payment payment(State st, Req r, String channel) {
        State.Account a = State.find(st.accounts, "AccountID", r.param("AccountId"));
        Handler.require(a != null, "未找到账户信息！");
        State.Patient p = st.byCard(r.param("PatientCardNo"));
        p = p != null ? p : State.find(st.patients, "PatientID", a.PatientID);
        Handler.require(p != null, "请先绑定医卡通！");
        double fee = State.amount(r.param("Fee"));
        Handler.require(fee > 0 && fee <= 50000, "充值金额有误！");
        State.Payment pay = new State.Payment();
        pay.PaymentSerialNumber = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + st.newId();
        pay.Channel = channel;
        pay.AccountId = a.AccountID;
        pay.PatientID = p.PatientID;
        pay.Fee = fee;
        pay.CreateTime = State.now();
        st.payments.add(pay);
        return pay;
    }

    private static State.Recipe recipe(State st, String code) {
        State.Recipe e = State.find(st.recipes, "RecipeCode", code);
        Handler.require(e != null, "未找到该处方！");
        return e;
    }

    // the time's day is from StartTime and before EndTime (yyyy-MM-dd; either may be empty)
    private static boolean within(String time, Req r) {
        String day = State.dayOf(time);
        return (r.param("StartTime").isEmpty() || day.compareTo(State.dayOf(r.param("StartTime"))) >= 0)
                && (r.param("EndTime").isEmpty() || day.compareTo(State.dayOf(r.param("EndTime"))) < 0);
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
