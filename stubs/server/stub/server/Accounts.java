// Part of the stand-in for the hospital's HTTP server, which can't be had (see HospitalServer).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Accounts: phone check, SMS codes, registration, log-in, passwords, the account's patients and
 * the app version.
 */
class Accounts {

    // keys of the app's patient entities this server leaves empty
    private static final String[] BLANK = {"sPatientUpdateTime", "HISCheckCode", "HisPassWord", "HisOperatorID",
            "peditTime", "pstate", "RegPlatform", "QRcode", "PUsername"};

    /**
     * Every handler closes over the same State st, so an account added by PatientRegister is at
     * once visible to IsRegistered, PatientLogin and the other handlers; each handler reads its
     * inputs only through r.param and answers with a JsonObject built from ok().
     */
    static void register(HospitalServer srv) {
        final State st = srv.state;

        srv.on("/api/UserManage/IsRegistered", new Handler() {
            @Override
            JsonObject handle(Req r) {
                require(!r.param("PhoneNumber").isEmpty(), "请输入手机号！");
                JsonObject o = ok("");
                // The phone counts as registered when find returns any account for it; an empty
                // phone never gets this far, because of the check above.
                o.addProperty("IsRegistered", State.find(st.accounts, "Telephone", r.param("PhoneNumber")) != null);
                return o;
            }
        });

        srv.on("/api/UserManage/GetMobileCode", new Handler() {
            @Override
            JsonObject handle(Req r) {
                require(!r.param("TelePhone").isEmpty(), "请输入手机号！");
                st.sendSms(r.param("TelePhone"));
                return ok("验证码已发送");
            }
        });

        srv.on("/api/UserManage/PatientRegister", new Handler() {
            @Override
            JsonObject handle(Req r) {
                String phone = r.param("TelePhone");
                require(!phone.isEmpty() && !r.param("PPpassWord").isEmpty(), "手机号和密码不能为空！");
                // Phone uniqueness is checked before the SMS code, and the card checks come after
                // it; the account is built and added to st.accounts only after all of these, at
                // the end of the handler.
                require(State.find(st.accounts, "Telephone", phone) == null, "此手机号已注册！");
                st.checkSms(phone, r.param("CheckCode"));
                State.Account a = new State.Account();
                if ("1".equals(r.param("CardFlg"))) {   // has a card: the account is its patient's
                    State.Patient p = State.find(st.patients, "HISCardCode", r.param("CardCode"));
                    // The p != null test comes first so that an unknown card code never reaches
                    // p.CardNO; the card number is compared ignoring case.
                    require(p != null && p.CardNO.equalsIgnoreCase(r.param("CardNo")), "医卡通信息不符！");
                    // A card's patient can back only one account, so a second registration with
                    // the same card is refused.
                    require(State.find(st.accounts, "PatientID", p.PatientID) == null, "该医卡通已注册！");
                    a.PatientID = p.PatientID;
                }
                a.Telephone = phone;
                a.PPpassWord = r.param("PPpassWord");
                a.IDType = r.param("IDType");
                a.CardNO = r.param("CardNo");
                a.Referee = r.param("Referee");
                // pPatientID and AccountID take two separate newId() values; pPatientID is the one
                // returned as PatientId and the one GetPatientCoupleInfo and GetPatientInfoList
                // look accounts up by.
                a.pPatientID = st.newId();
                a.AccountID = st.newId();
                a.pcreateTime = State.now();
                st.accounts.add(a);
                JsonObject o = ok("注册成功");
                o.addProperty("PatientId", a.pPatientID);
                return o;
            }
        });

        // ConditionType "1" password, "0" SMS code
        srv.on("/api/UserManage/PatientLogin", new Handler() {
            @Override
            JsonObject handle(Req r) {
                State.Account a = State.find(st.accounts, "Telephone", r.param("TelePhone"));
                require(a != null, "此手机号未注册！");
                // Only "0" means an SMS log-in; any other value, an empty one included, falls
                // through to the password check.
                if ("0".equals(r.param("ConditionType"))) {
                    st.checkSms(a.Telephone, r.param("CheckCode"));
                } else {
                    // The stored password is compared ignoring case, so "Abc" also matches "abc".
                    require(a.PPpassWord.equalsIgnoreCase(r.param("PPpassWord")), "密码错误！");
                }
                JsonObject o = ok("登录成功");
                o.add("PatientCoupleInfoList", couple(st, a));
                return o;
            }
        });

        // ConditionType "1" change (old password), "2" forgotten (SMS code)
        srv.on("/api/UserManage/EditPatientPassWord", new Handler() {
            @Override
            JsonObject handle(Req r) {
                State.Account a = State.find(st.accounts, "Telephone", r.param("TelePhone"));
                require(a != null, "此手机号未注册！");
                require(!r.param("NewPPpassWord").isEmpty(), "请输入新密码！");
                // Any ConditionType other than "2" demands the old password, and the new password
                // is stored only after whichever check applies.
                if ("2".equals(r.param("ConditionType"))) {
                    st.checkSms(a.Telephone, r.param("CheckCode"));
                } else {
                    require(a.PPpassWord.equalsIgnoreCase(r.param("OldPPpassWord")), "原密码错误！");
                }
                a.PPpassWord = r.param("NewPPpassWord");
                return ok("密码修改成功！");
            }
        });

        // an account without a card changes, by a code sent to TelePhone, its ID number (the account
        // of that phone) or its phone (no account has that phone: the account of that ID number)
        srv.on("/api/UserManage/EditPatientCardNo", new Handler() {
            @Override
            JsonObject handle(Req r) {
                String phone = r.param("TelePhone");
                // The ID number is upper-cased before use, so it is stored in upper case, e.g.
                // "12345x" becomes "12345X".
                String idNumber = r.param("CardNO").toUpperCase();
                require(!phone.isEmpty() && !idNumber.isEmpty(), "手机号和证件号码不能为空！");
                State.Account a = State.find(st.accounts, "Telephone", phone);
                boolean newPhone = a == null;
                if (newPhone) {
                    // The loop keeps the last account whose CardNO matches, so when two accounts
                    // share an ID number, the one later in st.accounts is the one changed.
                    for (State.Account other : st.accounts) {
                        a = other.CardNO.equalsIgnoreCase(idNumber) ? other : a;
                    }
                }
                require(a != null, "未找到该手机号或证件号的账户！");
                require(a.PatientID.isEmpty(), "您已经办理了医卡通，如需修改请到医院收费处修改！");
                // The code is checked against TelePhone, which in the phone-change case is the new
                // number, not the account's current one.
                st.checkSms(phone, r.param("CheckCode"));
                if (newPhone) {
                    a.Telephone = phone;
                } else {
                    a.CardNO = idNumber;
                }
                return ok(newPhone ? "手机号修改成功！" : "证件号修改成功！");
            }
        });

        // conditionType "3": by the account's pPatientID, the only kind the app sends
        srv.on("/api/UserManage/GetPatientCoupleInfo", new Handler() {
            @Override
            JsonObject handle(Req r) {
                State.Account a = State.find(st.accounts, "pPatientID", r.param("patientID"));
                require(a != null, "未找到患者信息！");
                JsonObject o = ok("");
                o.add("PatientCoupleInfoList", couple(st, a));
                return o;
            }
        });

        srv.on("/api/UserManage/GetPatientInfoList", new Handler() {
            @Override
            JsonObject handle(Req r) {
                State.Account a = State.find(st.accounts, "pPatientID", r.param("patientID"));
                require(a != null, "未找到患者信息！");
                JsonObject o = ok("");
                // couple always puts the account's own entry first, so index 0 exists and is the
                // self entry, never the spouse.
                o.add("GetPatientInfo_Result", couple(st, a).get(0));
                return o;
            }
        });

        srv.on("/api/AppManagement/GetVersionInfo", new Handler() {
            @Override
            JsonObject handle(Req r) {
                JsonObject o = ok("");
                o.add("VersionInfo", HospitalServer.GSON.toJsonTree(st.version));
                return o;
            }
        });
    }

