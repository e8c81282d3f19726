// Part of the stand-in for the hospital's HTTP server, which can't be had (see HospitalServer).
package stub.server;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The server's data, kept in memory. Fields named as the keys of stubs/seed.json are filled from it;
 * transient fields are made while running. Handlers run locked on this object.
 */
public class State {

    static final String DATE = "yyyy-MM-dd'T'HH:mm:ss";
    static final long SMS_VALID_MS = 10 * 60 * 1000L;

    List<Account> accounts = new ArrayList<Account>();
    List<Patient> patients = new ArrayList<Patient>();
    Version version = new Version();

    // phone -> latest code sent, and when
    private transient Map<String, String> smsCodes = new HashMap<String, String>();
    private transient Map<String, Long> smsTimes = new HashMap<String, Long>();
    private transient Random random = new Random();
    private transient long lastId = 100000;

    /** An app account (one phone), linked to the account holder's HIS patient by PatientID. */
    static class Account {
        String Telephone = "", PPpassWord = "";   // the password as md5 hex, as the app sends it
        String pPatientID = "", AccountID = "", AccountState = "1";   // pPatientID numeric, non-zero
        String PatientID = "";                    // own HIS patient, "" before a card is bound
        String IDType = "", CardNO = "", Referee = "", pcreateTime = "";   // CardNO: ID number
    }

    /** A HIS patient (card holder); field names are the JSON keys the app reads. */
    static class Patient {
        String PatientID = "0", PatientRelationID = "0";   // spouse's PatientID or "0"
        String HISCardCode = "", CardPassWord = "";         // card code; md5 of the card password
        String PatientName = "", GenderCode = "", Telephone = "", IDType = "", CardNO = "", BirthDay = "";
        String JobCode = "", NationCode = "", MarriageStatus = "", EducationCode = "";
        String ResidenceProvinceCode = "", ResidenceCityCode = "", ResidenceAreaCode = "";
        String ResidenceAreaOther = "", ResidenceAreaAll = "";
        String ProvinceNowCode = "", CityNowCode = "", AreaNowCode = "", AreaNowOther = "", AreaNowAll = "";
        String CardState = "1";
        double Fee, DepositHospitalization, DepositOperation;   // balance and deposits
        int xnbs, yhqs, rws, ghs;                               // coins, coupons, tasks, bookings
    }

    /** The newest app version (GetVersionInfo). */
    static class Version {
        String Version = "1.0", DownloadUrl = "", Introduction = "";
    }

    static State load(String file) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return HospitalServer.GSON.fromJson(in, State.class);
        }
    }

    /** Now, as the app parses dates. */
    static String now() {
        return new SimpleDateFormat(DATE).format(new Date());
    }

    /** A date as the app sends it, in milliseconds; 0 when it does not parse. */
    static long millis(String date) {
        try {
            return new SimpleDateFormat(DATE).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** The first row whose field (named as its JSON key) equals the value; null if none or the value is empty. */
    static <T> T find(List<T> rows, String field, String value) {
        try {
            for (T row : rows) {
                Object v = row.getClass().getDeclaredField(field).get(row);
                if (value != null && !value.isEmpty() && value.equals(v)) {
                    return row;
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(field, e);
        }
    }

    /** A new numeric id, unique in this run (seeded ids stay below 100000). */
    String newId() {
        return String.valueOf(++lastId);
    }

    /** Sends a new code to the phone: printed on the console, as no SMS can be received. */
    synchronized void sendSms(String phone) {
        smsCodes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
        smsTimes.put(phone, System.currentTimeMillis());
        System.out.println("[SMS] " + phone + ": " + smsCodes.get(phone));
    }

    /** Refuses unless the code is the latest sent to the phone and still valid. */
    synchronized void checkSms(String phone, String code) {
        Handler.require(code.equals(smsCodes.get(phone)), "验证码错误！");
        long age = System.currentTimeMillis() - smsTimes.get(phone);
        Handler.require(age <= SMS_VALID_MS, "验证码已过期，请重新获取！");
    }

    /** The latest code sent to the phone, or null (for tests). */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }
}
