// Part of the stand-in for the hospital's HTTP server, which can't be had (see HospitalServer).
package stub.server;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Cards: the HIS patient of a card, its check at registration, the spouse check and the opening or
 * binding of cards for an account and its spouse, the card's QR code.
 */
class Cards {

    static void register(HospitalServer srv) {
        final State st = srv.state;

        // the HIS account of a card no app account holds yet, made when first asked for (PatientID -> AccountID)
        final Map<String, String> hisAccounts = new HashMap<String, String>();

        // ConditionType "0" own card (no check), "1" spouse's card: the SMS code sent to its phone.
        // AccountID: the app account holding the card, else the card's HIS account (the app's binding
        // screens refuse a card holder without one)
        srv.on("/api/UserManage/GetPatientInfoByCardCode", new Handler() {
            @Override
            JsonObject handle(Req r) {
                State.Patient p = st.card(r.param("CardCode"));
                if ("1".equals(r.param("ConditionType"))) {
                    require(p.Telephone.equals(r.param("Telephone")), "手机号与医卡通预留手机号不一致！");
                    st.checkSms(p.Telephone, r.param("CheckCode"));
                }
                State.Account holder = State.find(st.accounts, "PatientID", p.PatientID);
                if (holder == null && !hisAccounts.containsKey(p.PatientID)) {
                    hisAccounts.put(p.PatientID, st.newId());
                }
                JsonObject o = patient(p);
                o.addProperty("AccountID", holder != null ? holder.AccountID : hisAccounts.get(p.PatientID));
                return ok("", "PatientInfoByCardCode_Result", o);
            }
        });

        // card code and last 4 of the ID number, then PasswordFlg "0" card password, "1" SMS code to
        // the card's phone, "2" forgotten password: only the phone, for sending that code
        srv.on("/api/UserManage/GetHisPatientInfoByCardCode", new Handler() {
            @Override
            JsonObject handle(Req r) {
                State.Patient p = st.byCard(r.param("CardCode"));
                require(p != null, "医卡通号不存在！");
                String last4 = r.param("CardNo").toUpperCase();
                require(!last4.isEmpty() && p.CardNO.toUpperCase().endsWith(last4), "证件号码后四位不正确！");
                JsonObject o = ok("");
                o.addProperty("TelePhone", p.Telephone);
                if ("2".equals(r.param("PasswordFlg"))) {
                    return o;
                }
                if ("1".equals(r.param("PasswordFlg"))) {
                    st.checkSms(p.Telephone, r.param("CheckCode"));
                } else {
                    require(p.CardPassWord.equalsIgnoreCase(r.param("PassWord")), "医卡通密码错误！");
                }
                require(State.find(st.accounts, "PatientID", p.PatientID) == null, "该医卡通已注册！");
                o.addProperty("CardNo", p.CardNO);
                return o;
            }
        });

        // before a card is opened online: the person must not hold a card already
        srv.on("/api/UserManage/PatientInfoValidate", new Handler() {
            @Override
            JsonObject handle(Req r) {
                require(!r.param("Telephone").isEmpty() && !r.param("CardNO").isEmpty(), "手机号和证件号码不能为空！");
                require(byIdNumber(st, r.param("CardNO")) == null, "该证件号已办理医卡通，请选择有医卡通！");
                return ok("验证通过");
            }
        });

        srv.on("/api/UserManage/PatientInfoValidateHaveCard", new Handler() {
            @Override
            JsonObject handle(Req r) {
                State.Patient p = byIdNumber(st, r.param("CardNO"));
                require(p != null && p.Telephone.equals(r.param("Telephone")), "配偶的手机号或证件号码不正确！");
                return ok("验证通过");
            }
        });

        // binds the account's own card (or opens one) and its spouse's (or opens one); OperateType "4":
        // no spouse. CardOpenOutPut answers as its callers read it: MenCardCode is the account
        // holder's card, WomenCardCode the spouse's.
        srv.on("/api/UserManage/Online_CardOpen", new Handler() {
            @Override
            JsonObject handle(Req r) throws Exception {
                State.Account a = State.find(st.accounts, "AccountID", r.param("AccountID"));
                a = a != null ? a : State.find(st.accounts, "AccountID", r.param("MenAccountID", "WomenAccountID"));
                require(a != null, "未找到账户信息！");
                String own = side(r, a);
                String other = own.equals("Men") ? "Women" : "Men";
                State.Patient me = existing(st, r, own);
                boolean withSpouse = !"4".equals(r.param("OperateType")) && present(r, other);
                State.Patient spouse = withSpouse ? existing(st, r, other) : null;
                State.Account holder = me == null ? null : State.find(st.accounts, "PatientID", me.PatientID);
                require(holder == null || holder == a, "该医卡通已被其他账号绑定！");
                if (spouse != null) {
                    require(spouse != me, "配偶信息有误！");
                    require(me == null || unlinked(me, spouse), "您线下已绑定其他配偶，如需解绑，请到收费处办理！");
                    require(unlinked(spouse, me), "配偶已绑定其他人！");
                }
                me = me != null ? me : open(st, r, own);
                if (withSpouse) {
                    spouse = spouse != null ? spouse : open(st, r, other);
                    me.PatientRelationID = spouse.PatientID;
                    spouse.PatientRelationID = me.PatientID;
                }
                a.PatientID = me.PatientID;
                JsonObject out = new JsonObject();
                out.addProperty("MenCardCode", me.HISCardCode);
                out.addProperty("WomenCardCode", spouse == null ? "" : spouse.HISCardCode);
                return ok("开卡成功", "CardOpenOutPut", out);
            }
        });

        // the card's QR code for MyCode: base64 PNG bytes of the card code
        srv.on("/api/QRCode/GetQRCodeEncoded", new Handler() {
            @Override
            JsonObject handle(Req r) throws Exception {
                State.Patient p = st.card(r.param("QRCode"));
                JsonObject o = ok("");
                o.addProperty("QRCodeEncoded", java.util.Base64.getEncoder().encodeToString(qrCode(p.HISCardCode)));
                return o;
            }
        });
    }