    /** [self] or [self, spouse], as the app's patient entities read them. */
    static JsonArray couple(State st, State.Account a) {
        // An account with no bound card gets a fresh Patient holding only its IDType and CardNO;
        // its other fields keep their defaults, and PatientRelationID is the one the spouse lookup
        // below then uses.
        State.Patient self = State.find(st.patients, "PatientID", a.PatientID);
        if (self == null) {   // no card bound yet: the account's own data
            self = new State.Patient();
            self.IDType = a.IDType;
            self.CardNO = a.CardNO;
        }
        State.Patient spouse = State.find(st.patients, "PatientID", self.PatientRelationID);
        // spouseAccount is the account bound to the spouse's patient record, or null when the
        // spouse has no account.
        State.Account spouseAccount = spouse == null ? null : State.find(st.accounts, "PatientID", spouse.PatientID);
        JsonArray list = new JsonArray();
        // The two entries name each other: the self entry carries the spouse's account as other,
        // and the spouse entry carries this account, so each pPatientRelationID is the other's
        // pPatientID.
        list.add(entry(self, a, spouseAccount));
        if (spouse != null) {
            list.add(entry(spouse, spouseAccount, a));
        }
        return list;
    }

    // a patient with the keys of its account (empty when it has none)
    private static JsonObject entry(State.Patient p, State.Account a, State.Account other) {
        JsonObject o = HospitalServer.GSON.toJsonTree(p).getAsJsonObject();
        // CardPassWord is removed from the serialized patient, and the card code is copied under
        // the extra key Cardcode.
        o.remove("CardPassWord");
        o.addProperty("Cardcode", p.HISCardCode);
        o.addProperty("pPatientID", a == null ? "" : a.pPatientID);
        // With no account on the other side the relation id is "0", while the keys of a missing
        // own account below are "" instead.
        o.addProperty("pPatientRelationID", other == null ? "0" : other.pPatientID);
        o.addProperty("AccountID", a == null ? "" : a.AccountID);
        o.addProperty("AccountState", a == null ? "" : a.AccountState);
        o.addProperty("pcreateTime", a == null ? "" : a.pcreateTime);
        // Whole days since creation, truncated: an account made 36 hours ago gives 129600000 /
        // 86400000 = 1; max with 0 keeps the count from going negative when pcreateTime lies after
        // the current time.
        long days = a == null ? 0 : (System.currentTimeMillis() - State.millis(a.pcreateTime)) / 86400000L;
        o.addProperty("OnlineDays", Math.max(days, 0));
        // Without an account the Telephone key is left as the patient record serialized it, if it
        // has one.
        if (a != null) {
            o.addProperty("Telephone", a.Telephone);
        }
        // The BLANK keys are written last, so each is "" even when the serialized patient had a
        // value for it.
        for (String key : BLANK) {
            o.addProperty(key, "");
        }
        return o;
    }
}