    /** A 200 x 200 black-on-white QR code of the text, as PNG bytes. */
    static byte[] qrCode(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++)
            for (int y = 0; y < m.getHeight(); y++)
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A patient as the app's card entities read it: no card password, the card code under both keys. */
    static JsonObject patient(State.Patient p) {
        JsonObject o = Handler.tree(p).getAsJsonObject();
        o.remove("CardPassWord");
        o.addProperty("Cardcode", p.HISCardCode);
        return o;
    }

    static State.Patient byIdNumber(State st, String idNumber) {
        for (State.Patient p : st.patients) {
            if (!idNumber.isEmpty() && p.CardNO.equalsIgnoreCase(idNumber)) {
                return p;
            }
        }
        return null;
    }

    // "Men" or "Women": the side of the request that is the account holder
    private static String side(Req r, State.Account a) {
        for (String s : new String[] {"Men", "Women"}) {
            if (!a.CardNO.isEmpty() && a.CardNO.equalsIgnoreCase(r.param(s + "CardNO"))
                    || a.pPatientID.equals(r.param(s + "PPatientID")) || a.AccountID.equals(r.param(s + "AccountID"))
                    || !a.PatientID.isEmpty() && a.PatientID.equals(r.param(s + "PatientID"))) {
                return s;
            }
        }
        return present(r, "Men") || !present(r, "Women") ? "Men" : "Women";
    }

    private static boolean present(Req r, String side) {
        return !r.param(side + "CardCode").isEmpty() || !r.param(side + "CardNO").isEmpty();
    }

    private static boolean unlinked(State.Patient p, State.Patient spouse) {
        String rel = p.PatientRelationID;
        return rel.isEmpty() || rel.equals("0") || spouse != null && rel.equals(spouse.PatientID);
    }

    // the side's card, checked against its ID number; null when the side has no card yet
    private static State.Patient existing(State st, Req r, String side) {
        String code = r.param(side + "CardCode");
        if (code.isEmpty()) {
            Handler.require(byIdNumber(st, r.param(side + "CardNO")) == null, "该证件号已办理医卡通，请选择有医卡通！");
            return null;
        }
        State.Patient p = st.card(code);
        String idNumber = r.param(side + "CardNO");
        Handler.require(idNumber.isEmpty() || p.CardNO.equalsIgnoreCase(idNumber), "医卡通与证件信息不匹配！");
        return p;
    }

    // a new HIS patient and card from the side's fields
    private static State.Patient open(State st, Req r, String side) throws IllegalAccessException {
        Handler.require(!r.param(side + "PatientName").isEmpty() && !r.param(side + "CardNO").isEmpty(), "请完善姓名和证件号码！");
        State.Patient p = new State.Patient();
        for (Field f : State.Patient.class.getDeclaredFields()) {
            String v = r.param(side + f.getName());
            if (f.getType() == String.class && !v.isEmpty() && !f.getName().matches("PatientID|PatientRelationID|HISCardCode|CardPassWord|CardState")) {
                f.set(p, f.getName().equals("CardNO") || f.getName().equals("PatientName") ? v.toUpperCase() : v);
            }
        }
        p.GenderCode = p.GenderCode.isEmpty() ? (side.equals("Men") ? "2" : "1") : p.GenderCode;
        p.PatientID = st.newId();
        p.HISCardCode = "8" + st.newId();
        p.CardPassWord = r.param("PassWord");
        st.patients.add(p);
        return p;
    }
}
